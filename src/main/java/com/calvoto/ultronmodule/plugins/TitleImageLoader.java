/*
 * Runnable that downloads the title image for SetWebViewTitle on a worker thread, stores the
 * decoded bitmap in that plugin's image_Title field, and posts an ImageSetter to the main looper
 * to show it. The request is a GET with a 5000 ms connect timeout, and only an HTTP 200 reply is
 * decoded. Any error is printed and leaves the view untouched.
 */
package com.calvoto.ultronmodule.plugins;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class TitleImageLoader implements Runnable {
    final SetWebViewTitle setWebViewTitle;
    final String url;
    final ImageView imageView;

    TitleImageLoader(SetWebViewTitle setWebViewTitle,String url,ImageView imageView) {
        this.setWebViewTitle = setWebViewTitle;
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(this.url);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            if(connection!=null){
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);

                int resCode = connection.getResponseCode();

                if (resCode == HttpURLConnection.HTTP_OK) {
                    InputStream ios = connection.getInputStream();
                    // decodeStream returns null for undecodable data, which makes the later
                    // setImageBitmap clear the view. The bitmap lives on the plugin so TitleImage
                    // can recycle it.
                    setWebViewTitle.image_Title = BitmapFactory.decodeStream(ios);
                    ios.close();
                    connection.disconnect();

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new ImageSetter(this));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Shows the downloaded title bitmap on the main thread
    private class ImageSetter implements Runnable {
        final TitleImageLoader loader;

        ImageSetter(TitleImageLoader loader) {
            this.loader = loader;
        }

        public void run() {
            // Reads the plugin field when this runs, not when it was posted, so it shows whatever
            // bitmap the field holds at that moment.
            this.loader.imageView.setImageBitmap(this.loader.setWebViewTitle.image_Title);
        }
    }
}
