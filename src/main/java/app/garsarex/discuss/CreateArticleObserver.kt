/*
 * Handles the result of posting an article: on true it toasts success, resets paging, stops the
 * latest-article update job, reloads from id 0 for the current key and clears the input box;
 * otherwise it toasts failure.
 */
package app.garsarex.discuss

import android.widget.Toast
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.stock.tabfragment.garsarex.TalleTraDiscussFragment

class CreateArticleObserver(
    private val fragment: TalleTraDiscussFragment
): Observer<Boolean?> {
    override fun onChanged(isSuccess: Boolean?) {
        // Null counts as failure, since only an explicit true takes this branch.
        if (isSuccess == true) {
            Toast.makeText(
                fragment.requireContext(),
                fragment.getString(R.string.create_article_success),
                Toast.LENGTH_SHORT
            ).show()
            fragment.run {
                // Set before the reload, because the reload reads latestArticleId as its starting
                // point.
                latestArticleId = 0L
                discussViewModel.cancelUpdateLatestDiscussionArticleJob()
                getGarsaRexArticle(
                    latestId = latestArticleId,
                    commKey = currentCommKey
                )
            }
            fragment.inputMessageView.clearText()
        } else {
            Toast.makeText(
                fragment.requireContext(),
                fragment.getString(R.string.create_article_failure),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
