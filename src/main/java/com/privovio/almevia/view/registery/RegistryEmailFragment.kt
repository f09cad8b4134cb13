/*
 * Runs the email sign-up screen: it checks the account and two password fields, sends an email
 * registration request and reports the result to the register listener held by the parent
 * activity. The dialog callbacks onDismiss, onConfirmClick and onCancelClick all funnel into
 * notifyRegisterResult. notifyRegisterResult picks email or Facebook callbacks by the registerType
 * that sendRegistryRequest sets. A custom touch listener and a click listener together drive the
 * switch to cellphone registration. The guest button reuses stored guest credentials or falls back
 * to Firebase anonymous sign-in.
 */
package com.privovio.almevia.view.registery

import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.privovio.almevia.R
import com.privovio.almevia.module.log.LoggerAdapter
import com.privovio.almevia.module.variable.event.chinese.ClickChinese
import com.privovio.almevia.module.variable.event.english.Click
import com.privovio.almevia.module.variable.event.english.Register
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.ErrorCode
import com.privovio.almevia.module.variable.loginlibraryenum.FragmentType
import com.privovio.almevia.module.variable.loginlibraryenum.RegisterType
import com.privovio.almevia.util.AlmeViaCommandMethod
import com.privovio.almevia.util.AlmeViaSharedPreferenceManager
import com.privovio.almevia.util.Tools
import com.privovio.almevia.view.login.LoginFragment
import com.google.firebase.auth.FirebaseAuth

import app.login.registry.listener.AnonymousSignInListener

class RegistryEmailFragment : RegistryBaseFragment(), View.OnClickListener {
	/**
	 * Reset on ACTION_DOWN and set once a drag leaves the button bounds; ACTION_UP reads it to
	 * decide whether the press still counts as a click.
	 */
	private var touchMovedOut = false
	/**
	 * Button bounds in parent coordinates, assigned on ACTION_DOWN before ACTION_MOVE reads it.
	 */
	private lateinit var buttonRect: Rect

