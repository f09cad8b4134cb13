/*
 * Flips the clicked view's selected state and copies the new state onto one FilterActivity
 * container, picked by selector 0, 1 or 2. After each click the container matches the clicked
 * view, even if the two started out different.
 */
package unnamed

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.filter.FilterActivity

/** Toggles the clicked view; [selector] picks which filter container mirrors its selection. */
class FilterToggleClickListener(
    val selector: Int,
    val target: Any
) : View.OnClickListener {
    /**
     * A selector other than 0–2 throws NullPointerException before any view is toggled.
     */
    override fun onClick(v: View) {
        when (selector) {
            0 -> {
                // The toggle comes first, so the container receives the new value, not the old
                // one.
                v.isSelected = !v.isSelected
                // The container is looked up with findViewById on every click.
                with(target as FilterActivity) { findViewById<ConstraintLayout>(R.id.selet_stock_interval_constraintLayout).isSelected = v.isSelected }
            }
            1 -> {
                v.isSelected = !v.isSelected
                with(target as FilterActivity) { findViewById<ConstraintLayout>(R.id.attention_constraingLayout).isSelected = v.isSelected }
            }
            2 -> {
                v.isSelected = !v.isSelected
                with(target as FilterActivity) { findViewById<ConstraintLayout>(R.id.river_constraintLayout).isSelected = v.isSelected }
            }
            else -> throw NullPointerException()
        }
    }
}
