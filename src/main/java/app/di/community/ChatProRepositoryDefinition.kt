/*
 * Builds a ChatProRepository around a talk data source from Koin and a PhotoUploadHelper. The
 * helper is created inside this lambda, so each run makes a new one. It gets its DAO from the
 * CommunityDatabase binding, not from Koin directly.
 */
package app.di.community

import com.privovio.community.model.livestream.detail.chat.ChatProRepository
import com.privovio.community.model.livestream.detail.chat.PhotoUploadHelper
import com.privovio.community.source.local.db.CommunityDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

internal val ChatProRepositoryDefinition: Definition<ChatProRepository> = {
    ChatProRepository(
        photoUploadHelper = PhotoUploadHelper(
            context = androidContext(),
            photoDao = get<CommunityDatabase>().pathDao(),
        ),
        talkDataSource = get(),
        0,
    )
}
