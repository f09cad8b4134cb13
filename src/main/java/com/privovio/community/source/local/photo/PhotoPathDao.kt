package com.privovio.community.source.local.photo

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** Paths of the temporary photo files that are to be deleted later (table `photopaths`). */
@Dao
internal interface PhotoPathDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPath(path: PhotoPath): Long

    @Query("SELECT * FROM photopaths")
    fun queryAll(): List<PhotoPath>

    /** Returns how many rows were deleted. */
    @Delete
    fun deletePath(photoPath: PhotoPath): Int
}
