/*
 * Describes how the login page and the first-use page look, as a set of Android resource ids, two
 * close flags, an isDefault flag and two nested button styles, and carries that set between
 * components through Parcel. Callers fill a Builder whose fields start at built-in resource
 * defaults. Most of its setters also clear isDefault. build() copies every value into a
 * LoginStyleSetting with read-only fields and builds the two nested ButtonStyleSetting builders.
 * writeToParcel and the Parcel constructor must keep the same field order, because values are read
 * back by position. CREATOR is the hook Android uses to rebuild the object.
 */
package com.privovio.almevia.module.style

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import app.util.TextHelper
import com.privovio.almevia.R
import kotlin.ReplaceWith

/**
 * Login style setting, can custom style.
 */
class LoginStyleSetting : Parcelable {

    /***login page***/
    //region background
    @DrawableRes
    internal val backgroundImgResId: Int

    /**
     * Filled by Builder.setTopForegroundImgResId, because the Builder has no setter with this
     * field's own name. The Builder's default is the platform transparent color.
     */
    @ColorRes
    internal val topBackgroundImgResId: Int

    /**
     * Logo shown at the top of the login page. The Builder's default is img_login_top_custom_logo.
     */
    @DrawableRes
    internal val topAppLogoImgResId: Int

    //endregion
    //region edit text
    @ColorRes
    internal val editTextBackgroundColor: Int

    /**
     * Plain color resource ids, not resolved ARGB values, so a consumer must resolve them against
     * a Context before drawing.
     */
    @ColorRes
    internal val editTextTextColor: Int

    @ColorRes
    internal val editTextHintColorLogin: Int

    @ColorRes
    internal val editTextBorderColor: Int

    internal val editTextBorderWidth: Int

    /**
     * The account and password fields each get two start icons, one for no input and one for the
     * active state. All four are set independently and default to the icon_login_person and
     * icon_login_key families.
     */
    @DrawableRes
    internal val editTextLoginAccountStartNoInputDrawable: Int

    @DrawableRes
    internal val editTextLoginAccountStartActiveDrawable: Int

    @DrawableRes
    internal val editTextLoginPasswordStartNoInputDrawable: Int

    @DrawableRes
    internal val editTextLoginPasswordStartActiveDrawable: Int
    //endregion

    @ColorRes
    internal val forgotPasswordTextColor: Int

    @ColorRes
    internal val registryTextColor: Int

    @ColorRes
    internal val rememberTextColor: Int

    /**
     * The remember-password switch has separate on and off backgrounds. Changing one setter leaves
     * the other at its default.
     */
    @DrawableRes
    internal val loginRememberPasswordSwitchOnBackground: Int

    @DrawableRes
    internal val loginRememberPasswordSwitchOffBackground: Int

    @ColorRes
    internal val operationAreaBackgroundColor: Int

    @DrawableRes
    internal val pageCloseIconDrawable: Int

    /**
     * The Builder turns this on whenever a close icon is set. It travels through Parcel as 1 or 0.
     */
    internal val pageCanClose: Boolean

    /**
     * Built from the Builder's nested ButtonStyleSetting.Builder at build() time. After
     * unparcelling it is still non-null, because a missing entry is replaced with
     * TextHelper.defaultButtonStyle().
     */
    internal val loginRequestButtonStyleSetting: ButtonStyleSetting

    /***first use page***/
    @ColorRes
    internal val firstUseBackgroundResId: Int

    @DrawableRes
    internal val firstUseTopLogoImg: Int

    /**
     * Its Builder source starts from ButtonStyleSetting.Builder's own defaults and gets no login
     * colors, unlike loginRequestButtonStyleSetting.
     */
    internal val firstUseButtonStyleSetting: ButtonStyleSetting

    @ColorRes
    internal val firstUseHasAccountTextColor: Int

    /**
     * Set by setFirstUseCanClose, and forced to true by setFirstUsePageCloseIconDrawable.
     */
    internal val firstUseCanClose: Boolean

