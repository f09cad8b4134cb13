/*
 * Runs the cellphone sign-up screen. It inflates the layout, applies the parent activity's style
 * setting to the widgets when that setting is not the default, fills the country-code spinner, and
 * wires the next-step, Facebook, guest, policy-link and go-to-email buttons. Typing in the phone
 * field passes through afterTextChanged, which updates the next-step button and reformats the
 * number. Tapping next-step validates the number and, if it passes, asks the verify manager for a
 * code. Dialog callbacks all go to dispatchRegisterFailure, and the text watcher is attached in
 * onResume and removed in onPause.
 */
package com.privovio.almevia.view.registery

import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.privovio.almevia.R
import com.privovio.almevia.extension.reformatPhone
import com.privovio.almevia.module.adapter.CustomSpinnerAdapter
import com.privovio.almevia.module.log.LoggerAdapter
import com.privovio.almevia.module.variable.event.chinese.ClickChinese
import com.privovio.almevia.module.variable.event.english.Click
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.ErrorCode
import com.privovio.almevia.module.variable.loginlibraryenum.FragmentType
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType
import com.privovio.almevia.module.variable.loginlibraryenum.RegisterType
import com.privovio.almevia.util.AlmeViaCommandMethod
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.privovio.almevia.util.Tools
import com.privovio.almevia.view.base.BaseFragment
import com.privovio.almevia.view.web.WebFragment
import com.google.firebase.auth.FirebaseAuth
import app.login.registry.listener.AnonymousLoginCompleteListener
import app.login.registry.listener.CellphoneVerifyCodeResultHandler
import app.login.registry.listener.GoToEmailTouchListener
import app.login.registry.listener.RegistryCellphoneEditorActionListener
import app.login.registry.listener.RegistryCellphoneSpinnerRunnable
import app.login.registry.listener.RegistryDefaultDialogHandler

/**
 * The fragment is its own spinner, text and click listener, so it can pass itself as `this` when
 * wiring the spinner, the phone field and the next-step button.
 */
