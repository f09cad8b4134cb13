/*
 * Adapts a failure callback so that a failed task reports null to the given callback and drops the
 * exception.
 */
package app.launch

import com.privovio.dalbetix.model.dynamiclink.CustomDynamicLinkInfo
import com.google.android.gms.tasks.OnFailureListener

/**
 * 取得失敗時以 null 呼叫 Callback
 */
class FailureCallbackListener(
    private val callback: ((CustomDynamicLinkInfo?) -> Unit)
) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        callback.invoke(null)
    }
}
