/*
 * Plays a video in the player set up by VideoPlayerActivity and offers two buttons: one steps a
 * rotation angle through 0, 90, 180 and 270 and passes it to roation, the other opens
 * TrimmerActivity. Each startTrimActivity overload sends a file path and the current rotation as a
 * string extra and starts the trimmer for a result under request code 3.
 */
package com.calvoto.globalgs.lesson.video.videoalbum;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.lesson.video.videotrimmer.TrimmerActivity;
import com.calvoto.globalgs.lesson.video.videotrimmer.utils.FileUtils;

public class VideoAlbumActivity extends VideoPlayerActivity implements View.OnClickListener {


    FrameLayout btn_video_trim;
    int currentRotation;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.video_album_btn_rotation :
                // Example: 270 + 90 reaches 360 and wraps to 0, so the angle only takes the four
                // quarter-turn values.
                currentRotation += 90;
                if (currentRotation == 360){
                    currentRotation = 0;
                }
                roation(currentRotation);
                break;

            case R.id.video_album_btn_trim :
                startTrimActivity(this,"/storage/emulated/0/DCIM/Camera/VID_20180510_164216.mp4");
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_album);
        playerView = findViewById(R.id.player_view);
        btn_video_roation = findViewById(R.id.video_album_btn_rotation);
        btn_video_roation.setOnClickListener(this);
        btn_video_trim = findViewById(R.id.video_album_btn_trim);
        btn_video_trim.setOnClickListener(this);

        // Starts at 0 so the first rotation tap gives 90 and the trimmer gets "0" until a tap
        // happens.
        currentRotation = 0;

        videoPlayerinitialize();
    }


    /**
     * Resolves the content Uri to a file path through FileUtils before launching; the String
     * overload below passes the path through unchanged.
     */
    public void startTrimActivity(Activity activity, @NonNull Uri uri) {
        Intent intent = new Intent(activity, TrimmerActivity.class);
        intent.putExtra("path",FileUtils.getPath(activity, uri));
        intent.putExtra("rotation",String.valueOf(currentRotation));
        activity.startActivityForResult(intent, 3);
    }

    public void startTrimActivity(Activity activity, @NonNull String path) {
        Intent intent = new Intent(activity, TrimmerActivity.class);
        intent.putExtra("path",path);
        intent.putExtra("rotation",String.valueOf(currentRotation));
        activity.startActivityForResult(intent, 3);
    }

}
