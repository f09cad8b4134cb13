package com.privovio.almevia.module.variable

import android.os.Parcelable
import com.privovio.almevia.module.style.VerifyCodeStyleSetting
import com.privovio.almevia.module.style.VisitRegisterStyleSetting
import kotlinx.android.parcel.Parcelize

/**
 * 綁定訪客身分相關預設參數類別
 *
 * @property:appId 各別服務 AppID
 * @property:visitRegisterStyleSetting 註冊相關視覺設定
 * @property:verifyCodeStyleSetting 驗證碼相關視覺設定
 */
@Parcelize
data class VisitBindUseParam(
    val appId: Int,
    val visitRegisterStyleSetting: VisitRegisterStyleSetting = VisitRegisterStyleSetting.Builder().build(),
    val verifyCodeStyleSetting: VerifyCodeStyleSetting = VerifyCodeStyleSetting.Builder().build()
) : Parcelable
