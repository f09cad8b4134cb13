/*
 * Koin definition that creates a MediaMobileServiceImpl and resolves its single dependency by
 * type.
 */
package app.di.community

import com.privovio.community.source.remote.MediaMobileServiceImpl
import org.koin.core.definition.Definition

internal val MediaMobileServiceImplFactory: Definition<MediaMobileServiceImpl> = {
    MediaMobileServiceImpl(get())
}