class RegistryCellphoneFragment :
    BaseFragment(),
    AdapterView.OnItemSelectedListener,
    TextWatcher,
    View.OnClickListener {
    companion object {
        const val TAG = "RegistryCellphonePage"

        fun newInstance(): RegistryCellphoneFragment = RegistryCellphoneFragment()
    }

    /**
     * Set once in onViewCreated from the go-to-email button's edges. It is lateinit, so reading it
     * before onViewCreated throws UninitializedPropertyAccessException. It is internal so that
     * helpers built with this fragment, such as GoToEmailTouchListener, can reach it.
     */
    internal lateinit var buttonRect: Rect
    /**
     * Starts false. It is internal so that code given this fragment can read or set it.
     */
    internal var isRegisterPending = false

    /**
     * Updates the button first, so it reflects the raw input. The watcher is then detached around
     * reformatPhone because reformatting may edit the text, and that edit would otherwise call
     * this method again from inside itself.
     */
    override fun afterTextChanged(s: Editable?) {
        updateNextButtonState()
        val cellPhoneEditText = requireView().findViewById<EditText>(R.id.registry_cellphone_account_editText)
        cellPhoneEditText.removeTextChangedListener(this)
        val cellPhone = requireView().findViewById<EditText>(R.id.registry_cellphone_account_editText)
        cellPhone.reformatPhone()
        cellPhoneEditText.addTextChangedListener(this)
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    /**
     * Posting queues the change on the overlay view's UI thread. The `view?` lookups make this a
     * no-op once the fragment's view is gone.
     */
    override fun closeLoading() {
        view?.findViewById<View>(R.id.loading_container_include)?.post {
            view?.findViewById<View>(R.id.loading_container_include)?.visibility = View.GONE
        }
    }

    /**
     * 點選互動視窗上的取消按鈕
     *
     * @param errorCode 此註冊時所遇到的錯誤代碼
     * @param apiAction 此註冊的失敗後回應之動作
     */
    override fun onCancelClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
        // Cancel, confirm and dismiss all take this same path, so which dialog action the user
        // chose does not change what gets reported.
        dispatchRegisterFailure(isSuccess, errorCode)
    }

    /**
     * Clears any earlier error state before validating: it hides the error text, restores the
     * normal background and reapplies the border. A number that failed before and now passes
     * therefore shows no leftover red.
     */
    override fun onClick(v: View?) {
        val cellPhoneEditTextErrorInfo = requireView().findViewById<TextView>(R.id.cellphone_account_error_info_textView)
        cellPhoneEditTextErrorInfo.visibility = View.GONE
        // Despite its name, this is the background TextView behind the phone field, the same view
        // that is fetched again on the next lines.
        val cellphoneEditText = requireView().findViewById<TextView>(R.id.cellphone_account_editText_background_textView)
        // With no style setting, the background falls back to white.
        cellphoneEditText.background = Tools.getEditTextBackgroundDrawable(requireContext(), R.drawable.shape_edittext_normal_background, parentActivity?.registerStyleSetting?.editTextBackgroundColor ?: android.R.color.white)
        val cellphoneEditTextBackground = requireView().findViewById<TextView>(R.id.cellphone_account_editText_background_textView)
        setEditTextBorderAbout(cellphoneEditTextBackground)
        var isEditTextCorrect = true
        val cellphone = requireView().findViewById<EditText>(R.id.registry_cellphone_account_editText)
        val editTextCellphone = cellphone.text.toString()
        // Tools.isPhone decides validity on the formatted text, before any non-digit characters
        // are stripped.
        if (!Tools.isPhone(editTextCellphone)) {
            cellPhoneEditTextErrorInfo?.visibility = View.VISIBLE
            val cellPhoneEditTextBackground = cellphoneEditText?.background
            // mutate() gives this view its own drawable state, so recoloring does not change other
            // views that share the same background resource.
            val drawable = cellPhoneEditTextBackground?.mutate()
            if (drawable is GradientDrawable) {
                drawable.setColor(
                    Tools.getXmlColorResource(parentActivity?.registerStyleSetting?.editTextBackgroundColor ?: android.R.color.white, requireContext())
                )
                // The error stroke width comes from a dimension and is truncated to whole pixels
                // by toInt(). The color comes from the style's invalid-border color, or the
                // library error color when there is no style.
                drawable.setStroke(
                    resources.getDimension(R.dimen.almevia_editText_error_border_width).toInt(),
                    Tools.getXmlColorResource(parentActivity?.registerStyleSetting?.editTextInvalidBorderColor
                            ?: R.color.almevia_editText_error_color, requireContext())
                )
            }
            // Marking the input incorrect blocks the verify-code request below.
            isEditTextCorrect = false
        }
        if (isEditTextCorrect) {
            // Setting CELLPHONE before the request makes dispatchRegisterFailure report later
            // failures through onRegisterCellphoneFailed.
            parentActivity?.loginModule?.registerManager?.registerType = RegisterType.CELLPHONE

            val countryCodeSpinner = requireView().findViewById<Spinner>(R.id.cellphone_countryCode_spinner)
            val countryCode = countryCodeSpinner.selectedItem.toString()
            var phone = requireView().findViewById<EditText>(R.id.registry_cellphone_account_editText).text.toString()
            // Removes every non-digit. For example, "0912-345 678" becomes "0912345678", so
            // separators added by reformatPhone never reach the request.
            phone = phone.replace("\\D+".toRegex(), "")
            // If either the verify manager or the parent activity is null, no request is sent and
            // the user sees nothing.
            parentActivity?.loginModule?.verifyManager?.let { verifyManager ->
                val countryCodeNumber = countryCode.trimStart('+')
                parentActivity?.let { activity ->
                    verifyManager.sendNewGetVerifyCodeRequest(
                        countryCodeNumber,
                        phone,
                        activity,
                        this@RegistryCellphoneFragment,
                        CellphoneVerifyCodeResultHandler(this, countryCode, phone),
                        RegistryDefaultDialogHandler(this))
                }
            }
        }
    }

    /**
     * 點選互動視窗上的確認按鈕
     *
     * @param errorCode 此註冊時所遇到的錯誤代碼
     * @param apiAction 此註冊的失敗後回應之動作
     */
    override fun onConfirmClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
        dispatchRegisterFailure(isSuccess, errorCode)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(
            R.layout.fragment_registry_cellphone_almevia,
            container,
            false
        )
    }

    /**
     * 點選互動視窗外範圍
     *
     * @param errorCode 此註冊時所遇到的錯誤代碼
     * @param apiAction 此註冊的失敗後回應之動作
     */
    override fun onDismiss(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
        dispatchRegisterFailure(isSuccess, errorCode)
    }

    /**
     * Takes the flag at the same position from the drawable array, so that array must list entries
     * in the same order as the country-code string array. A view that is not a TextView is skipped
     * by the safe cast.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val ta =
            resources.obtainTypedArray(R.array.cellphone_countryCode_drawables_almevia)
        val drawable = ta.getDrawable(position)
        val textView = view as? TextView
        textView?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

        val textColor = Tools.getXmlColorResource(parentActivity?.registerStyleSetting?.countryCodeTextColor
                ?: R.color.almevia_countryCode_spinner_textColor,
            requireContext())
        textView?.setTextColor(textColor)
        // recycle() releases the TypedArray. The array must not be used after this line.
        ta.recycle()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * Removing the watcher here and adding it in onResume keeps exactly one registration. Without
     * the removal, resuming would add a second watcher, and each edit would be reformatted twice.
     */
    override fun onPause() {
        requireView().findViewById<EditText>(R.id.registry_cellphone_account_editText).removeTextChangedListener(this)
        activity?.run {
            AlmeViaCommandMethod.closeKeyBoard(this)
            super.onPause()
        }
    }

    /**
     * Recomputes the button state because the text may have changed while the fragment was paused
     * without the watcher attached.
     */
    override fun onResume() {
        val editText = requireView().findViewById<EditText>(R.id.registry_cellphone_account_editText)
        editText.addTextChangedListener(this)
        editText.setOnEditorActionListener(RegistryCellphoneEditorActionListener(this))
        updateNextButtonState()
        super.onResume()
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
    }

    /**
     * Tapping anywhere on the root view closes the keyboard.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnClickListener { AlmeViaCommandMethod.closeKeyBoard(requireActivity()) }
        val title = getString(R.string.almevia_registry_cellphone_title)
        AlmeViaCommandMethod.setToolbar(
            title,
            parentActivity, requireView().findViewById(R.id.normal_toolbar),
            requireView().findViewById(R.id.toolbar_title_textView)
        )
        // Only a non-default style is applied. With the default style, every widget keeps what the
        // layout defines, including the guest group's visibility.
        parentActivity?.registerStyleSetting?.let {
            if (!it.isDefault) {
                requireView().findViewById<TextView>(R.id.toolbar_title_textView).setTextColor(Tools.getXmlColorResource(it.titleTextColor, requireContext()))
                requireView().findViewById<ConstraintLayout>(R.id.registry_phone_constraintLayout).setBackgroundResource(it.backgroundColor)
                requireView().findViewById<TextView>(R.id.divideLine_cellphone_textView).setBackgroundResource(it.countryCodeSeparateLineColor)
                // about edit text
                requireView().findViewById<TextView>(R.id.cellphone_account_input_info_textView).setTextColor(Tools.getXmlColorResource(it.editTextTitleInfoTextColor, requireContext()))
                requireView().findViewById<EditText>(R.id.registry_cellphone_account_editText).apply {
                    setTextColor(Tools.getXmlColorResource(it.editTextTextColor, requireContext()))
                    setHintTextColor(Tools.getXmlColorResource(it.editTextHintTextColor, requireContext()))
                }
                // The background is mutated before recoloring, so the fill color applies to this
                // view alone.
                val cellphoneEditTextBackground = requireView().findViewById<TextView>(R.id.cellphone_account_editText_background_textView).background.mutate() as? GradientDrawable
                cellphoneEditTextBackground?.setColor(Tools.getXmlColorResource(it.editTextBackgroundColor, requireContext()))
                val cellphoneEditText = requireView().findViewById<TextView>(R.id.cellphone_account_editText_background_textView)
                setEditTextBorderAbout(cellphoneEditText)
                requireView().findViewById<TextView>(R.id.cellphone_account_error_info_textView).setTextColor(Tools.getXmlColorResource(it.editTextInvalidTextColor, requireContext()))
                requireView().findViewById<Button>(R.id.cellphone_goTo_email_button).background = Tools.getRequestButtonBackground(requireContext(), it.cellphoneToEmailButtonStyleSetting)
                // Guest button
                requireView().findViewById<Button>(R.id.guest_button).background = Tools.getRequestButtonBackground(requireContext(), it.guestButtonStyleSetting)
                requireView().findViewById<TextView>(R.id.guest_button_text_textView).setTextColor(ContextCompat.getColor(requireContext(), it.guestButtonStyleSetting.activeTextColor))
                requireView().findViewById<ImageView>(R.id.guest_icon_imageView).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), it.guestIconColor))
                // button style
                requireView().findViewById<TextView>(R.id.goTo_email_info_textView).setTextColor(Tools.getXmlColorResource(it.cellphoneToEmailButtonStyleSetting.enableTextColor, requireContext()))
                requireView().findViewById<ImageView>(R.id.goTo_cellphone_button_icon_imageView).setImageResource(it.cellphoneToEmailButtonImage)
                requireView().findViewById<TextView>(R.id.other_way_info_textView).setTextColor(Tools.getXmlColorResource(it.separateTextColor, requireContext()))
                requireView().findViewById<View>(R.id.other_way_left_divideLine_view).setBackgroundResource(it.separateLineColor)
                requireView().findViewById<View>(R.id.other_way_right_divideLine_view).setBackgroundResource(it.separateLineColor)
                val policyColor = Tools.getXmlColorResource(it.policyTextColor, requireContext())
                requireView().findViewById<TextView>(R.id.privacy_secvice_start_textView).setTextColor(policyColor)
                requireView().findViewById<TextView>(R.id.service_license_text_textView).setTextColor(policyColor)
                requireView().findViewById<TextView>(R.id.service_privacy_and_textView).setTextColor(policyColor)
                requireView().findViewById<TextView>(R.id.privacy_license_text_textView).setTextColor(policyColor)
                requireView().findViewById<Button>(R.id.nextStep_sendRequest_button).apply {
                    background = Tools.getRequestButtonBackground(requireContext(), it.registerButtonStyleSetting)
                    setTextColor(Tools.getRequestButtonTextColor(requireContext(), it.registerButtonStyleSetting))
                }
                requireView().findViewById<TextView>(R.id.suggestion_word_textView).apply {
                    setText(it.registryCellphoneSuggestText)
                    setTextColor(Tools.getXmlColorResource(it.registryCellphoneSuggestTextColor, requireContext()))
                }
                requireView().findViewById<Group>(R.id.guest_button_group).apply {
                    // The guest buttons show only when the style asks for a guest option.
                    visibility = if (it.registerIsNeedGuest) View.VISIBLE else View.GONE
                }
            }
        }
        // 註冊button
        requireView().findViewById<Button>(R.id.nextStep_sendRequest_button).setOnClickListener(this)
        // FB註冊
        requireView().findViewById<Button>(R.id.fb_registry_button).setOnClickListener {
            LoggerAdapter.logEvent(Click.onRegisterForFacebook())
            LoggerAdapter.logEvent(ClickChinese.onRegisterForFacebook())
            // The register listener is told about the Facebook tap before the Facebook flow
            // starts.
            parentActivity?.loginModule?.registerManager?.onRegisterResultListener?.onClickFacebook()
            fbRegistry()
        }
        // 訪客button
        requireView().findViewById<Button>(R.id.guest_button).setOnClickListener{
            LoggerAdapter.logEvent(Click.visitRegister())
            anonymousLogin()
        }
        requireView().findViewById<TextView>(R.id.service_license_text_textView).setOnClickListener {
            parentActivity?.let {
                // Opens the policy page in a WebFragment, with the URL and page title taken from
                // string resources.
                it.changeFragment(this@RegistryCellphoneFragment, WebFragment.newInstance(this.getString(R.string.almevia_service_policy_url), getString(R.string.almevia_service_web_page_title)), "WebFragment")
            }
        }
        requireView().findViewById<TextView>(R.id.privacy_license_text_textView).setOnClickListener {
            parentActivity?.let {
                it.changeFragment(this@RegistryCellphoneFragment, WebFragment.newInstance(this.getString(R.string.almevia_privacy_policy_url), getString(R.string.almevia_privacy_web_page_title)), "WebFragment")
            }
        }
        // about spinner
        val countryCodeArray = resources.getStringArray(R.array.cellphone_countryCodes_almevia)
        // Flags are read by index from the country-code count. A null drawable is left out, so the
        // list can be shorter than the code array.
        val imageTypedArray = resources.obtainTypedArray(R.array.cellphone_countryCode_drawables_almevia)
        val drawableList = arrayListOf<Drawable>()
        for (i in countryCodeArray.indices) {
            val drawable = imageTypedArray.getDrawable(i)
            if (drawable != null) {
                drawableList.add(drawable)
            }
        }
        // The TypedArray is recycled once every drawable has been read.
        imageTypedArray.recycle()
        val spinnerAdapter = CustomSpinnerAdapter(requireContext(), R.layout.textview_countrycode_spinner_item_almevia, android.R.id.text1, countryCodeArray, drawableList)
        spinnerAdapter.setDropDownViewResource(R.layout.textview_countrycode_spinner_dropdown_item_almevia)
        // The adapter gets both the code strings and the flag drawables.
        requireView().findViewById<Spinner>(R.id.cellphone_countryCode_spinner).adapter = spinnerAdapter
        requireView().findViewById<Spinner>(R.id.cellphone_countryCode_spinner).onItemSelectedListener = this@RegistryCellphoneFragment
        // post() defers the runnable until the spinner's message queue runs it, which is after
        // this method returns.
        requireView().findViewById<Spinner>(R.id.cellphone_countryCode_spinner).post(RegistryCellphoneSpinnerRunnable(this))
        // With exactly one country code there is nothing to choose, so the spinner is disabled.
        if (countryCodeArray.size == 1) {
            requireView().findViewById<Spinner>(R.id.cellphone_countryCode_spinner).isEnabled = false
        }
        // init rect
        buttonRect = Rect(
            requireView().findViewById<Button>(R.id.cellphone_goTo_email_button).left,
            requireView().findViewById<Button>(R.id.cellphone_goTo_email_button).top,
            requireView().findViewById<Button>(R.id.cellphone_goTo_email_button).right,
            requireView().findViewById<Button>(R.id.cellphone_goTo_email_button).bottom)
        requireView().findViewById<Button>(R.id.cellphone_goTo_email_button).setOnTouchListener(GoToEmailTouchListener(this))
        // 點選"信箱註冊"
        requireView().findViewById<Button>(R.id.cellphone_goTo_email_button).setOnClickListener {
            LoggerAdapter.logEvent(Click.onRegisterForEmail())
            LoggerAdapter.logEvent(ClickChinese.onRegisterForEmail())
            parentActivity?.loginModule?.registerManager?.onRegisterResultListener?.onClickGoToEmail()
            // The email page is added to the back stack only when the stack already has entries. A
            // count of 0 gives false, so the email page then replaces this one without a way back
            // to it.
            val isNeedAddToBackStack = parentFragmentManager.backStackEntryCount != 0
            parentActivity?.replaceFragment(FragmentType.REGISTRY_EMAIL, isNeedAddToBackStack)
        }
    }

    /**
     * Mirrors closeLoading: the change is posted to the UI thread and skipped if the view is gone.
     */
    override fun startLoading() {
        view?.findViewById<View>(R.id.loading_container_include)?.post {
            view?.findViewById<View>(R.id.loading_container_include)?.visibility = View.VISIBLE
        }
    }

    /**
     * Sets the FACEBOOK register type, so any failure dialog from this flow reports through
     * onRegisterFacebookFailed.
     */
    private fun fbRegistry() {
        setModuleUiResponse()
        parentActivity?.loginModule?.registerManager?.registerType = RegisterType.FACEBOOK
        loginType = LoginType.FACEBOOK_REGISTER
        parentActivity?.loginModule?.fbLogin()
    }

    /**
     * Uses the guest credentials stored in shared preferences. Only when both are blank is a new
     * anonymous account created through Firebase, and the loading overlay is shown for that round
     * trip. If just one is blank, the stored pair is still sent to anonymousLogin.
     */
    private fun anonymousLogin() {
        setModuleUiResponse()
        val sharedPreferenceManager = AlmeViaSharedPreferenceManager.getInstance(requireContext())
        val email = sharedPreferenceManager.guestAccount
        val password = sharedPreferenceManager.guestPassword
        // no stored guest account yet: create one through Firebase anonymous sign-in
        if (email.isBlank() && password.isBlank()) {
            startLoading()
            val auth = FirebaseAuth.getInstance()
            auth.signInAnonymously()
                .addOnCompleteListener(AnonymousLoginCompleteListener(this, auth, sharedPreferenceManager))
        } else {
            parentActivity?.loginModule?.anonymousLogin(email, password)
        }
    }

    /**
     * The button is enabled for any non-empty text, even a single digit. Checking the format is
     * left to onClick.
     */
    private fun updateNextButtonState() {
        val button = requireView().findViewById<Button>(R.id.nextStep_sendRequest_button)
        val editText = requireView().findViewById<EditText>(R.id.registry_cellphone_account_editText)
        button.isEnabled = editText.text.isNotEmpty()
    }

    /**
     * Does nothing when errorCode is null or isSuccess is true. Any register type other than
     * CELLPHONE goes to the Facebook callback, including null when the parent activity or its
     * modules are missing, although in that case the `?.` chain reaches no listener. For example,
     * FACEBOOK with a non-null code and isSuccess false calls onRegisterFacebookFailed.
     */
    private fun dispatchRegisterFailure(isSuccess: Boolean, errorCode: ErrorCode?) {
        errorCode ?: return
        if (!isSuccess) {
            if (parentActivity?.loginModule?.registerManager?.registerType == RegisterType.CELLPHONE) {
                parentActivity?.loginModule?.registerManager?.onRegisterResultListener?.onRegisterCellphoneFailed(errorCode)
            } else {
                parentActivity?.loginModule?.registerManager?.onRegisterResultListener?.onRegisterFacebookFailed(errorCode)
            }
        }
    }

    /**
     * Applies the style's border color and width to the view, defaulting to a transparent color
     * and the library's default border width. It is public so that other code holding this
     * fragment can reapply the border.
     */
    fun setEditTextBorderAbout(view: View) {
        Tools.setEditTextBorderColorAndWidth(
            resources,
            requireContext(),
            view,
            parentActivity?.registerStyleSetting?.editTextBorderColor ?: android.R.color.transparent,
            parentActivity?.registerStyleSetting?.editTextBorderWidth ?: R.dimen.almevia_editText_borderWidth
        )
    }
}
