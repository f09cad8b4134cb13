/*
 * Vibrates the device once for the given duration in milliseconds (default 1000), picking the API
 * by platform version.
 */
package com.privovio.tools_android.extension

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.annotation.RequiresPermission

@RequiresPermission(android.Manifest.permission.VIBRATE)
fun Context.vibrate(millisSeconds: Long = 1000) {
    (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.let {
        // API 26+ uses a one-shot effect at default amplitude; a missing vibrator service does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            it.vibrate(VibrationEffect.createOneShot(millisSeconds, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            it.vibrate(millisSeconds)
        }
    }
}
