/*
 * RecyclerView adapter for a flat list of history rows. Each row's viewType field selects one of
 * four layouts: date header, text entry, voice entry or footer. The activity appends rows in
 * display order, and the adapter does no grouping. A voice row passes its progress bar, play icon,
 * URL and position to the shared VoiceManager through a map tagged on its play button, which
 * onClick reads back. playVoicePosition records the row that started playback, so later binds can
 * stop audio once that row leaves the visible range.
 */
package com.calvoto.globalgs.lesson.menu.history;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.lesson.lesson.VoiceManager;

import java.util.ArrayList;
import java.util.HashMap;

public class LessonHistoryAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * These values serve both as RecyclerView view types and as the values stored in each row's
     * viewType, which getItemViewType returns unchanged.
     */
    public static final int LESSON_HISTORY_HEADER = 0;
    public static final int LESSON_HISTORY_TEXT = 1;
    public static final int LESSON_HISTORY_VOICE = 2;
    public static final int LESSON_HISTORY_FOOTER = 3;

    private Context context;
    private ArrayList<LessonHistoryListData.LessonHistoryListDataField> datas;
    LinearLayoutManager layoutManager;

    public LessonHistoryAdapter(Context context, LinearLayoutManager layoutManager) {
        this.context = context;
        datas = new ArrayList<>();
        this.layoutManager = layoutManager;
    }

    /**
     * Appends without notifying. The caller must notify afterwards, as recyclerViewSetting does
     * with notifyDataSetChanged.
     */
    public void addItem(LessonHistoryListData.LessonHistoryListDataField item) {
        if (datas != null) {
            datas.add(item);
        }
    }

    /**
     * The index must be between 0 and the current size, or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public void addItem(LessonHistoryListData.LessonHistoryListDataField item, int index) {
        if (datas != null) {
            datas.add(index, item);
        }
    }

    public void addItems(ArrayList<LessonHistoryListData.LessonHistoryListDataField> items) {
        for (LessonHistoryListData.LessonHistoryListDataField item : items) {
            datas.add(item);
        }
    }

    public void clear() {
        if (datas != null) {
            datas.clear();
        }
    }

    public LessonHistoryListData.LessonHistoryListDataField getItem(int position) {
        if (datas != null) {
            return datas.get(position);
        }
        return null;
    }

    /**
     * The row class does not override hashCode, so the id comes from object identity. It stays
     * stable for a given row object as long as the list keeps the same objects.
     */
    @Override
    public long getItemId(int position) {
        return datas.get(position).hashCode();
    }

    @Override
    public int getItemCount() {

        return datas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LessonHistoryListData.LessonHistoryListDataField data = getItem(position);
        switch (holder.getItemViewType()) {
            case LESSON_HISTORY_HEADER:
                if (holder instanceof HolderHeader) {
                    HolderHeader viewHolder = (HolderHeader) holder;
                    viewHolder.text_date.setText(data.lessonRegDate);
                }
                break;
            case LESSON_HISTORY_TEXT:
                if (holder instanceof HolderText) {
                    HolderText viewHolder = (HolderText) holder;
                    // Null or empty content is written as an empty string, so a reused holder
                    // never keeps the previous row's text.
                    if (data.content != null && data.content.length() > 0)
                        viewHolder.text.setText(data.content);
                    else
                        viewHolder.text.setText("");
                }
                break;
            case LESSON_HISTORY_VOICE:
                if (holder instanceof HolderVoice) {
                    HolderVoice viewHolder = (HolderVoice) holder;

                    // ProgressBar Setting
                    viewHolder.progressBarLayout.setProgress(0);
                    viewHolder.progressBarLayout.setMax(Integer.parseInt(data.voiceTime));
                    viewHolder.progressBarLayout.setTag(data);
                    viewHolder.layout_voice.setVisibility(View.VISIBLE);

                    // Voice Timer
                    VoiceManager.getInstance().setTimerText(Long.parseLong(data.voiceTime), viewHolder.text_playTime);

                    // Voice Play Set
                    HashMap hashMap = new HashMap();
                    hashMap.put("progress", viewHolder.progressBarLayout);
                    hashMap.put("img_play", viewHolder.img_start);
                    hashMap.put("videoUrl", data.voiceUrl);
                    hashMap.put("position", position);
                    viewHolder.btn_start.setTag(hashMap);
                    viewHolder.btn_start.setOnClickListener(this);

                    // Uses the visible range at bind time to decide whether the currently playing
                    // row is still on screen.
                    this.voiceRecordingStop(
                            layoutManager.findFirstVisibleItemPosition(),
                            layoutManager.findLastVisibleItemPosition(),
                            viewHolder.img_start
                    );
                }
                break;
            case LESSON_HISTORY_FOOTER:
                if (holder instanceof HolderFooter) {
                    HolderFooter viewHolder = (HolderFooter) holder;
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {

        return datas.get(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case LESSON_HISTORY_HEADER:
                LayoutInflater inflaterHeader = LayoutInflater.from(context);
                // Inflating with a null parent means the layout params from the XML root are not
                // applied to the cell view.
                View viewHeader = inflaterHeader.inflate(R.layout.activity_lesson_history_cell_header, null);
                return new HolderHeader(viewHeader);
            case LESSON_HISTORY_TEXT:
                LayoutInflater inflaterText = LayoutInflater.from(context);
                View viewText = inflaterText.inflate(R.layout.activity_lesson_history_cell_text, null);
                return new HolderText(viewText);
            case LESSON_HISTORY_VOICE:
                LayoutInflater inflaterVoice = LayoutInflater.from(context);
                View viewVoice = inflaterVoice.inflate(R.layout.activity_lesson_history_cell_voice, null);
                return new HolderVoice(viewVoice);
            case LESSON_HISTORY_FOOTER:
                LayoutInflater inflaterFooter = LayoutInflater.from(context);
                View viewFooter = inflaterFooter.inflate(R.layout.activity_lesson_history_cell_footer, null);
                return new HolderFooter(viewFooter);
            default:
                return new HolderText(null);
        }
    }

    public class HolderHeader extends RecyclerView.ViewHolder {
        TextView text_date;

        public HolderHeader(View view) {
            super(view);
            text_date = (TextView) view.findViewById(R.id.lesson_history_cell_header_text_date);
        }
    }

    public class HolderFooter extends RecyclerView.ViewHolder {
        ImageView img_underline;

        public HolderFooter(View view) {
            super(view);
            img_underline = (ImageView) view.findViewById(R.id.lesson_history_cell_footer_img_underline);
        }

    }

    public class HolderText extends RecyclerView.ViewHolder {
        TextView text;

        public HolderText(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.lesson_history_cell_text);

        }

    }

    public class HolderVoice extends RecyclerView.ViewHolder {
        FrameLayout layout_voice;
        FrameLayout btn_start;
        ImageView img_start;
        TextView text_playTime;
        ProgressBar progressBarLayout;

        public HolderVoice(View view) {
            super(view);
            layout_voice = (FrameLayout) view.findViewById(R.id.lesson_history_cell_layout_voiceplay);
            btn_start = (FrameLayout) view.findViewById(R.id.lesson_history_cell_btn_voiceplay);
            img_start = (ImageView) view.findViewById(R.id.lesson_history_cell_img_voiceplay);
            text_playTime = (TextView) view.findViewById(R.id.lesson_history_text_voice_time);
            progressBarLayout = (ProgressBar) view.findViewById(R.id.lesson_history_progress_voiceplay);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the voice play button is handled. The icon's selected state decides the action: if
        // selected, playback is paused; otherwise this row's position is recorded and its URL is
        // played.
        switch (v.getId()) {
            case R.id.lesson_history_cell_btn_voiceplay:
                HashMap hashMap = (HashMap) v.getTag();
                ImageView img_play = (ImageView) hashMap.get("img_play");
                ProgressBar progressBar = (ProgressBar) hashMap.get("progress");
                String strUrl = String.valueOf(hashMap.get("videoUrl"));
                int position = (int) hashMap.get("position");

                if (img_play.isSelected()) {
                    VoiceManager.getInstance().pause();
                } else {
                    playVoicePosition = position;
                    VoiceManager.getInstance().play(strUrl, progressBar, img_play);
                }
                break;
        }
    }

    /**
     * Holds the adapter position of the last voice row that started playback. It starts at 0.
     */
    int playVoicePosition = 0;

    // Stops playback unless the playing item is still within the visible range
    void voiceRecordingStop(int first, int last, ImageView img_play) {

        // Example: the playing row is 5 and rows 3 to 8 are visible, so playback continues. After
        // scrolling to rows 7 to 12, first is 7, which is greater than 5, so playback stops. When
        // nothing is playing, the bound row's icon is still reset and stop is called, so each
        // freshly bound voice row shows the idle play state.
        if (VoiceManager.getInstance().isPlay()) {
            if (first > this.playVoicePosition || last < this.playVoicePosition) {
                img_play.setSelected(false);
                VoiceManager.getInstance().showProgressPercent(false);
                VoiceManager.getInstance().stop();
            }
        } else {
            img_play.setSelected(false);
            VoiceManager.getInstance().showProgressPercent(false);
            VoiceManager.getInstance().stop();
        }
    }
}
