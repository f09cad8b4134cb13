/*
 * Each read fetches the installation-ID task and returns its result without waiting for it.
 */
package com.privovio.dalbetix.utils

import com.google.firebase.installations.FirebaseInstallations

class FirebaseInstallationsId {
    val id: String
        get() = FirebaseInstallations.getInstance().id.result
}
