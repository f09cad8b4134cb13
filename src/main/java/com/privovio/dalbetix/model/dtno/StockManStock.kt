package com.privovio.dalbetix.model.dtno

import com.privovio.dalbetix.model.stockinfo.AttentionConditionEnum
import com.privovio.dalbetix.utils.DoubleTypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**Stock data deserialized from JSON by Gson*/
data class StockManStock(
    @SerializedName("股票代號")
    val commKey: String,
    @JsonAdapter(value = DoubleTypeAdapter::class)
    @SerializedName("收盤價")
    val closedPrice: Double?,
    @JsonAdapter(value = DoubleTypeAdapter::class)
    @SerializedName("近5日漲跌幅")
    val fiveDaysRate: Double?,
    @JsonAdapter(AttentionConditionEnumDeserializer::class)
    @SerializedName("關注度")
    val attention: AttentionConditionEnum,
    @JsonAdapter(value = DoubleTypeAdapter::class)
    @SerializedName("成長力")
    val growing: Double?,
    @SerializedName("籌碼力道")
    val chipStrength: String,
    @SerializedName("內部人持股")
    val internalShareHolder: String,
    @SerializedName("公司淨值")
    val netWorth: String,
    @SerializedName("公司獲利")
    val reword: String,
    @SerializedName("產值狀況")
    val outputValue: String,
    @SerializedName("盈利狀況")
    val industryProfit: String,
    @SerializedName("建議評價方法")
    val recommendMethod: String,
    @JsonAdapter(value = DoubleTypeAdapter::class)
    @SerializedName("低估價(PE)")
    val peUnderEstimatePrice: Double?,
    @JsonAdapter(value = DoubleTypeAdapter::class)
    @SerializedName("安全價(PE)")
    val peSafePrice: Double?,
    @JsonAdapter(value = DoubleTypeAdapter::class)
    @SerializedName("合理價(PE)")
    val peReasonablePrice: Double?,
    @JsonAdapter(value = DoubleTypeAdapter::class)
    @SerializedName("觀望價(PE)")
    val peWatchPrice: Double?,
    @JsonAdapter(value = DoubleTypeAdapter::class)
    @SerializedName("高估價(PE)")
    val peOverEstimatePrice: Double?,
    @JsonAdapter(value = DoubleTypeAdapter::class)
    @SerializedName("潛在報酬(PE)")
    val pePotentialReward: Double?,
    @SerializedName("河流圖(PE)")
    val peRiver: String,
    @JsonAdapter(value = DoubleTypeAdapter::class)
    @SerializedName("低估價(PB)")
    val pbUnderEstimatePrice: Double?,
    @JsonAdapter(value = DoubleTypeAdapter::class)
    @SerializedName("安全價(PB)")
    val pbSafePrice: Double?,
    @JsonAdapter(value = DoubleTypeAdapter::class)
    @SerializedName("合理價(PB)")
    val pbReasonablePrice: Double?,
    @JsonAdapter(value = DoubleTypeAdapter::class)
    @SerializedName("觀望價(PB)")
    val pbWatchPrice: Double?,
    @JsonAdapter(value = DoubleTypeAdapter::class)
    @SerializedName("高估價(PB)")
    val pbOverEstimatePrice: Double?,
    @JsonAdapter(value = DoubleTypeAdapter::class)
    @SerializedName("潛在報酬(PB)")
    val pbPotentialReward: Double?,
    @SerializedName("河流圖(PB)")
    val pbRiver: String,
    @JsonAdapter(value = DoubleTypeAdapter::class)
    @SerializedName("董監與外資持股")
    val superVisorAndForeignFunds: Double?,
    @JsonAdapter(value = DoubleTypeAdapter::class)
    @SerializedName("預估本益比")
    val estimatedPERatio: Double?,
    @JsonAdapter(value = DoubleTypeAdapter::class)
    @SerializedName("本益成長比")
    val peGrowthRatio: Double?,
    @JsonAdapter(value = DoubleTypeAdapter::class)
    @SerializedName("本益報酬比")
    val peRemunerationRatio: Double?,
)
