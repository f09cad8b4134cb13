/*
 * Builds a TalleTraDiscussViewModel from the new forum repository and the white list checker, both
 * resolved from the calling scope.
 */
package app.di.definitions2

import com.privovio.dalbetix.model.repository.forum.NewForumRepository
import com.privovio.dalbetix.utils.WhiteListChecker
import com.privovio.dalbetix.view.stock.tabfragment.garsarex.TalleTraDiscussViewModel
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TalleTraDiscussViewModelDefinition :
    Function2<Scope, DefinitionParameters, TalleTraDiscussViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): TalleTraDiscussViewModel {
        // Both get calls run on every invocation, so the view model receives whatever instances
        // those bindings supply at that moment.
        return TalleTraDiscussViewModel(p1.get<NewForumRepository>(), p1.get<WhiteListChecker>())
    }
}
