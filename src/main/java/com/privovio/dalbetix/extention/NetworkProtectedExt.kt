/*
 * Checks for a Wi-Fi or cellular connection and runs an action only when one is present.
 * protectedNetworkConnectedAction first calls isConnectedNetwork. If there is no connection, or
 * the action throws UnknownHostException, it shows showCheckNetworkDialog. That dialog's retry
 * button calls protectedNetworkConnectedAction again with the same action, so the check, action
 * and dialog repeat until the action completes.
 */
package com.privovio.dalbetix.extention

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.appcompat.app.AlertDialog
import com.privovio.dalbetix.R
import java.net.UnknownHostException

fun Context.isConnectedNetwork(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // From API 23 only Wi-Fi or cellular transports count, so a network whose only transport is
    // Ethernet returns false.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities =
            connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(
            NetworkCapabilities.TRANSPORT_CELLULAR
        )
    } else {
        // Older releases fall back to NetworkInfo and its isConnected flag.
        val networkInfo = connectivityManager.activeNetworkInfo ?: return false
        networkInfo.isConnected
    }
}

fun Context.protectedNetworkConnectedAction(onNetworkConnection: () -> Unit) {
    if (!isConnectedNetwork()) {
        showCheckNetworkDialog(this, onNetworkConnection)
        return
    }
    try {
        onNetworkConnection.invoke()
    } catch (e: UnknownHostException) {
        showCheckNetworkDialog(this, onNetworkConnection)
    }
}

fun showCheckNetworkDialog(
    context: Context,
    onNetworkConnection: () -> Unit
) {
    AlertDialog.Builder(context).apply {
        setTitle(context.getString(R.string.dialog_connect_network_error_title))
        setMessage(context.getString(R.string.dialog_connect_network_error_message))
        setPositiveButton(context.getString(R.string.retry)) { _, _ ->
            context.protectedNetworkConnectedAction(onNetworkConnection)
        }
        // Not cancelable, so retry is the only way out of the dialog.
        setCancelable(false)
    }.show()
}
