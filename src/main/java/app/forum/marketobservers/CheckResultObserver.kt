package app.forum.marketobservers

import android.text.InputType
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.utils.CheckResult
import com.privovio.dalbetix.view.market.marketfragment.MarketDiscussFragment

class CheckResultObserver(val fragment: MarketDiscussFragment) : Observer<CheckResult>
{
    override fun onChanged(result: CheckResult?)
    {
        // A null result matches no branch, so the input type stays as it was.
        when (result)
        {
            // 可讓使用者發言
            CheckResult.ACCESS_TO_POST ->
            {
                val message = fragment.requireView().findViewById<EditText>(R.id.input_message_editText)
                message.inputType = InputType.TYPE_CLASS_TEXT
            }
            // 須綁定手機才能發言
            CheckResult.NEED_TO_BIND_CELLPHONE ->
            {
                val message = fragment.requireView().findViewById<EditText>(R.id.input_message_editText)
                // TYPE_NULL stops typing until a phone is bound; the result callback gets this
                // observer.
                message.inputType = InputType.TYPE_NULL

                val bindCellphoneWebViewIntent = fragment.bindCellphoneWebViewIntent

                val activityResultLauncher = fragment.registerForActivityResult(
                        ActivityResultContracts.StartActivityForResult(),
                        CellPhoneBindResultCallback(this)
                )
                activityResultLauncher.launch(bindCellphoneWebViewIntent)
            }
            CheckResult.GUEST ->
            {
                val message = fragment.requireView().findViewById<EditText>(R.id.input_message_editText)
                // Typing is blocked while the anti-fraud dialog is shown.
                message.inputType = InputType.TYPE_NULL

                fragment.dialog.show()
            }
        }
    }
}
