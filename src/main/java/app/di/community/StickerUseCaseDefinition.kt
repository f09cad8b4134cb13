/*
 * Builds a StickerUseCase from two DAOs of the same CommunityDatabase, the talk data source, and
 * the preferences under the community qualifier.
 */
package app.di.community

import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.model.sticker.StickerUseCase
import com.privovio.community.source.local.db.CommunityDatabase
import org.koin.core.definition.Definition

/**
 * get<CommunityDatabase>() runs once per DAO argument.
 */
val StickerUseCaseDefinition: Definition<StickerUseCase> = {
    StickerUseCase(
        stickerDao = get<CommunityDatabase>().stickerDao(),
        stickerLocalDao = get<CommunityDatabase>().stickerLocalDao(),
        talkDataSource = get(),
        sharedPreferencesSessionManager = get(qualifier = COMMUNITY_SHARED_PREFERENCES_NAME)
    )
}