    @DrawableRes
    internal val firstUsePageCloseIconDrawable: Int

    /**
     * True when no setter that clears the flag was called. setFirstUseCanClose,
     * setFirstUsePageCloseIconDrawable and the no-op deprecated setters leave it as it was, so a
     * Builder touched only by those still yields true.
     */
    internal val isDefault: Boolean

    /**
     * Reads values in exactly the order writeToParcel writes them. A Parcel stores no field names,
     * so two swapped reads would put each value into the other's field without any error.
     * pageCanClose is read before pageCloseIconDrawable to match the write order, even though the
     * declarations above list them the other way round. A stored flag reads as true only when it
     * equals 1.
     */
    private constructor(source: Parcel) : this(
        backgroundImgResId = source.readInt(),
        topBackgroundImgResId = source.readInt(),
        topAppLogoImgResId = source.readInt(),
        editTextBackgroundColor = source.readInt(),
        editTextTextColor = source.readInt(),
        editTextHintColorLogin = source.readInt(),
        editTextBorderColor = source.readInt(),
        editTextBorderWidth = source.readInt(),
        editTextLoginAccountStartNoInputDrawable = source.readInt(),
        editTextLoginAccountStartActiveDrawable = source.readInt(),
        editTextLoginPasswordStartNoInputDrawable = source.readInt(),
        editTextLoginPasswordStartActiveDrawable = source.readInt(),
        forgotPasswordTextColor = source.readInt(),
        registryTextColor = source.readInt(),
        rememberTextColor = source.readInt(),
        loginRememberPasswordSwitchOnBackground = source.readInt(),
        loginRememberPasswordSwitchOffBackground = source.readInt(),
        operationAreaBackgroundColor = source.readInt(),
        pageCanClose = source.readInt() == 1,
        pageCloseIconDrawable = source.readInt(),
        loginRequestButtonStyleSetting = source.readParcelable<ButtonStyleSetting>(
            ButtonStyleSetting::class.java.classLoader
        ) ?: TextHelper.defaultButtonStyle(),
        firstUseBackgroundResId = source.readInt(),
        firstUseTopLogoImg = source.readInt(),
        firstUseButtonStyleSetting = source.readParcelable<ButtonStyleSetting>(
            ButtonStyleSetting::class.java.classLoader
        ) ?: TextHelper.defaultButtonStyle(),
        firstUseHasAccountTextColor = source.readInt(),
        firstUseCanClose = source.readInt() == 1,
        firstUsePageCloseIconDrawable = source.readInt(),
        settingIsDefault = source.readInt() == 1
    )

