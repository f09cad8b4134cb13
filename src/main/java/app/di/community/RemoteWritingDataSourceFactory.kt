/*
 * Builds the remote writing data source around the NotesWeb service taken from the Koin scope. A
 * NotesWeb binding must therefore exist there, and the definition parameters are ignored.
 */
package app.di.community

import com.privovio.backend2.notes.service.NotesWeb
import com.privovio.community.source.remote.service.notes.RemoteWritingDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class RemoteWritingDataSourceFactory : Function2<Scope, DefinitionParameters, RemoteWritingDataSource> {
  companion object {
    val instance = RemoteWritingDataSourceFactory()
  }

  override fun invoke(p1: Scope, p2: DefinitionParameters): RemoteWritingDataSource {
    val web = p1.get<NotesWeb>()
    return RemoteWritingDataSource(
      notesWeb = web
    )
  }
}
