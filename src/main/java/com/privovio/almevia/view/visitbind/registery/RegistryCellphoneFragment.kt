/*
 * Runs the phone-number registration step: it inflates its layout and restyles it with the host
 * activity's cellphone style, or with a default builder's style when the host gives none, but only
 * when that style is not the default. A country-code spinner shows flag drawables, and a text
 * watcher reformats the number and enables the next button while the field has text. A click
 * checks the number with isPhone and then either marks the field as invalid or passes the country
 * code and digits to the view model's nextStep. The verify, loading and error observers are tied
 * to viewLifecycleOwner, and the watcher is attached in onResume and detached in onPause.
 */
package com.privovio.almevia.view.visitbind.registery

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
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.login.visitbind.registry.listener.RegistryCellphoneErrorObserver
import app.login.visitbind.registry.listener.RegistryCellphoneLoadingObserver
import app.login.visitbind.registry.listener.RegistryCellphoneVerifyObserver
import app.login.visitbind.registry.listener.VisitBindRegistryCellphoneEditorActionListener
import app.login.visitbind.registry.listener.VisitBindRegistryCellphoneSpinnerRunnable
import com.privovio.almevia.R
import com.privovio.almevia.extension.changeFragment
import com.privovio.almevia.extension.getColorCompat
import com.privovio.almevia.extension.getEditTextBackgroundDrawable
import com.privovio.almevia.extension.getRequestButtonBackground
import com.privovio.almevia.extension.getRequestButtonTextColor
import com.privovio.almevia.extension.isPhone
import com.privovio.almevia.extension.reformatPhone
import com.privovio.almevia.extension.setEditTextBorderColorAndWidth
import com.privovio.almevia.extension.setToolbar
import com.privovio.almevia.module.adapter.CustomSpinnerAdapter
import com.privovio.almevia.module.callback.IGetUseParam
import com.privovio.almevia.module.log.LoggerAdapter
import com.privovio.almevia.module.style.VisitRegisterStyleSetting
import com.privovio.almevia.module.variable.event.english.Click
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.ErrorCode
import com.privovio.almevia.view.base.BaseFragment
import com.privovio.almevia.view.web.WebFragment
import com.privovio.tools_android.extension.hideKeyBoard
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 手機註冊
 */
