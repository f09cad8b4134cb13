/*
 * Shows a short success toast when the observed phone-binding result is true; a false value shows
 * nothing.
 */
package app.garsarex.discuss

import android.widget.Toast
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.stock.tabfragment.garsarex.TalleTraDiscussFragment

/**
 * 重綁手機成功.
 */
class BindCellphoneObserver(private val fragment: TalleTraDiscussFragment) :
    Observer<Boolean> {
    override fun onChanged(isChangePhoneNumberSuccess: Boolean) {
        if (isChangePhoneNumberSuccess) {
            // The activity is the toast context, so the fragment must be attached when the value
            // arrives.
            Toast.makeText(
                fragment.requireActivity(),
                fragment.getString(R.string.bind_cellphone_success),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
