package app.di.definitions2

import com.privovio.dalbetix.db.riverdata.NotifyRiverDataDao
import com.privovio.dalbetix.db.riverdata.RiverDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * 取得River資料的DAO
 */
val NotifyRiverDataDaoDefinition: Definition<NotifyRiverDataDao> = {
    RiverDatabase
        .getInstance(androidContext())
        .notifyRiverDataDao()
}
