package app.di.definitions2

import com.privovio.dalbetix.model.article.ArticleUseCase
import com.privovio.dalbetix.model.customgroup.CustomGroupUseCase
import com.privovio.dalbetix.model.customgroupstocklist.CustomGroupStockListUseCase
import com.privovio.dalbetix.model.monitorobject.MonitorObjectUseCase
import com.privovio.dalbetix.model.realtime.RealtimeUseCase
import com.privovio.dalbetix.model.selectstocklist.SelectStockListUseCase
import com.privovio.dalbetix.model.stock.StockUseCase
import com.privovio.dalbetix.model.talletra.TalleTraUseCase
import org.koin.dsl.ScopeDSL
import org.koin.dsl.onClose

/**
 * Registers the use cases into a scope. Scoped entries keep one instance per scope; factory
 * entries are rebuilt on every lookup.
 */
class UseCaseModule : Function1<ScopeDSL, Unit> {
    override fun invoke(module: ScopeDSL) {
        module.apply {

            //region realtime use case
            scoped<RealtimeUseCase>(definition = RealtimeUseCaseDefinition)
                .onClose(RealtimeUseCaseCloser)
            //endregion

            //region monitor object use case
            scoped<MonitorObjectUseCase>(definition = MonitorObjectUseCaseDefinition.instance)
            //endregion

            //region article use case
            scoped<ArticleUseCase>(definition = ArticleUseCaseDefinition.instance)
            //endregion

            //region stock use case
            factory<StockUseCase>(definition = StockUseCaseDefinition.instance)
            //endregion

            //region select stock list use case
            scoped<SelectStockListUseCase>(definition = SelectStockListUseCaseDefinition.instance)
            //endregion

            //region custom group stock list use case
            scoped<CustomGroupStockListUseCase>(definition = CustomGroupStockListUseCaseDefinition.instance)
            //endregion

            //region unit stock use case
            factory<TalleTraUseCase>(definition = TalleTraUseCaseDefinition.instance)
            //endregion

            //region custom group use case
            scoped<CustomGroupUseCase>(definition = CustomGroupUseCaseFactory.instance)
            //endregion
        }
    }

    companion object {
        val instance = UseCaseModule()
    }
}
