/*
 * Declares one method that maps a URL string to a Flow of strings.
 */
package com.privovio.dalbetix.view.accessweb

import kotlinx.coroutines.flow.Flow

interface AccessUrlRepository {

    fun getAccessUrlFlow(url: String): Flow<String>

}
