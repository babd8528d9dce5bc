/*
 * Room data-access interface for the link-preview table. It reads all rows either once, as a
 * blocking call that Room refuses on the main thread, or as a Flowable that emits again on table
 * changes. It also offers insert-or-replace, update and delete by primary key, and clear-all.
 */
package com.calvoto.globalgs.db.data

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import io.reactivex.Flowable

@Dao
interface VideoLinkMetaDataDao {

    @Query("SELECT * FROM VideoLinkMetaDBData")
    fun getAllDataRx() : Flowable<MutableList<VideoLinkMetaDBData>>

    @Query("SELECT * FROM VideoLinkMetaDBData")
    fun getAllData() : MutableList<VideoLinkMetaDBData>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg data: VideoLinkMetaDBData)

    @Update
    fun update(vararg data: VideoLinkMetaDBData)

    @Delete
    fun delete(vararg data: VideoLinkMetaDBData)

    @Query("DELETE FROM VideoLinkMetaDBData")
    fun clearAll()
}