    /**
     * Private like the Parcel constructor, so instances come only from Builder.build() or CREATOR.
     * It copies each argument into its field unchanged, with no check of the resource ids, and
     * maps settingIsDefault onto isDefault.
     */
    private constructor(@DrawableRes backgroundImgResId: Int, //background
                        @ColorRes topBackgroundImgResId: Int, @DrawableRes topAppLogoImgResId: Int, //edit text
                        @ColorRes editTextBackgroundColor: Int, @ColorRes editTextTextColor: Int, @ColorRes editTextHintColorLogin: Int, @ColorRes editTextBorderColor: Int, @DimenRes editTextBorderWidth: Int, @DrawableRes editTextLoginAccountStartNoInputDrawable: Int, @DrawableRes editTextLoginAccountStartActiveDrawable: Int, @DrawableRes editTextLoginPasswordStartNoInputDrawable: Int, @DrawableRes editTextLoginPasswordStartActiveDrawable: Int, //function text
                        @ColorRes forgotPasswordTextColor: Int, @ColorRes registryTextColor: Int, @ColorRes rememberTextColor: Int, @DrawableRes loginRememberPasswordSwitchOnBackground: Int, @DrawableRes loginRememberPasswordSwitchOffBackground: Int, //operation area
                        @ColorRes operationAreaBackgroundColor: Int, pageCanClose: Boolean, @DrawableRes pageCloseIconDrawable: Int, loginRequestButtonStyleSetting: ButtonStyleSetting, //first use page
                        @ColorRes firstUseBackgroundResId: Int, @DrawableRes firstUseTopLogoImg: Int, firstUseButtonStyleSetting: ButtonStyleSetting, @ColorRes firstUseHasAccountTextColor: Int, firstUseCanClose: Boolean, @DrawableRes firstUsePageCloseIconDrawable: Int, //flag
                        settingIsDefault: Boolean) {
        /***login page***/
        //region background
        this.backgroundImgResId = backgroundImgResId
        // The trailing comments in the parameter list label the next group of parameters, not the
        // parameter they follow, so "edit text" sits after the top-of-page parameters.
        this.topBackgroundImgResId = topBackgroundImgResId
        this.topAppLogoImgResId = topAppLogoImgResId
        //endregion
        //region edit text
        this.editTextBackgroundColor = editTextBackgroundColor
        this.editTextTextColor = editTextTextColor
        this.editTextHintColorLogin = editTextHintColorLogin
        this.editTextBorderColor = editTextBorderColor
        this.editTextBorderWidth = editTextBorderWidth
        this.editTextLoginAccountStartNoInputDrawable = editTextLoginAccountStartNoInputDrawable
        this.editTextLoginAccountStartActiveDrawable = editTextLoginAccountStartActiveDrawable
        this.editTextLoginPasswordStartNoInputDrawable = editTextLoginPasswordStartNoInputDrawable
        this.editTextLoginPasswordStartActiveDrawable = editTextLoginPasswordStartActiveDrawable
        //endregion
        this.forgotPasswordTextColor = forgotPasswordTextColor
        this.registryTextColor = registryTextColor
        this.rememberTextColor = rememberTextColor
        this.loginRememberPasswordSwitchOnBackground = loginRememberPasswordSwitchOnBackground
        this.loginRememberPasswordSwitchOffBackground = loginRememberPasswordSwitchOffBackground
        this.operationAreaBackgroundColor = operationAreaBackgroundColor
        this.pageCanClose = pageCanClose
        this.pageCloseIconDrawable = pageCloseIconDrawable
        this.loginRequestButtonStyleSetting = loginRequestButtonStyleSetting
        //first use page
        this.firstUseBackgroundResId = firstUseBackgroundResId
        this.firstUseTopLogoImg = firstUseTopLogoImg
        this.firstUseButtonStyleSetting = firstUseButtonStyleSetting
        this.firstUseHasAccountTextColor = firstUseHasAccountTextColor
        this.firstUseCanClose = firstUseCanClose
        this.firstUsePageCloseIconDrawable = firstUsePageCloseIconDrawable
        // This is the only assignment whose parameter name differs from its field name.
        this.isDefault = settingIsDefault
    }

