/*
 * Builds an ArticleUseCaseImpl for Koin, resolving galdaVikWeb by its constructor parameter type
 * from the calling scope; injection parameters are ignored.
 */
package app.di.definitions2

import com.privovio.dalbetix.model.article.ArticleUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class ArticleUseCaseDefinition : Function2<Scope, DefinitionParameters, ArticleUseCaseImpl> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): ArticleUseCaseImpl {
        return ArticleUseCaseImpl(
            galdaVikWeb = p1.get()
        )
    }

    companion object {
        /**
         * The definition holds no state, so one shared instance is reused.
         */
        val instance = ArticleUseCaseDefinition()
    }

}
