/*
 * Toasts each observed error's message, and uses the article-creation failure text when the
 * message is null or empty.
 */
package app.garsarex.discuss

import android.widget.Toast
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.stock.tabfragment.garsarex.TalleTraDiscussFragment

/**
 * 錯誤訊息 toast.
 */
class ErrorToastObserver(private val fragment: TalleTraDiscussFragment) : Observer<Throwable> {
    override fun onChanged(t: Throwable) {
        var errorMessage = t.message.orEmpty()
        if (errorMessage.isEmpty()) {
            errorMessage = fragment.getString(R.string.create_article_failure)
        }
        // requireActivity needs the fragment attached when the error arrives.
        Toast.makeText(fragment.requireActivity(), errorMessage, Toast.LENGTH_SHORT).show()
    }
}
