/*
 * Builds a Notification2ServiceCaseImpl around a Notification2Web resolved from the calling scope.
 * Because the object is internal, it is visible only within its module.
 */
package app.di.definitions2

import com.privovio.backend2.notification2.service.Notification2Web
import com.privovio.dalbetix.model.servicecase.Notification2ServiceCaseImpl
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object Notification2ServiceCaseImplDefinition :
  Function2<Scope, DefinitionParameters, Notification2ServiceCaseImpl> {
  override fun invoke(p1: Scope, p2: DefinitionParameters): Notification2ServiceCaseImpl {
    return Notification2ServiceCaseImpl(p1.get<Notification2Web>())
  }
}
