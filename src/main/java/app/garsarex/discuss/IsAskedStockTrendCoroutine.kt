/*
 * Asks the forum repository whether the stock trend for one commonKey was already asked, and
 * stores the answer in the view model with null as false; a failure goes to throwable instead.
 */
package app.garsarex.discuss

import com.privovio.dalbetix.view.stock.tabfragment.garsarex.TalleTraDiscussViewModel

class IsAskedStockTrendCoroutine(
    private val viewModel: TalleTraDiscussViewModel,
    private val commonKey: String,
) {
    suspend operator fun invoke() {
        viewModel.forumRepository.getIsAskedStockTrend(commonKey = commonKey)
            .fold(
                onSuccess = {
                    viewModel.askedStockTrend.value = it.isAsked ?: false
                },
                onFailure = {
                    viewModel.throwable.value = it
                }
            )
    }
}
