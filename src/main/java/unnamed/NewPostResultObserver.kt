/*
 * Reacts to Boolean? live data for a NewPostActivity. For selector 0, true shows a success toast
 * and finishes with RESULT_OK. false only dismisses the dialog tagged "Progressing". Selector 1
 * removes the label stock fragment when the value is true.
 */
package unnamed

import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.privovio.community.R
import com.privovio.community.page.newpost.NewPostActivity

/** [selector] 0 observes the post result, 1 observes closing of the label stock search. */
class NewPostResultObserver(
    val selector: Int,
    val target: Any
) : Observer<Boolean?> {
    override fun onChanged(it: Boolean?) {
        when (selector) {
            0 -> {
                // null is skipped: no toast, no dismissal, no finish.
                if (it != null) {
                    if (it) {
                        Toast.makeText((target as NewPostActivity), R.string.community_new_post_success, Toast.LENGTH_SHORT).show()
                        (target as NewPostActivity).run {
                            // setResult must come before finish() for the caller to receive
                            // RESULT_OK.
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    } else {
                        ((target as NewPostActivity).supportFragmentManager.findFragmentByTag("Progressing") as? DialogFragment)?.dismiss()
                    }
                }
            }
            1 -> {
                // Comparing with == true treats null the same as false and leaves the fragment in
                // place.
                if (it == true) {
                    (target as NewPostActivity).apply {
                        // This tag matches the one NewPostClickListener used when it added the
                        // fragment. findFragmentByTag returns null if none was added, and
                        // removeLabelStockFragment then receives that null.
                        removeLabelStockFragment(supportFragmentManager.findFragmentByTag("LabelStockSearchFragment"))
                    }
                }
            }
            else -> throw NullPointerException()
        }
    }
}
