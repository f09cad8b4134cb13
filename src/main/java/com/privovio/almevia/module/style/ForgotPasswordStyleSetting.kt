/*
 * Holds the resource IDs that style the forgot-password page and carries them across Parcel
 * boundaries. Callers set values on a Builder, whose fields start from library and platform color
 * and dimension resources, and then call build() to get an immutable instance. The next-step
 * button style is assembled by a nested ButtonStyleSetting.Builder and built at that same moment.
 * Setters that assign settingIsDefault = false record that the page was customized, which
 * isDefault later reports. writeToParcel and the Parcel constructor store values by position with
 * no keys, so both must keep the same field order.
 */
package com.privovio.almevia.module.style

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import app.util.TextHelper
import com.privovio.almevia.R

/**
 * 忘記密碼 page 樣式設定
 *
 * @property backgroundColor Int
 * @property titleColor Int
 * @property pageInfoTextColor Int
 * @property tabIndicatorColor Int
 * @property selectedTabTextColor Int
 * @property unselectedTabBackground Int
 * @property unselectedTabTextColor Int
 * @property tabBorderColor Int
 * @property tabBorderWidth Int
 * @property editTextHintTextColor Int
 * @property editTextTextColor Int
 * @property editTextBorderColor Int
 * @property editTextBorderWidth Int
 * @property editTextBackgroundColor Int
 * @property countryCodeTextColor Int
 * @property countryCodeSeparateLineColor Int
 */
