/*
 * Builds a CameraManager from the Android context, the community preferences picked by qualifier,
 * and a database resolved by type.
 */
package app.di.community

import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.utils.camara.CameraManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * androidContext() throws unless Koin was started with an Android context.
 */
internal val CameraManagerDefinition: Definition<CameraManager> = {
    CameraManager(
        context = androidContext(),
        communitySharedPreferences = get(qualifier = COMMUNITY_SHARED_PREFERENCES_NAME),
        dataBase = get()
    )
}
