/*
 * Shows the screen after a successful verification and, when its button is tapped, reports the
 * module response and then logs in with the cellphone and password it was created with. The three
 * values arrive as fragment arguments built by newInstance. They are kept in fields and written
 * back under the same keys in onSaveInstanceState. onViewCreated sets the toolbar title, turns off
 * the host's back key and applies a custom style when the host's verify-code style is not the
 * default. It then wires the start button.
 */
package com.privovio.almevia.view.verify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import com.privovio.almevia.R
import com.privovio.almevia.util.AlmeViaCommandMethod
import com.privovio.almevia.util.Tools
import com.privovio.almevia.view.base.BaseFragment

/**
 * 驗證成功頁面，點擊按鈕後使用註冊的帳號密碼登入
 */
class SuccessUseFragment : BaseFragment() {

    private var cellphone: String? = null
    private var password: String? = null
    private var pageTitle: String? = null

    /**
     * A null bundle leaves the fields as they were, but a bundle that lacks a key sets that field
     * to null, because getString returns null for missing keys.
     */
    private fun loadArguments(bundle: Bundle?) {
        bundle?.let {
            cellphone = bundle.getString(ARG_CELLPHONE_KEY)
            password = bundle.getString(ARG_PASSWORD_KEY)
            pageTitle = bundle.getString(ARG_PAGE_TITLE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadArguments(savedInstanceState)
        // The arguments are read after the saved state, so whenever the arguments bundle exists
        // its values replace the restored ones.
        loadArguments(arguments)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_success_use_almevia, container, false)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ARG_CELLPHONE_KEY, cellphone)
        outState.putString(ARG_PASSWORD_KEY, password)
        outState.putString(ARG_PAGE_TITLE, pageTitle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //toolbar
        val mTitle: String = pageTitle ?: getString(R.string.almevia_registry_title_text)
        val activity = parentActivity
        val mToolbar: Toolbar = requireView().findViewById(R.id.normal_toolbar)
        val mToolbarTitle: TextView = requireView().findViewById(R.id.toolbar_title_textView)
        AlmeViaCommandMethod.setToolbar(mTitle, activity, mToolbar, mToolbarTitle, false)
        // Clears the host's back-press flag while this page is shown, and nothing in this fragment
        // sets it back to true.
        parentActivity?.setBackPressedFlag(false)
        // The overrides below run only for a non-default style; with the default setting the
        // layout keeps its own background, image and colours.
        parentActivity?.verifyCodeStyleSetting?.takeIf {
            !it.settingIsDefault
        }?.let {
            //整個頁面
            requireView().findViewById<ConstraintLayout>(R.id.success_use_page_constraintLayout)
                .setBackgroundResource(it.backgroundColor)

            //圖片
            requireView().findViewById<ImageView>(R.id.verify_success_imageView)
                .setImageResource(it.verifySuccessImage)

            //驗證資訊
            requireView().findViewById<TextView>(R.id.verify_success_textView)
                .setTextColor(
                    Tools.getXmlColorResource(it.verifySuccessInfoTextColor, requireContext())
                )

            //驗證按鈕
            requireView().findViewById<Button>(R.id.success_start_button)
                .apply {
                    // The button's background and its text colour both come from the same
                    // successAndUseAppButtonStyleSetting, so they always match one style.
                    background = Tools.getRequestButtonBackground(
                        requireContext(),
                        it.successAndUseAppButtonStyleSetting
                    )

                    //文字顏色
                    setTextColor(
                        Tools.getCanActiveButtonTextColor(
                            requireContext(),
                            it.successAndUseAppButtonStyleSetting
                        )
                    )
                }
        }
        // The click listener is set whether or not a custom style was applied.
        requireView().findViewById<Button>(R.id.success_start_button).setOnClickListener {
            //收到模組的反應(通知外面)
            setModuleUiResponse()

            //使用註冊的帳號密碼直接進行登入
            parentActivity?.loginModule?.let {
                // Login runs only when both values are non-null and the host has a login module;
                // otherwise a tap only sends the module response.
                if (cellphone != null && password != null) {
                    it.cellphoneLogin(cellphone!!, password!!)
                }
            }
        }
    }

    companion object {
        /**
         * newInstance, loadArguments and onSaveInstanceState all use these same keys, so arguments
         * and saved state can be read with one method.
         */
        private const val ARG_CELLPHONE_KEY = "argument_cellphone_key"
        private const val ARG_PASSWORD_KEY = "argument_password_key"
        private const val ARG_PAGE_TITLE = "argument_pageTitle"

        @JvmStatic
        fun newInstance(cellphone: String, password: String, pageTitle: String) =
            SuccessUseFragment().apply {
                arguments = bundleOf(
                    ARG_CELLPHONE_KEY to cellphone,
                    ARG_PASSWORD_KEY to password,
                    ARG_PAGE_TITLE to pageTitle
                )
            }

        const val TAG = "SuccessUsePage"
    }
}
