/*
 * Sends the current Firebase instance-ID token to the login server. The companion method can be
 * called from anywhere that has a Context, and onTokenRefresh calls it with the service itself
 * whenever Firebase issues a new token. The token is sent only when one exists and the user is
 * logged in. Any error is caught and printed.
 */
package com.calvoto.globalgs.support.FCM

import android.content.Context
import com.calvoto.globalgs.config.GDRConstants
import com.calvoto.globalgs.config.GDRURL
import com.calvoto.gzauthlib.Auth
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService

class GDRFirebaseInstanceIDService : FirebaseInstanceIdService() {

    companion object {
        fun updateFcmTokenToServer(context: Context) {
            try {
                // getToken returns null until a token has been issued, and the null check then
                // skips the request.
                val refreshedToken = FirebaseInstanceId.getInstance().getToken()
                if (refreshedToken != null && Auth.isLogin(context)) {
                    val loginInfo = Auth.getLoginUserInfo(context)
                    // The login number comes from the saved login info, and the refreshed token
                    // fills two of the argument positions.
                    Auth.requestAuthInfo(
                        context,
                        GDRURL.BASE_LOGIN_API_PATH,
                        loginInfo.lno,
                        refreshedToken,
                        "globalgdr",
                        refreshedToken,
                        GDRConstants.AUTH_TARGET,
                        null
                    )
                }
            }catch (e : Throwable){
                // Catching Throwable keeps failures from Firebase or Auth from reaching the caller
                // or the service callback.
                e.printStackTrace()
            }
        }
    }

    override fun onTokenRefresh() {
        super.onTokenRefresh()
        updateFcmTokenToServer(this)
    }
}
