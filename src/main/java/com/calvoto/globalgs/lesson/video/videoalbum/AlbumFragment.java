/*
 * Hosts a four-column video grid that shows either videos from the device's media store or remote
 * entries handed in by the owning LessonRegistActivity, and records touches on an indicator
 * layout. Library loading runs a VideoListLoader on a new thread, which queries the media store
 * and posts the rows back through handler, where they are appended to data_album and a fresh
 * adapter is built. Remote loading asks the activity for a list, and putNasmoListData appends the
 * entries it receives, creating the adapter on first use. The adapter holds the same data_album
 * and data_nasmo objects, so dataClear empties both through it. initialize runs from onCreateView,
 * so each new view starts with no adapter and empty lists.
 */
package com.calvoto.globalgs.lesson.video.videoalbum;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.lesson.lesson.regist.LessonRegistActivity;
import com.calvoto.globalgs.lesson.nasmo.NasmoListData;
import com.calvoto.gzcomponentmodule.GZRecyclerView;

import java.util.ArrayList;

public class AlbumFragment extends Fragment {

    LinearLayout layout_contents;
    FrameLayout layout_allView_indicator;
    View root;

    /**
     * Created with the fragment, so loader results posted here run on the thread that constructed
     * the fragment rather than on the loader thread.
     */
    Handler handler = new Handler();
    VideoListLoader dataLoadRunnable;
    ArrayList<ContentValues> data_album;
    ArrayList<NasmoListData> data_nasmo;

    GZRecyclerView recycler_album;
    VideoAlbumGridAdapter adapter;
    LessonRegistActivity activity;

    /**
     * Last recorded touch action on the indicator: empty until the first touch, then actionDown,
     * actionMove or actionUp; other actions such as cancel leave it unchanged.
     */
    private String allViewIndicatorState = "";

    // 인디케이터 터치 발생 레이아웃
    public FrameLayout allViewIndicator(){
        return layout_allView_indicator;
    }

    /**
     * Does nothing before the first adapter exists; afterwards it empties the adapter's lists,
     * which are this fragment's data_album and data_nasmo, and resets the adapter's thumbnail
     * cache and first-item auto-play.
     */
    public void dataClear(){
        if(adapter != null){
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts whatever the adapter currently lists, which in library mode is the local video count
     * rather than remote entries; 0 before any adapter exists.
     */
    public int getNasmoCount(){
        if (adapter != null){
            return adapter.getItemCount();
        }
        return 0;
    }

    // 최근 인디케이터 터치 현황 반환
    public String indicatorTouchState(){
        return allViewIndicatorState;
    }

    /**
     * Also drops any previous adapter, so the next recyclerSetting or putNasmoListData builds a
     * new one bound to these fresh lists.
     */
    void initialize (){
        dataLoadRunnable = new VideoListLoader();
        adapter = null;
        data_album = new ArrayList<ContentValues>();
        data_nasmo = new ArrayList<NasmoListData>();
    }

    public void loadGDRNasmoData(){
        dataClear();
        activity.nasmoGDRList(true);
        activity.removeLoadingIndicator();
    }

    public void loadGSNasmoData(){
        dataClear();
        activity.nasmoGSList(true);
    }

    /**
     * Clears through the adapter first, then runs the media-store query on its own thread so the
     * main thread is not blocked.
     */
    public void loadLibraryData(){
        dataClear();
        new Thread(dataLoadRunnable).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initialize();
        activity = (LessonRegistActivity) getActivity();
        root = inflater.inflate(R.layout.fragment_video_album, container, false);
        layout_contents = root.findViewById(R.id.album_layout_contents);
        layout_allView_indicator = root.findViewById(R.id.album_layout_allView_indicator);
        layout_allView_indicator.setOnTouchListener(touchListener);
        return root;
    }

    /**
     * Builds the grid on first use, appends every entry in list to the adapter, then refreshes the
     * whole grid and hides the activity's loading indicator; an empty list still triggers the
     * refresh.
     */
    public void putNasmoListData(ArrayList<NasmoListData> list){
        if (adapter == null){
            recyclerSetting();
        }
        for (NasmoListData data : list){
            adapter.addNasmoListItem(data);
        }
        adapter.notifyDataSetChanged();
        activity.removeLoadingIndicator();
    }

    /**
     * Each call creates a new adapter over data_album and data_nasmo and a new endless-scroll
     * listener; page requests always go to loadMoreGDRList with the listener's page count,
     * whatever the current mode.
     */
    void recyclerSetting (){
        recycler_album = root.findViewById(R.id.album_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(activity,4);
        recycler_album.setLayoutManager(layoutManager);
        activity.removeLoadingIndicator();
        if(activity != null && activity.getContentResolver() != null) {
            adapter = new VideoAlbumGridAdapter(activity, true, data_album,data_nasmo);
            recycler_album.setAdapter(adapter);

            recycler_album.setEndlessListener(new GZRecyclerView.EndlessScrollListener(layoutManager) {
                @Override
                public void onLoadMore(final int totalItemsCount, final int pageCount, RecyclerView view) {
                    activity.loadMoreGDRList(pageCount);
                }
            });
        }

    }

    /**
     * Runs on the thread started by loadLibraryData; the cursor is read and closed there, and only
     * the finished row list crosses back to the handler's thread.
     */
    class VideoListLoader implements Runnable {

        @Override
        public void run() {

            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] videoFields = {
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.RESOLUTION
            };

            // Newest videos first, by date added. A null cursor yields an empty list, which still
            // reaches the grid setup posted below.
            Cursor videoCursor = getActivity().getContentResolver().query(uri,videoFields,null,null,MediaStore.Video.Media.DATE_ADDED + "  DESC");
            final ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
            if (videoCursor != null) {
                while (videoCursor.moveToNext()) {
                    ContentValues row = readVideoRow(videoCursor);
                    if (row != null) {
                        rows.add(row);
                    }
                }
                videoCursor.close();
            }

            // The list and the views are touched only on the handler's thread, after all rows have
            // been read.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    data_album.addAll(rows);
                    recyclerSetting();
                }
            });

        }

        /**
         * Keeps only the id and duration under originId and originDuration, the two keys the
         * adapter reads; returns null when the duration is null so the row is skipped and the
         * adapter never parses a null duration.
         */
        private ContentValues readVideoRow(Cursor videoCursor) {
            ContentValues values = new ContentValues();

            String originId = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media._ID));
            String originDuration = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION));

            if (originDuration == null) {
                return null;
            }

            values.put("originId", originId);
            values.put("originDuration", originDuration);

            return values;

        }
    }

    public void setIndicatorTouchState(String state){
        this.allViewIndicatorState = state;
    }

    /**
     * Returns false so the event is not consumed and touches still reach the indicator view's own
     * handling.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN :
                    allViewIndicatorState = "actionDown";
                    break;
                case MotionEvent.ACTION_MOVE:
                    allViewIndicatorState = "actionMove";
                    break;
                case MotionEvent.ACTION_UP:
                    allViewIndicatorState = "actionUp";
                    break;
            }
            return false;
        }
    };

}
