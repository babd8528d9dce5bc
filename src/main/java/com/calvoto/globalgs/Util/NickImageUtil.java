/*
 * Loads a member's profile image into an ImageView with Glide, building the URL from the member id
 * and a date query value.
 */
package com.calvoto.globalgs.Util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calvoto.globalgs.R;
import com.calvoto.globalgs.config.GDRURL;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NickImageUtil {
    public static void loadNickImage(Context context, ImageView imageView, int memberId) {
        loadNickImage(context, imageView, memberId, R.drawable.img_profile_default, R.drawable.img_profile_default);
    }

    public static void loadNickImage(Context context, ImageView imageView, int memberId, int resIdForPlaceHolder, int resIdForError) {
        String format = "yyyyMMddHHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // The time down to the second goes into the query, so the URL changes each second and
        // Glide treats it as a new cache entry instead of reusing an older copy.
        String time = sdf.format(new Date());
        String nickImageUrl = NickImageUrlUtil.getNickImageUrl(memberId, time);

        Glide.with(context).load(nickImageUrl).crossFade().placeholder(resIdForPlaceHolder).error(resIdForError).into(imageView);
    }

    public static class NickImageUrlUtil {
        public static String urlFormat = GDRURL.IMG_PREFIX_LIVE + "nickimage/%d/%d_FP.jpg" + "?date=%s";

        public static String getNickImageUrl(int memberId, String date) {
            // Without a date, the current time is rounded down to ten minutes, so 14:37:52 becomes
            // 1430 in the HHmm part. The URL therefore stays the same within each ten-minute
            // window.
            if (date == null || date.length() == 0) {
                final Calendar cal = Calendar.getInstance();
                cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) / 10 * 10);
                cal.set(Calendar.SECOND, 0);
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
                date = format.format(cal.getTime());
            }

            // Reassigns the shared static field on every call, so PROFILE_IMAGE_LOAD_PREFIX
            // replaces the initial prefix from the first call on.
            urlFormat = GDRURL.PROFILE_IMAGE_LOAD_PREFIX + "nickimage/%d/%d_FP.jpg?date=%s";

            // The folder is the id modulo 100: member 12345 gives "45/12345_FP.jpg".
            return String.format(urlFormat, memberId % 100, memberId, date);
        }

        public static String nickImageUrlToLarge(String url) {
            return url.replace("_N.jpg", "_FP.jpg");
        }

        public static String nickImageUrlToOriginal(String url) {
            return url.replace("_N.jpg", "_0.jpg");
        }
    }
}
