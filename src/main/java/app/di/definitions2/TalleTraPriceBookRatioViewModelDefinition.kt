/*
 * Builds a TalleTraPriceBookRatioViewModel from a TalleTra repository and a Gson, both resolved in
 * the calling scope.
 */
package app.di.definitions2

import com.privovio.dalbetix.view.stock.tabfragment.pricebookratio.TalleTraPriceBookRatioViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class TalleTraPriceBookRatioViewModelDefinition : Function2<Scope, DefinitionParameters, TalleTraPriceBookRatioViewModel> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): TalleTraPriceBookRatioViewModel {
        // The Gson is requested without a qualifier, so it matches the unqualified Gson
        // definition, not the BACKEND2_GSON or ForParsingData ones used elsewhere.
        return TalleTraPriceBookRatioViewModel(
            talleTraRepository = p1.get(),
            gson = p1.get()
        )
    }

    companion object {
        val instance = TalleTraPriceBookRatioViewModelDefinition()
    }

}
