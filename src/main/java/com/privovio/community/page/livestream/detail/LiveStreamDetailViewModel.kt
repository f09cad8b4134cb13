/*
 * Drives a live-stream chat room screen. It loads the room's first messages through
 * ChatRepository, then collects new messages from a channel and publishes the message list, the
 * online member count and one-shot error and success events for the UI. Every published list is
 * paired with one shared queue, and each successful send adds a Unit to that queue so the observer
 * can tell it should scroll to the top. initChatroom starts the live stream after the first load
 * succeeds, and stopFetchNewMessages cancels it. onCleared queues delete work for each stored
 * photo path.
 */
package com.privovio.community.page.livestream.detail

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager
import com.privovio.community.model.livestream.detail.chat.ChatRepository
import com.privovio.community.source.local.photo.PhotoPathDao
import com.privovio.community.utils.Event
import com.privovio.community.utils.MutableEvent
import com.privovio.community.utils.camara.PhotoTempFileRemoveWorker
import com.privovio.community.variable.User
import com.privovio.community.variable.livestream.ShowMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch
import java.util.LinkedList
import java.util.Queue

class LiveStreamDetailViewModel internal constructor(
    private val context: Context,
    user: User,
    private val photoPathDao: PhotoPathDao,
    private val roomId: Int,
    private val chatRepository: ChatRepository
) : ViewModel() {
    /**
     * The same queue instance goes into every emitted pair, so markers added by sends are visible
     * with the next emission. This class only adds to it and never removes.
     */
    private val scrollToTopActionQueue by lazy<Queue<Unit>> { LinkedList() }
    private val _showMessages by lazy {
        MutableLiveData<Pair<Queue<Unit>, List<ShowMessage>>>().apply {
            // Observers get a non-null pair with an empty list before any load finishes.
            value = scrollToTopActionQueue to emptyList()
        }
    }
    val showMessages: LiveData<Pair<Queue<Unit>, List<ShowMessage>>> = _showMessages

    private val _onlineMemberCount by lazy { MutableLiveData<Int>() }
    val onlineMemberCount: LiveData<Int> = _onlineMemberCount

    private val _initError by lazy { MutableEvent<Throwable>() }
    val initError: Event<Throwable> = _initError

    private val _fetchLatestError by lazy { MutableEvent<Throwable>() }
    val fetchLatestError: Event<Throwable> = _fetchLatestError

    private val _fetchOldError by lazy { MutableEvent<Throwable>() }
    val fetchOldError: Event<Throwable> = _fetchOldError

    private val _sendTextError by lazy { MutableEvent<Throwable>() }
    val sendTextError: Event<Throwable> = _sendTextError

    private val _sendStickerError by lazy { MutableEvent<Throwable>() }
    val sendStickerError: Event<Throwable> = _sendStickerError

    private val _sendImageError by lazy { MutableEvent<Throwable>() }
    val sendImageError: Event<Throwable> = _sendImageError

    private val _sendTextSuccess by lazy { MutableEvent<Unit>() }
    val sendTextSuccess: Event<Unit> = _sendTextSuccess

    /**
     * A non-null value means a collector is running. It keeps fetchNewMessages from opening a
     * second stream.
     */
    var messageChannel: ReceiveChannel<Result<Pair<Int, List<ShowMessage>>?>>? = null

    @ExperimentalCoroutinesApi
    fun fetchNewMessages() {
        // When there is no connection this returns without setting messageChannel, so a later call
        // can still start the stream.
        if (!chatRepository.hasConnect) return
        if (messageChannel != null) return
        val channel = chatRepository.fetchNewMessages(roomId, viewModelScope, 0)
        messageChannel = channel
        viewModelScope.launch {
            for (result in channel) {
                // A null payload is skipped. The count is always updated, but an empty list does
                // not replace the shown messages. For example, the payload (12, emptyList()) sets
                // the count to 12 and leaves the list as it is.
                result.fold(onSuccess = {
                    val pair = it ?: return@fold
                    _onlineMemberCount.value = pair.first
                    val messages = pair.second
                    if (messages.isNullOrEmpty()) return@fold
                    _showMessages.value = scrollToTopActionQueue to messages
                }, onFailure = {
                    _fetchLatestError.value = it
                })
            }
        }
    }

    /**
     * Unlike the live stream, the result is published even when it is empty, and it replaces the
     * current list.
     */
    fun fetchOldMessages(@Suppress("SameParameterValue") oldMessageId: Long) {
        viewModelScope.launch {
            val oldMessages = chatRepository.fetchOldMessages(
                roomId = roomId,
                oldMessageId = oldMessageId
            )
            oldMessages.fold(
                onSuccess = { pair ->
                    _showMessages.value = scrollToTopActionQueue to pair
                },
                onFailure = {
                    _fetchOldError.value = it
                }
            )
        }
    }

    @ExperimentalCoroutinesApi
    fun initChatroom() {
        viewModelScope.launch {
            chatRepository.initRoom(roomId).fold(
                onSuccess = {
                    _showMessages.value = scrollToTopActionQueue to it
                    if (messageChannel == null) {
                        fetchNewMessages()
                    }
                },
                onFailure = {
                    _initError.value = it
                }
            )
        }
    }

    override fun onCleared() {
        // viewModelScope is already being cancelled at this point, so the cleanup runs in
        // GlobalScope instead. It uses the application context because this ViewModel's lifetime
        // is ending.
        GlobalScope.launch(Dispatchers.IO) {
            photoPathDao.queryAll().forEach {
                WorkManager
                    .getInstance(context.applicationContext)
                    .enqueue(PhotoTempFileRemoveWorker.createPhotoDeleteWork(it))
            }
        }
        super.onCleared()
    }

    fun sendImage(imageUri: Uri) {
        viewModelScope.launch {
            chatRepository.sendImage(roomId = roomId, imageUri = imageUri).fold(
                onSuccess = {
                    scrollToTopActionQueue.add(Unit)
                }, onFailure = {
                    _sendImageError.value = it
                }
            )
        }
    }

    fun sendSticker(stickerUrl: String) {
        viewModelScope.launch {
            chatRepository.sendSticker(roomId = roomId, stickerUrl = stickerUrl).fold(
                onSuccess = {
                    scrollToTopActionQueue.add(Unit)
                }, onFailure = {
                    _sendStickerError.value = it
                }
            )
        }
    }

    fun sendText(text: String) {
        viewModelScope.launch {
            chatRepository.sendText(roomId = roomId, text = text).fold(
                onSuccess = {
                    _sendTextSuccess.value = Unit
                    scrollToTopActionQueue.add(Unit)
                }, onFailure = {
                    _sendTextError.value = it
                }
            )
        }
    }

    fun stopFetchNewMessages() {
        // Cancelling ends the for-loop in fetchNewMessages. Clearing the field lets a later
        // fetchNewMessages call open a new channel.
        messageChannel?.cancel()
        messageChannel = null
    }

}
