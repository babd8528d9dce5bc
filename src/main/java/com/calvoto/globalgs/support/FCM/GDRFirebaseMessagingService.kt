/*
 * Turns incoming Firebase messages into custom-layout notifications that open GDRWebActivity.
 * onMessageReceived takes the title and body from the notification part. Only when the data
 * payload is non-empty does it read notification_id and notification_type and build the activity
 * intent. It then either loads the pinUrl image with Glide on the main thread or shows the
 * notification straight away. Every path ends in showNotification, which does nothing for
 * logged-out users and posts the notification under the given id.
 */
package com.calvoto.globalgs.support.FCM

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.support.v4.app.NotificationCompat
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.calvoto.globalgs.R
import com.calvoto.globalgs.Util.TimeUtil
import com.calvoto.globalgs.manager.LocaleManager
import com.calvoto.globalgs.ultron.GDRWebActivity
import com.calvoto.gzauthlib.Auth
import com.google.firebase.messaging.RemoteMessage

class GDRFirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {
    val TAG = "GDRFirebaseMessaging"

    companion object {
        @JvmField val FROM_PUSH_DATA_QUERY_KEY = "data"
        @JvmField val FROM_PUSH_DATA_HOST = "push"
        /**
         * Data-payload key whose non-empty value is an image URL, shown as the notification
         * banner.
         */
        const val PIN_URL_KEY = "pinUrl"
        /**
         * Group key shared by every notification posted here, and each of them is also marked as
         * the group summary.
         */
        const val GROUP_KEY_NOTICE = "com.calvoto.GDR.notification"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        // These stay empty when the message or its notification part is missing, and
        // showNotification then uses the app name as the title.
        var title = ""
        var message = ""
        var notificationId = 0
        remoteMessage?.apply {
            getNotification()?.apply {
                title = this.getTitle() ?: ""
            }
        }
        remoteMessage?.apply {
            getNotification()?.apply {
                message = this.getBody() ?: ""
            }
        }


        // Check if message contains a data payload.
        remoteMessage?.apply {
            getData()?.apply {
                // A message whose data map is empty gets no notification, even if it has a title
                // and body.
                if (isNotEmpty()) {
                    Log.d(TAG, "Message data payload: " + remoteMessage.getData())

                    try {
                        // A missing or non-numeric id becomes -1, so "12" gives 12 and "abc" gives
                        // -1. The id is used both as the notify id and as the PendingIntent
                        // request code, so two messages with the same id replace each other.
                        notificationId = this["notification_id"]?.toIntOrNull() ?: -1
                        val notificationType = this["notification_type"]?.toIntOrNull() ?: -1

                        val contentIntent = Intent(this@GDRFirebaseMessagingService, GDRWebActivity::class.java)
                        // SINGLE_TOP reuses GDRWebActivity if it is already on top, and the extras
                        // then arrive through onNewIntent.
                        contentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        contentIntent.putExtra("notification_id", notificationId)
                        contentIntent.putExtra("notification_type", notificationType)

                        // An absent or empty pinUrl takes the else branch, which shows a
                        // notification without an image.
                        if (containsKey(PIN_URL_KEY) && this[PIN_URL_KEY]!!.length > 0) {
                            val pinUrl = this[PIN_URL_KEY]

                            // Glide's into() must be called on the main thread, but
                            // onMessageReceived runs off it, so the load is posted to the main
                            // looper.
                            Handler(Looper.getMainLooper()).post {
                            Glide.with(this@GDRFirebaseMessagingService)
                                .load(pinUrl)
                                .asBitmap().into(object : SimpleTarget<Bitmap>() {
                                    // A failed image load still shows the notification, only
                                    // without the banner.
                                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                                        super.onLoadFailed(e, errorDrawable)
                                        showNotification(
                                            this@GDRFirebaseMessagingService,
                                            notificationId,
                                            title,
                                            message,
                                            contentIntent,
                                            null
                                        )
                                    }

                                    // resource is passed through unchanged, so a null bitmap also
                                    // gives a notification without a banner.
                                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                                        showNotification(
                                            this@GDRFirebaseMessagingService,
                                            notificationId,
                                            title,
                                            message,
                                            contentIntent,
                                            resource
                                        )
                                    }
                                })
                            }

                        } else {
                            showNotification(this@GDRFirebaseMessagingService, notificationId, title, message, contentIntent, null)
                        }

                    }catch (e : Throwable){
                        // An exception in the data handling is printed, and no notification is
                        // shown for that message.
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    fun showNotification(context: Context, notificationId: Int, noticeTitle: String?, message: String?, contentIntent: Intent, bitmap: Bitmap?){
        // A logged-out user gets no notification even though the message was received.
        if (!Auth.isLogin(context)) return

        var title = noticeTitle
        if (title.isNullOrEmpty()) {
            title = context.getString(R.string.app_name)
        }

        // With FLAG_UPDATE_CURRENT and notificationId as the request code, an existing pending
        // intent with the same id has its extras replaced by this intent's.
        val mPendingIntent = PendingIntent.getActivity(context, notificationId, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val expandedView = RemoteViews(packageName, R.layout.layout_notification)
        expandedView.setTextViewText(R.id.tvTitle, title)
        expandedView.setTextViewText(R.id.tvMessage, message)
        val localeManager = LocaleManager(context)
        // The time is formatted as 12-hour "hh:mm a" in the LocaleManager locale, for example
        // "03:05 PM".
        expandedView.setTextViewText(R.id.tvTime, TimeUtil.getCurrentTime("hh:mm a", localeManager.getLocale()))
        // The channel id comes from a string resource, and Android 8 and later need it to post the
        // notification.
        val builder = NotificationCompat.Builder(context, context.getString(R.string.channel_id))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContent(expandedView)
            .setTicker(message)
            .setAutoCancel(true)
            .setContentIntent(mPendingIntent)
            .setPriority(Notification.PRIORITY_HIGH)
            .setVibrate(longArrayOf(800, 800))
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setGroup(GROUP_KEY_NOTICE)
            .setGroupSummary(true)


        // This runs before build(), so the image and visibility changes on expandedView are
        // already part of the layout the builder posts.
        if (bitmap != null) {
            expandedView.setImageViewBitmap(R.id.imgBanner, bitmap)
            expandedView.setViewVisibility(R.id.imgBanner, View.VISIBLE)
        }

        val notification = builder.build()

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // notify replaces any notification already showing with the same id.
        notificationManager.notify(notificationId, notification)
    }
}
