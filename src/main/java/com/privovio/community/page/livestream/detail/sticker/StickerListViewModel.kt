/*
 * Supplies sticker data for the sticker list. On creation it loads stickers grouped by folder into
 * mutableSticker and derives stickerFolders from them. It also exposes the use case's history
 * LiveData lazily and records picked stickers to history in a coroutine.
 */
package com.privovio.community.page.livestream.detail.sticker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.community.model.sticker.StickerUseCase
import com.privovio.community.variable.livestream.ShowSticker
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch

class StickerListViewModel(private val stickerUseCase: StickerUseCase) : ViewModel() {
    val historySticker: LiveData<List<ShowSticker>> by lazy {
        stickerUseCase.getStickerHistory()
    }

    private val mutableSticker = MutableLiveData<List<Pair<String, List<ShowSticker>>>>()
    val sticker: LiveData<List<Pair<String, List<ShowSticker>>>> = mutableSticker

    // Folder names of the loaded stickers, with the history tab placed first
    val stickerFolders: LiveData<List<String>> = Transformations.map(sticker) { stickers ->
        stickers.map { it.first }.toMutableList().apply {
            // The adapter treats position 0 as history and reads folder names from position 1 on,
            // so two folders a and b give [history, a, b].
            add(0, "history")
        }
    }

    init {
        viewModelScope.launch {
            val nowTime = Calendar.getInstance(Locale.TAIWAN)
            val compareTime = stickerUseCase.getNowCompareTime()

            // Setting value directly works here because viewModelScope runs on the main
            // dispatcher.
            mutableSticker.value = stickerUseCase.getStickerByFolder(nowTime, compareTime)
        }
    }

    fun putToHistory(sticker: ShowSticker) {
        viewModelScope.launch {
            stickerUseCase.putStickerToHistory(sticker)
        }
    }
}
