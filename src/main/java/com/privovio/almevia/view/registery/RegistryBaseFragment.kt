/*
 * Ties the page's controls to the view lifecycle: text watchers are added in onViewCreated and
 * removed in onDestroyView, and each text change decides again whether the send button is enabled.
 * Subclasses with more fields override initEditTextCallback, removeEditTextCallback and
 * isAllEditTextHasInput together, so that the button follows every field. Styling comes from the
 * parent activity's registerStyleSetting, with built-in resources wherever that style is missing.
 */
package com.privovio.almevia.view.registery

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.privovio.almevia.R
import com.privovio.almevia.module.style.RegisterStyleSetting
import com.privovio.almevia.util.AlmeViaCommandMethod
import com.privovio.almevia.util.Tools
import com.privovio.almevia.view.base.BaseFragment

/**
 * A registration page with a password, a repeated password and a send button
 * (registry_sendRequest_button). The button is enabled once every field has input; a click checks
 * the input ([checkInputAndResponseTo]) and, when it passes, sends the request
 * ([sendRegistryRequest]).
 */
abstract class RegistryBaseFragment : BaseFragment(), TextWatcher, View.OnClickListener {

    /** Checks every field and marks the ones in error; true when all pass. */
    abstract fun checkInputAndResponseTo(): Boolean

    /**
     * Called only after checkInputAndResponseTo returned true.
     */
    abstract fun sendRegistryRequest()

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.registry_sendRequest_button).setOnClickListener(this)
        // Styling runs before resetError, which then draws the normal borders from the same style.
        setStyleSetting()
        resetError()
        initEditTextCallback()
        // No text has changed yet, so this call sets the button's first enabled state, e.g.
        // disabled while both password fields are empty.
        afterTextChanged(null)
    }

    override fun onDestroyView() {
        // Uses view? rather than requireView, so removal does not throw when the view is already
        // null.
        removeEditTextCallback()
        super.onDestroyView()
    }

    /**
     * An override must register the same fields that removeEditTextCallback unregisters, or a
     * watcher stays on a field after the view is destroyed.
     */
    open fun initEditTextCallback() {
        requireView().findViewById<EditText>(R.id.registry_password_editText).addTextChangedListener(this)
        requireView().findViewById<EditText>(R.id.registry_password_again_editText).addTextChangedListener(this)
    }

    open fun removeEditTextCallback() {
        view?.findViewById<EditText>(R.id.registry_password_editText)?.removeTextChangedListener(this)
        view?.findViewById<EditText>(R.id.registry_password_again_editText)?.removeTextChangedListener(this)
    }

    /**
     * Checks only for non-empty text; whether the two passwords match is left to
     * checkInputAndResponseTo. Throws if the view is absent.
     */
    open fun isAllEditTextHasInput(): Boolean =
        requireView().findViewById<EditText>(R.id.registry_password_editText).text.isNotEmpty() &&
            requireView().findViewById<EditText>(R.id.registry_password_again_editText).text.isNotEmpty()

    /** Styles the page, its title, the password fields with their titles and the send button from the register style. */
    open fun setStyleSetting() {
        // Without a style the page keeps its layout look, and none of the steps below run.
        val style = parentActivity?.registerStyleSetting ?: return
        requireView().setBackgroundResource(style.backgroundColor)
        requireView().findViewById<TextView>(R.id.toolbar_title_textView)
            .setTextColor(Tools.getXmlColorResource(style.titleTextColor, requireContext()))
        // Titles of both password fields share one colour.
        for (id in listOf(R.id.password_input_info_textView, R.id.password_again_input_info_textView)) {
            requireView().findViewById<TextView>(id)
                .setTextColor(Tools.getXmlColorResource(style.editTextTitleInfoTextColor, requireContext()))
        }
        setEditTextStyle(requireView().findViewById(R.id.registry_password_editText), style)
        setEditTextStyle(requireView().findViewById(R.id.registry_password_again_editText), style)
        requireView().findViewById<Button>(R.id.registry_sendRequest_button).apply {
            background = Tools.getRequestButtonBackground(requireContext(), style.registerButtonStyleSetting)
            setTextColor(Tools.getRequestButtonTextColor(requireContext(), style.registerButtonStyleSetting))
        }
    }

    /** Hides the password errors and gives both password fields their normal border. */
    open fun resetError() {
        // Covers only the two password errors; subclasses with more fields reset those themselves.
        for (type in listOf(ErrorEditText.PASSWORD, ErrorEditText.PASSWORD_AGAIN)) {
            requireView().findViewById<TextView>(type.errorInfoTextViewId).visibility = View.GONE
        }
        for (id in listOf(R.id.registry_password_editText, R.id.registry_password_again_editText)) {
            // With no style the background falls back to white; the border comes next from
            // setEditTextBorderAbout.
            requireView().findViewById<EditText>(id).background = Tools.getEditTextBackgroundDrawable(
                requireContext(),
                R.drawable.shape_edittext_normal_background,
                parentActivity?.registerStyleSetting?.editTextBackgroundColor ?: android.R.color.white
            )
            setEditTextBorderAbout(requireView().findViewById(id))
        }
    }

    /** Shows the error text of [type] and draws [editText]'s border in the error colour. */
    fun setErrorInterAction(type: ErrorEditText, editText: EditText) {
        requireView().findViewById<TextView>(type.errorInfoTextViewId).visibility = View.VISIBLE
        // The error border uses a fixed width resource, while the normal border takes its width
        // from the style.
        Tools.setEditTextBorderColorAndWidth(
            resources,
            requireContext(),
            editText,
            parentActivity?.registerStyleSetting?.editTextInvalidBorderColor ?: R.color.almevia_editText_error_color,
            R.dimen.almevia_editText_error_border_width
        )
    }

    fun setEditTextStyle(editText: EditText, style: RegisterStyleSetting) {
        editText.setTextColor(Tools.getXmlColorResource(style.editTextTextColor, requireContext()))
        editText.setHintTextColor(Tools.getXmlColorResource(style.editTextHintTextColor, requireContext()))
    }

    fun setEditTextBorderAbout(view: View) {
        // With no style the normal border is transparent with the default width resource.
        Tools.setEditTextBorderColorAndWidth(
            resources,
            requireContext(),
            view,
            parentActivity?.registerStyleSetting?.editTextBorderColor ?: android.R.color.transparent,
            parentActivity?.registerStyleSetting?.editTextBorderWidth ?: R.dimen.almevia_editText_borderWidth
        )
    }

    /** The send button: a null view comes from the keyboard's done action. */
    override fun onClick(v: View?) {
        // The keyboard closes before the check, whether or not the check passes.
        activity?.let { AlmeViaCommandMethod.closeKeyBoard(it) }
        if (checkInputAndResponseTo()) {
            sendRegistryRequest()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // view? keeps a text change that comes after the view is gone from throwing.
        view?.findViewById<Button>(R.id.registry_sendRequest_button)?.isEnabled = isAllEditTextHasInput()
    }
}
