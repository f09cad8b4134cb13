package com.privovio.almevia.view.registery

import androidx.annotation.IdRes
import com.privovio.almevia.R

/**
 * A registration field that failed its check, with the text view that tells the user why.
 */
enum class ErrorEditText(@IdRes val errorInfoTextViewId: Int) {
    ACCOUNT_EMAIL(R.id.email_account_error_Info_textView),
    PASSWORD(R.id.password_error_info_textView),
    PASSWORD_AGAIN(R.id.password_again_error_info_textView)
}
