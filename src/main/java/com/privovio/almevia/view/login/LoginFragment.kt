/*
 * Login page fragment that inflates its layout and, unless the style is the default one, restyles
 * it from the activity's loginStyleSetting. It restores the saved account, password and
 * remember-password flag from AlmeViaSharedPreferenceManager, then wires ClickListener and
 * TouchListener by index. While resumed it acts as a TextWatcher on both fields. Each edit swaps
 * the fields' start drawables and enables the login button only when both fields hold text. The
 * loginType field, set before a login starts, is passed with the outcome to the result listener
 * whenever a dialog is confirmed, cancelled or dismissed.
 */
package com.privovio.almevia.view.login

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.login.listener.LoginEditorActionListener
import com.privovio.almevia.R
import com.privovio.almevia.module.log.LoggerAdapter
import com.privovio.almevia.module.style.LoginStyleSetting
import com.privovio.almevia.module.variable.event.chinese.LoginFailChinese
import com.privovio.almevia.module.variable.event.english.LoginFail
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.ErrorCode
import com.privovio.almevia.module.variable.loginlibraryenum.FragmentType
import com.privovio.almevia.module.variable.loginlibraryenum.LoginAction
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.privovio.almevia.util.Tools
import com.privovio.almevia.view.base.BaseFragment

/**
 * Entity Login/Register first page.
 */
internal class LoginFragment : BaseFragment(), TextWatcher {

    /**
     * Account EditText Tag.
     */
    private lateinit var accountEditTextTag: String

    /**
     * Password EditText Tag.
     */
    private lateinit var passwordEditTextTag: String

    /**
     * The two private keys name the values inside the bundle; REGISTER_SUCCESS_BUNDLE_KEY names
     * the bundle itself as an activity intent extra read in onResume.
     */
    companion object {
        /**
         * Log tag.
         */
        const val TAG = "LoginPage"

        /**
         * Key for share account from register result.
         */
        private const val REGISTER_SUCCESS_ACCOUNT_KEY = "register_account_key"

        /**
         * Key for share password from register result.
         */
        private const val REGISTER_SUCCESS_PASSWORD_KEY = "register_password_key"

        /**
         * Key for share the information from registration succeed.
         */
        const val REGISTER_SUCCESS_BUNDLE_KEY = "register_success_bundle_key"

        /**
         * Creates a new instance of LoginFragment.
         *
         * @return LoginFragment
         */
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }

