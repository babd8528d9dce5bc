/*
 * Stores link-preview metadata (title, description, first image, canonical URL) per URL in a Room
 * database and converts it to and from SourceContent. The companion object lazily builds one
 * shared database instance, and every method fetches it through getInstance instead of using the
 * receiver. getData reads all rows on a new thread and pushes each one into LinkUrlManager as a
 * SourceContent. setData and update turn a SourceContent into a row and write it on an RxJava io
 * thread. All disk work leaves the calling thread, so callers get no result or completion signal.
 */
package com.calvoto.globalgs.db.data

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context

import com.calvoto.globalgs.manager.LinkUrlManager
import com.leocardz.link.preview.library.SourceContent

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

@Database(entities = [VideoLinkMetaDBData::class],version = 1)
abstract class VideoLinkDataBase : RoomDatabase() {

    companion object {

        /**
         * Shared database; it stays null until the first getInstance call builds it.
         */
        private var instance: VideoLinkDataBase? = null

        fun getInstance(context: Context): VideoLinkDataBase? {

            if (instance == null) {
                synchronized(VideoLinkDataBase::class) {
                    instance = Room.databaseBuilder(context
                            , VideoLinkDataBase::class.java, "VideoLinkMetaDBData.db")
                            .build()
                }
            }

            return instance
        }

        /**
         * Builds or reuses the database, then starts the background load into LinkUrlManager.
         */
        fun loadData(context: Context) {

            val db = getInstance(context)!!
            db.getData(context)
        }

    }

    abstract fun getVideoLinkMetaDataDao(): VideoLinkMetaDataDao

    fun getData(context: Context) {

        Thread(Runnable {
            val db = getInstance(context)!!
            val list = db.getVideoLinkMetaDataDao().getAllData()
            val linkPreviewMap = HashMap<String, SourceContent>()
            list.forEach() {
                val linkPreview = SourceContent()
                linkPreview.setCannonicalUrl(it.cannonicalUrl)
                linkPreview.setTitle(it.title)
                linkPreview.setDescription(it.desc)
                linkPreview.getImages().add(it.thumb)
                linkPreviewMap[it.url] = linkPreview
                // Each row becomes a preview holding exactly one image, the stored thumb, keyed by
                // the row's url.
                LinkUrlManager.getInstance(context).setData(it.url, linkPreview)
            }
        }).start()
    }

    fun setData(context: Context, url: String?,data: SourceContent) {
        // Nothing is saved when getImages() is empty, because its first element becomes thumb.
        if(!data.getImages().isEmpty()) {
            val title = data.getTitle()
            val desc = data.getDescription()
            val thumb = data.getImages()[0]
            val cannonicalUrl = data.getCannonicalUrl()

            // url must be non-null; a null url throws on the caller's thread before any write is
            // scheduled.
            val insertData = VideoLinkMetaDBData(url!!,title,desc,thumb,cannonicalUrl)
            Observable.just(data)
                    .subscribeOn(Schedulers.io())
                    .subscribe {
                        val db = getInstance(context)!!
                        // Insert uses REPLACE, so a second save for the same url overwrites the
                        // earlier row.
                        db.getVideoLinkMetaDataDao().insert(insertData)
                    }
        }
    }

    fun update(context: Context, url: String?,data: SourceContent) {
        if(!data.getImages().isEmpty()) {
            val title = data.getTitle()
            val desc = data.getDescription()
            val thumb = data.getImages()[0]
            val cannonicalUrl = data.getCannonicalUrl()

            val insertData = VideoLinkMetaDBData(url!!,title,desc,thumb,cannonicalUrl)
            Observable.just(data)
                    .subscribeOn(Schedulers.io())
                    .subscribe {
                        val db = getInstance(context)!!
                        // Update changes only a row whose url already exists; an unknown url adds
                        // nothing.
                        db.getVideoLinkMetaDataDao().update(insertData)
                    }
        }
    }
}
