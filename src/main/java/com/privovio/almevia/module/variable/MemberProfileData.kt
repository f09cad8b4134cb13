/*
 * Keeps a member's profile as an immutable value and builds updated copies from two service
 * responses: a member profile and a cellphone account info. Each source-specific update overwrites
 * only the fields that response carries and keeps the rest, so applying both, in either order,
 * gives one combined profile. Each update then reads the member id from the identity token of the
 * setting resolved through Koin and passes it to update(Int). Koin must therefore be started with
 * BACKEND2_SETTING defined before either update is called.
 */
package com.privovio.almevia.module.variable

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.almevia.module.service.mobileservice.cellphone.CellphoneAccountInfoService
import com.privovio.almevia.module.service.mobileservice.normal.MemberProfileService
import org.koin.java.KoinJavaComponent

/**
 * 用戶個人資料
 * @param memberPk 帳戶ID
 * @param nickName 暱稱
 * @param headImagePath 大頭貼網址
 * @param hasBindingLoginEmail 是否綁定登入用Email
 * @param loginEmail 登入用email
 * @param hasUnverifiedContactEmail 是否存在未驗證的聯絡用Email
 * @param contactEmail 聯絡用Email
 * @param hasBindFb 是否綁定Facebook
 * @param fbUrl Facebook網址
 * @param fbEmail Facebook Email
 * @param isUseFbImage 是否使用Facebook圖像
 * @param fbImagePath Facebook圖像網址
 * @param hasBindingCellphone 是否綁定手機號碼
 * @param cellphone 手機號碼
 * @param registerTime 註冊時間
 * @param channelId 即時通訊Id
 * @param channelImagePath 即時通訊大頭貼網址
 */
data class MemberProfileData(
    val memberPk: Int = -1,
    val nickName: String = "",
    val headImagePath: String = "",
    val hasBindingLoginEmail: Boolean = false,
    val loginEmail: String = "",
    val hasUnverifiedContactEmail: Boolean = false,
    val contactEmail: String = "",
    val hasBindFb: Boolean = false,
    val fbUrl: String = "",
    val fbEmail: String? = null,
    val isUseFbImage: Boolean = false,
    val fbImagePath: String? = "",
    val hasBindingCellphone: Boolean = false,
    val cellphone: String = "",
    val registerTime: String = "",
    val channelId: Long = -1,
    val channelImagePath: String? = null
) {
    /**
     * 用[MemberProfile]資料來更新[MemberProfileData]
     * @param memberInfo 要用來更新的[MemberProfile]資料
     * @return [MemberProfileData]
     */
    internal fun update(memberInfo: MemberProfileService.MemberProfile): MemberProfileData {
        // Null strings from the response become empty. channelImagePath is the exception and stays
        // nullable. fbImagePath also ends up empty rather than null, even though its type allows
        // null.
        val newData = copy(
            channelId = memberInfo.channelId,
            nickName = memberInfo.nickName.orEmpty(),
            headImagePath = memberInfo.imagePath.orEmpty(),
            loginEmail = memberInfo.email.orEmpty(),
            hasBindFb = memberInfo.hasBindedFb,
            isUseFbImage = memberInfo.isUseFbImage,
            fbImagePath = memberInfo.fBImage.orEmpty(),
            channelImagePath = memberInfo.channelImage
        )
        // The token's memberId text is parsed on every call: "123" gives 123, while a non-numeric
        // or out-of-range value gives -1, the same as the default.
        val id = KoinJavaComponent.getKoin().get<Setting>(BACKEND2_SETTING).identityToken.memberId
            .toIntOrNull()
            ?: -1
        // The id is stamped last, so memberPk always tracks the current token and replaces
        // whatever the receiver held.
        return newData.update(id)
    }

    /**
     * 用[AccountInfo]資料來更新[MemberProfileData]
     * @param cellphoneAccountInfo 要用來更新的[AccountInfo]資料
     * @return [MemberProfileData]
     */
    internal fun update(cellphoneAccountInfo: CellphoneAccountInfoService.AccountInfo): MemberProfileData {
        // Read once so the binding flag and the stored number come from the same value: null or ""
        // gives false and "", and anything else gives true and the number.
        val cellphone = cellphoneAccountInfo.cellphone
        // fbEmail keeps a null as is. registerTime is stored as the string form produced by
        // appending the response value to an empty builder.
        val newData = copy(
            hasBindingLoginEmail = cellphoneAccountInfo.hasBindingAccount,
            hasUnverifiedContactEmail = cellphoneAccountInfo.hasUnverifiedContactEmail,
            contactEmail = cellphoneAccountInfo.contactEmail.orEmpty(),
            fbUrl = cellphoneAccountInfo.fbUrl.orEmpty(),
            fbEmail = cellphoneAccountInfo.fbMail,
            hasBindingCellphone = !cellphone.isNullOrEmpty(),
            cellphone = cellphone.orEmpty(),
            registerTime = StringBuilder("")
                .append(cellphoneAccountInfo.registerTime)
                .toString()
        )
        val id = KoinJavaComponent.getKoin().get<Setting>(BACKEND2_SETTING).identityToken.memberId
            .toIntOrNull()
            ?: -1
        return newData.update(id)
    }

    /**
     * 更新會員帳號id
     * @param memberPk 會員帳號id
     * @return [MemberProfileData]
     */
    internal fun update(memberPk: Int): MemberProfileData {
        // Changes only memberPk and carries every other field over.
        return copy(
            memberPk = memberPk
        )
    }

    /**
     * Replaces the generated toString with the same fields in declaration order, printing emails
     * and the cellphone number in full.
     */
    override fun toString(): String {
        return "MemberProfileData(" +
                "memberPk=$memberPk, " +
                "nickName=$nickName, " +
                "headImagePath=$headImagePath, " +
                "hasBindingLoginEmail=$hasBindingLoginEmail, " +
                "loginEmail=$loginEmail, " +
                "hasUnverifiedContactEmail=$hasUnverifiedContactEmail, " +
                "contactEmail=$contactEmail, " +
                "hasBindFb=$hasBindFb, " +
                "fbUrl=$fbUrl, " +
                "fbEmail=$fbEmail, " +
                "isUseFbImage=$isUseFbImage, " +
                "fbImagePath=$fbImagePath, " +
                "hasBindingCellphone=$hasBindingCellphone, " +
                "cellphone=$cellphone, " +
                "registerTime=$registerTime, " +
                "channelId=$channelId, " +
                "channelImagePath=$channelImagePath" +
                ")"
    }
}
