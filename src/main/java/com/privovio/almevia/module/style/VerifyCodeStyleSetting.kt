/*
 * Holds the resource IDs that style the verification-code screen and passes them between
 * components as a Parcelable. An instance is made in one of two ways: by Builder.build(), which
 * starts every field at a resource default and lets callers override it, or by the Parcel
 * constructor, which rebuilds what writeToParcel wrote. The two nested ButtonStyleSetting values
 * come from button builders that this Builder owns and changes, either field by field through the
 * deprecated setters or all at once through the set...Builder methods. Every setter also clears
 * settingIsDefault, so the built object records whether any customisation happened. The read order
 * in the Parcel constructor and the write order in writeToParcel must stay identical.
 */
package com.privovio.almevia.module.style

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import app.util.TextHelper.defaultButtonStyle
import com.privovio.almevia.R

/**
 * 輸入驗證碼畫面Style設定
 * @property titleTextColor Int 標題文字顏色
 * @property backgroundColor Int 整頁背景顏色
 * @property verifyCodeDurationTextColor Int 驗證碼重新倒數時間文字顏色
 * @property verifyCodeSendHasDoneInfoTextColor Int 驗證碼發送成功訊息文字顏色
 * @property cellphoneTextColor Int 顯示手機號碼文字顏色
 * @property editTextInputInfoTextColor Int 驗證碼文字顏色
 * @property editTextBackgroundColor Int 輸入框背景顏色
 * @property editTextTextColor Int 輸入的內容文字顏色
 * @property editTextHintTextColor Int 輸入框hint文字顏色
 * @property editTextBorderColor Int 輸入框外框顏色
 * @property editTextBorderWidth Int 輸入框外框的粗細
 * @property resendButtonEnableTextColor Int 重發驗證碼按鈕可點文字顏色
 * @property resendButtonUnableTextColor Int 重發驗證碼按鈕無法點文字顏色
 * @property verifySuccessImage Int 驗證成功後出現的圖片
 * @property verifySuccessInfoTextColor Int 驗證成功文字顏色
 * @property requestButtonStyleSetting ButtonStyleSetting 下一步按鈕顏色設定(預設state valid)
 * @property successAndUseAppButtonStyleSetting ButtonStyleSetting 驗證成功開始使用按鈕設定
 * @property settingIsDefault Boolean 設定是否為預設(預設為true)
 *
 */
