/*
 * Wraps a message input row. Tapping the button passes the typed text to the callback registered
 * with setInputMethod, and the button's selected state follows whether the field holds any text.
 */
package com.privovio.dalbetix.view.forum

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.privovio.dalbetix.R

class InputMessageView(view:View) {

    private val imageView=view.findViewById<ImageView>(R.id.input_button_imageView)
    private val editText=view.findViewById<EditText>(R.id.input_message_editText)
    private var mInputMethod: ((String) -> Unit)? = null


    init {

        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {

                Log.d("TEST_CREATE_ARTILCE","onClick")
                val message = editText.getText().toString()
                // Only an exactly empty string is skipped, so whitespace is still sent. The field
                // is left as it is until clearText is called.
                if (message != "") {
                    // If no callback has been set yet, the tap does nothing.
                    mInputMethod?.invoke(message)
                }

            }

        })
        editText.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(
                s: CharSequence?, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int,
                before: Int, count: Int
            ) {

                if (s != null) {
                    // The button is selected exactly while the field is non-empty.
                    imageView.setSelected(s.length > 0)
                }
            }
        })

    }

    public fun clearText(){
        editText.getText().clear()
    }

    fun setInputMethod(event: (String) -> Unit) {
        mInputMethod = event
    }
}
