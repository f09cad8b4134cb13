package com.privovio.community.page.photo

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.community.model.photo.PhotosManager
import com.privovio.community.utils.Event
import com.privovio.community.utils.MutableEvent
import com.privovio.community.variable.User
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The UI Data Communications Class
 *
 * @property user user variable
 * @property photosManager The manager of photos.
 */
internal class PhotoViewModel(
    val user: User,
    private val photosManager: PhotosManager = PhotosManager()
) : ViewModel() {

    internal val _showPhotos: MutableLiveData<List<Pair<Int, String>>> by lazy {
        MutableLiveData<List<Pair<Int, String>>>(listOf())
    }

    /**
     * The statics of photos.
     */
    val showPhotos: LiveData<List<Pair<Int, String>>> = _showPhotos


    /**
     * when fetch photo error
     */
    internal val _fetchPhotosError: MutableEvent<Throwable> by lazy {
        MutableEvent<Throwable>()
    }
    val fetchPhotosError: Event<Throwable> = _fetchPhotosError

    // Represent whether any coroutine is processing.
    internal val _isLoading: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }

    val isLoading: LiveData<Boolean> = _isLoading

    private val mediumPlaceholderUrl = "https://via.placeholder.com/150"
    private val smallPlaceholderUrl = "https://via.placeholder.com/80"
    private val largePlaceholderUrl = "https://via.placeholder.com/300"

    /**
     * Looking for photos.
     * @param offset
     * @see TimeUnit
     */
    @MainThread
    fun fetchPhotos(offset: Int) {

        // When the param offset equals zero, show the loading state
        // and wait a random delay.
        val secondMillis = if (offset == 0) {
            // Set the isLoading subscriber be true
            _isLoading.value = true

            // Mapping the time unit to milliseconds
            val delay = 1 + Random.nextDouble()
            // The random factor is in [1, 2), so the wait is 1000–2000 ms; a factor of 1.5 gives
            // 1500 ms.
            TimeUnit.SECONDS.toMillis(1) * delay
        }

        // The case param of offset not equal zero to loading more data,
        // It doesn't wait.
        else {
            0.0
        }

        /* IO thread to looking for the simulation data, and then put in an array list. */
        viewModelScope.launch {
            // Only the first page waits; later pages are built at once.
            if (offset == 0)
                delay(secondMillis.toLong())

            val list = withContext(Dispatchers.IO) {
                val photos = mutableListOf<Pair<Int, String>>()

                (1..20).forEach {
                    // Positions continue from the offset: offset 20 gives positions 21 to 40.
                    val position = it + offset
                    // Cycles sizes by index: 1 small, 2 large, 3 medium, then repeats.
                    val url = when (it % 3) {
                        0 -> {
                            position to mediumPlaceholderUrl
                        }
                        1 -> {
                            position to smallPlaceholderUrl
                        }
                        else -> {
                            position to largePlaceholderUrl
                        }
                    }

                    photos.add(url)
                }

                photos
            }

            // The shown list is replaced by whatever list the merged result carries, not by this
            // page alone; a failure leaves the shown list unchanged.
            photosManager.mergeList(list, ::dealResult)
        }
    }

    /**
     * Saved the datas what looking for after merging.
     * @param result the merged photos or the failure
     */
    private suspend fun dealResult(result: Result<List<Pair<Int, String>>>) {
        /**
         * Main thread so as to setting the value of LiveData,
         * in order to prevent the thread of observe is different from the another whose set.
         */
        withContext(Dispatchers.Main) {
            result.onSuccess {
                _showPhotos.value = it
            }.onFailure {
                _fetchPhotosError.value = it
            }
            // Runs on success and on failure, so loading always ends even though only offset 0
            // turned it on.
            _isLoading.value = false
        }
    }

    companion object

}
