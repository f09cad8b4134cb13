/*
 * Builds a ForumDetailViewModel from the first injection parameter plus a repository and
 * whiteListChecker resolved by type.
 */
package app.di.definitions2

import com.privovio.dalbetix.view.forum.forumdetail.ForumDetailViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ForumDetailViewModelDefinition : Function2<Scope, DefinitionParameters, ForumDetailViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): ForumDetailViewModel {
        // firstViewArticleInfo is the first value passed at injection time, so callers must supply
        // it when they request this view model.
        return ForumDetailViewModel(
            firstViewArticleInfo = p2.component1(),
            repository = p1.get(),
            whiteListChecker = p1.get()
        )
    }

    companion object {
        val instance = ForumDetailViewModelDefinition()
    }

}
