// Stand-in for Firebase Instance ID (push service, no Firebase project under Robolectric): the token.
package com.google.firebase.iid

interface InstanceIdResult {
    val id: String
    val token: String
}
