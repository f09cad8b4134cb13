/*
 * Handles clicks on the search fragment. Modes 0, 1 and 2 all just close the keyboard through the
 * hosting activity, and mode 3 clears the search field. Any other mode throws
 * NullPointerException.
 */
package unnamed

import android.view.View
import android.widget.EditText
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.ext.closeKeyBoard
import com.privovio.cunstomgroup.page.search.SearchFragment

internal class SearchFragmentClickListener(
    private val mode: Int, private val target: Any
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0, 1, 2 -> {
                (target as SearchFragment).requireActivity().closeKeyBoard()
            }
            3 -> {
                (target as SearchFragment).apply {
                    // clear() empties the field's Editable in place, so text watchers on
                    // search_editText are notified of the change.
                    requireView().findViewById<EditText>(R.id.search_editText).text.clear()
                }
            }
            else -> {
                throw NullPointerException()
            }
        }
    }
}