	companion object {
		const val TAG = "RegistryEmailPage"

		fun newInstance(): RegistryEmailFragment {
			return RegistryEmailFragment()
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.fragment_registry_email_loginlinbrary, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		view.setOnClickListener {
			AlmeViaCommandMethod.closeKeyBoard(requireActivity())
		}

		val title = getString(R.string.almevia_registry_email_title)
		AlmeViaCommandMethod.setToolbar(
			title,
			parentActivity,
			requireView().findViewById(R.id.normal_toolbar),
			requireView().findViewById(R.id.toolbar_title_textView)
		)

		requireView().findViewById<Button>(R.id.email_goTo_cellphone_button).setOnTouchListener { view, motionEvent ->
			when (motionEvent.action) {
				MotionEvent.ACTION_DOWN -> {
					touchMovedOut = false
					// The bounds use the button's own position inside its parent, so touch points
					// must be shifted by the same origin before testing.
					buttonRect = Rect(view.left, view.top, view.right, view.bottom)
					requireView().findViewById<TextView>(R.id.goTo_cellphone_button_info_textView)
						.setTextColor(
							Tools.getXmlColorResource(
								parentActivity?.registerStyleSetting?.emailToCellphoneButtonStyleSetting?.activeTextColor
									?: R.color.almevia_generalTextColor, requireContext()
							)
						)
				}
				MotionEvent.ACTION_MOVE -> {
					// motionEvent.x and y are relative to the button, so adding view.left and top
					// puts them in parent coordinates; with left 100 and right 300, a touch at x
					// 250 tests 350 and counts as moved out.
					if (!buttonRect.contains(
							view.left + motionEvent.x.toInt(),
							view.top + motionEvent.y.toInt()
						)
					) {
						touchMovedOut = true
						requireView().findViewById<TextView>(R.id.goTo_cellphone_button_info_textView)
							.setTextColor(
								Tools.getXmlColorResource(
									parentActivity?.registerStyleSetting?.emailToCellphoneButtonStyleSetting?.enableTextColor
										?: R.color.almevia_generalTextColor, requireContext()
								)
							)
					}
				}
				// The enabled colour is restored on every release, whether or not the finger left
				// the button.
				MotionEvent.ACTION_UP -> {
					requireView().findViewById<TextView>(R.id.goTo_cellphone_button_info_textView)
						.setTextColor(
							Tools.getXmlColorResource(
								parentActivity?.registerStyleSetting?.emailToCellphoneButtonStyleSetting?.enableTextColor
									?: R.color.almevia_generalTextColor, requireContext()
							)
						)
					// A drag that left the bounds ends without performClick, so the click listener
					// below does not run.
					if (touchMovedOut) {
						return@setOnTouchListener false
					}
					return@setOnTouchListener view.performClick()
				}
			}
			// Other actions, and DOWN and MOVE, return false so the button's own touch handling
			// still sees the event.
			false
		}

		requireView().findViewById<Button>(R.id.email_goTo_cellphone_button).setOnClickListener {
			LoggerAdapter.logEvent(Click.onRegisterForMobile())
			LoggerAdapter.logEvent(ClickChinese.onRegisterForMobile())

			parentActivity?.loginModule?.registerManager?.onRegisterResultListener?.onClickGoToCellphone()

			// The second argument is true only when the back stack already holds at least one
			// entry.
			parentActivity?.replaceFragment(
				FragmentType.REGISTRY_CELLPHONE,
				parentFragmentManager.backStackEntryCount != 0
			)
		}

		requireView().findViewById<Button>(R.id.guest_button).setOnClickListener {
			LoggerAdapter.logEvent(Click.visitRegister())
			anonymousLogin()
		}
	}


	/**
	 * Routes a finished registration to the listener. A null errorCode returns at once, even when
	 * isSuccess is true. On failure, an EMAIL registerType calls the email callback, and any other
	 * type, including null, calls the Facebook one. On success, only EMAIL acts: it reads the
	 * typed account and password and builds a bundle from them. It then stores that bundle on the
	 * activity and shows the login fragment.
	 */
	fun notifyRegisterResult(isSuccess: Boolean, errorCode: ErrorCode?) {

		if (errorCode == null) {
			return
		}

		//成功回傳帳號資料到activity
		//callback
		if (!isSuccess) {
			//callback failed
			if (parentActivity?.loginModule?.registerManager?.registerType == RegisterType.EMAIL) {
				parentActivity?.loginModule?.registerManager?.onRegisterResultListener?.onRegisterEmailFailed(
					errorCode
				)
			} else {
				parentActivity?.loginModule?.registerManager?.onRegisterResultListener?.onRegisterFacebookFailed(
					errorCode
				)
			}
		} else {
			if (parentActivity?.loginModule?.registerManager?.registerType == RegisterType.EMAIL) {
				val account =
					requireView().findViewById<EditText>(R.id.registry_email_account_editText).text.toString()
				val password =
					requireView().findViewById<EditText>(R.id.registry_password_editText).text.toString()
				val bundle = LoginFragment.createRegisterSuccessIntent(account, password)

				LoggerAdapter.logEvent(Register.successByEmail(account))

				//callback success
				parentActivity?.loginModule?.registerManager?.onRegisterResultListener?.onRegisterEmailSuccess()
				// The bundle is stored before the login fragment is shown, so it is already in
				// place when the switch happens.
				parentActivity?.setEmailRegistrySuccessBundle(bundle)
				parentActivity?.showFragment(FragmentType.LOGIN)
			}
		}
	}

	/**
	 * Applies the module UI response setup, then either logs in with saved guest credentials or
	 * creates a Firebase anonymous user. The loading overlay is started only on the Firebase
	 * branch.
	 */
	private fun anonymousLogin() {
		setModuleUiResponse()
		val instance = AlmeViaSharedPreferenceManager.getInstance(requireContext())
		val guestCellphone = instance.guestAccount
		val guestPW = instance.guestPassword
		// With ||, a single non-blank stored value is enough to take the saved-credentials path.
		if (guestCellphone.isNotBlank() || guestPW.isNotBlank()) {
			parentActivity?.loginModule?.anonymousLogin(guestCellphone, guestPW)
		} else {
			startLoading()
			val auth = FirebaseAuth.getInstance()
			// The listener receives this fragment, the auth instance and the preference manager to
			// handle the sign-in result.
			auth.signInAnonymously().addOnCompleteListener(
				AnonymousSignInListener(this, auth, instance)
			)
		}
	}

	/**
	 * All three dialog callbacks ignore apiAction and behave the same way.
	 */
	override fun onDismiss(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
		notifyRegisterResult(isSuccess, errorCode)
	}

	override fun onConfirmClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
		notifyRegisterResult(isSuccess, errorCode)
	}

