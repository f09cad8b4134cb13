package app.di.definitions2

import com.privovio.backend2.cellphone.service.CellphoneWeb
import com.privovio.backend2.galdavik.service.GaldaVikWeb
import com.privovio.backend2.ocean.service.OceanWeb
import com.privovio.dalbetix.model.repository.forum.ForumRepositoryImpl
import org.koin.core.definition.Definition

/**
 * 文章留言等實現資料來源
 */
val ForumRepositoryDefinition: Definition<ForumRepositoryImpl> = {
    ForumRepositoryImpl(
        oceanWebImpl = get<OceanWeb>(),
        galdaVikWebImpl = get<GaldaVikWeb>() ,
        cellphoneWeb = get<CellphoneWeb>()
    )
}
