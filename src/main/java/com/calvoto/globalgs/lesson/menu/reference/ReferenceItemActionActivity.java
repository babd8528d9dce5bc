/*
 * Shows one reference item full screen, chosen by the TYPE and URL extras of the launching intent.
 * An image type loads the URL with Glide into a zoomable PhotoView. A video type reveals the
 * inherited player view, initializes it and hands it the parsed URL. Any other type leaves both
 * views as the layout declares them.
 */
package com.calvoto.globalgs.lesson.menu.reference;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.calvoto.globalgs.R;
import com.calvoto.globalgs.lesson.video.videoalbum.VideoPlayerActivity;
import com.google.android.exoplayer2.ui.VideoPlayerView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ReferenceItemActionActivity extends VideoPlayerActivity implements PhotoViewAttacher.OnViewTapListener {


    PhotoView imageView;

    /**
     * Has the click-handler signature, so a layout can bind it; it runs the default back handling.
     */
    public void backButtonAction(View v) {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reference_item_action);

        String type = getIntent().getStringExtra(ReferenceRoomData.TYPE);
        String url = getIntent().getStringExtra(ReferenceRoomData.URL);

        if (ReferenceRoomData.TYPE_IMAGE.equals(type)) {
            imageView = (PhotoView) findViewById(R.id.reference_item_photoview);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnViewTapListener(this);
            Glide.with(this).load(url).into(imageView);
        } else if (ReferenceRoomData.TYPE_VIDEO.equals(type)) {
            // playerView is an inherited field; it is assigned here, before the inherited
            // videoPlayerinitialize and setUri calls.
            playerView = (VideoPlayerView) findViewById(R.id.player_view);
            playerView.setVisibility(View.VISIBLE);
            videoPlayerinitialize();
            setUri(Uri.parse(url), true);
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {

    }
}