    /**
     * If dest is null, every safe call is skipped and nothing is written. Flags are written as 1
     * or 0 and the two button styles through writeParcelable with flags 0. A new field needs a
     * write here and a read in the Parcel constructor at the same position.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeInt(backgroundImgResId)
        dest?.writeInt(topBackgroundImgResId)
        dest?.writeInt(topAppLogoImgResId)
        dest?.writeInt(editTextBackgroundColor)
        dest?.writeInt(editTextTextColor)
        dest?.writeInt(editTextHintColorLogin)
        dest?.writeInt(editTextBorderColor)
        dest?.writeInt(editTextBorderWidth)
        dest?.writeInt(editTextLoginAccountStartNoInputDrawable)
        dest?.writeInt(editTextLoginAccountStartActiveDrawable)
        dest?.writeInt(editTextLoginPasswordStartNoInputDrawable)
        dest?.writeInt(editTextLoginPasswordStartActiveDrawable)
        dest?.writeInt(forgotPasswordTextColor)
        dest?.writeInt(registryTextColor)
        dest?.writeInt(rememberTextColor)
        dest?.writeInt(loginRememberPasswordSwitchOnBackground)
        dest?.writeInt(loginRememberPasswordSwitchOffBackground)
        dest?.writeInt(operationAreaBackgroundColor)
        // pageCanClose is written before pageCloseIconDrawable, which is also the order the Parcel
        // constructor reads them in.
        dest?.writeInt(if (pageCanClose) 1 else 0)
        dest?.writeInt(pageCloseIconDrawable)
        // writeParcelable stores the class name ahead of the contents. That is why the reading
        // side passes ButtonStyleSetting's class loader, so the name can be resolved.
        dest?.writeParcelable(loginRequestButtonStyleSetting, 0)
        dest?.writeInt(firstUseBackgroundResId)
        dest?.writeInt(firstUseTopLogoImg)
        dest?.writeParcelable(firstUseButtonStyleSetting, 0)
        dest?.writeInt(firstUseHasAccountTextColor)
        dest?.writeInt(if (firstUseCanClose) 1 else 0)
        dest?.writeInt(firstUsePageCloseIconDrawable)
        // isDefault is written last and must stay the last read in the Parcel constructor.
        dest?.writeInt(if (isDefault) 1 else 0)
    }

    /**
     * 0 declares that the parcelled contents hold no file descriptors, which is true here since
     * only ints and two nested parcelables are written.
     */
    override fun describeContents(): Int = 0

    /**
     * A mutable collector with no synchronization. Each setter returns the same Builder for
     * chaining. build() may be called more than once, and each call reads the current values,
     * including the current state of the two nested button builders.
     */
    class Builder {
        /**
         * Starts true and is cleared by most setters, so it ends up false once any of those has
         * been called.
         */
        private var isDefault = true

        /**
         * Closing the login page is off unless setPageCanClose(true) or setPageCloseIconDrawable
         * is called.
         */
        private var pageCanClose = false;

        private var editTextTextColor = R.color.almevia_generalTextColor;

        private var editTextHintColorLogin = R.color.almevia_login_editText_hintColor;

        /**
         * The edit-text border is transparent by default, so the default border width has no
         * visible effect until a color is set.
         */
        private var editTextBorderColor = android.R.color.transparent;

        private var editTextBorderWidth = R.dimen.almevia_editText_borderWidth;

        private var editTextLoginAccountStartNoInputDrawable = R.drawable.icon_login_person;

        private var editTextLoginAccountStartActiveDrawable = R.drawable.icon_login_person_active;

        private var editTextLoginPasswordStartNoInputDrawable = R.drawable.icon_login_key;

        private var editTextLoginPasswordStartActiveDrawable = R.drawable.icon_login_key_active;

        private var forgotPasswordTextColor = R.color.almevia_generalTextColor;

        private var registryTextColor = R.color.almevia_generalTextColor;

        private var rememberTextColor = R.color.almevia_generalTextColor;

        private var loginRememberPasswordSwitchOnBackground = R.drawable.btn_login_switchon;

        private var loginRememberPasswordSwitchOffBackground = R.drawable.btn_login_switchoff;

        private var operationAreaBackgroundColor = R.color.almevia_login_operation_area_backgroundColor;

        /**
         * Used only by the close icon, and changing it also enables closing; the first-use page
         * has its own separate icon field.
         */
        private var pageCloseIconDrawable = R.drawable.icon_close

        /***** login page *****/
        //region background

        private val loginRequestButtonStyleSetting = ButtonStyleSetting.Builder().apply {
            // These are the starting colors for the login request button, applied once when the
            // Builder is created. They can later be changed as a whole through
            // setLoginRequestButtonStyleSettingBuilder, or one at a time through the deprecated
            // setRequestButton* methods, all of which act on this same nested builder.
            setEnableBackgroundColor(R.color.almevia_login_sendRequest_button_enable_color)
            setActiveBackgroundColor(R.color.almevia_login_sendRequest_button_active_color)
            setEnableTextColor(R.color.almevia_generalTextColor)
            setActiveTextColor(R.color.almevia_generalTextColor)
            setUnableTextColor(R.color.almevia_login_sendRequest_unable_textColor)
            setUnableBorderColor(R.color.almevia_login_sendRequest_unable_borderColor)
        }

