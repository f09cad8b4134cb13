/*
 * Holds the resource ids and flags that style a registration screen: colours, two drawables, a
 * border-width dimension, a suggestion string, four nested ButtonStyleSetting values, a
 * guest-button switch and an isDefault marker. The primary constructor is private, so callers get
 * instances from Builder.build() or, through CREATOR, from a Parcel. Builder starts from fixed
 * resource defaults. Each setter either replaces one id or changes one of four nested
 * ButtonStyleSetting.Builder objects in place, and every setter clears settingIsDefault.
 * writeToParcel and the private Parcel constructor move the same fields in the same order, so a
 * change to one has to be made in the other as well.
 */
package com.privovio.almevia.module.style

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import app.util.TextHelper
import com.privovio.almevia.R

class RegisterStyleSetting private constructor(
        internal val backgroundColor: Int,
        internal val titleTextColor: Int,
        internal val pageInfoTextColor: Int,
        internal val countryCodeTextColor: Int,
        internal val countryCodeSeparateLineColor: Int,
        internal val editTextTitleInfoTextColor: Int,
        internal val editTextTextColor: Int,
        internal val editTextHintTextColor: Int,
        internal val editTextBorderColor: Int,
        internal val editTextBorderWidth: Int,
        internal val editTextBackgroundColor: Int,
        internal val editTextInvalidBorderColor: Int,
        internal val editTextInvalidTextColor: Int,
        internal val separateLineColor: Int,
        internal val separateTextColor: Int,
        internal val cellphoneToEmailButtonImage: Int,
        internal val emailToCellphoneButtonImage: Int,
        @ColorRes internal val guestIconColor: Int,
        internal val policyTextColor: Int,
        internal val registerButtonStyleSetting: ButtonStyleSetting,
        internal val cellphoneToEmailButtonStyleSetting: ButtonStyleSetting,
        internal val emailToCellphoneButtonStyleSetting: ButtonStyleSetting,
        internal val guestButtonStyleSetting: ButtonStyleSetting,
        internal val registerIsNeedGuest: Boolean,
        internal val registryCellphoneSuggestText: Int,
        internal val registryCellphoneSuggestTextColor: Int,
        settingIsDefault: Boolean
) : Parcelable {

        /**
         * True only when the Builder that produced this instance never had a setter called, or
         * when a parcel carried 1 in the last slot. Calling a setter with the same value as its
         * default still makes this false.
         */
        internal val isDefault: Boolean = settingIsDefault

        /**
         * Mutable builder whose setters return the same Builder so calls can be chained. build()
         * can be called more than once. Each call copies the current scalar ids and calls build()
         * on each nested button builder at that moment, so a setter called after a build() only
         * affects later builds.
         */
        class Builder {
                /**
                 * The defaults below are what a RegisterStyleSetting gets for every value no
                 * setter touches.
                 */
                private var backgroundColor: Int = R.color.almevia_normal_backgroundColor
                private var titleTextColor: Int = R.color.almevia_generalTextColor
                private var pageInfoTextColor: Int = R.color.almevia_generalTextColor
                private var countryCodeTextColor: Int = R.color.almevia_countryCode_spinner_textColor
                private var countryCodeSeparateLineColor: Int = R.color.almevia_cellphone_divideLineColor
                private var editTextTitleInfoTextColor: Int = R.color.almevia_generalTextColor
                /**
                 * A platform colour resource from android.R rather than one of the module's own
                 * resources.
                 */
                private var editTextTextColor: Int = android.R.color.black
                private var editTextHintTextColor: Int = R.color.almevia_editText_hint_textColor
                private var editTextBorderColor: Int = android.R.color.transparent
                /**
                 * A dimension resource id, not a pixel value, so setEditTextBorderWidth also takes
                 * a resource id.
                 */
                private var editTextBorderWidth: Int = R.dimen.almevia_editText_borderWidth
                private var editTextBackgroundColor: Int = android.R.color.white
                private var editTextInvalidBorderColor: Int = R.color.almevia_editText_error_color
                private var editTextInvalidTextColor: Int = R.color.almevia_editText_error_color
                private var separateLineColor: Int = R.color.almevia_generalTextColor
                private var separateTextColor: Int = R.color.almevia_generalTextColor
                private var cellphoneToEmailButtonImage: Int = R.drawable.icon_signup_email
                private var emailToCellphoneButtonImage: Int = R.drawable.icon_signup_cellphone
                /**
                 * Starts as the light guest text colour, which matches
                 * guestButtonStyleSettingBuilder being created with getGuestStyleBuilder(false).
                 * setGuestButtonStyle changes both together.
                 */
                @ColorRes
                private var guestIconColor: Int = R.color.almevia_guest_button_light_textColor
                private var policyTextColor: Int = R.color.almevia_cellphone_divideLineColor
                /**
                 * This and the three button builders below are val. Setters mutate these builder
                 * objects in place and never replace the references.
                 */
                private val registerButtonStyleSetting: ButtonStyleSetting.Builder = ButtonStyleSetting.Builder()
                /**
                 * The two mode-switch buttons start from the same enable and active background
                 * colours and differ only after a caller changes one of them.
                 */
                private val cellphoneToEmailButtonStyleSetting: ButtonStyleSetting.Builder = ButtonStyleSetting.Builder()
                        .setEnableBackgroundColor(R.color.almevia_secondary_sendRequest_button_enable_color)
                        .setActiveBackgroundColor(R.color.almevia_secondary_sendRequest_button_active_color)
                private val emailToCellphoneButtonStyleSetting: ButtonStyleSetting.Builder = ButtonStyleSetting.Builder()
                        .setEnableBackgroundColor(R.color.almevia_secondary_sendRequest_button_enable_color)
                        .setActiveBackgroundColor(R.color.almevia_secondary_sendRequest_button_active_color)
                /**
                 * Starts in the light guest style; setGuestButtonStyle is the only method that
                 * changes it.
                 */
                private val guestButtonStyleSettingBuilder: ButtonStyleSetting.Builder = ButtonStyleSetting.getGuestStyleBuilder(false)
                /**
                 * Defaults to true, so a guest button is requested unless
                 * setRegisterIsNeedGuest(false) is called.
                 */
                private var registerIsNeedGuest: Boolean = true
                private var registryCellphoneSuggestText: Int = R.string.almevia_registry_cellphone_suggestion_word
                private var registryCellphoneSuggestTextColor: Int = R.color.almevia_registry_cellphone_suggest_textColor
                /**
                 * Starts true and is set to false by every setter below, even one that writes back
                 * a default value.
                 */
                private var settingIsDefault: Boolean = true

                /**
                 * Passes each field by name to the private constructor. The four button styles
                 * come from calling build() on their nested builders, so their final values are
                 * fixed here and not when their setters ran.
                 */
                fun build(): RegisterStyleSetting {
                        return RegisterStyleSetting(
                                backgroundColor = backgroundColor,
                                titleTextColor = titleTextColor,
                                pageInfoTextColor = pageInfoTextColor,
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
                                separateLineColor = separateLineColor,
                                separateTextColor = separateTextColor,
                                cellphoneToEmailButtonImage = cellphoneToEmailButtonImage,
                                emailToCellphoneButtonImage = emailToCellphoneButtonImage,
                                guestIconColor = guestIconColor,
                                policyTextColor = policyTextColor,
                                registerButtonStyleSetting = registerButtonStyleSetting.build(),
                                cellphoneToEmailButtonStyleSetting = cellphoneToEmailButtonStyleSetting.build(),
                                emailToCellphoneButtonStyleSetting = emailToCellphoneButtonStyleSetting.build(),
                                guestButtonStyleSetting = guestButtonStyleSettingBuilder.build(),
                                registerIsNeedGuest = registerIsNeedGuest,
                                registryCellphoneSuggestText = registryCellphoneSuggestText,
                                registryCellphoneSuggestTextColor = registryCellphoneSuggestTextColor,
                                settingIsDefault = settingIsDefault
                        )
                }

                /**
                 * Replaces one resource id and marks the setting as customised. The simple setters
                 * below that take a resId follow the same three steps.
                 */
                fun setBackgroundColor(resId: Int): Builder {
                        this.backgroundColor = resId
                        settingIsDefault = false
                        return this
                }

                /**
                 * Forwards to the nested cellphone-to-email button builder. This method and
                 * setCellphoneToEmailButtonStyleSettingBuilder write into the same builder object,
                 * so when both are used the calls take effect in the order they are made.
                 */
                @Deprecated("Use setCellphoneToEmailButtonStyleSettingBuilder")
                fun setCellphoneToEmailButtonActiveColor(resId: Int): Builder {
                        this.cellphoneToEmailButtonStyleSetting.setActiveBackgroundColor(resId)
                        settingIsDefault = false
                        return this
                }

                /**
                 * Changes only the active-state text colour on the nested cellphone-to-email
                 * builder.
                 */
                @Deprecated("Use setCellphoneToEmailButtonStyleSettingBuilder")
                fun setCellphoneToEmailButtonActiveTextColor(resId: Int): Builder {
                        this.cellphoneToEmailButtonStyleSetting.setActiveTextColor(resId)
                        settingIsDefault = false
                        return this
                }

                /**
                 * Maps the word "Background" to the enable-state background on the nested builder,
                 * not to the active one.
                 */
                @Deprecated("Use setCellphoneToEmailButtonStyleSettingBuilder")
                fun setCellphoneToEmailButtonBackgroundColor(resId: Int): Builder {
                        this.cellphoneToEmailButtonStyleSetting.setEnableBackgroundColor(resId)
                        settingIsDefault = false
                        return this
                }
                /**
                 * Stores a drawable resource id; the default is icon_signup_email.
                 */
                fun setCellphoneToEmailButtonImage(resId: Int): Builder {
                        this.cellphoneToEmailButtonImage = resId
                        settingIsDefault = false
                        return this
                }

                /**
                 * 設定手機號碼註冊螢幕轉換到信箱註冊螢幕按鈕的樣式
                 * @param builder [ButtonStyleSetting.Builder]
                 */
                fun setCellphoneToEmailButtonStyleSettingBuilder(builder: ButtonStyleSetting.Builder): Builder {
                        // Hands the given builder to update() on the held builder, so the held
                        // reference stays the same object and any earlier changes to it pass
                        // through update().
                        this.cellphoneToEmailButtonStyleSetting.update(builder)
                        settingIsDefault = false
                        return this
                }

                /**
                 * Maps "TextColor" to the enable-state text colour of the nested builder.
                 */
                @Deprecated("Use setCellphoneToEmailButtonStyleSettingBuilder")
                fun setCellphoneToEmailButtonTextColor(resId: Int): Builder {
                        this.cellphoneToEmailButtonStyleSetting.setEnableTextColor(resId)
                        settingIsDefault = false
                        return this
                }
                /**
                 * Each of the setters from here to setEditTextTitleInfoTextColor replaces a single
                 * id and clears settingIsDefault without checking the value.
                 */
                fun setCountryCodeSeparateLineColor(resId: Int): Builder {
                        this.countryCodeSeparateLineColor = resId
                        settingIsDefault = false
                        return this
                }
                fun setCountryCodeTextColor(resId: Int): Builder {
                        this.countryCodeTextColor = resId
                        settingIsDefault = false
                        return this
                }
                fun setEditTextBackgroundColor(resId: Int): Builder {
                        this.editTextBackgroundColor = resId
                        settingIsDefault = false
                        return this
                }
                fun setEditTextBorderColor(resId: Int): Builder {
                        this.editTextBorderColor = resId
                        settingIsDefault = false
                        return this
                }
                /**
                 * Expects a dimension resource id, matching the default R.dimen value, not a width
                 * in pixels.
                 */
                fun setEditTextBorderWidth(resId: Int): Builder {
                        this.editTextBorderWidth = resId
                        settingIsDefault = false
                        return this
                }
                fun setEditTextHintTextColor(resId: Int): Builder {
                        this.editTextHintTextColor = resId
                        settingIsDefault = false
                        return this
                }
                /**
                 * The invalid border and invalid text colours share one default error colour, so
                 * each has to be set on its own to tell them apart.
                 */
                fun setEditTextInvalidBorderColor(resId: Int): Builder {
                        this.editTextInvalidBorderColor = resId
                        settingIsDefault = false
                        return this
                }
                fun setEditTextInvalidTextColor(resId: Int): Builder {
                        this.editTextInvalidTextColor = resId
                        settingIsDefault = false
                        return this
                }
                fun setEditTextTextColor(resId: Int): Builder {
                        this.editTextTextColor = resId
                        settingIsDefault = false
                        return this
                }
                fun setEditTextTitleInfoTextColor(resId: Int): Builder {
                        this.editTextTitleInfoTextColor = resId
                        settingIsDefault = false
                        return this
                }

                /**
                 * Forwards to the nested email-to-cellphone builder. Like the cellphone-to-email
                 * methods, it shares that builder with
                 * setEmailToCellphoneButtonStyleSettingBuilder, so the order of calls matters.
                 */
                @Deprecated("Use setEmailToCellphoneButtonStyleSettingBuilder")
                fun setEmailToCellphoneButtonActiveColor(resId: Int): Builder {
                        this.emailToCellphoneButtonStyleSetting.setActiveBackgroundColor(resId)
                        settingIsDefault = false
                        return this
                }

                @Deprecated("Use setEmailToCellphoneButtonStyleSettingBuilder")
                fun setEmailToCellphoneButtonActiveTextColor(resId: Int): Builder {
                        this.emailToCellphoneButtonStyleSetting.setActiveTextColor(resId)
                        settingIsDefault = false
                        return this
                }

                /**
                 * Sets the enable-state background of the email-to-cellphone button, not its
                 * active state.
                 */
                @Deprecated("Use setEmailToCellphoneButtonStyleSettingBuilder")
                fun setEmailToCellphoneButtonBackgroundColor(resId: Int): Builder {
                        this.emailToCellphoneButtonStyleSetting.setEnableBackgroundColor(resId)
                        settingIsDefault = false
                        return this
                }
                /**
                 * Stores a drawable resource id; the default is icon_signup_cellphone.
                 */
                fun setEmailToCellphoneButtonImage(resId: Int): Builder {
                        this.emailToCellphoneButtonImage = resId
                        settingIsDefault = false
                        return this
                }

                /**
                 * 設定信箱註冊螢幕轉換到手機號碼註冊螢幕按鈕的樣式
                 * @param builder [ButtonStyleSetting.Builder]
                 */
                fun setEmailToCellphoneButtonStyleSettingBuilder(builder: ButtonStyleSetting.Builder): Builder {
                        // Applies the caller's builder to the held email-to-cellphone builder
                        // through update() and keeps the same held reference.
                        this.emailToCellphoneButtonStyleSetting.update(builder)
                        settingIsDefault = false
                        return this
                }

                @Deprecated("Use setEmailToCellphoneButtonStyleSettingBuilder")
                fun setEmailToCellphoneButtonTextColor(resId: Int): Builder {
                        this.emailToCellphoneButtonStyleSetting.setEnableTextColor(resId)
                        settingIsDefault = false
                        return this
                }

                /**
                 * 游客註冊按鈕樣式
                 * @param isDark 是否為黑色按鈕
                 */
                fun setGuestButtonStyle(isDark: Boolean): Builder {
                        // Updates the guest builder from a new getGuestStyleBuilder(isDark) and
                        // then sets guestIconColor to match. For example, isDark = true selects
                        // the dark guest text colour for the icon. false gives the same values as
                        // the defaults but still clears settingIsDefault.
                        guestButtonStyleSettingBuilder.update(
                                ButtonStyleSetting.getGuestStyleBuilder(isDark)
                        )
                        // The when covers both Boolean values, so guestIconColor is assigned on
                        // every call.
                        guestIconColor = when (isDark) {
                                true -> R.color.almevia_guest_button_dark_textColor
                                false -> R.color.almevia_guest_button_light_textColor
                        }
                        settingIsDefault = false
                        return this
                }
                fun setPageInfoTextColor(resId: Int): Builder {
                        this.pageInfoTextColor = resId
                        settingIsDefault = false
                        return this
                }
                /**
                 * policyTextColor defaults to the same colour resource as
                 * countryCodeSeparateLineColor.
                 */
                fun setPolicyTextColor(resId: Int): Builder {
                        this.policyTextColor = resId
                        settingIsDefault = false
                        return this
                }

                @Deprecated("Use setRegisterButtonStyleSettingBuilder")
                fun setRegisterButtonActiveColor(resId: Int): Builder {
                        this.registerButtonStyleSetting.setActiveBackgroundColor(resId)
                        settingIsDefault = false
                        return this
                }

                @Deprecated("Use setRegisterButtonStyleSettingBuilder")
                fun setRegisterButtonActiveTextColor(resId: Int): Builder {
                        this.registerButtonStyleSetting.setActiveTextColor(resId)
                        settingIsDefault = false
                        return this
                }

                @Deprecated("Use setRegisterButtonStyleSettingBuilder")
                fun setRegisterButtonBackgroundColor(resId: Int): Builder {
                        this.registerButtonStyleSetting.setEnableBackgroundColor(resId)
                        settingIsDefault = false
                        return this
                }

                /**
                 * 設定註冊按鈕樣式
                 * @param builder [ButtonStyleSetting.Builder]
                 */
                fun setRegisterButtonStyleSettingBuilder(builder: ButtonStyleSetting.Builder): Builder {
                        // Applies the caller's builder to the held register-button builder through
                        // update() and keeps the held reference.
                        this.registerButtonStyleSetting.update(builder)
                        settingIsDefault = false
                        return this
                }

                @Deprecated("Use setRegisterButtonStyleSettingBuilder")
                fun setRegisterButtonTextColor(resId: Int): Builder {
                        this.registerButtonStyleSetting.setEnableTextColor(resId)
                        settingIsDefault = false
                        return this
                }

                @Deprecated("Use setRegisterButtonStyleSettingBuilder")
                fun setRegisterButtonUnableColor(resId: Int): Builder {
                        this.registerButtonStyleSetting.setUnableBackgroundColor(resId)
                        settingIsDefault = false
                        return this
                }

                @Deprecated("Use setRegisterButtonStyleSettingBuilder")
                fun setRegisterButtonUnableTextColor(resId: Int): Builder {
                        this.registerButtonStyleSetting.setUnableTextColor(resId)
                        settingIsDefault = false
                        return this
                }
                /**
                 * Only records the flag; this class does not use it to add or remove the guest
                 * button style, which is built either way.
                 */
                fun setRegisterIsNeedGuest(isNeed: Boolean): Builder{
                        this.registerIsNeedGuest = isNeed
                        settingIsDefault = false
                        return this
                }
                fun setRegistryCellphoneSuggestText(@StringRes resId: Int): Builder {
                        this.registryCellphoneSuggestText = resId
                        settingIsDefault = false
                        return this
                }
                /**
                 * Colour for the registryCellphoneSuggestText string.
                 */
                fun setRegistryCellphoneSuggestTextColor(resId: Int): Builder {
                        this.registryCellphoneSuggestTextColor = resId
                        settingIsDefault = false
                        return this
                }
                /**
                 * separateLineColor and separateTextColor share the general text colour by
                 * default.
                 */
                fun setSeparateLineColor(resId: Int): Builder {
                        this.separateLineColor = resId
                        settingIsDefault = false
                        return this
                }
                fun setSeparateTextColor(resId: Int): Builder {
                        this.separateTextColor = resId
                        settingIsDefault = false
                        return this
                }

                fun setTitleTextColor(resId: Int): Builder {
                        this.titleTextColor = resId
                        settingIsDefault = false
                        return this
                }
        }


        /**
         * Returns 0 because only ints and nested Parcelables are written and no file descriptors
         * are included.
         */
        override fun describeContents(): Int {
                return 0
        }

        /**
         * dest is nullable, and each write uses ?., so a null Parcel gets nothing written and no
         * exception is thrown. The layout is 19 ints, then 4 nested Parcelables, then 4 ints. The
         * flags argument is not passed on; nested objects are written with 0.
         */
        override fun writeToParcel(dest: Parcel?, flags: Int) {
                dest?.writeInt(backgroundColor)
                dest?.writeInt(titleTextColor)
                dest?.writeInt(pageInfoTextColor)
                dest?.writeInt(countryCodeTextColor)
                dest?.writeInt(countryCodeSeparateLineColor)
                dest?.writeInt(editTextTitleInfoTextColor)
                dest?.writeInt(editTextTextColor)
                dest?.writeInt(editTextHintTextColor)
                dest?.writeInt(editTextBorderColor)
                dest?.writeInt(editTextBorderWidth)
                dest?.writeInt(editTextBackgroundColor)
                dest?.writeInt(editTextInvalidBorderColor)
                dest?.writeInt(editTextInvalidTextColor)
                dest?.writeInt(separateLineColor)
                dest?.writeInt(separateTextColor)
                dest?.writeInt(cellphoneToEmailButtonImage)
                dest?.writeInt(emailToCellphoneButtonImage)
                dest?.writeInt(guestIconColor)
                dest?.writeInt(policyTextColor)

                // writeParcelable records the nested object's class before its contents. This is
                // what lets the Parcel constructor read it back with readParcelable and a
                // ButtonStyleSetting class loader.
                dest?.writeParcelable(registerButtonStyleSetting, 0)
                dest?.writeParcelable(cellphoneToEmailButtonStyleSetting, 0)
                dest?.writeParcelable(emailToCellphoneButtonStyleSetting, 0)
                dest?.writeParcelable(guestButtonStyleSetting, 0)
                // Booleans are written as 1 or 0 because only ints are used here; the reader
                // treats only 1 as true.
                dest?.writeInt(if (registerIsNeedGuest) 1 else 0)
                dest?.writeInt(registryCellphoneSuggestText)
                dest?.writeInt(registryCellphoneSuggestTextColor)
                // Writes isDefault last, so the rebuilt object keeps the same customised or
                // default state.
                dest?.writeInt(if (isDefault) 1 else 0)
        }

        /**
         * Reads the parcel in exactly the order writeToParcel writes it, since Parcel has no field
         * names; swapping two reads would silently put one id in the wrong field. A null nested
         * style falls back to TextHelper.defaultButtonStyle() instead of failing. Each boolean
         * becomes true only for an int equal to 1, so 0 or any other value gives false.
         */
        private constructor(parcel: Parcel) : this(
                backgroundColor = parcel.readInt(),
                titleTextColor = parcel.readInt(),
                pageInfoTextColor = parcel.readInt(),
                countryCodeTextColor = parcel.readInt(),
                countryCodeSeparateLineColor = parcel.readInt(),
                editTextTitleInfoTextColor = parcel.readInt(),
                editTextTextColor = parcel.readInt(),
                editTextHintTextColor = parcel.readInt(),
                editTextBorderColor = parcel.readInt(),
                editTextBorderWidth = parcel.readInt(),
                editTextBackgroundColor = parcel.readInt(),
                editTextInvalidBorderColor = parcel.readInt(),
                editTextInvalidTextColor = parcel.readInt(),
                separateLineColor = parcel.readInt(),
                separateTextColor = parcel.readInt(),
                cellphoneToEmailButtonImage = parcel.readInt(),
                emailToCellphoneButtonImage = parcel.readInt(),
                guestIconColor = parcel.readInt(),
                policyTextColor = parcel.readInt(),
                registerButtonStyleSetting = parcel.readParcelable<ButtonStyleSetting>(ButtonStyleSetting::class.java.classLoader)
                        ?: TextHelper.defaultButtonStyle(),
                cellphoneToEmailButtonStyleSetting = parcel.readParcelable<ButtonStyleSetting>(ButtonStyleSetting::class.java.classLoader)
                        ?: TextHelper.defaultButtonStyle(),
                emailToCellphoneButtonStyleSetting = parcel.readParcelable<ButtonStyleSetting>(ButtonStyleSetting::class.java.classLoader)
                        ?: TextHelper.defaultButtonStyle(),
                guestButtonStyleSetting = parcel.readParcelable<ButtonStyleSetting>(ButtonStyleSetting::class.java.classLoader)
                        ?: TextHelper.defaultButtonStyle(),
                registerIsNeedGuest = parcel.readInt() == 1,
                registryCellphoneSuggestText = parcel.readInt(),
                registryCellphoneSuggestTextColor = parcel.readInt(),
                settingIsDefault = parcel.readInt() == 1
        )

        /**
         * CREATOR is how Android rebuilds this class from a Parcel, for example after it has been
         * sent in an Intent or Bundle.
         */
        companion object {
                // @JvmField exposes CREATOR as a static field on RegisterStyleSetting, which is
                // where the Parcelable machinery looks for it; without it the field would stay on
                // the companion object.
                @JvmField
                val CREATOR: Parcelable.Creator<RegisterStyleSetting> = object : Parcelable.Creator<RegisterStyleSetting> {
                        // Delegates to the private Parcel constructor, which CREATOR can call
                        // because it is declared inside the class.
                        override fun createFromParcel(source: Parcel): RegisterStyleSetting {
                                return RegisterStyleSetting(source)
                        }

                        // Returns an array of the requested size with every slot null; the
                        // Parcelable machinery fills the slots afterwards.
                        override fun newArray(size: Int): Array<RegisterStyleSetting?> {
                                return arrayOfNulls(size)
                        }
                }
        }
}
