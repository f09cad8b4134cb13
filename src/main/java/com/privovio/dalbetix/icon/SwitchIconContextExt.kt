/*
 * Turns on the launcher component for the requested icon and turns off the component of every
 * other IconEnum entry, so only that icon's entry stays enabled.
 */
package com.privovio.dalbetix.icon

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

/**
 * 切換圖示 依據 iconEnum
 */
fun Context.switchIcon(iconEnum: IconEnum) {
    for (ie in IconEnum.values()) {
        // The component class is the package name plus the suffix, for example the package name
        // followed by .DefaultLauncher.
        val className = "${packageName}${ie.path}"
        // Entries are matched by path, so two entries sharing a path would both be enabled.
        if (ie.path == iconEnum.path) {
            // DONT_KILL_APP applies the change without stopping the running process.
            packageManager.setComponentEnabledSetting(
                ComponentName(
                    this,
                    className
                ),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
        } else {
            packageManager.setComponentEnabledSetting(
                ComponentName(
                    this,
                    className
                ),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }
    }
}
