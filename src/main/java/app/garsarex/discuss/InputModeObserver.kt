package app.garsarex.discuss

import android.text.InputType
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.utils.CheckResult
import com.privovio.dalbetix.view.stock.tabfragment.garsarex.TalleTraDiscussFragment

class InputModeObserver(
    private val fragment: TalleTraDiscussFragment
): Observer<CheckResult?> {
    override fun onChanged(otherPageType: CheckResult?) {
        // Null means there is no check result yet, so the input is left as it is.
        otherPageType ?: return
        when (otherPageType) {
            CheckResult.GUEST -> {
                // TYPE_NULL stops text input, so the box cannot be typed in while the dialog is
                // showing.
                fragment.requireView().findViewById<EditText>(R.id.input_message_editText)
                    .inputType = InputType.TYPE_NULL
                fragment.dialog.show()
            }

            CheckResult.ACCESS_TO_POST -> {
                fragment.requireView().findViewById<EditText>(R.id.input_message_editText).run {
                    // Restores normal text input.
                    inputType = InputType.TYPE_CLASS_TEXT
                }
            }

            CheckResult.NEED_TO_BIND_CELLPHONE -> {
                fragment.requireView().findViewById<EditText>(R.id.input_message_editText)
                    .inputType = InputType.TYPE_NULL
                // Whatever result the phone-binding screen returns, the view model checks the
                // phone and posting permission again.
                val bindCellphoneLauncher =
                    fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                        fragment.discussViewModel.checkHadBindCellPhone()

                    }
                bindCellphoneLauncher.launch(fragment.bindCellphoneWebViewIntent)
            }
        }
    }
}
