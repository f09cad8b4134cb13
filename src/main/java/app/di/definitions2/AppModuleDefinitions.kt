package app.di.definitions2

import android.content.BroadcastReceiver
import android.content.Context

/**
 * What getModules hands to the tool definitions: the application context and the receiver class
 * that AlarmHelper's alarms go to.
 */
class AppModuleDefinitions(
    val applicationContext: Context,
    val cls: Class<out BroadcastReceiver>?
)