class RegistryCellphoneFragment : BaseFragment(),
	AdapterView.OnItemSelectedListener,
	TextWatcher,
	View.OnClickListener {

	/**
	 * Assigned in onViewCreated and read later by onItemSelected, onClick and
	 * setEditTextBorderAbout, so those must not run before onViewCreated has assigned it.
	 */
	private lateinit var styleSetting: VisitRegisterStyleSetting
	/**
	 * Resolved lazily through Koin's fragment viewModel delegate, and reached through the
	 * registerViewModel getter further down.
	 */
	private val viewModel: RegisterCellphoneViewModel by viewModel()

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? = inflater.inflate(R.layout.visit_bind_fragment_registry_cellphone, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// A tap on the root view hides the keyboard, so tapping outside the field closes it.
		view.setOnClickListener {
			activity?.hideKeyBoard()
		}

		// 設置toolbar標題
		(activity as? AppCompatActivity)?.let {
			val titleString = getString(R.string.visit_bind_registry_title_text)
			it.setToolbar(
				title = titleString,
				toolbar = requireView().findViewById(R.id.normal_toolbar),
				titleTextView = requireView().findViewById(R.id.toolbar_title_textView)
			)
		}

		// 取得樣式設定
		styleSetting =
			(activity as? IGetUseParam)?.cellphoneBindStyle ?: VisitRegisterStyleSetting.Builder()
				.build()
		/*
			當使用者傳入非預設值時才變更UI設定
		 */
		if (!styleSetting.isDefault) {
			// 標題
			requireView().findViewById<TextView>(R.id.toolbar_title_textView)
				.setTextColor(requireContext().getColorCompat(styleSetting.titleTextColor))

			// 背景
			requireView().findViewById<ConstraintLayout>(R.id.registry_phone_constraintLayout)
				.setBackgroundResource(styleSetting.backgroundColor)

			// 國碼與輸入匡的分隔線
			requireView().findViewById<TextView>(R.id.divideLine_cellphone_textView)
				.setBackgroundResource(styleSetting.countryCodeSeparateLineColor)

			// 輸入匡的標題
			requireView().findViewById<TextView>(R.id.cellphone_account_input_info_textView).apply {
				setTextColor(requireContext().getColorCompat(styleSetting.editTextTitleInfoTextColor))
			}

			// 輸入匡文字字色
			requireView().findViewById<EditText>(R.id.registry_cellphone_account_editText).apply {
				setTextColor(requireContext().getColorCompat(styleSetting.editTextTextColor))

				// 提示字體顏色
				setHintTextColor(requireContext().getColorCompat(styleSetting.editTextHintTextColor))
			}

			// 輸入匡背景
			requireView().findViewById<TextView>(R.id.cellphone_account_editText_background_textView)
				.apply {
					(background.mutate() as? GradientDrawable)?.let {
						// mutate() gives this view its own drawable state, so setColor does not
						// change other drawables loaded from the same resource. A background that
						// is not a GradientDrawable gets no fill color.
						it.setColor(
							requireContext().getColorCompat(styleSetting.editTextBackgroundColor)
						)
					}
					// The border goes on after the fill color, using the border color and width
					// from styleSetting.
					setEditTextBorderAbout(this)
				}

			// 輸入錯誤提示字體
			requireView().findViewById<TextView>(R.id.cellphone_account_error_info_textView)
				.apply {
					setTextColor(
						requireContext().getColorCompat(
							styleSetting.editTextInvalidTextColor
						)
					)
				}

			// 隱私權聲明桑贅字
			val privacyAndSecure =
				requireContext().getColorCompat(styleSetting.policyTextColor)
			// One resolved policy color is shared by the four privacy and license text views.
			requireView().findViewById<TextView>(R.id.privacy_secvice_start_textView)
				.setTextColor(
					privacyAndSecure
				)

			requireView().findViewById<TextView>(R.id.service_license_text_textView)
				.setTextColor(
					privacyAndSecure
				)

			requireView().findViewById<TextView>(R.id.service_privacy_and_textView)
				.setTextColor(
					privacyAndSecure
				)

			requireView().findViewById<TextView>(R.id.privacy_license_text_textView)
				.setTextColor(
					privacyAndSecure
				)

			// 下一步按鈕背景顏色
			requireView().findViewById<Button>(R.id.nextStep_sendRequest_button).apply {
				// The background and text color both come from registerButtonStyleSetting, so the
				// button's look follows that single nested setting.
				background = requireContext().getRequestButtonBackground(
					styleSetting.registerButtonStyleSetting
				)
				setTextColor(
					requireContext().getRequestButtonTextColor(
						styleSetting.registerButtonStyleSetting
					)
				)
			}

		}

		// 註冊點擊下一步事件
		requireView().findViewById<Button>(R.id.nextStep_sendRequest_button)
			.setOnClickListener(this)

		// 服務條款超連結點擊
		requireView().findViewById<TextView>(R.id.service_license_text_textView)
			.setOnClickListener {
				activity?.let {
					// The first argument to WebFragment.newInstance is the service policy URL
					// string, and the second is the page title. The switch uses the tag
					// "WebFragment".
					val title = getString(R.string.visit_bind_service_policy_url)
					val webTitle = getString(R.string.visit_bind_service_web_page_title)
					it.changeFragment(
						this,
						WebFragment.newInstance(title, webTitle),
						"WebFragment"
					)
				}
			}

		// 隱私權政策超連結點擊
		requireView().findViewById<TextView>(R.id.privacy_license_text_textView)
			.setOnClickListener {
				activity?.let {
					// This mirrors the service link but uses the privacy policy URL and title
					// strings.
					val title = getString(R.string.visit_bind_privacy_policy_url)
					val webTitle = getString(R.string.visit_bind_privacy_web_page_title)
					it.changeFragment(
						this,
						WebFragment.newInstance(title, webTitle),
						"WebFragment"
					)
				}
			}

		// 設置國碼
		val countryCodes = resources.getStringArray(R.array.visit_bind_cellphone_countryCodes)
		val countryCodeDrawables = resources.obtainTypedArray(R.array.visit_bind_cellphone_countryCode_drawables)
		val drawables = mutableListOf<Drawable>().apply {
			// The loop runs over the country-code count and reads the drawable at the same index
			// in the typed array. Indexes with no drawable add nothing to the list.
			for (i in countryCodes.indices) {
				countryCodeDrawables.getDrawable(i)?.let {
					add(it)
				}
			}
		}
		// The TypedArray is recycled once the drawables are copied out, since it must not be used
		// after recycle().
		countryCodeDrawables.recycle()
		val customSpinnerAdapter = CustomSpinnerAdapter(
			requireContext(),
			R.layout.visit_bind_textview_countrycode_spinner_item,
			android.R.id.text1,
			countryCodes,
			drawables
		)
		customSpinnerAdapter.setDropDownViewResource(R.layout.visit_bind_textview_countrycode_spinner_dropdown_item)
		requireView().findViewById<Spinner>(R.id.cellphone_countryCode_spinner).apply {
			adapter = customSpinnerAdapter
			onItemSelectedListener = this@RegistryCellphoneFragment
			// The runnable is queued on the spinner's message queue, so it runs after this setup
			// finishes rather than right away.
			post(VisitBindRegistryCellphoneSpinnerRunnable(this@RegistryCellphoneFragment))

			// 如果只有一個選項則disable
			if (countryCodes.size == 1) {
				// With only one country code there is nothing to choose, so the spinner is
				// disabled.
				isEnabled = false
			}
		}

		// 觀察驗證結果
		registerViewModel.verifyData.observe(
			viewLifecycleOwner,
			RegistryCellphoneVerifyObserver(this)
		)

		// 觀察是否在loading
		registerViewModel.isLoading.observe(
			viewLifecycleOwner,
			RegistryCellphoneLoadingObserver(this)
		)

		// 觀察是否error
		registerViewModel.error.observe(
			viewLifecycleOwner,
			RegistryCellphoneErrorObserver(this)
		)

	}

	/**
	 * The watcher is removed here because onResume adds it again. Without this, each pause and
	 * resume cycle would stack another copy, and afterTextChanged would run more than once per
	 * edit.
	 */
	override fun onPause() {
		requireView().findViewById<EditText>(R.id.registry_cellphone_account_editText)
			.removeTextChangedListener(this)
		activity?.hideKeyBoard()
		super.onPause()
	}

	override fun onResume() {
		// The watcher and editor action listener are attached on each resume.
		// setOnEditorActionListener replaces any earlier listener, and the button state is then
		// recomputed from the field's current text.
		requireView().findViewById<EditText>(R.id.registry_cellphone_account_editText)
			.addTextChangedListener(this)

		requireView().findViewById<EditText>(R.id.registry_cellphone_account_editText)
			.setOnEditorActionListener(VisitBindRegistryCellphoneEditorActionListener(this))

		// 更新下一步按鈕狀態
		updateNextButtonState()
		super.onResume()
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	/**
	 * The flag is read straight from the typed array at the selected position, so position 0 shows
	 * the array's first drawable as the left compound drawable. The as? TextView casts skip a null
	 * or non-TextView row.
	 */
	override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
		val typedArray = resources.obtainTypedArray(R.array.visit_bind_cellphone_countryCode_drawables)
		val drawable = typedArray.getDrawable(position)
		(view as? TextView)?.setCompoundDrawablesWithIntrinsicBounds(
			drawable,
			null,
			null,
			null
		)
		requireContext().getColorCompat(styleSetting.countryCodeTextColor).also {
			(view as? TextView)?.setTextColor(it)
		}
		// The typed array is recycled after its drawable is taken, as each call obtains a new one.
		typedArray.recycle()
	}

	override fun onNothingSelected(parent: AdapterView<*>?) {
	}

	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
	}

	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
	}

	/**
	 * The watcher removes itself while reformatPhone edits the text, then adds itself back.
	 * Otherwise the reformat's own edit would trigger afterTextChanged again, over and over.
	 */
	override fun afterTextChanged(s: Editable?) {
		// 更新下一步按鈕狀態
		updateNextButtonState()

		// 替換文字
		requireView().findViewById<EditText>(R.id.registry_cellphone_account_editText)
			.removeTextChangedListener(this)
		requireView().findViewById<EditText>(R.id.registry_cellphone_account_editText).apply {
			reformatPhone()
		}
		requireView().findViewById<EditText>(R.id.registry_cellphone_account_editText)
			.addTextChangedListener(this)
	}

	/**
	 * The click logs an event first, then resets the error label and field background before
	 * validating, so a past failure's look does not stay over a new attempt.
	 */
	override fun onClick(v: View?) {
		LoggerAdapter.logEvent(
			Click.verifyCellphone()
		)
		// 輸入錯誤隱藏
		requireView().findViewById<TextView>(R.id.cellphone_account_error_info_textView).apply {
			this.visibility = View.GONE
		}
		// 輸入匡背景樣式重新設定
		requireView().findViewById<TextView>(R.id.cellphone_account_editText_background_textView)
			.apply {
				// The background is rebuilt from the normal shape tinted with
				// editTextBackgroundColor, then the normal border is reapplied. This clears any
				// invalid stroke set by an earlier failed click.
				background = requireContext().getEditTextBackgroundDrawable(R.drawable.visit_bind_shape_edittext_normal_background, styleSetting.editTextBackgroundColor)

				setEditTextBorderAbout(this)

			}

		val currentCellPhoneAccount =
			requireView().findViewById<EditText>(R.id.registry_cellphone_account_editText)
				.text.toString()

		// The check runs on the raw field text, including any characters reformatPhone put in.
		val isCellPhoneAccountCorrect = currentCellPhoneAccount.isPhone()
		// Phone民則提示使用者
		if (!isCellPhoneAccountCorrect) {
			// 顯示錯誤提示訊息文字色
			requireView().findViewById<TextView>(R.id.cellphone_account_error_info_textView)?.apply {
				this.visibility = View.VISIBLE
			}

			// 將輸入匡背景換成錯誤樣式
			requireView().findViewById<TextView>(R.id.cellphone_account_editText_background_textView)
				?.apply {
					(background?.mutate() as? GradientDrawable)?.let {
						it.setColor(
							requireContext().getColorCompat(styleSetting.editTextBackgroundColor)
						)

						// getDimension returns pixels as a float, and toInt truncates it, so 2.75
						// becomes a 2px stroke.
						val width = resources.getDimension(R.dimen.visit_bind_editText_borderWidth)
							.toInt()
						it.setStroke(width, requireContext().getColorCompat(styleSetting.editTextInvalidBorderColor))
					}

				}
		}
		// 正確開始執行
		else {
			activity?.hideKeyBoard()
			// The spinner's selected item is the country-code string from the array, such as
			// "+886".
			val countryCode =
				requireView().findViewById<Spinner>(R.id.cellphone_countryCode_spinner).selectedItem.toString()
			// Every run of non-digits is removed, so "0912-345 678" becomes "0912345678".
			val phoneNumber = requireView().findViewById<EditText>(R.id.registry_cellphone_account_editText)
				.text.toString()
				.replace("\\D+".toRegex(), "")

			// removePrefix drops a leading "+" only when present, so "+886" is sent as "886".
			registerViewModel.nextStep(countryCode.removePrefix("+"), phoneNumber)
		}
	}

	/**
	 * These inherited dialog callbacks have empty bodies, so confirm, cancel and dismiss results
	 * cause no action on this screen.
	 */
	override fun onConfirmClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
	}

	override fun onCancelClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
	}

	override fun onDismiss(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
	}

	/**
	 * 狀態一開始，下一步按鈕是不能點，且輸入匡內不能有東西
	 * 只要輸入匡內有輸入東西到，就能夠點下一步
	 */
	private fun updateNextButtonState() {
		// The button is enabled whenever the field holds at least one character. Whether the
		// number is valid is only checked in onClick.
		val inputAccountText =
			requireView().findViewById<EditText>(R.id.registry_cellphone_account_editText)
		requireView().findViewById<Button>(R.id.nextStep_sendRequest_button).apply {
			isEnabled = inputAccountText.text.isNotEmpty()
		}
	}

	/**
	 * 設置輸入匡框線顏色及寬度
	 */
	private fun setEditTextBorderAbout(view: View) {
		// Border color and width both come from styleSetting, and the drawing is left to
		// setEditTextBorderColorAndWidth.
		val colorName = styleSetting.editTextBorderColor
		val borderWidth = styleSetting.editTextBorderWidth
		requireContext().setEditTextBorderColorAndWidth(view, colorName, borderWidth)
	}

	/**
	 * This getter returns the same delegated viewModel instance each time.
	 */
	private val registerViewModel: RegisterCellphoneViewModel
		get() = viewModel

	companion object {
		/**
		 * A page tag string kept on the companion object.
		 */
		const val TAG = "RegistryCellphonePage"
		/**
		 * Takes no arguments, so the fragment needs no bundle to start.
		 */
		fun newInstance() = RegistryCellphoneFragment()
	}
}
