/*
 * Creates one guest PrivobexMediaCore per view model, connects its MediaBrowserCompat and
 * publishes the core through mediaCore once it is connected, so fragments that share the view
 * model observe a ready core. The body of initCore runs only once, and the connecting flag keeps
 * connect from calling the browser a second time. onCleared disconnects the browser and drops the
 * core.
 */
package com.privovio.community.page.livestream.privobex

import android.support.v4.media.MediaBrowserCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.privobex.android.sdk.authentication.identity.Identity
import io.privobex.android.sdk.media.PrivobexMediaCore
import kotlinx.coroutines.launch

class PrivobexPlayViewModel : ViewModel() {
    @Volatile
    var privobexMediaCore: PrivobexMediaCore? = null

    @Volatile
    var connecting = false

    /**
     * Checked and set by initCore; once it is true, every later call returns at once.
     */
    var initCalled = false

    private val mutableMediaCoreInitializer = {
        MutableLiveData<PrivobexMediaCore>()
    }
    private val mutableMediaCore: MutableLiveData<PrivobexMediaCore> by lazy(mutableMediaCoreInitializer)
    val mediaCore: LiveData<PrivobexMediaCore> = mutableMediaCore

    private val mediaBrowser: MediaBrowserCompat?
        get() = privobexMediaCore?.mediaBrowser

    private fun connect() {
        if (!connecting) {
            // The flag stays true until onCleared, so after a suspension or failed connection no
            // second connect reaches the browser.
            connecting = true
            mediaBrowser?.connect()
        }
    }

    fun initCore() {
        if (initCalled) {
            return
        }
        initCalled = true
        viewModelScope.launch {
            // This branch runs only if privobexMediaCore was assigned before the first initCore
            // call; otherwise a new core is built below.
            privobexMediaCore?.let {
                if (mediaBrowser?.isConnected == true) {
                    mutableMediaCore.value = privobexMediaCore
                } else {
                    try {
                        connect()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            } ?: kotlin.run {
                privobexMediaCore = PrivobexMediaCore(Identity.GUEST, object : MediaBrowserCompat.ConnectionCallback() {
                    override fun onConnected() {
                        // The value is published only from this callback, which is why observers
                        // receive an already connected core.
                        mutableMediaCore.value = privobexMediaCore
                    }

                    // Nothing is published here, and connecting stays true, so initCore does not
                    // retry.
                    override fun onConnectionSuspended() {

                    }

                    override fun onConnectionFailed() {

                    }
                })
                connect()
            }
        }
    }

    /**
     * The flag is reset and the core released, which leaves the view model unable to publish
     * again.
     */
    override fun onCleared() {
        connecting = false
        mediaBrowser?.disconnect()
        privobexMediaCore = null
        super.onCleared()
    }
}
