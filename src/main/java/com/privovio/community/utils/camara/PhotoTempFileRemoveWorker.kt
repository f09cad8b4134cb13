/*
 * Background job that removes one captured temp file and then its database record.
 * createPhotoDeleteWork packs a PhotoPath's path and time into the input data under private keys,
 * and doWork reads them back under the same keys. Success is reported only when the file no longer
 * exists and exactly one row was deleted. Every other outcome returns failure rather than retry.
 */
package com.privovio.community.utils.camara

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.privovio.community.source.local.db.CommunityDatabase
import com.privovio.community.source.local.photo.PhotoPath
import java.io.File
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * 拍照後暫存檔刪除
 */
internal class PhotoTempFileRemoveWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams),
    KoinComponent {
    override fun doWork(): Result {
        val photoPath = inputData.getString(INPUT_DATA_PHOTO_PATH_KEY)

        if (photoPath == null) {
            return Result.failure()
        }
        // A missing time reads as 0.
        val photoTime = inputData.getLong(INPUT_DATA_PHOTO_TIME_KEY, 0)

        val imgFile = File(photoPath)
        // A file that is already missing is not an error. A failed delete returns before touching
        // the row, so the record stays for a later pass.
        if (imgFile.exists()) {
            if (!imgFile.delete())
                return Result.failure()
        }

        val database: CommunityDatabase = get()
        val deleteResult = database.pathDao().deletePath(
            photoPath = PhotoPath(
                path = photoPath,
                timeMillis = photoTime
            )
        )
        // Zero deleted rows also count as failure.
        return if(deleteResult == 1){
            Result.success()
        } else {
            Result.failure()
        }
    }

    companion object {


        /**
         * 輸入的路徑key值
         */
        private const val INPUT_DATA_PHOTO_PATH_KEY = "community_photo_path_value_path_key"

        /**
         * 輸入的建立此路徑時間key值
         */
        private const val INPUT_DATA_PHOTO_TIME_KEY = "community_photo_path_value_time_key"


        /**
         * 產生刪除路徑的 work
         */
        fun createPhotoDeleteWork(photoPath: PhotoPath): OneTimeWorkRequest {
            val inputDatas = listOf(
                INPUT_DATA_PHOTO_PATH_KEY to photoPath.path,
                INPUT_DATA_PHOTO_TIME_KEY to photoPath.timeMillis
            )
            return OneTimeWorkRequestBuilder<PhotoTempFileRemoveWorker>()
                .setInputData(
                    workDataOf(*inputDatas.toTypedArray())
                ).build()
        }
    }
}