        @DrawableRes
        private var backgroundImgResId: Int = R.drawable.shape_login_page_background

        @ColorRes
        private var topBackgroundImgResId: Int = android.R.color.transparent

        @DrawableRes
        private var topAppLogoImgResId: Int = R.drawable.img_login_top_custom_logo

        //endregion

        @ColorRes
        private var editTextBackgroundColor: Int = R.color.almevia_login_editText_backgroundColor

        /**
         * Hands the caller's builder to update on the held nested builder instead of replacing
         * that field, which is a val. The held builder is what build() turns into the final style,
         * and what update takes over is decided by ButtonStyleSetting.Builder.
         */
        fun setLoginRequestButtonStyleSettingBuilder(builder: ButtonStyleSetting.Builder): Builder {
            builder.let {
                this.loginRequestButtonStyleSetting.update(builder)
            }
            this.isDefault = false
            return this
        }

        fun setOperationBackgroundColor(@ColorRes operationAreaBackgroundColor: Int): Builder {
            this.operationAreaBackgroundColor = operationAreaBackgroundColor
            this.isDefault = false
            return this
        }

        /**
         * Setting an icon also enables closing, so call order matters.
         * setPageCanClose(false).setPageCloseIconDrawable(x) ends with pageCanClose true, while
         * setPageCloseIconDrawable(x).setPageCanClose(false) ends with false and keeps the icon x.
         */
        fun setPageCloseIconDrawable(@DrawableRes pageCloseIconDrawable: Int): Builder {
            this.pageCloseIconDrawable = pageCloseIconDrawable
            this.pageCanClose = true
            this.isDefault = false
            return this
        }

        /**
         * Clears isDefault even when the value passed is false, the same as the default.
         */
        fun setPageCanClose(ifCan: Boolean): Builder {
            this.pageCanClose = ifCan;
            this.isDefault = false;
            return this;
        }


        fun setLoginRememberPasswordSwitchOffBackground(@DrawableRes switchOffBackground: Int): Builder {
            this.loginRememberPasswordSwitchOffBackground = switchOffBackground
            this.isDefault = false
            return this
        }

        fun setLoginRememberPasswordSwitchOnBackground(@DrawableRes switchOnBackground: Int): Builder {
            this.loginRememberPasswordSwitchOnBackground = switchOnBackground
            this.isDefault = false
            return this
        }


        fun setRememberTextColor(@ColorRes loginRememberLabelTextColor: Int): Builder {
            this.rememberTextColor = loginRememberLabelTextColor
            this.isDefault = false
            return this
        }


        fun setRegistryTextColor(@ColorRes registryTextColor: Int): Builder {
            this.registryTextColor = registryTextColor
            this.isDefault = false
            return this
        }


        fun setForgotPasswordTextColor(@ColorRes forgotPasswordTextColor: Int): Builder {
            this.forgotPasswordTextColor = forgotPasswordTextColor
            this.isDefault = false
            return this
        }


        fun setEditTextHintColorLogin(@ColorRes editTextHintColorLogin: Int): Builder {
            this.editTextHintColorLogin = editTextHintColorLogin
            this.isDefault = false
            return this
        }


        /**
         * Expects an R.dimen id. The value is stored as given and only parcelled as an int, never
         * resolved here.
         */
        fun setEditTextBorderWidth(@DimenRes editTextBorderWidth: Int): Builder {
            this.editTextBorderWidth = editTextBorderWidth
            this.isDefault = false
            return this
        }


        /**
         * Needed together with a border width to make a visible border, since the default border
         * color is transparent.
         */
        fun setEditTextBorderColor(@ColorRes editTextBorderColor: Int): Builder {
            this.editTextBorderColor = editTextBorderColor
            this.isDefault = false
            return this
        }


