/*
 * Drives a password-recovery screen where the user picks a cellphone or email tab, types a value
 * and sends a reset request through the parent activity's login module. onViewCreated builds
 * everything once: optional style overrides, tabs from two parallel string arrays, the
 * country-code spinner and the listeners, with the fragment itself acting as tab, spinner, text
 * and click listener. Tab callbacks toggle which input is visible and record currentTab, which
 * onClick later reads to choose the cellphone or email path. Text watchers, attached only between
 * onResume and onPause, keep the send button enabled only for non-empty input, and every dialog
 * callback forwards the outcome to the manager's result listener.
 */
package com.privovio.almevia.view.forgotpassword

import android.content.res.ColorStateList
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
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.privovio.almevia.R
import com.privovio.almevia.extension.reformatPhone
import com.privovio.almevia.module.adapter.CustomSpinnerAdapter
import com.privovio.almevia.module.style.ForgotPasswordStyleSetting
import com.privovio.almevia.module.variable.loginlibraryenum.ApiAction
import com.privovio.almevia.module.variable.loginlibraryenum.ErrorCode
import com.privovio.almevia.module.variable.loginlibraryenum.EventCode
import com.privovio.almevia.module.variable.loginlibraryenum.LoginType
import com.privovio.almevia.util.AlmeViaCommandMethod
import com.privovio.almevia.util.Tools
import com.privovio.almevia.view.base.BaseFragment
import com.google.android.material.tabs.TabLayout

import unnamed.ForgotPasswordEditorActionListener

import app.login.forgotpassword.CellphoneForgotDialogHandler
import app.login.forgotpassword.CellphoneForgotDialogWithFlagHandler
import app.login.forgotpassword.EmailForgotDialogHandler
import app.login.forgotpassword.EmailForgotDialogWithFlagHandler
import app.login.forgotpassword.SpinnerWidthAdjuster
import app.login.forgotpassword.TabIndicatorHeightRunnable

/**
 * 忘記密碼用 Fragment
 */
