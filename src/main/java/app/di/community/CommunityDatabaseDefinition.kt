/*
 * Delegates database creation to createCommunityDatabase with the Koin Android context. Whether
 * one instance is reused depends on how this definition is registered.
 */
package app.di.community

import com.privovio.community.di.createCommunityDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition
import com.privovio.community.source.local.db.CommunityDatabase

internal val CommunityDatabaseDefinition: Definition<CommunityDatabase> = { createCommunityDatabase(context = androidContext()) }
