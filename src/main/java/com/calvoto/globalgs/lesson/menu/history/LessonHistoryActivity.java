/*
 * Shows one user's lesson history: name, lesson count and reply count at the top, and a grouped
 * list below. onCreate inflates the layout and binds views in initialize. lessonHistoryData then
 * reads proCode and userNo from the intent and starts two independent asynchronous requests. Each
 * callback fills its own part of the screen when it arrives, in whatever order the two return.
 * recyclerViewSetting flattens the date groups into rows for LessonHistoryAdapter, and finish
 * stops the shared VoiceManager.
 */
package com.calvoto.globalgs.lesson.menu.history;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Util.NickImageUtil;
import com.calvoto.globalgs.component.CircleImageView;
import com.calvoto.globalgs.component.GDRBaseActivity;
import com.calvoto.globalgs.lesson.lesson.VoiceManager;
import com.calvoto.globalgs.network.GDRApiRequest;
import com.calvoto.globalgs.network.GDRApiService;
import com.calvoto.gzauthlib.Auth;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LessonHistoryActivity extends GDRBaseActivity {

    /**
     * Stops the shared voice player before closing, so playback started from a list row ends with
     * this screen. The close button also reaches here through onBackPressed.
     */
    @Override
    public void finish() {
        VoiceManager.getInstance().stop();
        super.finish();
    }

    // UserData
    int userNo;
    /**
     * Both request methods pass this through Integer.parseInt. The "proCode" extra must therefore
     * be a numeric string: if it is missing it stays null, and then parseInt throws
     * NumberFormatException.
     */
    String procode;
    /**
     * Only filled by the profile callback, so it stays null until that response arrives.
     */
    LessonHistoryUserData userData;

    // Layout
    FrameLayout btn_close;
    RecyclerView recyclerView;
    LessonHistoryAdapter adapter;
    CircleImageView img_profile;
    TextView text_name;
    TextView text_lesson_count;
    TextView text_reply_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_history);

        // initialize must run first, because the request callbacks and the profile image loader
        // write into the views it looks up.
        initialize();

        lessonHistoryData();
    }

    @Override
    protected void initialize() {
        super.initialize();
        img_profile = (CircleImageView) findViewById(R.id.lesson_history_img_profile);
        text_name = (TextView) findViewById(R.id.lesson_history_text_name);
        text_lesson_count = (TextView) findViewById(R.id.lesson_history_text_lessoncount);
        text_reply_count = (TextView) findViewById(R.id.lesson_history_text_replycount);

        recyclerView = (RecyclerView) findViewById(R.id.lesson_history_recycler);

        // Close
        btn_close = (FrameLayout) findViewById(R.id.lesson_history_btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessonHistoryActivity.this.onBackPressed();
            }
        });
    }

    //--------------------------------------------------------------------------------
    // UserData Load
    //--------------------------------------------------------------------------------
    private void lessonHistoryData() {

        // Set UserData
        if (getIntent().getStringExtra("proCode") != null)
            procode = getIntent().getStringExtra("proCode");
        // userNo stays 0 when the extra is absent. A non-numeric extra makes parseInt throw here.
        if (getIntent().getStringExtra("userNo") != null)
            userNo = Integer.parseInt(getIntent().getStringExtra("userNo"));

        // Get UserProfile
        lessonHistoryUserProfile();

        // Get List
        lessonHistoryList();

        // UserImage
        NickImageUtil.loadNickImage(LessonHistoryActivity.this, img_profile, userNo);
    }

    /**
     * Builds a new adapter and flattens each group into a header row, its entries and a footer
     * row. Header and footer copy the group's date and listNum. For example, groups with 3 and 1
     * entries yield H,E,E,E,F,H,E,F, which is 8 rows. An entry becomes a voice row only when
     * voiceUrl is non-null and non-empty; otherwise it is a text row.
     */
    private void recyclerViewSetting(ArrayList<LessonHistoryListData> datas) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        adapter = new LessonHistoryAdapter(this, layoutManager);
        for (LessonHistoryListData data : datas) {

            LessonHistoryListData.LessonHistoryListDataField header = new LessonHistoryListData.LessonHistoryListDataField();
            header.viewType = LessonHistoryAdapter.LESSON_HISTORY_HEADER;
            header.lessonRegDate = data.lessonRegDate;
            header.listNum = data.listNum;
            adapter.addItem(header);

            for (LessonHistoryListData.LessonHistoryListDataField field : data.listArr) {

                // A voice row is chosen here only by the URL. Its bind step later parses voiceTime
                // as a number, so voice rows also need a numeric voiceTime.
                if (field.voiceUrl != null && field.voiceUrl.length() > 0) {
                    field.viewType = LessonHistoryAdapter.LESSON_HISTORY_VOICE;
                }else{
                    field.viewType = LessonHistoryAdapter.LESSON_HISTORY_TEXT;
                }
                adapter.addItem(field);
            }

            LessonHistoryListData.LessonHistoryListDataField footer = new LessonHistoryListData.LessonHistoryListDataField();
            footer.viewType = LessonHistoryAdapter.LESSON_HISTORY_FOOTER;
            footer.lessonRegDate = data.lessonRegDate;
            footer.listNum = data.listNum;
            adapter.addItem(footer);
        }
        // Stable ids come from getItemId, which is each row object's hashCode. RecyclerView throws
        // IllegalStateException if setHasStableIds is called after the adapter has observers, so
        // this must stay before setAdapter.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // This is the same LinearLayoutManager given to the adapter's constructor. The adapter's
        // visible-range check for voice playback reads positions from it, so the two must stay the
        // same object.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        // addItem does not notify, so this single refresh makes all the appended rows show.
        adapter.notifyDataSetChanged();
    }


    //--------------------------------------------------------------------------------
    // LESSON HISTORY USER PROFILE
    //--------------------------------------------------------------------------------
    public void lessonHistoryUserProfile() {
        // Sends the session ID, userNo and the parsed proCode. Only a response whose body and
        // entity are both non-null fills the three text views. A failure or an empty body leaves
        // the views as they were, because onFailure does nothing.
        Retrofit retrofit = GDRApiRequest.Builder(this);
        GDRApiService service = retrofit.create(GDRApiService.class);
        Call<LessonHistoryUserResult> call =
                service.lessonHistoryUserProfile(
                        Auth.getGZSessionID(this),
                        userNo,
                        Integer.parseInt(procode)
                );
        call.enqueue(new Callback<LessonHistoryUserResult>() {
            @Override
            public void onResponse(Call<LessonHistoryUserResult> call, Response<LessonHistoryUserResult> response) {
                if (response.body() != null && response.body().datas != null) {
                    userData = response.body().datas;
                    text_name.setText(userData.usrNickName);
                    // The counts are Strings, so this setText overload shows them as text. A null
                    // count shows as empty.
                    text_lesson_count.setText(userData.userLessonCount);
                    text_reply_count.setText(userData.userQnaCount);
                }
            }

            @Override
            public void onFailure(Call<LessonHistoryUserResult> call, Throwable t) {

            }
        });
    }

    //--------------------------------------------------------------------------------
    // LESSON HISTORY LIST
    //--------------------------------------------------------------------------------
    public void lessonHistoryList() {
        Retrofit retrofit = GDRApiRequest.Builder(this);
        GDRApiService service = retrofit.create(GDRApiService.class);
        // Sends the session ID, userNo, the fixed value 100 and the parsed proCode. The list is
        // built only when the body and its "entitys" array are non-null. Otherwise, and on
        // failure, the list stays empty.
        Call<LessonHistoryListResult> call =
                service.lessonHistoryList(
                        Auth.getGZSessionID(this),
                        userNo,
                        100,
                        Integer.parseInt(procode)
                );
        call.enqueue(new Callback<LessonHistoryListResult>() {
            @Override
            public void onResponse(Call<LessonHistoryListResult> call, Response<LessonHistoryListResult> response) {
                if (response.body() != null && response.body().datas != null) {
                    recyclerViewSetting(response.body().datas);
                }
            }

            @Override
            public void onFailure(Call<LessonHistoryListResult> call, Throwable t) {

            }
        });
    }
}