        fun setEditTextBackgroundColor(@ColorRes editTextBackgroundColor: Int): Builder {
            this.editTextBackgroundColor = editTextBackgroundColor
            this.isDefault = false
            return this
        }


        fun setEditTextTextColor(@ColorRes editTextTextColor: Int): Builder {
            this.editTextTextColor = editTextTextColor
            this.isDefault = false
            return this
        }


        fun setEditTextLoginAccountStartNoInputDrawable(@DrawableRes editTextLoginAccountStartNoInputDrawable: Int): Builder {
            this.editTextLoginAccountStartNoInputDrawable = editTextLoginAccountStartNoInputDrawable
            this.isDefault = false
            return this
        }


        fun setEditTextLoginAccountStartActiveDrawable(@DrawableRes editTextLoginAccountStartActiveDrawable: Int): Builder {
            this.editTextLoginAccountStartActiveDrawable = editTextLoginAccountStartActiveDrawable
            this.isDefault = false
            return this
        }


        fun setEditTextLoginPasswordStartNoInputDrawable(@DrawableRes editTextLoginPasswordStartNoInputDrawable: Int): Builder {
            this.editTextLoginPasswordStartNoInputDrawable = editTextLoginPasswordStartNoInputDrawable
            this.isDefault = false
            return this
        }


        fun setEditTextLoginPasswordStartActiveDrawable(@DrawableRes editTextLoginPasswordStartActiveDrawable: Int): Builder {
            this.editTextLoginPasswordStartActiveDrawable = editTextLoginPasswordStartActiveDrawable
            this.isDefault = false
            return this
        }


        /**
         * Writes topBackgroundImgResId, the only path from the Builder to that field.
         */
        fun setTopForegroundImgResId(@DrawableRes backgroundImgResId: Int): Builder {
            this.topBackgroundImgResId = backgroundImgResId
            this.isDefault = false
            return this
        }


        fun setTopAppLogoImgResId(@DrawableRes backgroundTopAppLogoResId: Int): Builder {
            this.topAppLogoImgResId = backgroundTopAppLogoResId
            this.isDefault = false
            return this
        }


        fun setBackgroundImgResId(@DrawableRes backgroundImgResId: Int): Builder {
            this.backgroundImgResId = backgroundImgResId
            this.isDefault = false
            return this
        }

        /**
         * Changes one attribute of the same nested builder that
         * setLoginRequestButtonStyleSettingBuilder updates. If both are used, whichever call comes
         * later decides that attribute.
         */
        @Deprecated(message = "Use setLoginRequestButtonStyleSettingBuilder")
        fun setRequestButtonColor(@ColorRes registryAccountButtonColor: Int): Builder {
            this.loginRequestButtonStyleSetting.setEnableBackgroundColor(registryAccountButtonColor)
            this.isDefault = false
            return this
        }

        @Deprecated(message = "Use setLoginRequestButtonStyleSettingBuilder")
        fun setRequestButtonActiveColor(@ColorRes registryAccountActiveButtonColor: Int): Builder {
            this.loginRequestButtonStyleSetting.setActiveBackgroundColor(registryAccountActiveButtonColor)
            this.isDefault = false
            return this
        }

        @Deprecated(message = "Use setLoginRequestButtonStyleSettingBuilder")
        fun setRequestButtonTextColor(@ColorRes registryAccountButtonTextColor: Int): Builder {
            this.loginRequestButtonStyleSetting.setEnableTextColor(registryAccountButtonTextColor)
            this.isDefault = false
            return this
        }

        @Deprecated(message = "Use setLoginRequestButtonStyleSettingBuilder")
        fun setRequestButtonActiveTextColor(@ColorRes registryAccountActiveButtonTextColor: Int): Builder {
            this.loginRequestButtonStyleSetting.setActiveTextColor(registryAccountActiveButtonTextColor)
            this.isDefault = false
            return this
        }

