/*
 * Moves the password step to the success page once registration succeeds. The observed value is a
 * pair of a success flag and an optional second string. A true flag replaces the current fragment
 * with a success page, but only while the fragment still holds a cellphone number.
 */
package app.login.visitbind.registry.listener

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.privovio.almevia.R
import com.privovio.almevia.extension.replaceFragment
import com.privovio.almevia.view.visitbind.registery.RegistryCellphonePasswordFragment
import com.privovio.almevia.view.visitbind.verify.SuccessUseFragment

internal class RegistryCellphonePasswordSuccessObserver(
    private val fragment: RegistryCellphonePasswordFragment
) : Observer<Pair<Boolean, String?>?> {
    override fun onChanged(value: Pair<Boolean, String?>?) {
        value?.apply {
            // A false flag, a null pair or a null cellphone does nothing, and the user stays on
            // the password page.
            if (first) {
                fragment.cellphone?.let {
                    val cellphone = it
                    val registrationId = second
                    // The second element is passed as the password argument and becomes an empty
                    // string when null. The page switch is skipped if the activity is not an
                    // AppCompatActivity.
                    val successFragment = SuccessUseFragment.newInstance(
                        cellphone = cellphone,
                        password = registrationId ?: "",
                        pageTitle = fragment.getString(R.string.visit_bind_registry_cellphone_title)
                    )
                    (fragment.activity as? AppCompatActivity)?.replaceFragment(
                        targetFragment = successFragment,
                        enumTag = "SuccessUsePage"
                    )
                }
            }
        }
    }
}
