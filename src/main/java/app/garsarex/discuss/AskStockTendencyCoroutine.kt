/*
 * Fetches the stock-tendency ask count for one commonKey and stores it in the view model, with a
 * null amount stored as 0; a failure goes to throwable instead.
 */
package app.garsarex.discuss

import com.privovio.dalbetix.view.stock.tabfragment.garsarex.TalleTraDiscussViewModel

class AskStockTendencyCoroutine(
    private val viewModel: TalleTraDiscussViewModel,
    private val commonKey: String
) {
    suspend operator fun invoke() {
        viewModel.forumRepository.getAskStockTendencyAmount(commonKey = commonKey).fold(
            onSuccess = {
                viewModel.askStockTrendAmount.value = it.amount ?: 0
            },
            onFailure = {
                viewModel.throwable.value = it
            }
        )
    }
}
