package com.privovio.almevia.module.callback

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * An activity that takes SMS consent broadcasts: the receiver is registered on [getActivity], and
 * the consent intent a broadcast carries goes to [handleIntent].
 */
interface IHandleSmsBroadcast {
    fun getActivity(): AppCompatActivity

    fun handleIntent(intent: Intent)
}
