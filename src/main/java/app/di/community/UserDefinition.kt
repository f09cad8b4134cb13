/*
 * Builds a User through its builder, reading from the preferences registered under the community
 * qualifier.
 */
package app.di.community

import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.variable.User
import org.koin.core.definition.Definition

val UserDefinition: Definition<User> = {
    User.Builder().build(sharedPreferences = get(qualifier = COMMUNITY_SHARED_PREFERENCES_NAME))
}
