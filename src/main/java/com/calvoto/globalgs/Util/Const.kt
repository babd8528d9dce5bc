/*
 * Holds shared constants: two notification keys and two 12-hour time patterns.
 */
package com.calvoto.globalgs.Util

object Const{
    const val ID_NOTIFICATION = "notification_id"
    const val TIME_NOTICE_FORMAT = "hh:mm a"
    const val TIME_DEFAULT_FORMAT = "hh:mm:ss a"
    const val TYPE_NOTIFICATION = "notification_type"
}