	override fun onCancelClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
		notifyRegisterResult(isSuccess, errorCode)
	}

	/**
	 * Clears earlier error marks first, then applies every failed check. Because each check runs
	 * on its own, the account, password and confirm fields can all be flagged in one pass.
	 */
	override fun checkInputAndResponseTo(): Boolean {
		resetError()

		// No register manager or no check result counts as invalid input
		var isAllInputValid = false
		parentActivity?.loginModule?.registerManager?.checkEmailInput(
			requireView().findViewById<EditText>(R.id.registry_email_account_editText).text.toString(),
			requireView().findViewById<EditText>(R.id.registry_password_editText).text.toString(),
			requireView().findViewById<EditText>(R.id.registry_password_again_editText).text.toString()
		)?.apply {
			// Validity starts true only once a check result exists; each failed flag below turns
			// it back to false.
			isAllInputValid = true
			// 抓出錯誤並設定error
			if (!isAccountOk) {
				isAllInputValid = false
				setErrorInterAction(
					ErrorEditText.ACCOUNT_EMAIL,
					requireView().findViewById<EditText>(R.id.registry_email_account_editText)
				)
			}
			if (!isPasswordOk) {
				isAllInputValid = false
				setErrorInterAction(
					ErrorEditText.PASSWORD,
					requireView().findViewById<EditText>(R.id.registry_password_editText)
				)
			}
			if (!isPasswordSameAgain) {
				isAllInputValid = false
				setErrorInterAction(
					ErrorEditText.PASSWORD_AGAIN,
					requireView().findViewById<EditText>(R.id.registry_password_again_editText)
				)
			}
		}
		return isAllInputValid
	}

	override fun sendRegistryRequest() {
		startLoading()
		// registerType is set to EMAIL before the request goes out, so notifyRegisterResult later
		// picks the email callbacks.
		parentActivity?.loginModule?.registerManager?.registerType = RegisterType.EMAIL
		// E-Mail 註冊
		parentActivity?.loginModule?.registerManager?.sendEmailRegistryRequest(
			requireView().findViewById<EditText>(R.id.registry_email_account_editText).text.toString(),
			requireView().findViewById<EditText>(R.id.registry_password_editText).text.toString(),
			requireContext(),
			this,
			{
				// Both result lambdas hide the overlay before the dialog; this first one also
				// passes true as the dialog's third argument.
				closeLoading()
				showCustomDialogOnUi(it, ApiAction.DEFAULT, true)
			},
			{
				closeLoading()
				showCustomDialogOnUi(it, ApiAction.DEFAULT)
			}
		)
	}

	override fun initEditTextCallback() {
		super.initEditTextCallback()
		requireView().findViewById<EditText>(R.id.registry_email_account_editText).addTextChangedListener(this)
		// Pressing the keyboard's Done key on the confirm-password field runs onClick(null) and
		// consumes the action; other editor actions are left unhandled.
		requireView().findViewById<EditText>(R.id.registry_password_again_editText).setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
			when (actionId) {
				EditorInfo.IME_ACTION_DONE -> {
					onClick(null)
					true
				}
				else -> false
			}
		}
	}

	override fun removeEditTextCallback() {
		super.removeEditTextCallback()
		// Only the text watcher added above is removed; the editor action listener on the confirm
		// field stays attached.
		requireView().findViewById<EditText>(R.id.registry_email_account_editText).removeTextChangedListener(this)
	}

	override fun isAllEditTextHasInput(): Boolean {
		// The base fields are checked first; the email field is checked only when they all have
		// input.
		return if (super.isAllEditTextHasInput()) {
			requireView().findViewById<EditText>(R.id.registry_email_account_editText).text.isNotEmpty()
		} else {
			false
		}
	}

	override fun setStyleSetting() {
		super.setStyleSetting()
		parentActivity?.registerStyleSetting?.apply {
			// With the default style, setStyleSetting returns after the base styling, because
			// apply is inline and return exits the whole method, so the layout's own styles
			// remain.
			if (isDefault) {
				return
			}

			requireView().findViewById<ConstraintLayout>(R.id.registry_email_constraintLayout).setBackgroundResource(backgroundColor)

			requireView().findViewById<TextView>(R.id.email_account_input_info_textView).setTextColor(Tools.getXmlColorResource(editTextTitleInfoTextColor, requireContext()))

			setEditTextStyle(requireView().findViewById(R.id.registry_email_account_editText), this)
			(requireView().findViewById<EditText>(R.id.registry_email_account_editText).background.mutate() as? GradientDrawable)?.setColor(Tools.getXmlColorResource(editTextBackgroundColor, requireContext()))
			setEditTextBorderAbout(requireView().findViewById(R.id.registry_email_account_editText))

			requireView().findViewById<TextView>(R.id.email_account_error_Info_textView).setTextColor(Tools.getXmlColorResource(editTextInvalidTextColor, requireContext()))

			//set goTo_Mobile
			requireView().findViewById<Button>(R.id.email_goTo_cellphone_button).background = Tools.getRequestButtonBackground(requireContext(), emailToCellphoneButtonStyleSetting)
			requireView().findViewById<TextView>(R.id.goTo_cellphone_button_info_textView).setTextColor(Tools.getXmlColorResource(emailToCellphoneButtonStyleSetting.enableTextColor, requireContext()))
			requireView().findViewById<ImageView>(R.id.goTo_cellphone_button_icon_imageView).setImageResource(emailToCellphoneButtonImage)

			//set guest
			requireView().findViewById<Button>(R.id.guest_button).background = Tools.getRequestButtonBackground(requireContext(), guestButtonStyleSetting)
			requireView().findViewById<TextView>(R.id.guest_button_text_textView).setTextColor(ContextCompat.getColor(requireContext(), guestButtonStyleSetting.enableTextColor))
			requireView().findViewById<ImageView>(R.id.guest_icon_imageView).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), guestIconColor))
			// The whole guest group, button, icon and text, is removed from layout when the style
			// says guest registration is not needed.
			requireView().findViewById<Group>(R.id.guest_button_group).visibility = if (registerIsNeedGuest) View.VISIBLE else View.GONE
		}
	}

	override fun resetError() {
		super.resetError()
		requireView().findViewById<TextView>(R.id.email_account_error_Info_textView).visibility = View.GONE
		// The account field gets a fresh normal-state background, using the styled background
		// colour or white when no style is set.
		requireView().findViewById<EditText>(R.id.registry_email_account_editText).background =
			Tools.getEditTextBackgroundDrawable(requireContext(), R.drawable.shape_edittext_normal_background, parentActivity?.registerStyleSetting?.editTextBackgroundColor ?: android.R.color.white)
		setEditTextBorderAbout(requireView().findViewById(R.id.registry_email_account_editText))
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun startLoading() {
		// post runs the change through the view's message queue on the UI thread, and view? makes
		// the call do nothing once the fragment's view is gone.
		view?.findViewById<View>(R.id.loading_container_include)?.post {
			requireView().findViewById<View>(R.id.loading_container_include).visibility =
				View.VISIBLE
		}
	}

	override fun closeLoading() {
		// Mirrors startLoading and hides the overlay through the same posted path.
		view?.findViewById<View>(R.id.loading_container_include)?.post {
			requireView().findViewById<View>(R.id.loading_container_include).visibility =
				View.GONE
		}
	}

}
