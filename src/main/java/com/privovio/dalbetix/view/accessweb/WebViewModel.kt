/*
 * Turns URLs sent by the view into view states. A coroutine started at construction drains the
 * intent channel, and each URL is sorted by scheme. It is then either resolved through the
 * repository or wrapped in an ACTION_VIEW Intent, with every outcome written to one StateFlow.
 */
package com.privovio.dalbetix.view.accessweb

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Corresponds to the model of platform web
 *
 */
@ExperimentalCoroutinesApi
class WebViewModel(
    private val accessUrlRepository: AccessUrlRepository
) : ViewModel() {
    /**
     * Intents sent by the view
     */
    private val intentChannel = Channel<AccessWebIntent>(Channel.UNLIMITED)
    /**
     * The channel is exposed as is so the view can send intents directly; UNLIMITED capacity means
     * a send never waits for room.
     */
    val accessWebIntent: Channel<AccessWebIntent>
        get() = intentChannel

    /**
     * View status
     */
    private val _state = MutableStateFlow<AccessWebState>(AccessWebState.Default)
    val state: StateFlow<AccessWebState>
        get() = _state

    init {
        // Starts collecting at construction, so intents sent before the view observes state are
        // buffered and still handled.
        handleIntent()
    }

    private fun handleIntent() {
        viewModelScope.launch {
            // The collection runs until viewModelScope is cancelled; each fetch launches its own
            // coroutine, so a slow repository flow does not hold up the next intent.
            accessWebIntent.consumeAsFlow().collect {
                when (it) {
                    is AccessWebIntent.FetchAccessUrlIntent -> {
                        fetchAccessUrl(it.originUrl)
                    }
                }
            }
        }
    }

    /**
     * Process the URL to be authorized.
     * market://details, http:// and https:// URLs are used as they are, for intent:// URLs the
     * browser_fallback_url extra is checked; any other URL is opened through an Intent.
     */
    private fun fetchAccessUrl(originUrl: String?) {
        viewModelScope.launch {
            // Every request passes through Loading before its result, even one that fails the
            // empty check below.
            _state.value = AccessWebState.Loading

            if (originUrl.isNullOrEmpty()) {
                _state.value = AccessWebState.Error(Throwable("網址錯誤"))
                return@launch
            }

            var destiny: String? = null
            if ((originUrl.startsWith("market://details") || originUrl.startsWith("http://") || originUrl.startsWith("https://"))) {
                destiny = originUrl
            } else if (originUrl.startsWith("intent://")) {
                // A parse failure or a missing browser_fallback_url extra yields null, which sends
                // the URL to the ACTION_VIEW branch.
                destiny = runCatching { Intent.parseUri(originUrl, Intent.URI_INTENT_SCHEME).getStringExtra("browser_fallback_url") }.getOrNull()
            }

            if (!destiny.isNullOrEmpty()) {
                // Each emitted value replaces the state; an exception from the flow becomes Error
                // and ends collection.
                accessUrlRepository.getAccessUrlFlow(destiny)
                    .catch {
                        _state.value = AccessWebState.Error(it)
                    }.collect { result ->
                        _state.value = AccessWebState.AccessWebUrl(result)
                    }
            } else {
                val mIntent = Intent(Intent(Intent.ACTION_VIEW, Uri.parse(originUrl)))
                _state.value =
                    AccessWebState.StartActivityByIntent(mIntent)
            }
        }
    }

    companion object
}
