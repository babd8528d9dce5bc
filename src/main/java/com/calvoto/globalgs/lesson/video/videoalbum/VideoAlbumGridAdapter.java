/*
 * Fills a four-column grid of square video cells either from local media-store rows or from remote
 * entries, choosing which list to show by asking the activity for its current mode on every count
 * and bind. Local thumbnails are decoded on a shared static thread pool, cached per id, and set on
 * the main thread only if the cell still shows that id; remote thumbnails go through Glide. Each
 * cell's selection layout carries the item's identity as a tag, and videoUniqueId with
 * layout_preSelected tracks which cell shows the selection mark. A tap, or the first bind of
 * position 0 after construction or clear, hands the item to eachModeSaveAndPlay, which passes its
 * path or URL to the activity.
 */
package com.calvoto.globalgs.lesson.video.videoalbum;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Util.UIUtil;
import com.calvoto.globalgs.lesson.lesson.regist.LessonRegistActivity;
import com.calvoto.globalgs.lesson.nasmo.NasmoListData;
import com.calvoto.globalgs.lesson.video.encoding.MediaHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VideoAlbumGridAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 32;
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);
    /**
     * Shared by every adapter instance: 5 threads take tasks directly, the next 10 wait in
     * workQueue, further tasks add threads up to 32, and beyond about 42 tasks in flight execute
     * throws RejectedExecutionException; threads above the core five exit after 1000 ms idle.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1000, TimeUnit.MILLISECONDS, workQueue);

    private final String TAG = "VideoAlbumGridAdapter";
    private Context context;

    private float cellWidth;
    private float cellHeight;

    /**
     * Written by pool threads and read on the main thread, so every access synchronizes on the map
     * itself.
     */
    private HashMap<String, Bitmap> libraryThumbnailMap = new HashMap<>();
    private Handler handler = new Handler();
    /**
     * One options object is shared by all decode tasks; sample size 1 asks for thumbnails at full
     * size.
     */
    private BitmapFactory.Options bmOptions = new BitmapFactory.Options();
    private ContentResolver resolver;

    private LessonRegistActivity activity;
    private ArrayList<ContentValues> listContentValue;
    private ArrayList<NasmoListData> nasmoListData;

    /**
     * True until position 0 has been bound once; clear sets it back so the first item of a new
     * list plays automatically.
     */
    private boolean modeChangeOnlyOneActionState = true;

    private FrameLayout layout_preSelected;
    public String currentMode (){
        return activity.currentMode();
    }

    /**
     * @param context 레슨 등록 액티비티
     * @param listContentValue 라이브러리 영상 데이터
     * @param nasmoListData 나스모 영상 데이터
     */
    public VideoAlbumGridAdapter (Context context, boolean isLibrary, ArrayList<ContentValues> listContentValue, ArrayList<NasmoListData> nasmoListData){

        this.context = context;
        activity = (LessonRegistActivity)context;

        this.listContentValue = new ArrayList<ContentValues>();
        // The adapter keeps the caller's list objects, not copies, so clear and addNasmoListItem
        // change the fragment's lists as well.
        this.listContentValue = listContentValue;

        this.nasmoListData = nasmoListData;

        resolver = this.context.getContentResolver();
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = 1;

        // Square cells: the height is computed once from the context and reused as the width when
        // cells are created.
        cellHeight = UIUtil.getDivideWidth(context, 4, 4.0f);
        cellWidth = cellHeight;

    }

    /**
     * Looks up the file path stored for a media-store video id; returns null when the query gives
     * no cursor or no matching row, or when anything is thrown, and the cursor is closed in every
     * case.
     */
    private String originIDToPath(String originId) {

        String videoPath = null;

        String[] sourceVideoProjection = {MediaStore.Video.Media.DATA};
        Cursor sourceVideoCursor = null;

        ContentResolver contentResolver = context.getContentResolver();

        try {
            sourceVideoCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, sourceVideoProjection, MediaStore.Video.Media._ID + "=?" , new String[]{originId}, null);

            if (sourceVideoCursor == null) {
                return null;
            }

            if (sourceVideoCursor.moveToFirst()) {
                int dataColumnIndex = sourceVideoCursor.getColumnIndex(sourceVideoProjection[0]);
                videoPath = sourceVideoCursor.getString(dataColumnIndex);
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();

        } finally {

            if (sourceVideoCursor != null) {
                sourceVideoCursor.close();
            }
        }

        return videoPath;
    }


    /**
     * Reads the item from the selection layout's tag: a media-store id string in library mode, or
     * the map built in onBindViewHolder in the two remote modes, which differ only in the type
     * string, 1 or 2, passed to setVideoPath. videoUniqueId is updated before the path check, so
     * the mark moves to the item even when nothing is played; a mode matching none of the three
     * does nothing.
     */
    void eachModeSaveAndPlay(FrameLayout layout){
        // 로컬영상 재생 및 저장
        if (currentMode().equals("라이브러리")){

            String originId = String.valueOf(layout.getTag());
            String originfilePath = originIDToPath(originId);
            videoUniqueId = originId;
            if (originfilePath != null && originfilePath.length() > 0) {

                activity.setUri(Uri.parse(originfilePath),true);
                activity.setVideoPath(originfilePath,null,null,null);
                activity.albumFragmentPositionMiddle();

            }
        }
        // GDR나스모 재생 및 저장
        else if (currentMode().equals("GDR나스모")){

            HashMap<String, String> data = (HashMap<String, String>) layout.getTag();

            String videoUrl = String.valueOf(data.get("videoUrl"));
            String thumbnailUrl = String.valueOf(data.get("thumbnailUrl"));
            String nasmoId = String.valueOf(data.get("nasmoId"));

            videoUniqueId = videoUrl;
            if (videoUrl.length() > 0){

                activity.setUri(Uri.parse(videoUrl),true);
                activity.setVideoPath(videoUrl,thumbnailUrl,nasmoId,"1");
                activity.albumFragmentPositionMiddle();
            }
        }
        // 나스모 재생 및 저장
        else if (currentMode().equals("골프존나스모")){

            HashMap<String ,String> data = (HashMap<String, String>) layout.getTag();

            String videoUrl = String.valueOf(data.get("videoUrl"));
            String thumbnailUrl = String.valueOf(data.get("thumbnailUrl"));
            String nasmoId = String.valueOf(data.get("nasmoId"));

            videoUniqueId = videoUrl;

            if (videoUrl.length() > 0){

                activity.setUri(Uri.parse(videoUrl),true);
                activity.setVideoPath(videoUrl,thumbnailUrl,nasmoId,"2");
                activity.albumFragmentPositionMiddle();
            }
        }
    }

    /**
     * Appends without notifying; the caller refreshes the grid after a batch. A null list is
     * replaced by a new one, which the fragment's list then no longer shares.
     */
    public void addNasmoListItem(NasmoListData data){

        if (nasmoListData == null){
            nasmoListData = new ArrayList<NasmoListData>();
        }
        nasmoListData.add(data);
    }

    /**
     * Also arms the auto-play of the item bound at position 0, and its selection mark.
     */
    public void clear(){
        listContentValue.clear();
        nasmoListData.clear();
        synchronized (libraryThumbnailMap) {
            libraryThumbnailMap.clear();
        }
        modeChangeOnlyOneActionState = true;
        // With no selected id, selectedItemCheck adopts the id of the next cell it binds, which in
        // a fresh grid is position 0.
        videoUniqueId = null;
    }

    @Override
    public int getItemCount() {

        // The mode is asked on every call, so a mode change on the activity changes which list is
        // counted even before any data is reloaded.
        if (currentMode().equals("라이브러리")){
            return listContentValue.size();
        }else if (nasmoListData == null){
            return 0;
        }else {
            return nasmoListData.size();
        }
    }

    /**
     * 스레드에서 썸네일 로드
     *
     * @param originId 원본파일 아이디
     * @param duration 영상 시간
     * @param imageView 썸네일 이미지뷰
     * @param textView 시간 텍스트뷰
     */
    void loadImage (final String originId, String duration, final ImageView imageView, final TextView textView){

        // Tagging the view with the id before queueing lets the posted result see that a recycled
        // view now shows another item and drop the stale bitmap.
        imageView.setTag(R.id.video_list_item_thumbnail, originId);
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {

                    // Decoded on a pool thread. Only the first bitmap for each id is cached, and the
                    // view is updated on the main thread if it still shows this id.
                    final Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(resolver, Long.parseLong(originId), MediaStore.Video.Thumbnails.MINI_KIND, bmOptions);
                    synchronized (libraryThumbnailMap) {
                        if (!libraryThumbnailMap.containsKey(originId)){
                            libraryThumbnailMap.put(originId, thumbnail);
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (originId.equals(imageView.getTag(R.id.video_list_item_thumbnail))) {
                                imageView.setImageBitmap(thumbnail);
                            }
                        }
                    });
                }
            });
        } catch (RejectedExecutionException e) {
            // When the pool is full the tag is cleared and the cell stays blank until it is bound
            // again, which queues a new decode.
            imageView.setTag(R.id.video_list_item_thumbnail, null);
        }
    }

    /**
     * Holders are reused, so visibility is set both ways on every bind; when nothing is selected
     * yet, the first id seen becomes the selection.
     */
    private void selectedItemCheck(FrameLayout layout, String uniqueId, int position){
        if(videoUniqueId == null){
            videoUniqueId = uniqueId;
        }
        if (videoUniqueId.equals(uniqueId)){
            layout_preSelected = layout;
            layout.setVisibility(View.VISIBLE);
        }else {
            layout.setVisibility(View.GONE);
        }
    }
    private String videoUniqueId;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        Holder viewHolder = (Holder) holder;
        // Resetting the image and the thumbnail tag first keeps a recycled holder from showing, or
        // later receiving, the previous item's bitmap: a pending decode for the old id then fails
        // its tag check.
        viewHolder.image_thumbnail.setImageBitmap(null);
        viewHolder.image_thumbnail.setTag(R.id.video_list_item_thumbnail, null);
        viewHolder.image_thumbnail.setBackground(null);

        viewHolder.text_duration.setText("");

        if (currentMode().equals("라이브러리")){

            ContentValues item = listContentValue.get(position);

            String originId = item.getAsString("originId");
            String originDuration = item.getAsString("originDuration");

            synchronized (libraryThumbnailMap) {
                // A cached bitmap is shown at once; otherwise a decode is queued and the cell
                // stays blank until it finishes.
                if(libraryThumbnailMap.containsKey(originId)){
                    viewHolder.image_thumbnail.setImageBitmap(libraryThumbnailMap.get(originId));
                }else {
                    loadImage(originId, originDuration, viewHolder.image_thumbnail, viewHolder.text_duration);
                }
            }

            // Together the two tags let onClick go from the tapped cell to its selection layout
            // and from there to the item's identity.
            viewHolder.layout_selected.setTag(originId);
            viewHolder.layout_thumbnail.setTag(viewHolder.layout_selected);

            // The media store gives the duration as milliseconds text; rows without one were
            // dropped by the loader, so parsing here always has a value.
            viewHolder.text_duration.setText(MediaHelper.stringForTime(Integer.parseInt(originDuration)));

            selectedItemCheck(viewHolder.layout_selected,originId, position);

        }else {

            NasmoListData data = nasmoListData.get(position);
            String videoUrl = null;
            String thumbnailUrl = null;
            String nasmoId = null;

            if (currentMode().equals("GDR나스모")){

                String nasmoTi = data.clubNameDistance;
                videoUrl = data.videoFileUrl;
                thumbnailUrl = data.imageFileUrl;
                nasmoId = data.nasmoId;

                Glide.with(activity).load(thumbnailUrl).into(viewHolder.image_thumbnail);
                viewHolder.text_duration.setText(nasmoTi);

            }else if (currentMode().equals("골프존나스모")){

                String nasmoTi = getShotData(data.clubNo, data.distance);
                videoUrl = data.movieUrl;
                thumbnailUrl = data.imageUrl;
                nasmoId = data.nasmoNo;

                Glide.with(activity).load(thumbnailUrl).into(viewHolder.image_thumbnail);
                viewHolder.text_duration.setText(nasmoTi);
            }

            HashMap<String,String> objectData = new HashMap<>();
            objectData.put("videoUrl",videoUrl);
            objectData.put("thumbnailUrl",thumbnailUrl);
            objectData.put("nasmoId",nasmoId);

            viewHolder.layout_selected.setTag(objectData);
            viewHolder.layout_thumbnail.setTag(viewHolder.layout_selected);

            // Remote items are identified by their video URL, the same value eachModeSaveAndPlay
            // stores in videoUniqueId.
            selectedItemCheck(viewHolder.layout_selected,videoUrl, position);
        }

        viewHolder.layout_thumbnail.setOnClickListener(this);

        // Runs once per fresh list: the first time position 0 is bound its item is played and
        // selected as if tapped, and the flag then blocks repeats when that cell is rebound by
        // scrolling.
        if (position == 0 && modeChangeOnlyOneActionState) {
            FrameLayout firstItem = (FrameLayout) viewHolder.layout_thumbnail.getTag();
            eachModeSaveAndPlay(firstItem);
            modeChangeOnlyOneActionState = false;
        }

    }

    /**
     * The label is a club name picked by index from a resource array plus the distance; for
     * example clubNo "3" and distance "150" give the array entry at index 3 followed by " / 150m".
     */
    private String getShotData(String clubNo, String distance){
        return activity.getResources().getStringArray(R.array.clubType)[Integer.parseInt(clubNo)] + " / " + distance + "m";
    }

    @Override
    public void onClick(View view) {
        // Only cell layouts are handled; the tapped view's tag is the selection layout, whose own
        // tag is an id string or a map, and maps compare by content, so tapping the item already
        // selected does nothing.
        if (view.getId() == R.id.video_list_item_layout){
            FrameLayout item = (FrameLayout)view.getTag();
            if (!item.getTag().equals(layout_preSelected.getTag())){
                item.setVisibility(View.VISIBLE);
                // While the first-item auto-play is still pending, the previous mark is left
                // visible and layout_preSelected is not moved.
                if (!modeChangeOnlyOneActionState && layout_preSelected != null) {
                    layout_preSelected.setVisibility(View.GONE);
                    layout_preSelected = item;
                }
                eachModeSaveAndPlay(item);
            }
        }
    }

    public class Holder extends RecyclerView.ViewHolder{
        public RelativeLayout layout_thumbnail;
        public FrameLayout layout_selected;
        public ImageView image_thumbnail;
        public TextView text_duration;

        public Holder(View v) {
            super(v);
            layout_thumbnail = v.findViewById(R.id.video_list_item_layout);
            layout_selected = v.findViewById(R.id.video_list_item_layout_selected);
            image_thumbnail = v.findViewById(R.id.video_list_item_thumbnail);
            text_duration = v.findViewById(R.id.video_list_item_duration);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent, so the cell gets explicit fixed-size layout params; the
        // 2-pixel right and bottom padding spaces the grid.
        View cell = layoutInflater.inflate(R.layout.item_cell_video_thumbnail, null);

        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams((int)cellWidth,(int)cellHeight);
        cell.setLayoutParams(layoutParams);
        cell.setPadding(0,0,2,2);

        return new Holder(cell);
    }
}