        /**
         * Creates a bundle object carrying registration success information.
         *
         * @param account Register account data.
         * @param password Register password data.
         * @return Bundle object carrying registration information.
         */
        fun createRegisterSuccessIntent(account:String, password:String):Bundle{
            // onResume reads these back with "" as the default, so a bundle missing either key
            // clears that field.
            return Bundle().apply {
                putString(REGISTER_SUCCESS_ACCOUNT_KEY, account)
                putString(REGISTER_SUCCESS_PASSWORD_KEY, password)
            }
        }
    }
    /**
     * Update login button enable.
     *
     * @param accountCharSequence Account text.
     * @param passwordCharSequence Password text.
     */
    private fun updateLoginButtonState(accountCharSequence:CharSequence, passwordCharSequence: CharSequence){
        // The button is enabled only if both texts are non-empty; for example, account "a" with an
        // empty password leaves it disabled.
        val login_button: Button = requireView().findViewById(R.id.login_button)
        login_button.isEnabled = accountCharSequence.isNotEmpty() && passwordCharSequence.isNotEmpty()
    }

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_login_almevia, container, false)

    /**
     * Setting the styleSetting related UI setting of Login/Register fragment.
     *
     * @param styleSetting Setting to decorate the style of Login UI.
     * @param editText EditText that setting style UI.
     */
    private fun applyEditTextStyle(styleSetting: LoginStyleSetting, editText: EditText){
        // mutate() keeps the colour changes from reaching other views that share this drawable's
        // constant state. Fill and stroke are applied only to a GradientDrawable background, while
        // text and hint colours below are always set.
        editText.background.mutate().apply {
            if (this is GradientDrawable) {
                setColor(ColorStateList.valueOf(Tools.getXmlColorResource(styleSetting.editTextBackgroundColor, requireContext())))
                // The border width is a dimension resource converted to pixels and truncated to an
                // int for setStroke.
                val size = this@LoginFragment.resources.getDimension(styleSetting.editTextBorderWidth).toInt()
                setStroke(size, Tools.getXmlColorResource(styleSetting.editTextBorderColor, requireContext()))
            }
        }
        editText.setTextColor(Tools.getXmlColorResource(styleSetting.editTextTextColor, requireContext()))
        editText.setHintTextColor(Tools.getXmlColorResource(styleSetting.editTextHintColorLogin, requireContext()))
    }

    /**
     * The order matters: styling, restoring saved values, the initial button state, listeners, and
     * only then loginAction, whose FB branch needs the click listener already attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /* Touching the page outside the inputs closes the keyboard */
        view.setOnTouchListener(TouchListener(0, this))

        // The whole block is skipped when there is no parent activity or style setting, and also
        // when isDefault is true, leaving the layout's own look.
        parentActivity?.loginStyleSetting?.let { styleSetting ->
            if (!styleSetting.isDefault){
                /* Setting Background */
                requireView().findViewById<ConstraintLayout>(R.id.loginPage_container_constrainLayout)
                    .setBackgroundResource(styleSetting.backgroundImgResId)

                /* Setting Top */
                requireView().findViewById<View>(R.id.custom_top_layout_include).apply {
                    setBackgroundResource(styleSetting.topBackgroundImgResId)
                    findViewById<ImageView>(R.id.login_customTop_imageView).setImageResource(styleSetting.topAppLogoImgResId)
                }

                requireView().findViewById<EditText>(R.id.account_editText).let {
                    applyEditTextStyle(styleSetting, it)
                }

                requireView().findViewById<EditText>(R.id.password_editText).let {
                    applyEditTextStyle(styleSetting, it)
                }

                // The checked state uses the "on" background; the negated attribute -state_checked
                // matches the unchecked state and uses the "off" background.
                val stateListDrawable = StateListDrawable().apply {
                    addState(
                        intArrayOf(android.R.attr.state_checked),
                        ContextCompat.getDrawable(
                            requireContext(),
                            styleSetting.loginRememberPasswordSwitchOnBackground
                        )
                    )
                    addState(
                        intArrayOf(-android.R.attr.state_checked),
                        ContextCompat.getDrawable(
                            requireContext(),
                            styleSetting.loginRememberPasswordSwitchOffBackground
                        )
                    )
                }

                requireView().findViewById<TextView>(R.id.forgot_password_textView).apply {
                    setTextColor(Tools.getXmlColorResource(styleSetting.forgotPasswordTextColor, requireContext()))
                }

                /* Without a context the remaining style settings are skipped */
                requireView().findViewById<TextView>(R.id.registry_textView).apply {
                    setTextColor(Tools.getXmlColorResource(styleSetting.registryTextColor, this@LoginFragment.context ?: return@let))
                }

                requireView().findViewById<TextView>(R.id.remember_password_info_textView).apply {
                    setTextColor(Tools.getXmlColorResource(styleSetting.rememberTextColor, requireContext()))
                }

                requireView().findViewById<SwitchCompat>(R.id.remember_password_switch).apply {
                    background = stateListDrawable
                }

                requireView().findViewById<Button>(R.id.login_button).apply {
                    background =
                        Tools.getRequestButtonBackground(requireContext(), styleSetting.loginRequestButtonStyleSetting)
                    setTextColor(
                        Tools.getRequestButtonTextColor(
                            requireContext(),
                            styleSetting.loginRequestButtonStyleSetting
                        )
                    )
                }

                // As with the fields, the background is mutated first and recoloured only if it is
                // a GradientDrawable.
                requireView().findViewById<View>(R.id.login_operation_area_view).apply {
                    background.mutate().apply {
                        if (this is GradientDrawable) {
                            setColor(Tools.getXmlColorResource(styleSetting.operationAreaBackgroundColor, requireContext()))
                        }
                    }
                }

                // The close icon and its touch view stay hidden unless pageCanClose; the touch
                // view is the one given ClickListener index 4 below.
                if(styleSetting.pageCanClose){
                    requireView().findViewById<ImageView>(R.id.page_close_imageView).apply {
                        visibility = View.VISIBLE
                        setImageResource(styleSetting.pageCloseIconDrawable)
                    }

                    requireView().findViewById<View>(R.id.page_close_touch_view).apply {
                        visibility = View.VISIBLE
                    }
                }
            }
        }

        // Both tag strings are assigned here and also put on the two fields, so
        // updateStartDrawable can tell which field it was given by comparing tags.
        parentActivity?.applicationContext?.let {
            AlmeViaSharedPreferenceManager.getInstance(it).also { almeViaSharedPreferenceManager ->
                accountEditTextTag = getString(R.string.almevia_login_account_editText_tag)

                passwordEditTextTag = getString(R.string.almevia_login_password_editText_tag)

                /* Restore the saved account */
                requireView().findViewById<EditText>(R.id.account_editText).apply {
                    // Saved values are written before the TextWatcher is added in onResume, so
                    // these setText calls do not trigger afterTextChanged.
                    setText(almeViaSharedPreferenceManager.userAccount)
                    this.tag = accountEditTextTag
                }

                /* Restore the saved password */
                requireView().findViewById<EditText>(R.id.password_editText).apply {
                    setText((almeViaSharedPreferenceManager.userPassword))
                    this.tag = passwordEditTextTag
                    // Only the password field gets the editor action listener.
                    this.setOnEditorActionListener(LoginEditorActionListener(this@LoginFragment))
                }
            }
        }

        // This sets the button state from whatever text was restored above, before any watcher
        // exists.
        updateLoginButtonState(requireView().findViewById<EditText>(R.id.account_editText).text, requireView().findViewById<EditText>(R.id.password_editText).text)

        /* Without an application context no listeners are set */
        requireView().findViewById<SwitchCompat>(R.id.remember_password_switch).apply {
            parentActivity?.applicationContext?.let {
                AlmeViaSharedPreferenceManager.getInstance(it).also { almeViaSharedPreferenceManager ->
                    isChecked = almeViaSharedPreferenceManager.isNeedRememberPassword
                }
            } ?: return
            // Every toggle writes the new state straight back to the preference, fetching the
            // manager again each time.
            setOnCheckedChangeListener { _, isChecked ->
                parentActivity?.applicationContext?.let {
                    AlmeViaSharedPreferenceManager.getInstance(it).also { almeViaSharedPreferenceManager ->
                        almeViaSharedPreferenceManager.isNeedRememberPassword = isChecked
                    }
                }
            }
        }

        requireView().findViewById<TextView>(R.id.remember_password_info_textView).apply {
            // Index 1 forwards touches on the label to the switch, so tapping the text works like
            // tapping the switch.
            setOnTouchListener(TouchListener(1, this@LoginFragment))
        }

        // The ClickListener indexes here must stay in step with the when branches in
        // ClickListener.onClick.
        requireView().findViewById<Button>(R.id.login_button).setOnClickListener(ClickListener(0, this))

        requireView().findViewById<TextView>(R.id.registry_textView).setOnClickListener(ClickListener(1, this))

        requireView().findViewById<View>(R.id.login_fb_button_layout).apply {
            setOnClickListener(ClickListener(2, this@LoginFragment))
        }

        requireView().findViewById<TextView>(R.id.forgot_password_textView).apply {
            setOnClickListener(ClickListener(3, this@LoginFragment))
        }

        requireView().findViewById<View>(R.id.page_close_touch_view).apply {
            setOnClickListener(ClickListener(4, this@LoginFragment))
        }

        /* Go straight to the page the requested login action asks for */
        parentActivity?.loginAction?.also {
            // A register action jumps to the matching registry page and resets loginType to
            // DEFAULT. FB_NORMAL_LOGIN clicks the fb layout so it runs ClickListener index 2. Any
            // other action does nothing.
            when (it) {
                LoginAction.TO_REGISTER_CELLPHONE -> {
                    parentActivity?.changeFragment(this, FragmentType.REGISTRY_CELLPHONE)
                    loginType = LoginType.DEFAULT
                }
                LoginAction.TO_REGISTER_EMAIL -> {
                    parentActivity?.changeFragment(this, FragmentType.REGISTRY_EMAIL)
                    loginType = LoginType.DEFAULT
                }
                LoginAction.FB_NORMAL_LOGIN -> {
                    requireView().findViewById<View>(R.id.login_fb_button_layout).performClick()
                }
                else -> {
                }
            }
        }
    }

    /**
     * The watcher is added on every resume and removed in onPause, so it is registered once while
     * the page is visible.
     */
    override fun onResume() {
        val accountEditText = requireView().findViewById<EditText>(R.id.account_editText)
        accountEditText.addTextChangedListener(this)
        val passwordEditText = requireView().findViewById<EditText>(R.id.password_editText)
        passwordEditText.addTextChangedListener(this)

        // Drawables and the button are refreshed here because edits made while paused were not
        // observed.
        updateStartDrawable(accountEditText.text, accountEditText)
        updateStartDrawable(passwordEditText.text, passwordEditText)
        updateLoginButtonState(accountEditText.text, passwordEditText.text)

        /* Fill in the account and password handed back after a successful registration */
        parentActivity?.intent?.also { activityIntent ->
            activityIntent.getBundleExtra(REGISTER_SUCCESS_BUNDLE_KEY)?.also { successIntent ->
                val account = successIntent.getString(REGISTER_SUCCESS_ACCOUNT_KEY, "")
                val password = successIntent.getString(REGISTER_SUCCESS_PASSWORD_KEY, "")
                // The watcher is already attached, so these setText calls run afterTextChanged and
                // update drawables and the button for the filled-in values.
                accountEditText.setText(account)
                passwordEditText.setText(password)
                // Removing the extra makes the fill a one-time event, so a later resume does not
                // overwrite what the user has typed since.
                activityIntent.removeExtra(REGISTER_SUCCESS_BUNDLE_KEY)
            }
        }

        // Loading is closed only when isLogin is false; a null loginModule or a true value leaves
        // the loading view as it is.
        if(parentActivity?.loginModule?.isLogin == false){
            closeLoading()
        }
        super.onResume()
    }

    override fun onPause() {
        // This matches the additions in onResume, so the paused fragment does not react to text
        // changes.
        requireView().findViewById<EditText>(R.id.account_editText).apply { removeTextChangedListener(this@LoginFragment) }
        requireView().findViewById<EditText>(R.id.password_editText).apply { removeTextChangedListener(this@LoginFragment) }
        super.onPause()
    }

    /**
     * Only afterTextChanged does work; this and beforeTextChanged are empty to satisfy
     * TextWatcher.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        /*
        * Update the start drawable of the focused EditText when its text changed, or of both otherwise.
        * */
        parentActivity?.currentFocus.also {
            // When the focused view is not the EditText whose text changed (or nothing has focus),
            // both fields are refreshed from their own text.
            if(it is EditText && it.text === s){
                // The identity check (===) compares the Editable instances, so only the field
                // whose own text changed is refreshed here.
                updateStartDrawable(s, it)
            }else{
                requireView().findViewById<EditText>(R.id.account_editText).also { editText ->
                    updateStartDrawable(editText.text, editText)
                }

                requireView().findViewById<EditText>(R.id.password_editText).also { editText ->
                    updateStartDrawable(editText.text, editText)
                }
            }
        }

        // The button state is always recomputed from both fields, whichever one changed.
        updateLoginButtonState(
            requireView().findViewById<EditText>(R.id.account_editText).text,
            requireView().findViewById<EditText>(R.id.password_editText).text
        )
    }

    /**
     * Update the drawable of editText at the starting position
     * of corresponding to the input condition of editText.
     *
     * @param editable Input string content.
     * @param editText EditText need check drawable to show or not.
     */
    private fun updateStartDrawable(editable: Editable?, editText: EditText){
        // A null or empty text both count as no input.
        val isInputNone = editable.isNullOrEmpty()
        // 0 stays the result when there is no style setting or the tag matches neither field. For
        // example, the account field with text "a" gets editTextLoginAccountStartActiveDrawable.
        var editTextDrawableRes = 0
        parentActivity?.loginStyleSetting?.let { styleSetting ->
            editTextDrawableRes = if(editText.tag == accountEditTextTag){
                if(isInputNone){
                    styleSetting.editTextLoginAccountStartNoInputDrawable
                }else{
                    styleSetting.editTextLoginAccountStartActiveDrawable
                }
            }else if(editText.tag == passwordEditTextTag){
                if(isInputNone){
                    styleSetting.editTextLoginPasswordStartNoInputDrawable
                }else{
                    styleSetting.editTextLoginPasswordStartActiveDrawable
                }
            }else{
                0
            }
        }
        // Passing 0 clears a position, so the top, end and bottom drawables are always removed and
        // the start one is removed when the id is 0.
        editText.setCompoundDrawablesWithIntrinsicBounds(
            editTextDrawableRes,
            0,
            0,
            0
        )
    }

    /**
     * The visibility change is posted to the view's queue, and the view is looked up again inside
     * because the fragment view may be gone by the time it runs.
     */
    override fun startLoading() {
        view?.findViewById<View>(R.id.loading_container_include)?.also {
            it.post {
                view?.findViewById<View>(R.id.loading_container_include)?.also {
                    it.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun closeLoading() {
        // The view may already be gone, so it is looked up null-safely.
        view?.findViewById<View>(R.id.loading_container_include)?.also {
            // The change is posted and the container looked up again when it runs, as in
            // startLoading.
            it.post {
                view?.findViewById<View>(R.id.loading_container_include)?.also {
                    it.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Notify LoginManager.onLoginResultListener for login result.
     *
     * @param loginType Login type.
     * @param isSuccess Login result, success return true, fail return false.
     * @param errorCode The code of error message.
     * @param apiAction Login api action.
     */
    private fun notifyLoginResult(
        loginType: LoginType,
        isSuccess: Boolean,
        errorCode: ErrorCode?,
        apiAction: ApiAction?
    ){
        /* Log the failure events */
        val englishFailEvent = if(apiAction == null || errorCode == null){
            // A failure event is built only when both apiAction and errorCode are non-null;
            // otherwise nothing is logged, but the listener below is still notified.
            null
        }else{
            LoginFail(apiAction, errorCode)
        }

        val chineseFailEvent = if(apiAction == null || errorCode == null){
            null
        }else{
            LoginFailChinese(apiAction, errorCode)
        }
        englishFailEvent?.also { LoggerAdapter.logEvent(it) }
        chineseFailEvent?.also { LoggerAdapter.logEvent(it) }

        // The listener receives the same values, including null errorCode or apiAction, even on
        // success.
        parentActivity?.loginModule?.loginManager?.onLoginResultListener?.onLoginComplete(
            loginType,
            isSuccess,
            errorCode ,
            apiAction
        )
    }

    /**
     * All three dialog callbacks report identically, using the loginType most recently stored on
     * this fragment.
     */
    override fun onCancelClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
        notifyLoginResult(loginType, isSuccess, errorCode, apiAction)
    }

    override fun onDismiss(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
        notifyLoginResult(loginType, isSuccess, errorCode, apiAction)
    }

    override fun onConfirmClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
        notifyLoginResult(loginType, isSuccess, errorCode, apiAction)
    }
}
