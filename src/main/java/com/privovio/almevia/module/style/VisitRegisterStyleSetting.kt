/*
 * Holds the style values for a registration screen as resource ids and an integer border width,
 * plus a flag telling whether any value was changed from the defaults. Callers fill a Builder,
 * whose fields start at preset resources, then call build to get an immutable instance. The
 * instance can be passed through a Parcel. writeToParcel and the private Parcel constructor must
 * keep the same field order: thirteen ints, then the nested button style, then the flag.
 */
package com.privovio.almevia.module.style

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.Px
import app.util.TextHelper
import com.privovio.almevia.R

/**
 * 試用註冊頁面的樣式設定
 */
class VisitRegisterStyleSetting private constructor(
    @ColorRes
    internal val backgroundColor: Int,
    @ColorRes
    internal val titleTextColor: Int,
    @ColorRes
    internal val countryCodeTextColor: Int,
    @ColorRes
    internal val countryCodeSeparateLineColor: Int,
    @ColorRes
    internal val editTextTitleInfoTextColor: Int,
    @ColorRes
    internal val editTextTextColor: Int,
    @ColorRes
    internal val editTextHintTextColor: Int,
    @ColorRes
    internal val editTextBorderColor: Int,
    @Px
    internal val editTextBorderWidth: Int,
    @ColorRes
    internal val editTextBackgroundColor: Int,
    @ColorRes
    internal val editTextInvalidBorderColor: Int,
    @ColorRes
    internal val editTextInvalidTextColor: Int,
    @ColorRes
    internal val policyTextColor: Int,
    internal val registerButtonStyleSetting: ButtonStyleSetting,
    settingIsDefault: Boolean
) : Parcelable {

    /**
     * True only when build ran before any Builder setter was called, or when a parcel carried the
     * flag as 1. It is not recomputed from the field values.
     */
    internal val isDefault: Boolean = settingIsDefault

    /**
     * Reads values positionally, in the exact order writeToParcel writes them. Adding, removing or
     * reordering a field on one side only shifts every later value into the wrong property. If the
     * nested button style reads back as null, the value from TextHelper.defaultButtonStyle() is
     * used instead, so the property is never null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readParcelable(ButtonStyleSetting::class.java.classLoader)
            ?: TextHelper.defaultButtonStyle(),
        parcel.readInt() == 1
    ) {
    }

    /**
     * Returns 0, which tells the framework that the parcel contains no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The parcel parameter is nullable. Every write uses a safe call, so a null parcel writes
     * nothing and no exception is thrown.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeInt(backgroundColor)
        parcel?.writeInt(titleTextColor)
        parcel?.writeInt(countryCodeTextColor)
        parcel?.writeInt(countryCodeSeparateLineColor)
        parcel?.writeInt(editTextTitleInfoTextColor)
        parcel?.writeInt(editTextTextColor)
        parcel?.writeInt(editTextHintTextColor)
        parcel?.writeInt(editTextBorderColor)
        parcel?.writeInt(editTextBorderWidth)
        parcel?.writeInt(editTextBackgroundColor)
        parcel?.writeInt(editTextInvalidBorderColor)
        parcel?.writeInt(editTextInvalidTextColor)
        parcel?.writeInt(policyTextColor)
        // The nested style is written as a Parcelable with flags 0. The constructor reads it back
        // using ButtonStyleSetting's class loader.
        parcel?.writeParcelable(registerButtonStyleSetting, 0)
        // The Boolean is encoded as 1 or 0. The reader compares the value with 1, so any other
        // number decodes as false.
        parcel?.writeInt(if (isDefault) 1 else 0)
    }

    /**
     * 建立[VisitRegisterStyleSetting]的builder
     */
    class Builder {
        /**
         * Every Builder field starts at a preset resource. A setter replaces exactly one value,
         * and build copies the current values into a new instance.
         */
        private var backgroundColor = R.color.visit_bind_normal_backgroundColor

        //title
        @ColorRes
        private var titleTextColor = R.color.visit_bind_generalTextColor

        //countryCodeContainer
        @ColorRes
        private var countryCodeTextColor = R.color.visit_bind_countryCode_spinner_textColor

        //countryCodeContainer分隔線
        @ColorRes
        private var countryCodeSeparateLineColor = R.color.visit_bind_cellphone_divideLineColor

        //手機號碼與密碼欄位標題
        @ColorRes
        private var editTextTitleInfoTextColor = R.color.visit_bind_generalTextColor

        //輸入框文字顏色
        @ColorRes
        private var editTextTextColor = android.R.color.black

        //輸入框外框顏色
        @ColorRes
        private var editTextBorderColor = android.R.color.transparent

        //輸入框外框厚度
        @Px
        private var editTextBorderWidth = R.dimen.visit_bind_editText_borderWidth

        //輸入框背景顏色
        @ColorRes
        private var editTextBackgroundColor = android.R.color.white

        //輸入框提醒字文顏色
        @ColorRes
        private var editTextHintTextColor = R.color.visit_bind_editText_hint_textColor

        //輸入驗證錯誤時邊框顏色
        @ColorRes
        private var editTextInvalidBorderColor = R.color.visit_bind_editText_error_color

        //輸入驗證錯誤時文字顏色
        @ColorRes
        private var editTextInvalidTextColor = R.color.visit_bind_editText_error_color

        //投資風險揭露透明同意顏色
        @ColorRes
        private var policyTextColor = R.color.visit_bind_cellphone_divideLineColor

        //註冊密碼Button
        private val registerButtonStyleSetting = ButtonStyleSetting.Builder()

        /**
         * Starts as true. Every setter below sets it to false, even when the value passed equals
         * the default. For example, setTitleTextColor(R.color.visit_bind_generalTextColor) leaves
         * all colors unchanged, yet build then produces isDefault == false.
         */
        private var settingIsDefault = true

        /**
         * 設定根目錄背景顏色
         *
         * default : [R.color.visit_bind_normal_backgroundColor]
         */
        fun setBackgroundColor(@ColorRes resId: Int): Builder {
            // Stores the id as given, with no check that it names a color. The same pattern
            // repeats in every setter below: store the value, clear the default flag, return this
            // so calls can be chained.
            backgroundColor = resId
            settingIsDefault = false
            return this
        }

        /**
         * 設定樣式Title顏色
         *
         * default : [R.color.visit_bind_generalTextColor]
         */
        fun setTitleTextColor(@ColorRes resId: Int): Builder {
            titleTextColor = resId
            settingIsDefault = false
            return this
        }

        /**
         * 設定國碼文字顏色
         *
         * default : [R.color.visit_bind_countryCode_spinner_textColor]
         */
        fun setCountryCodeTextColor(@ColorRes resId: Int): Builder {
            this.countryCodeTextColor = resId
            settingIsDefault = false
            return this
        }

        /**
         * 設定國碼分隔線顏色
         *
         * default : [R.color.visit_bind_cellphone_divideLineColor]
         */
        fun setCountryCodeSeparateLineColor(@ColorRes resId: Int): Builder {
            this.countryCodeSeparateLineColor = resId
            settingIsDefault = false
            return this
        }

        /**
         * 設定編輯框標題顏色
         *
         * default : [R.color.visit_bind_generalTextColor]
         */
        fun setEditTextTitleInfoTextColor(@ColorRes resId: Int): Builder {
            editTextTitleInfoTextColor = resId
            settingIsDefault = false
            return this
        }

        /**
         * 設定編輯框內文樣式顏色
         *
         * default : [android.R.color.black]
         */
        fun setEditTextTextColor(@ColorRes resId: Int): Builder {
            editTextTextColor = resId
            settingIsDefault = false
            return this
        }

        /**
         * 設定編輯框外框顏色
         *
         * default : [android.R.color.transparent]
         */
        fun setEditTextBorderColor(@ColorRes resId: Int): Builder {
            editTextBorderColor = resId
            settingIsDefault = false
            return this
        }

        /**
         * 設定編輯框外框厚度
         *
         * default : [R.dimen.visit_bind_editText_borderWidth]
         */
        fun setEditTextBorderWidth(@Px resId: Int): Builder {
            // Stores the integer as given, with no conversion or lookup. The value reaches the
            // built object and the parcel unchanged.
            editTextBorderWidth = resId
            settingIsDefault = false
            return this
        }

        /**
         * 設定編輯框編輯框背景顏色
         *
         * default : [android.R.color.white]
         */
        fun setEditTextBackgroundColor(@ColorRes resId: Int): Builder {
            editTextBackgroundColor = resId
            settingIsDefault = false
            return this
        }

        /**
         * 設定編輯框提示文字顏色
         *
         * default : [R.color.visit_bind_editText_hint_textColor]
         */
        fun setEditTextHintTextColor(@ColorRes resId: Int): Builder {
            editTextHintTextColor = resId
            settingIsDefault = false
            return this
        }

        /**
         * 輸入框輸入驗證錯誤邊框顏色
         *
         * default : [R.color.visit_bind_editText_error_color]
         */
        fun setEditTextInvalidBorderColor(@ColorRes resId: Int): Builder {
            editTextInvalidBorderColor = resId
            settingIsDefault = false
            return this
        }

        /**
         * 輸入驗證錯誤時文字顏色
         *
         * default : [R.color.visit_bind_editText_error_color]
         */
        fun setEditTextInvalidTextColor(@ColorRes resId: Int): Builder {
            editTextInvalidTextColor = resId
            settingIsDefault = false
            return this
        }

        /**
         * 設定投資風險揭露同意文字顏色
         *
         * default : [R.color.visit_bind_cellphone_divideLineColor]
         */
        fun setPolicyTextColor(@ColorRes resId: Int): Builder {
            policyTextColor = resId
            settingIsDefault = false
            return this
        }

        /**
         * 註冊按鈕可用時背景顏色
         */
        @Deprecated("Use setRegisterButtonStyleSettingBuilder")
        fun setRegisterButtonBackgroundColor(@ColorRes resId: Int): Builder {
            // The deprecated button setters all change the single ButtonStyleSetting.Builder held
            // in this Builder, one property at a time. They can be mixed with
            // setRegisterButtonStyleSettingBuilder, and their effects combine in call order.
            registerButtonStyleSetting.setEnableBackgroundColor(resId)
            settingIsDefault = false
            return this
        }

        /**
         * 註冊按鈕可用時文字顏色
         */
        @Deprecated("Use setRegisterButtonStyleSettingBuilder")
        fun setRegisterButtonTextColor(@ColorRes resId: Int): Builder {
            registerButtonStyleSetting.setEnableTextColor(resId)
            settingIsDefault = false
            return this
        }

        /**
         * 註冊按鈕按下時背景顏色
         */
        @Deprecated("Use setRegisterButtonStyleSettingBuilder")
        fun setRegisterButtonActiveColor(@ColorRes resId: Int): Builder {
            registerButtonStyleSetting.setActiveBackgroundColor(resId)
            settingIsDefault = false
            return this
        }

        /**
         * 註冊按鈕按下時文字顏色
         */
        @Deprecated("Use setRegisterButtonStyleSettingBuilder")
        fun setRegisterButtonActiveTextColor(@ColorRes resId: Int): Builder {
            registerButtonStyleSetting.setActiveTextColor(resId)
            settingIsDefault = false
            return this
        }

        /**
         * 註冊按鈕不可用時背景顏色
         */
        @Deprecated("Use setRegisterButtonStyleSettingBuilder")
        fun setRegisterButtonUnableColor(@ColorRes resId: Int): Builder {
            registerButtonStyleSetting.setUnableBackgroundColor(resId)
            settingIsDefault = false
            return this
        }

        /**
         * 註冊按鈕不可用時文字顏色
         */
        @Deprecated("Use setRegisterButtonStyleSettingBuilder")
        fun setRegisterButtonUnableTextColor(@ColorRes resId: Int): Builder {
            registerButtonStyleSetting.setUnableTextColor(resId)
            settingIsDefault = false
            return this
        }

        /**
         * Hands the caller's builder to update on the held builder rather than replacing it. Which
         * values are taken over is decided by ButtonStyleSetting.Builder.update.
         */
        fun setRegisterButtonStyleSettingBuilder(builder: ButtonStyleSetting.Builder): Builder {
            // Setters called later still change the same held builder. Their values therefore
            // apply on top of whatever update took over.
            registerButtonStyleSetting.update(builder)
            settingIsDefault = false
            return this
        }

        /**
         * Can be called more than once. The Builder keeps its state between calls, and each call
         * builds the nested button style again.
         */
        fun build(): VisitRegisterStyleSetting {
            // The integer values are copied when build is called, so later setter calls do not
            // change an instance that was already built.
            return VisitRegisterStyleSetting(
                backgroundColor = backgroundColor,
                titleTextColor = titleTextColor,
                countryCodeTextColor = countryCodeTextColor,
                countryCodeSeparateLineColor = countryCodeSeparateLineColor,
                editTextTitleInfoTextColor = editTextTitleInfoTextColor,
                editTextTextColor = editTextTextColor,
                editTextHintTextColor = editTextHintTextColor,
                editTextBorderColor = editTextBorderColor,
                editTextBorderWidth = editTextBorderWidth,
                editTextBackgroundColor = editTextBackgroundColor,
                editTextInvalidBorderColor = editTextInvalidBorderColor,
                editTextInvalidTextColor = editTextInvalidTextColor,
                policyTextColor = policyTextColor,
                registerButtonStyleSetting = registerButtonStyleSetting.build(),
                settingIsDefault = settingIsDefault
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VisitRegisterStyleSetting> =
            object : Parcelable.Creator<VisitRegisterStyleSetting> {
                // Delegates to the private Parcel constructor, which is the only path that
                // restores the isDefault flag from stored data.
                override fun createFromParcel(source: Parcel): VisitRegisterStyleSetting {
                    return VisitRegisterStyleSetting(source)
                }

                // Returns an array of the requested size filled with nulls. The framework fills
                // the slots itself.
                override fun newArray(size: Int): Array<VisitRegisterStyleSetting?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
