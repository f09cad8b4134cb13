package app.di.definitions2

import com.privovio.dalbetix.db.notifyhistory.NotifyHistoryDao
import com.privovio.dalbetix.db.notifyhistory.NotifyHistoryDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * 取得通知紀錄的DAO
 */
val NotifyHistoryDaoDefinition: Definition<NotifyHistoryDao> = {
    NotifyHistoryDatabase
        .getInstance(androidContext())
        .notifyHistoryDao()
}
