/*
 * Builds a NewsListViewModel for Koin from a single dependency, the news list repository, resolved
 * from the calling scope.
 */
package app.di.definitions2

import com.privovio.dalbetix.view.stock.tabfragment.stocknews.NewsListRepository
import com.privovio.dalbetix.view.stock.tabfragment.stocknews.NewsListViewModel
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object NewsListViewModelDefinition : Function2<Scope, DefinitionParameters, NewsListViewModel> {
  override fun invoke(p1: Scope, p2: DefinitionParameters): NewsListViewModel {
    // Koin's get throws if no NewsListRepository is bound in, or visible from, this scope.
    val newsService = p1.get<NewsListRepository>()
    return NewsListViewModel(newsService)
  }
}
