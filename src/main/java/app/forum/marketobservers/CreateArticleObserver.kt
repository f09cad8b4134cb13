/*
 * Reports the outcome of creating an article with a toast and, on success, refreshes the
 * discussion state.
 */
package app.forum.marketobservers

import android.widget.Toast
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.market.marketfragment.MarketDiscussFragment

class CreateArticleObserver(private val fragment: MarketDiscussFragment) : Observer<Boolean>
{
    override fun onChanged(success: Boolean)
    {
        if (success) {
            val msg = fragment.getString(R.string.create_article_success)
            Toast.makeText(fragment.requireActivity(), msg, Toast.LENGTH_SHORT).show()

            fragment.apply {
                // On success it resets the view model's article id, asks the view model to update
                // the latest discussion article, and then clears the typed message. A failure only
                // shows the failure toast.
                getForumViewModel().resetArticleId()
                getForumViewModel().updateLatestDiscussionArticle()
                inputMessageView.clearText()
            }
        } else {
            val msg = fragment.getString(R.string.create_article_failure)
            Toast.makeText(fragment.requireActivity(), msg, Toast.LENGTH_SHORT).show()
        }
    }
}