        /**
         * Sets the unable border color of the request button through setUnableBorderColor, not a
         * background color.
         */
        @Deprecated(message = "Use setLoginRequestButtonStyleSettingBuilder")
        fun setRequestButtonUnableColor(@ColorRes registryAccountButtonUnableColor: Int): Builder {
            this.loginRequestButtonStyleSetting.setUnableBorderColor(registryAccountButtonUnableColor)
            this.isDefault = false
            return this
        }

        /**
         * Maps onto setUnableTextColor of the held request button builder and clears isDefault,
         * like the other request button setters.
         */
        @Deprecated(message = "Use setLoginRequestButtonStyleSettingBuilder")
        fun setRequestButtonUnableTextColor(@ColorRes registryAccountButtonUnableTextColor: Int): Builder {
            this.loginRequestButtonStyleSetting.setUnableTextColor(registryAccountButtonUnableTextColor)
            this.isDefault = false
            return this
        }

        /**
         * Ignores its argument and leaves isDefault alone. ReplaceWith("this") lets an IDE replace
         * the call with its receiver, so a chain of setters stays valid.
         */
        @Deprecated("Non use 20190724", replaceWith = ReplaceWith("this", "com.privovio.almevia.module.style.LoginStyleSetting.Builder"))
        fun setDivideLineTextColor(@ColorRes divideLineTextColor: Int): Builder {
            return this
        }

        /**
         * A no-op like setDivideLineTextColor: the argument is dropped and the Builder is returned
         * unchanged.
         */
        @Deprecated("Non use 20190724", replaceWith = ReplaceWith("this", "com.privovio.almevia.module.style.LoginStyleSetting.Builder"))
        fun setDivideLineColor(@ColorRes divideLineColor: Int): Builder {
            return this
        }

        /**
         * The given builder is not read, so the login request button and the first-use button are
         * unaffected.
         */
        @Deprecated("Non use 20190724", replaceWith = ReplaceWith("this", "com.privovio.almevia.module.style.LoginStyleSetting.Builder"))
        fun setRegistryButtonStyleSettingBuilder(builder: ButtonStyleSetting.Builder): Builder {
            return this
        }

        /***** first use page *****/

        private var firstUseTopLogoImg: Int = R.drawable.img_signin_logo

        private var firstUseBackgroundResId: Int = R.color.almevia_first_use_backgroundColor

        /**
         * Starts from ButtonStyleSetting.Builder's defaults, with no colors applied here.
         */
        private val firstUseButtonStyleSetting = ButtonStyleSetting.Builder()

        /**
         * Works like setLoginRequestButtonStyleSettingBuilder, but targets the first-use button's
         * nested builder.
         */
        fun setFirstUseButtonStyleSetting(builder: ButtonStyleSetting.Builder): Builder {
            builder.let {
                this.firstUseButtonStyleSetting.update(builder)
            }
            this.isDefault = false
            return this
        }

        /**
         * Both registry button color setters are no-ops that keep isDefault as it is.
         */
        @Deprecated("Non use 20190724", replaceWith = ReplaceWith("this", "com.privovio.almevia.module.style.LoginStyleSetting.Builder"))
        fun setRegistryButtonActiveColor(@ColorRes registryButtonActiveColor: Int): Builder {
            return this
        }

        @Deprecated("Non use 20190724", replaceWith = ReplaceWith("this", "com.privovio.almevia.module.style.LoginStyleSetting.Builder"))
        fun setRegistryButtonColor(@ColorRes registryButtonActiveColor: Int): Builder {
            return this
        }

        fun setFirstUseTopLogoImg(@DrawableRes firstUseTopLogoImg: Int): Builder {
            this.firstUseTopLogoImg = firstUseTopLogoImg
            this.isDefault = false
            return this
        }

        fun setFirstUseBackgroundResId(@ColorRes firstUseBackgroundResId: Int): Builder {
            this.firstUseBackgroundResId = firstUseBackgroundResId
            this.isDefault = false
            return this
        }

