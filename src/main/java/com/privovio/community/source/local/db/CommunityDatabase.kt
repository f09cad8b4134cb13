/*
 * Defines the Room database that caches stickers, forum posts, stock tags and their history,
 * writing and video drafts, and temporary photo paths, with converters for Calendar and post
 * header, message and footer fields. Each abstract accessor hands out the DAO for one of these
 * tables. OpenCallback, once registered as a Room callback, runs on every open. It first deletes
 * rows older than seven days from a table and time column given at construction. It then reads
 * every photopaths row and schedules a WorkManager deletion job for each photo recorded before
 * that moment.
 */
package com.privovio.community.source.local.db

import android.content.Context
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.work.WorkManager
import com.privovio.community.source.local.db.sticker.Sticker
import com.privovio.community.source.local.db.sticker.StickerDao
import com.privovio.community.source.local.db.sticker.StickerLocal
import com.privovio.community.source.local.db.sticker.StickerLocalDao
import com.privovio.community.source.local.forumpost.ForumPostDao
import com.privovio.community.source.local.forumpost.ForumPostLocal
import com.privovio.community.source.local.forumpost.converters.CalendarConverters
import com.privovio.community.source.local.forumpost.converters.PostFooterConverters
import com.privovio.community.source.local.forumpost.converters.PostHeaderConverters
import com.privovio.community.source.local.forumpost.converters.PostMessageConverters
import com.privovio.community.source.local.labelstock.StockTagHistory
import com.privovio.community.source.local.labelstock.StockTagLocal
import com.privovio.community.source.local.labelstock.TagDao
import com.privovio.community.source.local.labelstock.TagHistoryDao
import com.privovio.community.source.local.photo.PhotoPath
import com.privovio.community.source.local.photo.PhotoPathDao
import com.privovio.community.source.local.video.VideoDao
import com.privovio.community.source.local.video.VideoPostLocal
import com.privovio.community.source.local.writing.WritingDao
import com.privovio.community.source.local.writing.WritingPostLocal
import com.privovio.community.utils.camara.PhotoTempFileRemoveWorker
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 鄉民圈快取資料庫
 *
 */
@Database(entities = [Sticker::class, StickerLocal::class, ForumPostLocal::class, StockTagLocal::class, StockTagHistory::class, WritingPostLocal::class, VideoPostLocal::class, PhotoPath::class], version = 1)
@TypeConverters(CalendarConverters::class, PostHeaderConverters::class, PostMessageConverters::class, PostFooterConverters::class)
internal abstract class CommunityDatabase : RoomDatabase() {
    /**
     * 近期使用貼圖資料庫操作DAO
     */
    abstract fun stickerDao(): StickerDao

    /**
     * 貼圖資料庫操作DAO
     */
    abstract fun stickerLocalDao(): StickerLocalDao

    /**
     * 發文快取資料庫操作DAO
     */
    abstract fun postDao(): ForumPostDao

    /**
     * 股票標籤快取Dao
     */
    abstract fun stockTagDao(): TagDao

    /**
     * 股票標籤歷史資料Dao
     */
    abstract fun tagHistoryDao(): TagHistoryDao

    /**
     * 文章草稿快取資料庫操作DAO
     */
    abstract fun writingDao(): WritingDao

    /**
     * 影片草稿快取資料庫操作DAO
     */
    abstract fun videoDao(): VideoDao

    /**
     * 照片暫存檔 Dao
     */
    abstract fun pathDao(): PhotoPathDao

    /**
     * The table and column names are taken as given and written straight into the DELETE text, so
     * they must be valid SQL identifiers; the time column must hold epoch milliseconds for the
     * comparison to make sense.
     */
    class OpenCallback(
        private val context: Context,
        private val tableName: String,
        private val timeName: String,
    ) : Callback() {

        /**
         * Runs on each open, so the cleanup repeats on every open and its deletes are not tied to
         * any later call.
         */
        override fun onOpen(db: SupportSQLiteDatabase) {
            super.onOpen(db)
            // 設定目標時間的毫秒偏移量
            val target = Calendar.getInstance(Locale.TAIWAN).timeInMillis
            // Seven days is 604,800,000 ms; for example, with target 1,000,000,000,000 the cutoff
            // is 999,395,200,000, and only rows whose time column is below that are deleted.
            val offset = TimeUnit.DAYS.toMillis(7)
            // Table and column names are identifiers, so they go into the SQL text rather than
            // being bound as arguments.
            // execSQL runs the statement now; a query cursor that is never read would not.
            db.execSQL(
                StringBuilder("DELETE FROM ").append(tableName)
                    .append(" WHERE ")
                    .append(timeName)
                    .append(" < ")
                    .append(target - offset)
                    .toString()
            )
            // The table name here is fixed rather than taken from tableName, so this step always
            // scans the photo path table; use closes the cursor when the block ends.
            db.query("SELECT * from photopaths")
                .use {
                    val list: MutableList<PhotoPath> = ArrayList()
                    if (it.moveToFirst()) {
                        while (true) {
                            // Column indexes are looked up again for every row; a missing column
                            // gives -1, which ends the scan and keeps only the rows already
                            // collected.
                            val pathColumn = it.getColumnIndex("path")
                            val timeMillisColumn = it.getColumnIndex("timeMillis")
                            if (pathColumn == -1 || timeMillisColumn == -1) {
                                break
                            } else {
                                val path = it.getString(pathColumn)
                                // Rows whose path is null are skipped rather than turned into
                                // PhotoPath entries.
                                if (path != null) {
                                    val timeMillis = it.getLong(timeMillisColumn)
                                    list.add(PhotoPath(path, timeMillis))
                                }
                            }
                            // A false result from moveToNext means the last row has been read,
                            // which ends the loop.
                            if (!it.moveToNext()) {
                                break
                            }
                        }
                    }
                    // This filter uses target itself, not the seven-day cutoff, so any photo
                    // recorded before this open qualifies; each qualifying photo gets its own
                    // enqueued work request.
                    list.filter { photoPath ->
                        photoPath.timeMillis < target
                    }.forEach { photoPath ->
                        WorkManager.getInstance(context)
                            .enqueue(
                                PhotoTempFileRemoveWorker.createPhotoDeleteWork(
                                    photoPath
                                )
                            )
                    }
                }
        }
    }
}