class ForgotPasswordFragment : BaseFragment(), TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>,
    AdapterView.OnItemSelectedListener, TextWatcher, View.OnClickListener {

    // 紀錄當前選取的 Tab
    private var currentTab: TabLayout.Tab? = null
    // 手機號碼 Tab 的 tag
    private lateinit var cellphoneTag: String
    // 電子郵件 Tab 的 tag
    private lateinit var emailTag: String

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would add it twice.
        return inflater.inflate(R.layout.fragment_forgorpassword_almevia, container, false)
    }

    /**
     * Order matters here: the tag fields must be assigned before tabs are added and the tab
     * listener is registered, because the tab callbacks compare against these lateinit strings and
     * reading one before assignment throws.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 加上點擊空白關閉鍵盤
        view.setOnTouchListener { _, _ ->
            AlmeViaCommandMethod.closeKeyBoard(requireActivity())
            // Returning false leaves the touch unconsumed, so closing the keyboard does not stop
            // other handling of the same event.
            false
        }

        // 設定上方 Toolbar
        val title = getString(R.string.almevia_forgotPassword_title_text)
        // The toolbar and its title view are passed in separately so the helper can place the
        // title text into this layout's own TextView.
        AlmeViaCommandMethod.setToolbar(
            title, parentActivity,
            requireView().findViewById<Toolbar>(R.id.normal_toolbar),
            requireView().findViewById<TextView>(R.id.toolbar_title_textView)
        )

        // 設定 style
        parentActivity?.forgotPasswordStyleSetting?.let {
            // When the style setting is absent or marked default, this whole block is skipped and
            // every view keeps the colors and drawables declared in the layout.
            if (!it.isDefault) {
                // 設定背景顏色
                requireView().findViewById<ConstraintLayout>(R.id.forgot_password_page_constraintLayout)
                    .setBackgroundResource(it.backgroundColor)
                // 設定標題文字顏色
                requireView().findViewById<TextView>(R.id.toolbar_title_textView).setTextColor(
                    Tools.getXmlColorResource(it.titleColor, requireContext())
                )
                // 設定上方 PageInfo 文字顏色
                requireView().findViewById<TextView>(R.id.pageInfo_textView).setTextColor(
                    Tools.getXmlColorResource(it.pageInfoTextColor, requireContext())
                )
                // 設定 Tab 底線顏色
                requireView().findViewById<TabLayout>(R.id.forgotPassword_tabLayout)
                    .setSelectedTabIndicatorColor(
                        Tools.getXmlColorResource(
                            it.tabIndicatorColor,
                            requireContext()
                        )
                    )
                // 設定 Tab 背景顏色 與 邊框顏色
                val tabBackground =
                    requireView().findViewById<TabLayout>(R.id.forgotPassword_tabLayout)
                        .background.mutate()
                // mutate() on the previous statement gives this view its own drawable state, so
                // recoloring does not leak into other views inflated from the same background
                // resource; the safe cast skips fill and stroke when the background is not a
                // GradientDrawable.
                val gradientDrawable = tabBackground as? GradientDrawable
                gradientDrawable?.setColor(
                    ColorStateList.valueOf(
                        Tools.getXmlColorResource(
                            it.unselectedTabBackground,
                            requireContext()
                        )
                    )
                )
                // getDimension returns pixels as a float, so a 1dp border at density 3 becomes 3.0
                // and then 3 after toInt().
                gradientDrawable?.setStroke(
                    resources.getDimension(it.tabBorderWidth).toInt(),
                    ColorStateList.valueOf(
                        Tools.getXmlColorResource(
                            it.tabBorderColor,
                            requireContext()
                        )
                    )
                )
                // Posted to the TabLayout's message queue, so the runnable runs after the current
                // pass rather than during view creation.
                requireView().findViewById<TabLayout>(R.id.forgotPassword_tabLayout)
                    .post(TabIndicatorHeightRunnable(this@ForgotPasswordFragment, it))
                // 設定手機號碼、電子郵件文字顏色
                val emailEditText =
                    requireView().findViewById<AppCompatEditText>(R.id.forgotPassword_email_editText)
                // Text and hint colors come from the same style object for both inputs, so the two
                // fields always match.
                applyEditTextStyle(emailEditText, it)
                val cellphoneEditText =
                    requireView().findViewById<AppCompatEditText>(R.id.forgotPassword_cellphone_editText)
                applyEditTextStyle(cellphoneEditText, it)
                // 設定手機號碼、電子郵件背景與邊框顏色
                val emailGradientDrawable =
                    emailEditText.background.mutate() as? GradientDrawable
                // The email field draws its own background, so both the fill and the border are
                // applied to the EditText itself.
                emailGradientDrawable?.setColor(
                    Tools.getXmlColorResource(
                        it.editTextBackgroundColor,
                        requireContext()
                    )
                )
                Tools.setEditTextBorderColorAndWidth(
                    resources,
                    requireContext(),
                    requireView().findViewById(R.id.forgotPassword_email_editText),
                    it.editTextBorderColor,
                    it.editTextBorderWidth
                )
                // For the cellphone row the fill and border go on a separate background view
                // instead of the EditText, so the spinner, divider and input share one framed
                // area.
                val cellphoneGradientDrawable =
                    requireView().findViewById<TextView>(R.id.forgotPassword_cellphone_editText_background_textView)
                        .background.mutate() as? GradientDrawable
                cellphoneGradientDrawable?.setColor(
                    Tools.getXmlColorResource(
                        it.editTextBackgroundColor,
                        requireContext()
                    )
                )
                Tools.setEditTextBorderColorAndWidth(
                    resources,
                    requireContext(),
                    requireView().findViewById(R.id.forgotPassword_cellphone_editText_background_textView),
                    it.editTextBorderColor,
                    it.editTextBorderWidth
                )
                // 手機號碼 countryCode 的分隔線顏色
                requireView().findViewById<TextView>(R.id.divideLine_cellphone_textView)
                    .setBackgroundResource(it.countryCodeSeparateLineColor)
                // 寄送請求按鈕顏色
                requireView().findViewById<Button>(R.id.sendRequest_button)
                    .background = Tools.getRequestButtonBackground(
                    requireContext(),
                    it.nextStepButtonStyleSetting
                )
                // Background and text color both come from nextStepButtonStyleSetting, so the
                // enabled and disabled looks stay consistent with each other.
                requireView().findViewById<Button>(R.id.sendRequest_button)
                    .setTextColor(
                        Tools.getRequestButtonTextColor(
                            requireContext(),
                            it.nextStepButtonStyleSetting
                        )
                    )
            }
        }

        // 輸入電子郵件部分的 editText 處理 按下「完成」時要執行的事
        requireView().findViewById<AppCompatEditText>(R.id.forgotPassword_email_editText)
            .setOnEditorActionListener(ForgotPasswordEditorActionListener(0, this))
        // 輸入手機號碼部分的 editText 處理 按下「完成」時要執行的事
        requireView().findViewById<AppCompatEditText>(R.id.forgotPassword_cellphone_editText)
            .setOnEditorActionListener(ForgotPasswordEditorActionListener(1, this))

        // tab 的種類
        cellphoneTag = getString(R.string.almevia_cellphone_tabItem_tag)
        // Tags identify a tab's kind in onTabSelected, onTabUnselected and onClick; the titles
        // array must be at least as long as the tags array, or the indexing below throws.
        emailTag = getString(R.string.almevia_email_tabItem_tag)
        // 根據 array 順序顯示 tab TabItem 種類與標題
        val forgotTabsTag =
            resources.getStringArray(R.array.forgotPassword_tab_tags_almevia)
        val forgotTabsTitle = resources.getStringArray(R.array.forgotPassword_tabItem_titles_almevia)
        // One tab is created per tag, in array order, so the arrays decide both which tabs exist
        // and which one is first.
        for (index in forgotTabsTag.indices) {
            val tabItem = requireView().findViewById<TabLayout>(R.id.forgotPassword_tabLayout)
                .newTab()
            // The custom view is set before the text so that the title and the color below land on
            // its android.R.id.text1 TextView.
            tabItem.setCustomView(R.layout.layout_forgotpassword_tabitem_loginlirary)
            tabItem.text = forgotTabsTitle[index]
            tabItem.tag = forgotTabsTag[index]
            // 設定 Tab 顏色
            tabItem.customView?.findViewById<TextView>(android.R.id.text1)?.setTextColor(
                Tools.getXmlColorResource(
                    parentActivity?.forgotPasswordStyleSetting?.unselectedTabTextColor ?: R.color.almevia_forgot_password_unselected_tabTextColor,
                    requireContext()
                )
            )
            // The tab listener is not registered yet, so selection events caused by adding tabs
            // are not delivered to this fragment.
            requireView().findViewById<TabLayout>(R.id.forgotPassword_tabLayout).addTab(tabItem)
        }
        // 重新調整 tab padding 值
        (requireView().findViewById<TabLayout>(R.id.forgotPassword_tabLayout).getChildAt(0) as? ViewGroup)?.run {
            // The TabLayout's first child is treated as the container holding one view per tab; if
            // it is not a ViewGroup or has no children, the padding step is skipped.
            val childCount = this.childCount
            if (childCount == 0) {
                return@run
            }
            for (index in 0 until childCount) {
                // The first tab view gets left padding and every later one gets right padding,
                // each equal to four times the tab border width; with a 3px border that is 12px,
                // keeping the text clear of the outer stroke.
                when (index) {
                    0 -> {
                        val textView = this.getChildAt(index) ?: continue
                        val tabBorderWidth =
                            parentActivity?.forgotPasswordStyleSetting?.tabBorderWidth
                                ?: R.dimen.almevia_forgotPassword_tabLayout_background_borderWidth
                        textView.setPadding(
                            this@ForgotPasswordFragment.resources.getDimension(tabBorderWidth).toInt() * 4,
                            0,
                            0,
                            0
                        )
                    }
                    childCount -> {
                        val textView = this.getChildAt(index) ?: continue
                        val tabBorderWidth =
                            parentActivity?.forgotPasswordStyleSetting?.tabBorderWidth
                                ?: R.dimen.almevia_forgotPassword_tabLayout_background_borderWidth
                        textView.setPadding(
                            0,
                            0,
                            this@ForgotPasswordFragment.resources.getDimension(tabBorderWidth).toInt() * 4,
                            0
                        )
                    }
                    else -> {
                        val textView = this.getChildAt(index) ?: continue
                        val tabBorderWidth =
                            parentActivity?.forgotPasswordStyleSetting?.tabBorderWidth
                                ?: R.dimen.almevia_forgotPassword_tabLayout_background_borderWidth
                        textView.setPadding(
                            0,
                            0,
                            this@ForgotPasswordFragment.resources.getDimension(tabBorderWidth).toInt() * 4,
                            0
                        )
                    }
                }
            }
        }
        // Registered only after all tabs exist, so the callbacks see the finished tab set.
        requireView().findViewById<TabLayout>(R.id.forgotPassword_tabLayout)
            .addOnTabSelectedListener(this)
        // 確定 tab 數目 不為 0 才執行 select 第一個 tab
        if (forgotTabsTag.isNotEmpty()) {
            // Whether this select() is reported as onTabSelected or onTabReselected depends on
            // TabLayout's current selection; both handlers set currentTab, so onClick has a tab to
            // read either way.
            requireView().findViewById<TabLayout>(R.id.forgotPassword_tabLayout).getTabAt(0)
                ?.select()
        }
        // 國碼的選單，顯示在輸入手機號碼前方
        // 從 xml 中取出資料
        val countryCodeArray =
            resources.getStringArray(R.array.cellphone_countryCodes_almevia)
        val drawableArray =
            resources.obtainTypedArray(R.array.cellphone_countryCode_drawables_almevia)
        // Entries that resolve to a null drawable are skipped, so the list can be shorter than
        // countryCodeArray.
        val drawables = ArrayList<Drawable>()
        for (index in countryCodeArray.indices) {
            drawableArray.getDrawable(index)?.run {
                drawables.add(this)
            }
        }
        // 自訂 adapter
        drawableArray.recycle()
        // The adapter receives both the code strings and the flag drawables so each row can show a
        // flag beside its code.
        val viewThemSpinnerAdapter = CustomSpinnerAdapter(
            requireContext(),
            R.layout.textview_countrycode_spinner_item_almevia,
            android.R.id.text1,
            countryCodeArray,
            drawables
        )
        viewThemSpinnerAdapter.setDropDownViewResource(R.layout.textview_countrycode_spinner_dropdown_item_almevia) // The drop down view
        requireView().findViewById<AppCompatSpinner>(R.id.cellphone_countryCode_spinner)
            .adapter = viewThemSpinnerAdapter
        requireView().findViewById<AppCompatSpinner>(R.id.cellphone_countryCode_spinner)
            .onItemSelectedListener = this
        // Posted so the width adjustment runs after the spinner has been attached and laid out.
        requireView().findViewById<AppCompatSpinner>(R.id.cellphone_countryCode_spinner)
            .post(SpinnerWidthAdjuster(this@ForgotPasswordFragment))
        // With a single country code there is nothing to choose, so the spinner is disabled.
        if (countryCodeArray.size == 1) {
            requireView().findViewById<AppCompatSpinner>(R.id.cellphone_countryCode_spinner).isEnabled =
                false
        }
        // 發送請求的按鈕加上監聽器
        requireView().findViewById<Button>(R.id.sendRequest_button)
            .setOnClickListener(this@ForgotPasswordFragment)

        // 預設進來時顯示鍵盤
        AlmeViaCommandMethod.showKeyBoard(
            requireActivity(),
            requireView().findViewById<AppCompatEditText>(R.id.forgotPassword_cellphone_editText)
        )

    }

    /**
     * 加上 observer 監聽 Email 與 Phone editText
     */
    override fun onResume() {
        // Watchers are added here and removed in onPause; addTextChangedListener keeps a list, so
        // without the matching removal every resume would add another copy and each edit would
        // trigger the callbacks several times.
        requireView().findViewById<AppCompatEditText>(R.id.forgotPassword_email_editText)
            .addTextChangedListener(this@ForgotPasswordFragment)
        requireView().findViewById<AppCompatEditText>(R.id.forgotPassword_cellphone_editText)
            .addTextChangedListener(this@ForgotPasswordFragment)
        super.onResume()
    }

    /**
     * 移除 observer 監聽 Email 與 Phone editText
     */
    override fun onPause() {
        // The keyboard is closed as well, so it does not stay open over whatever screen comes
        // next.
        requireView().findViewById<AppCompatEditText>(R.id.forgotPassword_email_editText)
            .removeTextChangedListener(this@ForgotPasswordFragment)
        requireView().findViewById<AppCompatEditText>(R.id.forgotPassword_cellphone_editText)
            .removeTextChangedListener(this@ForgotPasswordFragment)
        AlmeViaCommandMethod.closeKeyBoard(requireActivity())
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Tab 初次點選 不會發生，非初次點選會發生
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {
        // A null tab is ignored; otherwise the tab is recorded as current and recolored as
        // selected, just as onTabSelected does.
        tab ?: return
        this@ForgotPasswordFragment.currentTab = tab
        setTabTextColor(
            tab, Tools.getXmlColorResource(
                parentActivity?.forgotPasswordStyleSetting?.selectedTabTextColor ?: R.color.almevia_forgot_password_selected_tabTextColor,
                requireContext()
            )
        )
    }

    /**
     * Tab 被選取後會被呼叫
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {

        // Tags are compared by string equality with the values loaded in onViewCreated; a tab with
        // any other tag only gets its text recolored.
        when (tab?.tag) {
            cellphoneTag -> {
                // 手機號碼的輸入介面顯示
                requireView().findViewById<Group>(R.id.cellphone_edit_group).visibility = View.VISIBLE
                // The send button is recomputed from the newly shown field, so text left in the
                // hidden field cannot leave the button enabled.
                updateSendButtonState(requireView().findViewById<AppCompatEditText>(R.id.forgotPassword_cellphone_editText).text)
                requireView().findViewById<Group>(R.id.cellphone_edit_group)
                    .post(ShowKeyboardRunnable(0, this))
                // currentTab is set only for a known tag, which is what onClick relies on to
                // choose the request type.
                this@ForgotPasswordFragment.currentTab = tab
            }
            emailTag -> {
                // 電子郵件的輸入介面顯示
                requireView().findViewById<AppCompatEditText>(R.id.forgotPassword_email_editText).visibility = View.VISIBLE
                updateSendButtonState(requireView().findViewById<AppCompatEditText>(R.id.forgotPassword_email_editText).text)
                requireView().findViewById<AppCompatEditText>(R.id.forgotPassword_email_editText)
                    .post(ShowKeyboardRunnable(1, this))
                this@ForgotPasswordFragment.currentTab = tab
            }
        }
        setTabTextColor(
            tab, Tools.getXmlColorResource(
                parentActivity?.forgotPasswordStyleSetting?.selectedTabTextColor ?: R.color.almevia_forgot_password_selected_tabTextColor,
                requireContext()
            )
        )
    }

    /**
     * Tab 被取消選取後會被呼叫
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // The keyboard is closed before the field is hidden, so it does not stay attached to an
        // input the user can no longer see.
        AlmeViaCommandMethod.closeKeyBoard(requireActivity())

        when (tab?.tag) {
            cellphoneTag -> {
                // 手機號碼的輸入介面隱藏
                requireView().findViewById<Group>(R.id.cellphone_edit_group)
                    .visibility = View.GONE
            }
            emailTag -> {
                // 電子郵件的輸入介面隱藏
                requireView().findViewById<EditText>(R.id.forgotPassword_email_editText)
                    .visibility = View.GONE
            }
        }

        setTabTextColor(
            tab, Tools.getXmlColorResource(
                parentActivity?.forgotPasswordStyleSetting?.unselectedTabTextColor ?: R.color.almevia_forgot_password_unselected_tabTextColor,
                requireContext()
            )
        )


    }

    /**
     * 設定 Tab 文字顏色
     */
    private fun setTabTextColor(tab: TabLayout.Tab?, color: Int) {
        // Only the custom view's android.R.id.text1 is recolored; tabs without that view are left
        // unchanged.
        tab ?: return
        tab.customView?.findViewById<TextView>(android.R.id.text1)?.setTextColor(color)
    }

    /**
     * 選到國碼 item 後執行的事
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // 根據選到的國碼，設定相關的國碼
        val typedArray =
            resources.obtainTypedArray(R.array.cellphone_countryCode_drawables_almevia)
        // The drawable is looked up by the same position as the selected code in the spinner's
        // array, so that array's order decides which icon appears.
        val drawable = typedArray.getDrawable(position)
        // 開始設定圖示
        (view as? TextView)?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        // 設定國碼 TextView 顏色
        (view as? TextView)?.setTextColor(Tools.getXmlColorResource(parentActivity?.forgotPasswordStyleSetting?.countryCodeTextColor ?: R.color.almevia_countryCode_spinner_textColor, requireContext()))

        // The TypedArray is recycled only after the drawable has been taken from it.
        typedArray.recycle()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // 不做事
    }

    // 輸入內容改變
    override fun afterTextChanged(s: Editable?) {
        // 改變發送按鈕可不可用
        updateSendButtonState(s)
        // 格式化手機號碼格式
        requireView().findViewById<AppCompatEditText>(R.id.forgotPassword_cellphone_editText)
            .removeTextChangedListener(this@ForgotPasswordFragment)
        // The watcher was detached on the statement just before, so the edit made by reformatPhone
        // does not call afterTextChanged again and recurse; it is attached again right after. This
        // runs for edits in either field, because the same watcher is on both.
        requireView().findViewById<AppCompatEditText>(R.id.forgotPassword_cellphone_editText)
            .reformatPhone()
        requireView().findViewById<AppCompatEditText>(R.id.forgotPassword_cellphone_editText)
            .addTextChangedListener(this@ForgotPasswordFragment)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // do nothing
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // do nothing
    }

    /**
     * 點按鈕事件
     */
    override fun onClick(v: View?) {
        // With no current tab the click does nothing; otherwise the tab's tag decides whether the
        // cellphone or the email request is sent.
        when (this.currentTab?.tag ?: return) {
            cellphoneTag -> {
                // Every non-digit run is removed before validation, for example "0912-345 678"
                // becomes "0912345678".
                val forgotPassword =
                    requireView().findViewById<AppCompatEditText>(R.id.forgotPassword_cellphone_editText)
                        .text.toString().replace("\\D+".toRegex(), "")
                // sendCellphoneRequest checks the digits with Tools.isPhone, strips leading '+'
                // from the spinner's selected code (for example "+44" becomes "44") and hands the
                // number, the code, this fragment and two dialog handlers to the forgot-password
                // manager; invalid input shows a WRONG_FORMAT dialog. Nothing is sent if
                // parentActivity, loginModule or the manager is null.
                sendCellphoneRequest(forgotPassword)
            }
            emailTag -> {
                val forgotPassword =
                    requireView().findViewById<AppCompatEditText>(R.id.forgotPassword_email_editText).text.toString()
                // The email text is passed as typed, without trimming.
                sendEmailRequest(forgotPassword)
            }
        }
    }

    /**
     * 利用手機號碼送忘記密碼 request
     */
    internal fun sendCellphoneRequest(cellphoneNumberString: String) {
        // 檢查手機號碼格式
        if (Tools.isPhone(cellphoneNumberString)) {
            // 正確格式
            val cellphoneCountryCode =
                requireView().findViewById<AppCompatSpinner>(R.id.cellphone_countryCode_spinner).selectedItem.toString()
                    .trimStart('+')
            // 執行打接口忘記密碼流程
            parentActivity?.loginModule?.forgotPasswordManager?.sendCellPhoneRequest(
                cellphoneNumberString,
                cellphoneCountryCode,
                requireContext(),
                this,
                CellphoneForgotDialogWithFlagHandler(this),
                CellphoneForgotDialogHandler(this)
            )
        } else {
            // 跳出錯誤訊息提醒使用者，格式錯誤
            showCustomDialog(EventCode.WRONG_FORMAT, ApiAction.DEFAULT)
        }
    }

    /**
     * 利用電子郵件送忘記密碼 request
     */
    internal fun sendEmailRequest(email: String) {
        // Format is checked before any call, so the manager only ever receives text that passes
        // Tools.isEmail; otherwise a WRONG_FORMAT dialog with ApiAction.DEFAULT is shown.
        if (Tools.isEmail(email)) {
            // 正確格式
            // 執行打接口忘記密碼流程
            parentActivity?.loginModule?.forgotPasswordManager?.sendEmailRequest(
                email,
                requireContext(),
                this,
                EmailForgotDialogWithFlagHandler(this),
                EmailForgotDialogHandler(this)
            )
        } else {
            // 跳出錯誤訊息提醒使用者，格式錯誤
            showCustomDialog(EventCode.WRONG_FORMAT, ApiAction.DEFAULT)
        }
    }

    /**
     * Dialog 被點擊「取消按鈕」觸發執行的事件，當有使用任何 Dialog 時都會執行
     *
     * @param isSuccess true => 成功執行接口
     * @param errorCode errorCode
     * @param apiAction ApiAction
     */
    override fun onCancelClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
        // 呼叫忘記密碼監聽器回傳結果
        notifyForgotPasswordResult(loginType, isSuccess, errorCode)
    }

    /**
     * Dialog 被點擊「確認按鈕」觸發執行的事件，當有使用任何 Dialog 時都會執行
     *
     * @param isSuccess true => 成功執行接口
     * @param errorCode errorCode
     * @param apiAction ApiAction
     */
    override fun onConfirmClick(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
        // The fragment leaves the back stack only after a successful cellphone or email request;
        // format-error dialogs and failures keep the user on this screen.
        if (isSuccess && (apiAction == ApiAction.FORGOT_PASSWORD_CELLPHONE || apiAction == ApiAction.FORGOT_PASSWORD_EMAIL)) {
            // 將使用者導回上一頁
            activity?.supportFragmentManager?.popBackStack()
        }
        // The result is reported whether or not the page was popped, and after the pop has been
        // requested.
        notifyForgotPasswordResult(loginType, isSuccess, errorCode)
    }

    /**
     * dismiss 此 Dialog 觸發執行的事件，當有使用任何 Dialog 時都會執行
     *
     * @param isSuccess true => 成功執行接口
     * @param errorCode errorCode
     * @param apiAction ApiAction
     */
    override fun onDismiss(isSuccess: Boolean, errorCode: ErrorCode?, apiAction: ApiAction?) {
        // Dismissal is reported the same way as a cancel, carrying the dialog's isSuccess and
        // errorCode.
        notifyForgotPasswordResult(loginType, isSuccess, errorCode)
    }

    /**
     * 呼叫監聽器，把結果回傳給外部使用者
     *
     * @param loginType 回傳忘記密碼遺失的是哪一個 LoginType
     * @param isSuccess true 為忘記密碼成功還原密碼
     * @param errorCode errorCode
     */
    private fun notifyForgotPasswordResult(
        loginType: LoginType, isSuccess: Boolean, errorCode: ErrorCode?
    ) {
        // If any link from parentActivity to the result listener is null, the result is silently
        // dropped.
        parentActivity?.loginModule?.forgotPasswordManager?.onForgotPasswordResultListener?.onForgotPasswordComplete(
            loginType, isSuccess, errorCode
        )
    }

    /**
     * 設定 EditText 樣式
     */
    private fun applyEditTextStyle(editText: EditText, forgotPasswordStyleSetting: ForgotPasswordStyleSetting) {
        // Both the text and hint colors are resolved through Tools.getXmlColorResource, so the
        // style fields hold color resource ids, not color values.
        editText.setTextColor(
            Tools.getXmlColorResource(
                forgotPasswordStyleSetting.editTextTextColor,
                requireContext()
            )
        )
        editText.setHintTextColor(
            Tools.getXmlColorResource(
                forgotPasswordStyleSetting.editTextHintTextColor,
                requireContext()
            )
        )
    }

    /**
     * 修改發送按鈕狀態，根據 input 是否為 null or length == 0 改變
     */
    private fun updateSendButtonState(input: Editable?) {
        // The button is enabled only when the text is non-null and has at least one character; a
        // single space is enough to enable it.
        requireView().findViewById<Button>(R.id.sendRequest_button).isEnabled =
            !(input == null || input.isEmpty())
    }

    /**
     * newInstance takes no arguments, so each new fragment starts with no tab selected until its
     * view is created.
     */
    companion object {

        /**
         * TAG is a fixed string that other code can use to identify this fragment.
         */
        const val TAG = "ForgotPassword"

        /**
         * 取得忘記密碼 Fragment 物件
         */
        fun newInstance(): ForgotPasswordFragment {
            return ForgotPasswordFragment()
        }
    }


    /**
     * 彈出鍵盤用 runnable
     */
    private class ShowKeyboardRunnable(private val type: Int, private val target: ForgotPasswordFragment) : Runnable {
        /**
         * Because it is posted, this runs after the tab change finishes, and it needs the fragment
         * to still have its view at that time, since requireView() throws otherwise.
         */
        override fun run() {
            // Type 0 focuses the cellphone field and type 1 the email field, matching the values
            // onTabSelected posts.
            when (type) {
                0 -> AlmeViaCommandMethod.showKeyBoard(target.requireActivity(), target.requireView().findViewById<AppCompatEditText>(R.id.forgotPassword_cellphone_editText))
                1 -> AlmeViaCommandMethod.showKeyBoard(target.requireActivity(), target.requireView().findViewById<AppCompatEditText>(R.id.forgotPassword_email_editText))
                else -> throw NullPointerException()
            }
        }
    }
}
