/*
 * Shows the page that follows a successful verification. newInstance puts a cellphone, password
 * and page title into the arguments, and the fragment keeps them across recreation through its
 * saved state. When the view is created, the fragment sets the toolbar title and may restyle the
 * page from the host's verify-code style. It also wires the start button: a press logs a click,
 * returns RESULT_OK with the cellphone to the host activity and finishes it.
 */
package com.privovio.almevia.view.visitbind.verify

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.privovio.almevia.R
import com.privovio.almevia.VisitBindingHelper
import com.privovio.almevia.extension.getCanActiveButtonTextColor
import com.privovio.almevia.extension.getColorCompat
import com.privovio.almevia.extension.getRequestButtonBackground
import com.privovio.almevia.extension.setBackPressedFlag
import com.privovio.almevia.extension.setToolbar
import com.privovio.almevia.module.callback.IGetUseParam
import com.privovio.almevia.module.log.LoggerAdapter
import com.privovio.almevia.module.variable.event.english.Click
import com.privovio.almevia.view.base.BaseFragment

class SuccessUseFragment : BaseFragment() {
    private var cellphone: String? = null

    private var password: String? = null

    private var pageTitle: String? = null

    /**
     * Copies the three values out of a bundle. A null bundle leaves the fields unchanged, while a
     * bundle without one of the keys sets that field to null.
     */
    private fun restoreArguments(savedInstanceState: Bundle?) {
        savedInstanceState?.run {
            cellphone = getString(ARGUMENT_CELLPHONE_KEY)
            password = getString(ARGUMENT_PASSWORD_KEY)
            pageTitle = getString(ARGUMENT_PAGE_TITLE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restoreArguments(savedInstanceState)
        // Arguments are read after the saved state, so whenever the fragment has arguments they
        // replace every restored value. The saved-state values stay only when arguments is null.
        restoreArguments(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.visit_bind_fragment_success_use, container, false)
    }

    /**
     * Writes the same keys that restoreArguments reads, so a field that is null here is saved as
     * null and comes back as null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ARGUMENT_CELLPHONE_KEY, cellphone)
        outState.putString(ARGUMENT_PASSWORD_KEY, password)
        outState.putString(ARGUMENT_PAGE_TITLE, pageTitle)
    }

    companion object {
        /**
         * Public tag for this page. The private keys below are shared by newInstance,
         * onSaveInstanceState and restoreArguments, so renaming one key means changing it in all
         * three places.
         */
        const val TAG = "SuccessUsePage"

        private const val ARGUMENT_CELLPHONE_KEY = "argument_cellphone_key"
        private const val ARGUMENT_PASSWORD_KEY = "argument_password_key"
        private const val ARGUMENT_PAGE_TITLE = "argument_pageTitle"

        /**
         * The factory takes only non-null values and stores all three in the arguments bundle,
         * which onCreate reads back.
         */
        @JvmStatic
        fun newInstance(cellphone: String, password: String, pageTitle: String) =
            SuccessUseFragment().apply {
                arguments = Bundle().apply {
                    putString(ARGUMENT_CELLPHONE_KEY, cellphone)
                    putString(ARGUMENT_PASSWORD_KEY, password)
                    putString(ARGUMENT_PAGE_TITLE, pageTitle)
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? AppCompatActivity)?.run {
            // The visit_bind_registry_title_text string is used only when pageTitle is null. An
            // empty pageTitle is shown as it is.
            val title =
                pageTitle ?: this@SuccessUseFragment.getString(R.string.visit_bind_registry_title_text)
            // The toolbar is set up only when the host is an AppCompatActivity; any other host
            // skips this block. requireView does not throw here because onViewCreated runs once
            // the view exists.
            val toolbar = requireView().findViewById<Toolbar>(R.id.normal_toolbar)
            val toolBarTitle = requireView().findViewById<TextView>(R.id.toolbar_title_textView)
            setToolbar(
                title = title,
                toolbar = toolbar,
                titleTextView = toolBarTitle,
                displayHomeAndUpEnabled = false
            )
        }

        activity?.run {
            setBackPressedFlag(false)
        }

        (activity as? IGetUseParam)?.run {
            // Restyling happens only when the host implements IGetUseParam, returns a non-null
            // style and that style is not marked as default. Otherwise the layout keeps its own
            // colors and image.
            getVerifyCodeStyle()?.let { style ->
                if (!style.settingIsDefault) {
                    //背景
                    val layoutBackground =
                        requireView().findViewById<ConstraintLayout>(R.id.success_use_page_constraintLayout)
                    layoutBackground.setBackgroundColor(requireContext().getColorCompat(style.backgroundColor))
                    //圖片
                    requireView().findViewById<ImageView>(R.id.verify_success_imageView).setImageResource(style.verifySuccessImage)
                    //字的部分
                    requireView().findViewById<TextView>(R.id.verify_success_textView)
                        .setTextColor(requireContext().getColorCompat(style.verifySuccessInfoTextColor))
                    //按鈕部分.
                    requireView().findViewById<Button>(R.id.success_start_button)
                        .background = requireContext().getRequestButtonBackground(style.successAndUseAppButtonStyleSetting)
                    // The button's text color and background both come from
                    // successAndUseAppButtonStyleSetting, so the two follow one setting.
                    requireView().findViewById<Button>(R.id.success_start_button)
                        .setTextColor(
                            requireContext().getCanActiveButtonTextColor(style.successAndUseAppButtonStyleSetting
                            )
                        )
                }
            }
        }

        //開始使用APP.
        requireView().findViewById<Button>(R.id.success_start_button)
            .setOnClickListener {
                // On a click the steps run in this order: log the event, call setModuleUiResponse,
                // set the result, then finish.
                LoggerAdapter.logEvent(Click.successUse())
                setModuleUiResponse()
                activity?.run {
                    // The result is set before finish so that the caller receives RESULT_OK with
                    // the success intent. A null cellphone is sent as an empty string.
                    setResult(Activity.RESULT_OK, VisitBindingHelper.createSuccessDataIntent(cellphone.orEmpty()))
                }

                activity?.run {
                    finish()
                }
            }
    }
}
