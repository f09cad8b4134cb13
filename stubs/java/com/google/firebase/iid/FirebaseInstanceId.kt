// Stand-in for Firebase Instance ID (push service, no Firebase project under Robolectric): hands out
// one locally made push token per app run.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseInstanceId private constructor() {
    private val result = object : InstanceIdResult {
        override val id: String = UUID.randomUUID().toString()
        override val token: String = "push-$id"
    }

    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(result)

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