class ForgotPasswordStyleSetting private constructor(
    @ColorRes internal val backgroundColor: Int,
    @ColorRes internal val titleColor: Int,
    @ColorRes internal val pageInfoTextColor: Int,
    @ColorRes internal val tabIndicatorColor: Int,
    @ColorRes internal val selectedTabTextColor: Int,
    @ColorRes internal val unselectedTabBackground: Int,
    @ColorRes internal val unselectedTabTextColor: Int,
    @ColorRes internal val tabBorderColor: Int,
    @DimenRes internal val tabBorderWidth: Int,
    @ColorRes internal val editTextHintTextColor: Int,
    @ColorRes internal val editTextTextColor: Int,
    @ColorRes internal val editTextBorderColor: Int,
    @DimenRes internal val editTextBorderWidth: Int,
    @ColorRes internal val editTextBackgroundColor: Int,
    @ColorRes internal val countryCodeTextColor: Int,
    @ColorRes internal val countryCodeSeparateLineColor: Int,
    internal val nextStepButtonStyleSetting: ButtonStyleSetting,
    private var settingIsDefault: Boolean
) : Parcelable {

    /**
     * Read-only view of the flag for module code. It is fixed at build time or when unparceling,
     * because no shown code reassigns settingIsDefault after construction.
     */
    internal val isDefault: Boolean
        get() = settingIsDefault

    /**
     * Mutable collector of style choices. Every setter returns the same Builder so calls can be
     * chained, and nothing is validated, so any Int passed is stored as a resource ID.
     */
    class Builder {

        @ColorRes
        private var backgroundColor: Int = R.color.almevia_normal_backgroundColor

        @ColorRes
        private var titleColor: Int = R.color.almevia_generalTextColor

        @ColorRes
        private var pageInfoTextColor: Int = R.color.almevia_generalTextColor

        @ColorRes
        private var tabIndicatorColor: Int = R.color.colorAccent

        @ColorRes
        private var selectedTabTextColor: Int = R.color.almevia_generalTextColor

        @ColorRes
        private var unselectedTabBackground: Int = android.R.color.transparent

        @ColorRes
        private var unselectedTabTextColor: Int =
            R.color.almevia_forgot_password_unselected_tabTextColor

        /**
         * The initializer copies tabIndicatorColor's value when the Builder is created, so it
         * starts as R.color.colorAccent. A later setTabIndicatorColor(x) leaves this at
         * colorAccent unless setTabBorderColor is also called.
         */
        @ColorRes
        private var tabBorderColor: Int = tabIndicatorColor

        /**
         * Stores a dimension resource ID, not a pixel size, so the width must be resolved against
         * resources where it is applied.
         */
        @DimenRes
        private var tabBorderWidth: Int =
            R.dimen.almevia_forgotPassword_tabLayout_background_borderWidth

        @ColorRes
        private var editTextHintTextColor: Int = R.color.almevia_editText_hint_textColor

        @ColorRes
        private var editTextTextColor: Int = android.R.color.black

        @ColorRes
        private var editTextBorderColor: Int = android.R.color.transparent

        @DimenRes
        private var editTextBorderWidth: Int = R.dimen.almevia_editText_borderWidth

        @ColorRes
        private var editTextBackgroundColor: Int = android.R.color.white

        @ColorRes
        private var countryCodeTextColor: Int = R.color.almevia_countryCode_spinner_textColor

        @ColorRes
        private var countryCodeSeparateLineColor: Int = R.color.almevia_cellphone_divideLineColor

        /**
         * Held as a val, so every next-step setter, including the update-based one, writes into
         * this single nested builder. Its build() result is taken only when the outer build()
         * runs.
         */
        private val nextStepButtonStyleSettingBuilder =
            ButtonStyleSetting.Builder()

        /**
         * Starts true and is cleared by the setters that assign settingIsDefault = false. No shown
         * call sets it back to true.
         */
        private var settingIsDefault: Boolean = true


        /**
         * 設置整體背景顏色
         *
         * @param resId Int
         * @return Builder
         */
        fun setBackgroundColor(@ColorRes resId: Int): Builder {
            backgroundColor = resId
            // Marking the setting as non-default here is what lets isDefault report that the page
            // was customized.
            settingIsDefault = false
            return this
        }

        /**
         * 設置顯示文字的部分顏色
         *
         * @param resId Int
         * @return Builder
         */
        fun setTitleColor(@ColorRes resId: Int): Builder {
            titleColor = resId
            settingIsDefault = false
            return this
        }

        /**
         * 設置一些提示頁面訊息的文字顏色
         *
         * @param resId Int
         * @return Builder
         */
        fun setPageInfoTextColor(@ColorRes resId: Int): Builder {
            pageInfoTextColor = resId
            settingIsDefault = false
            return this
        }

        /**
         * tabLayout 裡面，當部分被選到時，下面會有一條線
         * 設置這條線的顏色
         *
         * @param resId Int
         * @return Builder
         */
        fun setTabIndicatorColor(@ColorRes resId: Int): Builder {
            // Only the indicator changes here. tabBorderColor keeps its own value, which was
            // copied from the default indicator color when the Builder was created.
            tabIndicatorColor = resId
            settingIsDefault = false
            return this
        }

        /**
         * tabLayout 裡面，當部分被選到時，文字的顏色
         *
         * @param resId Int
         * @return Builder
         */
        fun setSelectedTabTextColor(@ColorRes resId: Int): Builder {
            // Assigns the color and returns without touching settingIsDefault. A Builder whose
            // only change is this call therefore still builds with isDefault true.
            selectedTabTextColor = resId
            return this
        }

        /**
         * 設置 tabLayout 裡面，沒被選到時會有背景顏色
         *
         * @param resId Int
         * @return Builder
         */
        fun setUnselectedTabBackground(@ColorRes resId: Int): Builder {
            unselectedTabBackground = resId
            return this
        }

        /**
         * 設置 tabLayout 裡面，沒被選到時文字的顏色
         *
         * @param resId Int
         * @return Builder
         */
        fun setUnselectedTabTextColor(@ColorRes resId: Int): Builder {
            unselectedTabTextColor = resId
            return this
        }

        /**
         * 設置 tabLayout 外包背景邊框顏色
         *
         * @param resId Int
         * @return Builder
         */
        fun setTabBorderColor(@ColorRes resId: Int): Builder {
            // Replaces the value copied from the default indicator color. Calling this is the only
            // way to give the border a color other than colorAccent.
            tabBorderColor = resId
            settingIsDefault = false
            return this
        }

        /**
         * 設置 tabLayout 外包背景邊框寬度
         *
         * @param resId Int
         * @return Builder
         */
        fun setTabBorderWidth(@DimenRes resId: Int): Builder {
            tabBorderWidth = resId
            settingIsDefault = false
            return this
        }

        /**
         * 設置 EditText 提示詞顏色
         *
         * @param resId Int
         * @return Builder
         */
        fun setEditTextHintTextColor(@ColorRes resId: Int): Builder {
            editTextHintTextColor = resId
            settingIsDefault = false
            return this
        }

        /**
         * 設置 EditText輸入字體顏色
         *
         * @param resId Int
         * @return Builder
         */
        fun setEditTextTextColor(@ColorRes resId: Int): Builder {
            editTextTextColor = resId
            settingIsDefault = false
            return this
        }

        /**
         * 設置 editText 外框顏色
         *
         * @param resId Int
         * @return Builder
         */
        fun setEditTextBorderColor(@ColorRes resId: Int): Builder {
            editTextBorderColor = resId
            settingIsDefault = false
            return this
        }

        /**
         * 設置 edittext 外框寬度
         *
         * @param resId Int
         * @return Builder
         */
        fun setEditTextBorderWidth(@DimenRes resId: Int): Builder {
            editTextBorderWidth = resId
            settingIsDefault = false
            return this
        }

        /**
         * 設置 editText 整個的顏色
         *
         * @param resId Int
         * @return Builder
         */
        fun setEditTextBackgroundColor(@ColorRes resId: Int): Builder {
            editTextBackgroundColor = resId
            settingIsDefault = false
            return this
        }

        /**
         * 設置國碼文字
         *
         * @param resId Int
         * @return Builder
         */
        fun setCountryCodeTextColor(@ColorRes resId: Int): Builder {
            countryCodeTextColor = resId
            settingIsDefault = false
            return this
        }

        /**
         * 設置國碼下方的線顏色
         *
         * @param resId Int
         * @return Builder
         */
        fun setCountryCodeSeparateLineColor(@ColorRes resId: Int): Builder {
            countryCodeSeparateLineColor = resId
            settingIsDefault = false
            return this
        }

        /**
         * 設置下一步按鈕的背景顏色。<br></br>
         * 當按鈕可以被動作時顯示背景顏色
         *
         * @param resId 顏色資源
         * @return Builder
         */
        @Deprecated("")
        fun setNextStepButtonColor(@ColorRes resId: Int): Builder {
            // Forwards the color to the nested button builder as its enabled background color. The
            // ButtonStyleSetting is produced from that builder only in build(), so the last value
            // set before build() is the one used.
            nextStepButtonStyleSettingBuilder.setEnableBackgroundColor(resId)
            settingIsDefault = false
            return this
        }

        /**
         * 設置下一步按鈕的文字顏色。<br></br>
         * 當按鈕可以被動作時顯示文字顏色
         *
         * @param resId 顏色資源
         * @return Builder
         */
        @Deprecated("")
        fun setNextStepButtonTextColor(@ColorRes resId: Int): Builder {
            // Like the other next-step color setters, this only writes into the nested builder and
            // marks the setting as customized; the value reaches the button style when build()
            // runs.
            nextStepButtonStyleSettingBuilder.setEnableTextColor(resId)
            settingIsDefault = false
            return this
        }

        /**
         * 設置下一步狀態為不可按下的按鈕背景顏色
         *
         * @param resId 顏色資源
         * @return Builder
         */
        @Deprecated("")
        fun setNextStepButtonUnableColor(@ColorRes resId: Int): Builder {
            nextStepButtonStyleSettingBuilder.setUnableBackgroundColor(resId)
            settingIsDefault = false
            return this
        }

        /**
         * 設置下一步狀態為不可按下的按鈕文字顏色
         *
         * @param resId 顏色資源
         * @return Builder
         */
        @Deprecated("")
        fun setNextStepButtonUnableTextColor(@ColorRes resId: Int): Builder {
            nextStepButtonStyleSettingBuilder.setUnableTextColor(resId)
            settingIsDefault = false
            return this
        }

        /**
         * 設置當下一步驟按鈕按下時的背景顏色
         *
         * @param resId 顏色資源
         * @return Builder
         */
        @Deprecated("")
        fun setNextStepButtonActiveColor(@ColorRes resId: Int): Builder {
            nextStepButtonStyleSettingBuilder.setActiveBackgroundColor(resId)
            settingIsDefault = false
            return this
        }

        /**
         * 設置當下一步驟按鈕按下時的文字顏色
         *
         * @param resId 顏色資源
         * @return Builder
         */
        @Deprecated("")
        fun setNextStepButtonActiveTextColor(@ColorRes resId: Int): Builder {
            nextStepButtonStyleSettingBuilder.setActiveTextColor(resId)
            settingIsDefault = false
            return this
        }

        /**
         * 下一步按鈕樣式設定
         *
         * @param builder 按鈕樣式設定
         * @return Builder
         */
        fun setNextStepButtonStyleSettingBuilder(builder: ButtonStyleSetting.Builder): Builder {
            // Passes the caller's builder to update on the held nested builder rather than
            // replacing it, so the Builder keeps the same nested object. How the fields are
            // combined is decided by ButtonStyleSetting.Builder.update.
            nextStepButtonStyleSettingBuilder.update(builder)
            settingIsDefault = false
            return this
        }

        /**
         * Can be called more than once. Each call reads the current field values and the current
         * flag, so later setter calls affect only instances built afterwards.
         */
        fun build(): ForgotPasswordStyleSetting {
            return ForgotPasswordStyleSetting(
                backgroundColor,
                titleColor,
                pageInfoTextColor,
                tabIndicatorColor,
                selectedTabTextColor,
                unselectedTabBackground,
                unselectedTabTextColor,
                tabBorderColor,
                tabBorderWidth,
                editTextHintTextColor,
                editTextTextColor,
                editTextBorderColor,
                editTextBorderWidth,
                editTextBackgroundColor,
                countryCodeTextColor,
                countryCodeSeparateLineColor,
                nextStepButtonStyleSettingBuilder.build(),
                settingIsDefault
            )
        }
    }

    /**
     * Returns 0 because the object writes only ints and a nested Parcelable, with no file
     * descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Writes sixteen resource IDs, then the button style, then the flag. The Parcel constructor
     * reads them back by position, so adding, removing or reordering a field needs the same change
     * in both places, or every later value lands in the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(backgroundColor)
            writeInt(titleColor)
            writeInt(pageInfoTextColor)
            writeInt(tabIndicatorColor)
            writeInt(selectedTabTextColor)
            writeInt(unselectedTabBackground)
            writeInt(unselectedTabTextColor)
            writeInt(tabBorderColor)
            writeInt(tabBorderWidth)
            writeInt(editTextHintTextColor)
            writeInt(editTextTextColor)
            writeInt(editTextBorderColor)
            writeInt(editTextBorderWidth)
            writeInt(editTextBackgroundColor)
            writeInt(countryCodeTextColor)
            writeInt(countryCodeSeparateLineColor)
            // Flags of 0 mean a plain write. The reading side must use a class loader that can
            // find ButtonStyleSetting, which the Parcel constructor supplies.
            writeParcelable(nextStepButtonStyleSetting, 0)
            // The Boolean is stored as an int, so true becomes 1 and false becomes 0. It is read
            // back with == 1, so any other stored value yields false.
            writeInt(if (settingIsDefault) 1 else 0)
        }
    }


    /**
     * Kotlin evaluates these arguments left to right, so the sixteen readInt calls fill the
     * constructor parameters in the order writeToParcel wrote them. If readParcelable returns
     * null, TextHelper.defaultButtonStyle() is used instead, so the non-null property still gets a
     * value.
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
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        nextStepButtonStyleSetting = parcel.readParcelable(ButtonStyleSetting::class.java.classLoader)
            ?: TextHelper.defaultButtonStyle(),
        settingIsDefault = parcel.readInt() == 1
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ForgotPasswordStyleSetting> =
            object : Parcelable.Creator<ForgotPasswordStyleSetting> {
                // Delegates to the private Parcel constructor, which is the only path that reads
                // the stored fields back.
                override fun createFromParcel(parcel: Parcel): ForgotPasswordStyleSetting {
                    return ForgotPasswordStyleSetting(parcel)
                }

                // Returns an array of nulls of the requested size, as Parcelable.Creator expects
                // for typed arrays.
                override fun newArray(size: Int): Array<ForgotPasswordStyleSetting?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
