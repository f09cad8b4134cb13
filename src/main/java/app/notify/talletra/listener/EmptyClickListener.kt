/*
 * A click listener that does nothing, used to make the save button inert.
 */
package app.notify.talletra.listener

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        return
    }
}