class VerifyCodeStyleSetting private constructor(
    @param:ColorRes internal val titleTextColor: Int,
    @param:ColorRes internal val backgroundColor: Int,
    @param:ColorRes internal val verifyCodeDurationTextColor: Int,
    @param:ColorRes internal val verifyCodeSendHasDoneInfoTextColor: Int,
    @param:ColorRes internal val cellphoneTextColor: Int,
    @param:ColorRes internal val editTextInputInfoTextColor: Int,
    @param:ColorRes internal val editTextBackgroundColor: Int,
    @param:ColorRes internal val editTextTextColor: Int,
    @param:ColorRes internal val editTextHintTextColor: Int,
    @param:ColorRes internal val editTextBorderColor: Int,
    @param:DimenRes internal val editTextBorderWidth: Int,
    @param:ColorRes internal val resendButtonEnableTextColor: Int,
    @param:ColorRes internal val resendButtonUnableTextColor: Int,
    @param:DrawableRes internal val verifySuccessImage: Int,
    @param:ColorRes internal val verifySuccessInfoTextColor: Int,
    internal val requestButtonStyleSetting: ButtonStyleSetting,
    internal val successAndUseAppButtonStyleSetting: ButtonStyleSetting,
    internal val settingIsDefault: Boolean
) : Parcelable {

    /**
     * Reads fields back in exactly the order writeToParcel writes them: fifteen ints, then the two
     * button settings, then the flag. Parcel reads are positional, so adding, removing or
     * reordering a field on one side but not the other shifts every later value into the wrong
     * property. A null button setting falls back to defaultButtonStyle() instead of failing. The
     * flag is true only when the stored int is exactly 1: a stored 1 gives true, while 0 or any
     * other value gives false.
     */
    constructor(parcel: Parcel) : this(
        titleTextColor = parcel.readInt(),
        backgroundColor = parcel.readInt(),
        verifyCodeDurationTextColor = parcel.readInt(),
        verifyCodeSendHasDoneInfoTextColor = parcel.readInt(),
        cellphoneTextColor = parcel.readInt(),
        editTextInputInfoTextColor = parcel.readInt(),
        editTextBackgroundColor = parcel.readInt(),
        editTextTextColor = parcel.readInt(),
        editTextHintTextColor = parcel.readInt(),
        editTextBorderColor = parcel.readInt(),
        editTextBorderWidth = parcel.readInt(),
        resendButtonEnableTextColor = parcel.readInt(),
        resendButtonUnableTextColor = parcel.readInt(),
        verifySuccessImage = parcel.readInt(),
        verifySuccessInfoTextColor = parcel.readInt(),
        requestButtonStyleSetting = parcel.readParcelable(ButtonStyleSetting::class.java.classLoader) ?: defaultButtonStyle(),
        successAndUseAppButtonStyleSetting = parcel.readParcelable(ButtonStyleSetting::class.java.classLoader) ?: defaultButtonStyle(),
        settingIsDefault = parcel.readInt() == 1
    )

    /**
     * Mutable, chainable collector for the style, where each setter returns this. build() may be
     * called more than once, and each call produces a new object from the values held at that
     * moment, including new build() results from both nested button builders.
     */
    class Builder {

        // The defaults below are resource IDs from this app's R or from android.R. build() returns
        // them for any field that no setter has touched.
        private var titleTextColor: Int = R.color.almevia_generalTextColor
        private var backgroundColor: Int = R.color.almevia_normal_backgroundColor
        private var verifyCodeDurationTextColor: Int = R.color.almevia_generalTextColor
        private var verifyCodeSendHasDoneInfoTextColor: Int = R.color.almevia_generalTextColor
        private var cellphoneTextColor: Int = R.color.almevia_verify_account_textColor
        private var editTextInputInfoTextColor: Int = R.color.almevia_generalTextColor
        private var editTextBackgroundColor: Int = android.R.color.white
        private var editTextTextColor: Int = android.R.color.black
        private var editTextHintTextColor: Int = R.color.almevia_editText_hint_textColor
        private var editTextBorderColor: Int = android.R.color.transparent
        // The default is a dimension resource ID, not a pixel count, and it is passed on to the
        // built object unresolved.
        private var editTextBorderWidth: Int = R.dimen.almevia_editText_borderWidth
        private var resendButtonEnableTextColor: Int = R.color.almevia_reSend_verifyCode_textColor
        private var resendButtonUnableTextColor: Int = R.color.almevia_reSend_verifyCode_waiting_textColor
        // The default is a drawable resource ID; setVerifySuccessImage replaces it with another
        // drawable ID.
        private var verifySuccessImage: Int = R.drawable.img_singup_ok
        private var verifySuccessInfoTextColor: Int = R.color.almevia_generalTextColor
        // This one instance is kept for the Builder's whole life. The deprecated request-button
        // setters and setRequestButtonStyleSettingBuilder all act on it, and build() reads it only
        // when called, so every change made before build() reaches the result.
        private var requestButtonStyleSettingBuilder: ButtonStyleSetting.Builder =
            ButtonStyleSetting.Builder()
        // Declared val, so the reference is never replaced. The deprecated success-button setters
        // and setSuccessAndUseAppButtonStyleSettingBuilder only change the instance it already
        // holds.
        private val successAndUseAppButtonStyleSettingBuilder: ButtonStyleSetting.Builder =
            ButtonStyleSetting.Builder()
        // Starts true, and every setter in this Builder sets it to false, including the deprecated
        // and set...Builder ones. This happens even when the value passed equals the default:
        // calling setTitleTextColor with R.color.almevia_generalTextColor still gives
        // settingIsDefault false.
        private var settingIsDefault = true

        // The plain int fields are copied by value into the private constructor, so setter calls
        // made after build() do not change an object that was already built.
        fun build(): VerifyCodeStyleSetting = VerifyCodeStyleSetting(
            titleTextColor = titleTextColor,
            backgroundColor = backgroundColor,
            verifyCodeDurationTextColor = verifyCodeDurationTextColor,
            verifyCodeSendHasDoneInfoTextColor = verifyCodeSendHasDoneInfoTextColor,
            cellphoneTextColor = cellphoneTextColor,
            editTextInputInfoTextColor = editTextInputInfoTextColor,
            editTextBackgroundColor = editTextBackgroundColor,
            editTextTextColor = editTextTextColor,
            editTextHintTextColor = editTextHintTextColor,
            editTextBorderColor = editTextBorderColor,
            editTextBorderWidth = editTextBorderWidth,
            resendButtonEnableTextColor = resendButtonEnableTextColor,
            resendButtonUnableTextColor = resendButtonUnableTextColor,
            verifySuccessImage = verifySuccessImage,
            verifySuccessInfoTextColor = verifySuccessInfoTextColor,
            requestButtonStyleSetting = requestButtonStyleSettingBuilder.build(),
            successAndUseAppButtonStyleSetting = successAndUseAppButtonStyleSettingBuilder.build(),
            settingIsDefault = settingIsDefault
        )

        /**
         * 設定標題文字顏色
         * @param textColor Int Color.xxxx or @color/xxxxx
         */
        fun setTitleTextColor(@ColorInt textColor: Int): Builder {
            // Stores the value exactly as given, with no validation or conversion. The other
            // single-field setters below follow the same store-then-clear-flag pattern.
            this.titleTextColor = textColor
            settingIsDefault = false
            return this
        }

        /**
         * 設定整個畫面背景顏色
         * @param textColor Int Color.xxxx or @color/xxxxx
         */
        fun setBackgroundColor(@ColorInt textColor: Int): Builder {
            this.backgroundColor = textColor
            settingIsDefault = false
            return this
        }

        /**
         * 設定驗證碼重新倒數時間文字顏色
         * @param textColor Int Color.xxxx or @color/xxxxx
         */
        fun setVerifyCodeDurationTextColor(@ColorInt textColor: Int): Builder {
            this.verifyCodeDurationTextColor = textColor
            settingIsDefault = false
            return this
        }

        /**
         * 設定驗證碼發送成功訊息文字顏色
         * @param textColor Int Color.xxxx or @color/xxxxx
         */
        fun setVerifyCodeSendHasDoneInfoTextColor(@ColorInt textColor: Int): Builder {
            this.verifyCodeSendHasDoneInfoTextColor = textColor
            settingIsDefault = false
            return this
        }

        /**
         * 設定顯示之前輸入手機的號碼文字顏色
         * @param textColor Int Color.xxxx or @color/xxxxx
         */
        fun setCellphoneTextColor(@ColorInt textColor: Int): Builder {
            this.cellphoneTextColor = textColor
            settingIsDefault = false
            return this
        }

        /**
         * 設定輸入框輸入的文字內容的顏色
         * @param textColor Int Color.xxxx or @color/xxxxx
         */
        fun setEditTextInputInfoTextColor(@ColorInt textColor: Int): Builder {
            this.editTextInputInfoTextColor = textColor
            settingIsDefault = false
            return this
        }

        /**
         * 設定輸入框背景顏色
         * @param textColor Int Color.xxxx or @color/xxxxx
         */
        fun setEditTextBackgroundColor(@ColorInt textColor: Int): Builder {
            this.editTextBackgroundColor = textColor
            settingIsDefault = false
            return this
        }

        /**
         * 設定輸入框輸入的文字內容顏色
         * @param textColor Int Color.xxxx or @color/xxxxx
         */
        fun setEditTextTextColor(@ColorInt textColor: Int): Builder {

            // This field is separate from editTextInputInfoTextColor, though both setters describe
            // the input text colour. Each is stored and parcelled on its own, so setting one
            // leaves the other at its default.
            this.editTextTextColor = textColor
            settingIsDefault = false
            return this
        }

        /**
         * 設定輸入框hint文字顏色
         * @param textColor Int Color.xxxx or @color/xxxxx
         */
        fun setEditTextHintTextColor(@ColorInt textColor: Int): Builder {
            this.editTextHintTextColor = textColor
            settingIsDefault = false
            return this
        }

        /**
         * 設定輸入框邊框顏色
         * @param colorId Int Color.xxxx or @color/xxxxx
         */
        fun setEditTextBorderColor(@ColorInt colorId: Int): Builder {
            this.editTextBorderColor = colorId
            settingIsDefault = false
            return this
        }

        /**
         * 設定輸入框的frame的粗細
         * @param widthId Int @dimen/xxxxx
         */
        fun setEditTextBorderWidth(@DimenRes widthId: Int): Builder {
            // Stores the resource ID itself and does not resolve it to a size here, unlike what a
            // pixel value would need.
            this.editTextBorderWidth = widthId
            settingIsDefault = false
            return this

        }

        /**
         * 設定重發驗證碼按鈕可點文字顏色
         * @param textColor Int Color.xxxx or @color/xxxxx
         */
        fun setResendButtonEnableTextColor(@ColorInt textColor: Int): Builder {
            this.resendButtonEnableTextColor = textColor
            settingIsDefault = false
            return this
        }

        /**
         * 設定重發驗證碼按鈕無法點文字顏色
         * @param textColor Int Color.xxxx or @color/xxxxx
         */
        fun setResendButtonUnableTextColor(@ColorInt textColor: Int): Builder {
            this.resendButtonUnableTextColor = textColor
            settingIsDefault = false
            return this
        }

        /**
         * 設定驗證成功後出現的圖片
         * @param drawableId Int drawable
         */
        fun setVerifySuccessImage(@DrawableRes drawableId: Int): Builder {
            // Expects a drawable resource ID, which is carried through build() and the parcel as a
            // plain int like the colour fields.
            this.verifySuccessImage = drawableId
            settingIsDefault = false
            return this
        }

        /**
         * 設定驗證成功後出現的文字訊息顏色
         * @param textColor Int Color.xxxx or @color/xxxxx
         */
        fun setVerifySuccessInfoTextColor(@ColorInt textColor: Int): Builder {
            this.verifySuccessInfoTextColor = textColor
            settingIsDefault = false
            return this

        }

        /**
         * 設定送出按鈕顏色
         * @param colorId Int Color.xxxx or @color/xxxxx
         */
        @Deprecated(message = "Use setRequestButtonStyleSettingBuilder")
        fun setRequestButtonColor(@ColorInt colorId: Int): Builder {
            // Delegates to setEnableBackgroundColor on the held request-button builder. No field
            // of this Builder keeps the value, so it reaches the result only through
            // requestButtonStyleSettingBuilder.build().
            this.requestButtonStyleSettingBuilder
                .setEnableBackgroundColor(colorId)
            settingIsDefault = false
            return this
        }

        /**
         * 設定送出按鈕無法點選的顏色
         * @param colorId Int Color.xxxx or @color/xxxxx
         */
        @Deprecated(message = "Use setRequestButtonStyleSettingBuilder")
        fun setRequestButtonUnableColor(@ColorInt colorId: Int): Builder {
            this.requestButtonStyleSettingBuilder
                .setUnableBackgroundColor(colorId)
            settingIsDefault = false
            return this
        }

        /**
         * 設定送出按鈕文字顏色
         * @param textColor Int Color.xxxx or @color/xxxxx
         */
        @Deprecated(message = "Use setRequestButtonStyleSettingBuilder")
        fun setRequestButtonTextColor(@ColorInt textColor: Int): Builder {
            this.requestButtonStyleSettingBuilder
                .setEnableTextColor(textColor)
            settingIsDefault = false
            return this
        }

        /**
         * 設定送出按鈕無法點選文字顏色
         * @param textColor Int Color.xxxx or @color/xxxxx
         */
        @Deprecated(message = "Use setRequestButtonStyleSettingBuilder")
        fun setRequestButtonUnableTextColor(@ColorInt textColor: Int): Builder {
            this.requestButtonStyleSettingBuilder
                .setUnableTextColor(textColor)
            settingIsDefault = false
            return this
        }

        /**
         * 設定送出按鈕輸入後可以點選狀態顏色
         * @param colorId Int Color.xxxx or @color/xxxxx
         */
        @Deprecated(message = "Use setRequestButtonStyleSettingBuilder")
        fun setRequestButtonActiveColor(@ColorInt colorId: Int): Builder {
            // Same delegation pattern, aimed at the active-state background of the request button.
            this.requestButtonStyleSettingBuilder
                .setActiveBackgroundColor(colorId)
            settingIsDefault = false
            return this
        }

        /**
         * 設定送出按鈕輸入後可以點選狀態文字顏色
         * @param textColor Int Color.xxxx or @color/xxxxx
         */
        @Deprecated(message = "Use setRequestButtonStyleSettingBuilder")
        fun setRequestButtonActiveTextColor(@ColorInt textColor: Int): Builder {
            this.requestButtonStyleSettingBuilder
                .setActiveTextColor(textColor)
            settingIsDefault = false
            return this
        }

        /**
         * 設定送出按鈕外框的粗細
         * @param widthId Int @dimen/xxxxx
         */
        @Deprecated(message = "Use setRequestButtonStyleSettingBuilder")
        fun setRequestButtonUnableBorderWidth(@DimenRes widthId: Int): Builder {
            // Despite the Unable in its name, this calls setBorderWidth on the request-button
            // builder, and the value is a dimension resource ID.
            this.requestButtonStyleSettingBuilder
                .setBorderWidth(widthId)
            settingIsDefault = false
            return this
        }

        // Passes the caller's builder to update() on the held request-button builder rather than
        // replacing the reference. The instance that build() reads therefore stays the same, and
        // the caller's builder is not assigned to any field here.
        fun setRequestButtonStyleSettingBuilder(builder: ButtonStyleSetting.Builder): Builder {
            this.requestButtonStyleSettingBuilder.update(builder)
            settingIsDefault = false
            return this
        }

        /**
         * 設定(驗證成功,開始使用)按鈕顏色
         * @param colorId Int Color.xxxx or @color/xxxxx
         */
        @Deprecated(message = "Use setSuccessAndUseAppButtonStyleSettingBuilder")
        fun setSuccessAndUseAppButtonColor(@ColorInt colorId: Int): Builder {
            // Same delegation as the deprecated request-button setters, but aimed at the
            // success-button builder. This group only has setters for the enable and active
            // states.
            this.successAndUseAppButtonStyleSettingBuilder
                .setEnableBackgroundColor(colorId)
            settingIsDefault = false
            return this
        }

        /**
         * 設定(驗證成功,開始使用)按鈕文字顏色
         * @param textColor Int Color.xxxx or @color/xxxxx
         */
        @Deprecated(message = "Use setSuccessAndUseAppButtonStyleSettingBuilder")
        fun setSuccessAndUseAppButtonTextColor(@ColorInt textColor: Int): Builder {
            this.successAndUseAppButtonStyleSettingBuilder
                .setEnableTextColor(textColor)
            settingIsDefault = false
            return this
        }
        /**
         * 設定(驗證成功,開始使用)按鈕輸入後可以點選狀態顏色
         * @param colorId Int Color.xxxx or @color/xxxxx
         */
        @Deprecated(message = "Use setSuccessAndUseAppButtonStyleSettingBuilder")
        fun setSuccessAndUseAppButtonActiveColor(@ColorInt colorId: Int): Builder {
            this.successAndUseAppButtonStyleSettingBuilder
                .setActiveBackgroundColor(colorId)
            settingIsDefault = false
            return this
        }

        /**
         * 設定(驗證成功,開始使用)按鈕輸入後可以點選狀態文字顏色
         * @param textColor Int Color.xxxx or @color/xxxxx
         */
        @Deprecated(message = "Use setSuccessAndUseAppButtonStyleSettingBuilder")
        fun setSuccessAndUseAppButtonActiveTextColor(@ColorInt textColor: Int): Builder {
            this.successAndUseAppButtonStyleSettingBuilder
                .setActiveTextColor(textColor)
            settingIsDefault = false
            return this
        }

        // Works like setRequestButtonStyleSettingBuilder. The held success-button builder is a
        // val, so update() is the only way a whole builder's settings reach it.
        fun setSuccessAndUseAppButtonStyleSettingBuilder(builder: ButtonStyleSetting.Builder) : Builder {
            this.successAndUseAppButtonStyleSettingBuilder.update(builder)
            settingIsDefault = false
            return this
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VerifyCodeStyleSetting> {
            override fun createFromParcel(parcel: Parcel): VerifyCodeStyleSetting {
                // Delegates to the secondary constructor, which holds the read order.
                return VerifyCodeStyleSetting(parcel)
            }

            override fun newArray(size: Int): Array<VerifyCodeStyleSetting?> {
                // Returns an array of the requested size with every slot null, as
                // Parcelable.Creator requires. The caller fills the slots.
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The ints written here are the resource IDs themselves, not resolved colours, sizes or
     * images.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(titleTextColor)
        parcel.writeInt(backgroundColor)
        parcel.writeInt(verifyCodeDurationTextColor)
        parcel.writeInt(verifyCodeSendHasDoneInfoTextColor)
        parcel.writeInt(cellphoneTextColor)
        parcel.writeInt(editTextInputInfoTextColor)
        parcel.writeInt(editTextBackgroundColor)
        parcel.writeInt(editTextTextColor)
        parcel.writeInt(editTextHintTextColor)
        parcel.writeInt(editTextBorderColor)
        parcel.writeInt(editTextBorderWidth)
        parcel.writeInt(resendButtonEnableTextColor)
        parcel.writeInt(resendButtonUnableTextColor)
        parcel.writeInt(verifySuccessImage)
        parcel.writeInt(verifySuccessInfoTextColor)
        // writeParcelable stores the object's class name before its data. This is why the reading
        // side passes ButtonStyleSetting's class loader to readParcelable.
        parcel.writeParcelable(requestButtonStyleSetting, 0)
        parcel.writeParcelable(successAndUseAppButtonStyleSetting, 0)
        // The boolean goes out as 1 or 0, and the constructor maps only 1 back to true, so a round
        // trip keeps the flag's value.
        parcel.writeInt(if (settingIsDefault) 1 else 0)
    }

    override fun describeContents(): Int {
        // Returns 0, meaning no special contents are declared for this parcel.
        return 0
    }
}
