/*
 * When a positive number of seconds is emitted, gives the shared user the professional trial
 * status, expiring that many seconds from now.
 */
package app.main

import androidx.lifecycle.Observer
import com.privovio.dalbetix.model.AuthStatus
import com.privovio.dalbetix.model.User
import java.util.Date

object ProfessionalTrialObserver: Observer<Int> {
    override fun onChanged(second: Int) {
        if (second > 0) {
            User.instance.updateAuthStatus(AuthStatus.PROFESSIONAL_TRIAL_VERSION)
            // Multiplying by 1000L promotes the value to Long, so large counts do not overflow
            // Int; for example, 3600 adds 3,600,000 ms.
            val expiredTime = System.currentTimeMillis() + second * 1000L
            User.instance.updateExpiredTime(Date(expiredTime))
        }
    }
}
