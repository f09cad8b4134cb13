package app.forum.detail

import android.text.InputType
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.utils.CheckResult
import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailActivity

/**
 * Branches on CheckResult declaration order, so reordering that enum changes behaviour.
 */
class ForumDetailCheckResultObserver(val activity: ForumDetailActivity) : Observer<CheckResult> {
    override fun onChanged(checkResult: CheckResult?) {
        // A null result is ignored and leaves the input type unchanged.
        checkResult?.let {
            // By ordinal: allow input, launch phone binding, or show the dialog
            when (it.ordinal) {
                0 -> {
                    activity.findViewById<EditText>(R.id.input_message_editText).inputType = InputType.TYPE_CLASS_TEXT
                }
                1 -> {
                    activity.findViewById<EditText>(R.id.input_message_editText).inputType = InputType.TYPE_NULL
                    // Input is disabled while the binding screen runs; its result goes to
                    // PhoneBindResultCallback.
                    activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PhoneBindResultCallback(this)).launch(activity.bindCellphoneWebViewIntent)
                }
                2 -> {
                    activity.findViewById<EditText>(R.id.input_message_editText).inputType = InputType.TYPE_NULL
                    activity.dialog.show()
                }
            }
        }
    }
}
