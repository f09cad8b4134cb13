/*
 * Reformats an EditText's phone number for region "TW" and moves the cursor to the end when the
 * text changes. A null result leaves the text as it is, and on an exception the original text is
 * restored.
 */
package com.privovio.almevia.extension

import android.telephony.PhoneNumberUtils
import android.widget.EditText

/**
 * 重新格式化手機號碼
 */
internal fun EditText.reformatPhone() {
    val original = this.text.toString()
    try {
        val fixedPhone = PhoneNumberUtils.formatNumber(original, "TW") ?: this.text.toString()
        if (original != fixedPhone) {
            this.setText(fixedPhone)
            this.setSelection(this.length())
        }
    } catch (e: Exception) {
        this.setText(original)
    }
}
