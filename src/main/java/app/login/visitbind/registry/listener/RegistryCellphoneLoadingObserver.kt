/*
 * Shows or hides the loading container of the registry cellphone screen to match each non-null
 * loading state; a null value leaves the current visibility unchanged.
 */
package app.login.visitbind.registry.listener

import android.view.View
import androidx.lifecycle.Observer
import com.privovio.almevia.R
import com.privovio.almevia.view.visitbind.registery.RegistryCellphoneFragment

internal class RegistryCellphoneLoadingObserver(
    private val fragment: RegistryCellphoneFragment
) : Observer<Boolean?> {
    override fun onChanged(loadingState: Boolean?) {
        loadingState?.apply {
            // requireView throws when the fragment has no view at the time of the update.
            fragment.requireView().findViewById<View>(R.id.loading_container_include).visibility =
                if (loadingState) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }

}
