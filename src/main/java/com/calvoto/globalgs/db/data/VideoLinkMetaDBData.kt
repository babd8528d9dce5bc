/*
 * Room row for one link preview; url is the primary key, so each url has one row.
 */
package com.calvoto.globalgs.db.data

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
class VideoLinkMetaDBData(
        @PrimaryKey val url: String,
        val title: String,
        val desc: String,
        val thumb: String,
        val cannonicalUrl: String
)
