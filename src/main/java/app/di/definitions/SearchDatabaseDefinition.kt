/*
 * Builds the Room database that keeps search history, stored as search_history_database in the
 * Android context. The backend Setting and the stock source type saved in SharedPreferencesManager
 * go to the database's open callback. Both values are read only once, when the database is built,
 * so later changes to the stored source type do not reach the callback.
 */
package app.di.definitions

import androidx.room.Room
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.cunstomgroup.model.search.room.SearchHistoryDataBase
import com.privovio.cunstomgroup.model.search.room.SearchMigrate1To2
import com.privovio.cunstomgroup.model.search.room.SearchMigrate2To3
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.model.shared.SharedPreferencesManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SearchDatabaseDefinition : (Scope, DefinitionParameters) -> SearchHistoryDataBase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SearchHistoryDataBase {
        val dbBuilder = Room
            .databaseBuilder(
                scope.androidContext(),
                SearchHistoryDataBase::class.java,
                "search_history_database"
            )
        val setting = scope.get<Setting>(BACKEND2_SETTING)

        // Enum valueOf needs the stored string to match a StockSourceType constant name exactly,
        // case included. Any other value throws IllegalArgumentException, and the database is then
        // not built.
        val stockSourceTypeValueOf = StockSourceType.valueOf(scope.get<SharedPreferencesManager>().getStockSourceType())
        // Only the 1 to 2 and 2 to 3 migrations are kept; any other version change drops and
        // recreates the database, losing history.
        return dbBuilder
            .addCallback(SearchHistoryDataBase.SearchDatabaseOpenCallback(setting, stockSourceTypeValueOf))
            .addMigrations(SearchMigrate1To2(), SearchMigrate2To3())
            .fallbackToDestructiveMigration()
            .build()
    }
}
