/*
 * Lets a (View) -> Unit function act as a View.OnClickListener.
 */
package app.forum.marketobservers

import android.view.View

class FunctionClickAdapter(
    private val clickAction: (View) -> Unit
): View.OnClickListener {
    override fun onClick(v: View) {
        clickAction.invoke(v)
    }
}
