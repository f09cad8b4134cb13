/*
 * Completion listener that has the main activity's view model refresh its marquee config data once
 * the Boolean task finishes, whether it succeeded or failed.
 */
package app.main

import com.privovio.dalbetix.view.main.MainActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class MarqueeConfigUpdateListener(
    private val activity: MainActivity
): OnCompleteListener<Boolean> {

    override fun onComplete(task: Task<Boolean>) {
        if (task.isComplete) {
            activity.mainViewModel.updateMarqueeConfigData()
        }
    }
}
