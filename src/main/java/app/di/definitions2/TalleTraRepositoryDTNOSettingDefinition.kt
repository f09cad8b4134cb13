package app.di.definitions2

import com.privovio.dalbetix.model.repository.TalleTraRepositoryDTNOSetting
import org.koin.core.definition.Definition

/**
 * 控制只有盤勢與新聞的資料來源
 */
val TalleTraRepositoryDTNOSettingDefinition: Definition<TalleTraRepositoryDTNOSetting> = {
    TalleTraRepositoryDTNOSetting()
}
