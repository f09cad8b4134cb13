package com.privovio.community.model.video

import com.privovio.community.source.VideoDataSource
import com.privovio.community.variable.video.VideoPost
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoProRepository(
    private val localDataSource: VideoDataSource,
    private val remoteDataSource: VideoDataSource,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : VideoRepository {

    // Asks the remote source first; on failure the local source answers, on success the posts are saved locally.
    override suspend fun fetchBoughtVideoList(skipCount: Int, fetchCount: Int, block: suspend (Result<List<VideoPost>>) -> Unit) {
        // Both sources are called on ioDispatcher, not the caller's context.
        withContext(ioDispatcher) {
            remoteDataSource.fetchBoughtVideoList(skipCount, fetchCount) {
                it.onFailure {
                    // The remote error is dropped here; block receives only what the local source
                    // reports.
                    localDataSource.fetchBoughtVideoList(skipCount, fetchCount, block)
                }.onSuccess {
                    // block is handed to the save call rather than invoked here, so the result the
                    // caller sees comes from saving, which also receives skipCount.
                    localDataSource.saveVideoPost(skipCount, it, block)
                }
            }
        }
    }

    // Asks the remote source first; on failure the local source answers, on success the posts are saved locally.
    override suspend fun fetchVideoList(skipCount: Int, fetchCount: Int, chargeType: Int, block: suspend (Result<List<VideoPost>>) -> Unit) {
        withContext(ioDispatcher) {
            remoteDataSource.fetchVideoList(skipCount, fetchCount, chargeType) {
                it.onFailure {
                    localDataSource.fetchVideoList(skipCount, fetchCount, chargeType, block)
                }.onSuccess {
                    localDataSource.saveVideoPost(skipCount, it, block)
                }
            }
        }
    }
}
