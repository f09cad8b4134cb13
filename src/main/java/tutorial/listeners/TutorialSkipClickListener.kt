package tutorial.listeners

import android.view.View
import com.privovio.dalbetix.view.tutorial.TutorialFragment

/**
 * The skip text: leaves the tutorial from any page; TutorialFragment.onDestroy then logs the skip.
 */
class TutorialSkipClickListener(
    private val fragment: TutorialFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.requireActivity().finish()
    }
}
