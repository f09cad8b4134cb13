/*
 * Returns a bound property reference to this class's nullable qualifiedName.
 */
package app.subscription.handler

import kotlin.reflect.KClass
import kotlin.reflect.KProperty0

internal fun KClass<*>.qualifiedNamePropertyReference(): KProperty0<String?> = this::qualifiedName