        /**
         * Defaults to the same general text color as the login page's function texts.
         */
        private var firstUseHasAccountTextColor = R.color.almevia_generalTextColor

        fun setFirstUseHasAccountTextColor(@ColorRes firstUseHasAccountTextColor: Int): Builder {
            this.firstUseHasAccountTextColor = firstUseHasAccountTextColor
            this.isDefault = false
            return this
        }

        private var firstUseCanClose: Boolean = false

        /**
         * Unlike most setters, this one leaves isDefault unchanged.
         */
        fun setFirstUseCanClose(canClose: Boolean): Builder {
            this.firstUseCanClose = canClose
            return this
        }

        private var firstUsePageCloseIconDrawable: Int = R.drawable.icon_close

        /**
         * Also turns firstUseCanClose on, and leaves isDefault unchanged. So
         * setFirstUseCanClose(false) placed after this call disables closing again while keeping
         * the icon.
         */
        fun setFirstUsePageCloseIconDrawable(@DrawableRes pageCloseIconDrawable: Int): Builder {
            this.firstUsePageCloseIconDrawable = pageCloseIconDrawable
            this.firstUseCanClose = true
            return this
        }

        /**
         * Calls build() on both nested button builders at this moment. The Int and Boolean values
         * are copied into the new object, so later Builder calls do not change their values in a
         * setting that has already been built.
         */
        fun build(): LoginStyleSetting {
            return LoginStyleSetting(backgroundImgResId = backgroundImgResId,
                    topBackgroundImgResId = topBackgroundImgResId,
                    topAppLogoImgResId = topAppLogoImgResId,
                    editTextBackgroundColor = editTextBackgroundColor,
                    editTextTextColor = editTextTextColor,
                    editTextHintColorLogin = editTextHintColorLogin,
                    editTextBorderColor = editTextBorderColor,
                    editTextBorderWidth = editTextBorderWidth,
                    editTextLoginAccountStartNoInputDrawable = editTextLoginAccountStartNoInputDrawable,
                    editTextLoginAccountStartActiveDrawable = editTextLoginAccountStartActiveDrawable,
                    editTextLoginPasswordStartNoInputDrawable = editTextLoginPasswordStartNoInputDrawable,
                    editTextLoginPasswordStartActiveDrawable = editTextLoginPasswordStartActiveDrawable,
                    forgotPasswordTextColor = forgotPasswordTextColor,
                    registryTextColor = registryTextColor,
                    rememberTextColor = rememberTextColor,
                    loginRememberPasswordSwitchOnBackground = loginRememberPasswordSwitchOnBackground,
                    loginRememberPasswordSwitchOffBackground = loginRememberPasswordSwitchOffBackground,
                    operationAreaBackgroundColor = operationAreaBackgroundColor,
                    pageCanClose = pageCanClose,
                    pageCloseIconDrawable = pageCloseIconDrawable,
                    loginRequestButtonStyleSetting = loginRequestButtonStyleSetting.build(),
                    firstUseBackgroundResId = firstUseBackgroundResId,
                    firstUseTopLogoImg = firstUseTopLogoImg,
                    firstUseButtonStyleSetting = firstUseButtonStyleSetting.build(),
                    firstUseHasAccountTextColor = firstUseHasAccountTextColor,
                    firstUseCanClose = firstUseCanClose,
                    firstUsePageCloseIconDrawable = firstUsePageCloseIconDrawable,
                    settingIsDefault = isDefault)
        }
    }

    /**
     * Holds only the Parcelable factory, with no other shared state.
     */
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<LoginStyleSetting> = object : Parcelable.Creator<LoginStyleSetting> {
            // Delegates to the private Parcel constructor, which applies the read order and the
            // fallback button styles.
            override fun createFromParcel(source: Parcel): LoginStyleSetting = LoginStyleSetting(source)
            // Returns an array of the requested size filled with nulls, which the Parcel machinery
            // then fills.
            override fun newArray(size: Int): Array<LoginStyleSetting?> = arrayOfNulls(size)
        }
    }
}
