/*
 * Builds MediaWebImpl from the Koin scope, passing it the qualified Setting and Gson and the
 * MediaService looked up by type.
 */
package app.media.di

import com.privovio.backend2.base.di.BACKEND2_GSON
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.media.service.MediaService
import com.privovio.backend2.media.service.MediaWebImpl
import com.google.gson.Gson
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MediaWebFactory : (Scope, DefinitionParameters) -> MediaWebImpl {
    override fun invoke(s: Scope, p: DefinitionParameters): MediaWebImpl {
        // Named arguments let the call list parameters in any order, and the lookups run in the
        // order written, Setting first.
        return MediaWebImpl(
            setting = s.get<Setting>(qualifier = BACKEND2_SETTING),
            mediaService = s.get<MediaService>(),
            gson = s.get<Gson>(qualifier = BACKEND2_GSON)
        )
    }
}
