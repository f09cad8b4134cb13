package app.notes.di

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.notes.service.NotesService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object NotesServiceFactory : Function2<Scope, DefinitionParameters, NotesService> {

    /**
     * This function declares how to create an instance of [NotesService]
     *
     * @param scope the scope to resolve the instance from
     * @param params the parameters to resolve the instance with
     */
    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): NotesService {
        // Retrofit.create builds a NotesService proxy from the Retrofit named BACKEND2_RETROFIT.
        // Koin throws if no definition carries that qualifier.
        return scope.get<Retrofit>(BACKEND2_RETROFIT).create(NotesService::class.java)
    }
}
