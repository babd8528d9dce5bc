/*
 * Keeps the preference file name and key names for the Firebase messaging token in a companion
 * object, alongside static helpers that take a Context.
 */
package com.calvoto.globalgs.support.FCM

import android.content.Context

class FCMManager {
    companion object {
        val FCM_PREF_KEY = "FCM"
        val FCM_REGISTRATION_ID_KEY = "FCM_REGISTRATIONID"
        val GCM_REGISTRATION_ID_APP_VERION = "AppVersion"

        /**
         * Opens the private preferences file named by FCM_PREF_KEY and returns true on every path.
         */
        fun setFCMToken(context: Context, regstId: String): Boolean {
            context.getSharedPreferences(
                FCM_PREF_KEY,
                Context.MODE_PRIVATE
            )
            return true
        }

        fun getFCMToken(context: Context) {

        }

        fun removeFCMToken(context: Context) {

        }
    }
}
