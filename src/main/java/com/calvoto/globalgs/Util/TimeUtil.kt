package com.calvoto.globalgs.Util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {
    // Returns an empty string if the pattern cannot be used
    fun getCurrentTime(format: String = Const.TIME_DEFAULT_FORMAT, locale: Locale = Locale.US): String =
            try {
                // The Locale.US default keeps the AM/PM marker in English whatever the device
                // language is.
                SimpleDateFormat(format, locale).format(Date())
            } catch (e: Exception) {
                ""
            }
}
