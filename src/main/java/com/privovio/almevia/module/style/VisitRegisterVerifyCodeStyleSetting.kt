/*
 * Holds the resource ids that style a register-by-verify-code screen (colors, one dimension, one
 * drawable) together with two nested ButtonStyleSetting values, and carries them across Android
 * parcels. Instances come only from Builder.build() or from a Parcel, since the main constructor
 * is private. Builder starts from preset resource ids and two fresh ButtonStyleSetting builders.
 * Each of its setters replaces one value and clears a "still default" flag. build() passes
 * everything, including that flag, to the constructor. writeToParcel and the Parcel constructor
 * must read and write the fields in one shared order; the flag travels last as an int.
 */
package com.privovio.almevia.module.style

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import app.util.TextHelper
import com.privovio.almevia.R

/**
 * Immutable style values; every Int here is a resource id as marked by its annotation, not a
 * resolved color or pixel size, so a reader must still look each one up against resources. The two
 * ButtonStyleSetting fields are already-built settings, not builders.
 */
class VisitRegisterVerifyCodeStyleSetting private constructor(@param:ColorRes internal val titleTextColor: Int,
                                                              @param:ColorRes internal val backgroundColor: Int,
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
                                                              @param:ColorRes internal val verifySuccessInfoTextColor: Int, internal val requestButtonStyleSetting: ButtonStyleSetting,
                                                              internal val successAndUseAppButtonStyleSetting: ButtonStyleSetting, settingIsDefault: Boolean) : Parcelable {

    // True only when the Builder that made this had none of its setters called, or when the parcel
    // it was read from carried 1 for the flag.
    internal val isDefault: Boolean = settingIsDefault

    // Reads the fourteen ints in exactly the order writeToParcel writes them, then the request
    // button setting, then the success button setting, then the flag. If either nested parcelable
    // reads back as null, the result of TextHelper.defaultButtonStyle() is used in its place. The
    // flag is true only for the value 1; any other int gives false.
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
            parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
            parcel.readInt(), parcel.readInt(), parcel.readParcelable<ButtonStyleSetting>(ButtonStyleSetting::class.java.classLoader) ?: TextHelper.defaultButtonStyle(),
            parcel.readParcelable<ButtonStyleSetting>(ButtonStyleSetting::class.java.classLoader) ?: TextHelper.defaultButtonStyle(),
            parcel.readInt() == 1)

    // The write order below is the wire format for the Parcel constructor: inserting, removing or
    // swapping a line here without the same change there shifts every later value. For example, a
    // new int placed before backgroundColor would be read back as backgroundColor.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(titleTextColor)
        parcel.writeInt(backgroundColor)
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
        // Each nested setting is written with its class information, so readParcelable with
        // ButtonStyleSetting's class loader can recreate it. Flags are passed as 0 rather than
        // forwarding the caller's flags.
        parcel.writeParcelable(requestButtonStyleSetting, 0)
        parcel.writeParcelable(successAndUseAppButtonStyleSetting, 0)
        // The Boolean is stored as 1 or 0 to match the readInt() == 1 check in the Parcel
        // constructor.
        parcel.writeInt(if (isDefault) 1 else 0)
    }

    // Returns 0 because no field here is a file descriptor; only ints and nested parcelables are
    // written.
    override fun describeContents(): Int {
        return 0
    }

    // Mutable, chainable builder: every setter returns this same instance, so calls can be strung
    // together before build(). One builder can call build() more than once; the int fields are
    // copied by value into each result, so setters called after a build do not change settings
    // already built.
    class Builder() {
        @field:ColorRes
        private var titleTextColor: Int
        @field:ColorRes
        private var backgroundColor: Int
        @field:ColorRes
        private var verifyCodeSendHasDoneInfoTextColor: Int
        @field:ColorRes
        private var cellphoneTextColor: Int
        @field:ColorRes
        private var editTextInputInfoTextColor: Int
        @field:ColorRes
        private var editTextBackgroundColor: Int
        @field:ColorRes
        private var editTextTextColor: Int
        @field:ColorRes
        private var editTextHintTextColor: Int
        @field:ColorRes
        private var editTextBorderColor: Int
        @field:DimenRes
        private var editTextBorderWidth: Int
        @field:ColorRes
        private var resendButtonEnableTextColor: Int
        @field:ColorRes
        private var resendButtonUnableTextColor: Int
        @field:DrawableRes
        private var verifySuccessImage: Int
        @field:ColorRes
        private var verifySuccessInfoTextColor: Int
        /**
         * The two buttons are held as builders, not as finished settings, so the deprecated
         * single-property setters can change one button property at a time. They are turned into
         * ButtonStyleSetting values only inside build().
         */
        private var requestButtonStyleSettingBuilder: ButtonStyleSetting.Builder
        private val successAndUseAppButtonStyleSettingBuilder: ButtonStyleSetting.Builder
        private var settingIsDefault: Boolean

        /**
         * Starting values: a builder on which no setter is called builds a setting with these ids
         * and isDefault true.
         */
        init {
            titleTextColor = R.color.visit_bind_generalTextColor
            backgroundColor = R.color.visit_bind_normal_backgroundColor
            verifyCodeSendHasDoneInfoTextColor = R.color.visit_bind_generalTextColor
            cellphoneTextColor = R.color.visit_bind_verify_account_textColor
            editTextInputInfoTextColor = R.color.visit_bind_generalTextColor
            editTextBackgroundColor = android.R.color.white
            editTextTextColor = android.R.color.black
            editTextHintTextColor = R.color.visit_bind_editText_hint_textColor
            // The edit text border defaults to transparent, so the preset border width draws no
            // visible line until a border color is set.
            editTextBorderColor = android.R.color.transparent
            editTextBorderWidth = R.dimen.visit_bind_editText_borderWidth
            resendButtonEnableTextColor = R.color.visit_bind_reSend_verifyCode_textColor
            resendButtonUnableTextColor = R.color.visit_bind_reSend_verifyCode_waiting_textColor
            verifySuccessImage = R.drawable.img_singup_ok
            verifySuccessInfoTextColor = R.color.visit_bind_generalTextColor
            requestButtonStyleSettingBuilder = ButtonStyleSetting.Builder()
            successAndUseAppButtonStyleSettingBuilder = ButtonStyleSetting.Builder()
            // Starts true; every setter below sets it to false, whatever value it is given.
            settingIsDefault = true
        }

        /**
         * Setters do not compare against the preset, so passing the same id as the default still
         * clears settingIsDefault. For example,
         * setTitleTextColor(R.color.visit_bind_generalTextColor) leaves the title color unchanged
         * but makes isDefault false.
         */
        fun setTitleTextColor(@ColorRes titleTextColor: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            this.titleTextColor = titleTextColor
            settingIsDefault = false
            return this
        }

        fun setBackgroundColor(@ColorRes backgroundColor: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            this.backgroundColor = backgroundColor
            settingIsDefault = false
            return this
        }

        fun setVerifyCodeSendHasDoneInfoTextColor(@ColorRes verifyCodeSendHasDoneInfoTextColor: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            this.verifyCodeSendHasDoneInfoTextColor = verifyCodeSendHasDoneInfoTextColor
            settingIsDefault = false
            return this
        }

        fun setCellphoneTextColor(@ColorRes cellphoneTextColor: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            this.cellphoneTextColor = cellphoneTextColor
            settingIsDefault = false
            return this
        }

        fun setEditTextInputInfoTextColor(@ColorRes editTextInputInfoTextColor: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            this.editTextInputInfoTextColor = editTextInputInfoTextColor
            settingIsDefault = false
            return this
        }

        fun setEditTextBackgroundColor(@ColorRes editTextBackgroundColor: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            this.editTextBackgroundColor = editTextBackgroundColor
            settingIsDefault = false
            return this
        }

        fun setEditTextTextColor(@ColorRes editTextTextColor: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            this.editTextTextColor = editTextTextColor
            settingIsDefault = false
            return this
        }

        fun setEditTextHintTextColor(@ColorRes editTextHintTextColor: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            this.editTextHintTextColor = editTextHintTextColor
            settingIsDefault = false
            return this
        }

        fun setEditTextBorderColor(@ColorRes editTextBorderColor: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            this.editTextBorderColor = editTextBorderColor
            settingIsDefault = false
            return this
        }

        /**
         * Takes a dimension resource id, not a pixel value; the id is stored as given.
         */
        fun setEditTextBorderWidth(@DimenRes editTextBorderWidth: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            this.editTextBorderWidth = editTextBorderWidth
            settingIsDefault = false
            return this
        }

        /**
         * Color for the resend control when it is enabled; setResendButtonUnableTextColor below
         * sets the color for its disabled state.
         */
        fun setResendButtonEnableTextColor(@ColorRes textColor: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            resendButtonEnableTextColor = textColor
            settingIsDefault = false
            return this
        }

        fun setResendButtonUnableTextColor(@ColorRes textColor: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            resendButtonUnableTextColor = textColor
            settingIsDefault = false
            return this
        }

        /**
         * Takes a drawable resource id; it replaces the preset img_singup_ok image.
         */
        fun setVerifySuccessImage(@DrawableRes resource: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            verifySuccessImage = resource
            settingIsDefault = false
            return this
        }

        fun setVerifySuccessInfoTextColor(@ColorRes color: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            verifySuccessInfoTextColor = color
            settingIsDefault = false
            return this
        }

        /**
         * The given builder is handed to update() on the builder held here; it is not stored in
         * place of it. The held builder is the one built in build(), and what update() copies is
         * decided by ButtonStyleSetting.Builder.
         */
        fun setRequestButtonStyleSettingBuilder(builder: ButtonStyleSetting.Builder): VisitRegisterVerifyCodeStyleSetting.Builder {
            requestButtonStyleSettingBuilder.update(builder)
            settingIsDefault = false
            return this
        }

        /**
         * Works like setRequestButtonStyleSettingBuilder, but for the held success button builder.
         */
        fun setSuccessAndUseAppButtonStyleSettingBuilder(builder: ButtonStyleSetting.Builder): VisitRegisterVerifyCodeStyleSetting.Builder {
            successAndUseAppButtonStyleSettingBuilder.update(builder)
            settingIsDefault = false
            return this
        }

        /**
         * Each deprecated request button setter changes a single property on the same held builder
         * that setRequestButtonStyleSettingBuilder updates. Mixing the two styles therefore
         * applies their changes to that builder in call order.
         */
        @Deprecated("Use setRequestButtonStyleSettingBuilder")
        fun setRequestButtonTextColor(@ColorRes textColor: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            requestButtonStyleSettingBuilder.setEnableTextColor(textColor)
            settingIsDefault = false
            return this
        }

        /**
         * Sets the request button text color for its active state on the held request builder.
         */
        @Deprecated("Use setRequestButtonStyleSettingBuilder")
        fun setRequestButtonActiveTextColor(@ColorRes textColor: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            requestButtonStyleSettingBuilder.setActiveTextColor(textColor)
            settingIsDefault = false
            return this
        }

        @Deprecated("Use setRequestButtonStyleSettingBuilder")
        fun setRequestButtonUnableTextColor(@ColorRes textColor: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            requestButtonStyleSettingBuilder.setUnableTextColor(textColor)
            settingIsDefault = false
            return this
        }

        /**
         * Sets the request button background color for its enabled state; the next two setters
         * cover the active and disabled states.
         */
        @Deprecated("Use setRequestButtonStyleSettingBuilder")
        fun setRequestButtonColor(@ColorRes buttonColor: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            requestButtonStyleSettingBuilder.setEnableBackgroundColor(buttonColor)
            settingIsDefault = false
            return this
        }

        @Deprecated("Use setRequestButtonStyleSettingBuilder")
        fun setRequestButtonActiveColor(@ColorRes buttonColor: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            requestButtonStyleSettingBuilder.setActiveBackgroundColor(buttonColor)
            settingIsDefault = false
            return this
        }

        @Deprecated("Use setRequestButtonStyleSettingBuilder")
        fun setRequestButtonUnableColor(@ColorRes buttonColor: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            requestButtonStyleSettingBuilder.setUnableBackgroundColor(buttonColor)
            settingIsDefault = false
            return this
        }

        @Deprecated("Use setRequestButtonStyleSettingBuilder")
        fun setRequestButtonUnableBorderWidth(@DimenRes width: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            requestButtonStyleSettingBuilder.setBorderWidth(width)
            settingIsDefault = false
            return this
        }

        /**
         * The success button has deprecated setters only for text and background colors in the
         * enabled and active states. Any other property of that button can be set only through
         * setSuccessAndUseAppButtonStyleSettingBuilder.
         */
        @Deprecated("Use setSuccessAndUseAppButtonStyleSettingBuilder")
        fun setSuccessAndUseAppButtonTextColor(@ColorRes textColor: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            successAndUseAppButtonStyleSettingBuilder.setEnableTextColor(textColor)
            settingIsDefault = false
            return this
        }

        @Deprecated("Use setSuccessAndUseAppButtonStyleSettingBuilder")
        fun setSuccessAndUseAppButtonActiveTextColor(@ColorRes textColor: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            successAndUseAppButtonStyleSettingBuilder.setActiveTextColor(textColor)
            settingIsDefault = false
            return this
        }

        /**
         * Sets the background color for the enabled state on the held success button builder.
         */
        @Deprecated("Use setSuccessAndUseAppButtonStyleSettingBuilder")
        fun setSuccessAndUseAppButtonColor(@ColorRes buttonColor: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            successAndUseAppButtonStyleSettingBuilder.setEnableBackgroundColor(buttonColor)
            settingIsDefault = false
            return this
        }

        @Deprecated("Use setSuccessAndUseAppButtonStyleSettingBuilder")
        fun setSuccessAndUseAppButtonActiveColor(@ColorRes buttonColor: Int): VisitRegisterVerifyCodeStyleSetting.Builder {
            successAndUseAppButtonStyleSettingBuilder.setActiveBackgroundColor(buttonColor)
            settingIsDefault = false
            return this
        }

        /**
         * Passes the current values in the constructor's parameter order and calls build() on both
         * held button builders at this moment. settingIsDefault is passed as it stands, so
         * isDefault records whether any setter ran on this builder before this call.
         */
        fun build(): VisitRegisterVerifyCodeStyleSetting {
            return VisitRegisterVerifyCodeStyleSetting(
                    titleTextColor,
                    backgroundColor,
                    verifyCodeSendHasDoneInfoTextColor,
                    cellphoneTextColor,
                    editTextInputInfoTextColor,
                    editTextBackgroundColor,
                    editTextTextColor,
                    editTextHintTextColor,
                    editTextBorderColor,
                    editTextBorderWidth,
                    resendButtonEnableTextColor,
                    resendButtonUnableTextColor,
                    verifySuccessImage,
                    verifySuccessInfoTextColor,
                    requestButtonStyleSettingBuilder.build(),
                    successAndUseAppButtonStyleSettingBuilder.build(),
                    settingIsDefault)
        }
    }

    // Parcelable.Creator used to rebuild instances read from a Parcel.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VisitRegisterVerifyCodeStyleSetting> = object : Parcelable.Creator<VisitRegisterVerifyCodeStyleSetting> {
            // Delegates to the Parcel constructor, which reads the fields in the order
            // writeToParcel wrote them.
            override fun createFromParcel(parcel: Parcel): VisitRegisterVerifyCodeStyleSetting {
                return VisitRegisterVerifyCodeStyleSetting(parcel)
            }

            // Returns an array of the requested size with every slot null; callers fill it in.
            override fun newArray(size: Int): Array<VisitRegisterVerifyCodeStyleSetting?> {
                return arrayOfNulls(size)
            }
        }
    }


}
