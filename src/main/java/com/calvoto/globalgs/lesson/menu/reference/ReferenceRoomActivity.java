/*
 * Lets the user pick one reference item for a shop and hands it back to the calling screen.
 * onCreate binds the views and click listeners, then initialize requests the list over Retrofit,
 * and the response fills datas and the horizontal strip. "View all" hides the summary and fills a
 * three-column grid from the same datas, so positions in both lists index datas directly. Tapping
 * a thumbnail records selectedData and enables the register buttons. Registering finishes with
 * RESULT_OK and the item under the "selectedData" extra.
 */
package com.calvoto.globalgs.lesson.menu.reference;

import android.support.annotation.Nullable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.component.GDRBaseActivity;
import com.calvoto.globalgs.component.GDRImageView;
import com.calvoto.globalgs.network.GDRApiRequest;
import com.calvoto.globalgs.network.GDRApiService;
import com.calvoto.gzauthlib.Auth;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferenceRoomActivity extends GDRBaseActivity implements View.OnClickListener {



    LinearLayout btn_viewall;
    FrameLayout btn_close, btn_regist, btn_back, btn_viewall_regist;
    FrameLayout pre_selected_layout, layout_summary, layout_viewall;
    TextView text_regist, text_vieall_regist;
    RecyclerView recyclerViewHorizon, recyclerView;
    ReferenceRoomRecyclerHorizonAdapter adapterHorizon;
    ReferenceRoomRecyclerVerticalAdapter adapterVertical;

    /**
     * Shop key read from the intent; it stays null when absent and referenceListData turns it into
     * "0".
     */
    String shopSeq;

    /**
     * Shared source for both adapters. It is replaced wholesale when the server responds, so
     * positions stored in cell tags refer to this list.
     */
    ArrayList<ReferenceRoomData> datas;
    /**
     * Last tapped item; null until the first tap and never reset afterwards, so the register
     * buttons stay enabled once it is set.
     */
    ReferenceRoomData selectedData;

    /**
     * Reuses the strip adapter on later calls, emptying it before copying every item from datas,
     * so a second response does not append duplicates.
     */
    private void recyclerHorizonSetting() {
        if (adapterHorizon == null) {
            adapterHorizon = new ReferenceRoomRecyclerHorizonAdapter(this, R.layout.activity_referece_room_horizon_cell);
        }else{
            adapterHorizon.clear();
        }

        for (ReferenceRoomData data : datas) {
            adapterHorizon.addItem(data);
        }

        // One span with horizontal orientation lays the cells out as a single scrolling row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);

        recyclerViewHorizon.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Setting the adapter again makes the RecyclerView rebind every cell, so no explicit
        // notify is needed after refilling.
        recyclerViewHorizon.setAdapter(adapterHorizon);
    }

    /**
     * Only prepares the grid adapter and a three-column layout; viewAll fills it afterwards.
     */
    private void recyclerSetting() {
        if (adapterVertical == null) {
            adapterVertical = new ReferenceRoomRecyclerVerticalAdapter(this, R.layout.activity_referece_room_vertical_cell);
        }else{
            adapterVertical.clear();
        }

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterVertical);
    }

    /**
     * Both register buttons and their labels share one enabled state, so the caller can't register
     * before an item is chosen.
     */
    private void registButtonEnable() {
        if (selectedData == null) {
            btn_viewall_regist.setEnabled(false);
            btn_regist.setEnabled(false);
            text_regist.setEnabled(false);
            text_vieall_regist.setEnabled(false);
        } else {
            btn_viewall_regist.setEnabled(true);
            btn_regist.setEnabled(true);
            text_regist.setEnabled(true);
            text_vieall_regist.setEnabled(true);
        }
    }

    /**
     * The cell's check overlay travels as the image's custom tag, and the overlay's own tag holds
     * the bound position. For example, tapping the third cell gives tag 2 and selects
     * datas.get(2).
     */
    private void selectItem(GDRImageView v) {
        // Hides the overlay from the previous tap, so the earlier check mark is cleared before the
        // new one is toggled.
        if (pre_selected_layout != null) {
            pre_selected_layout.setVisibility(View.GONE);
        }

        FrameLayout layout_check;
        layout_check = (FrameLayout) v.getCustomTag();

        int selectPostion = (int) layout_check.getTag();

        selectedData = datas.get(selectPostion);
        // When the same cell is tapped twice, the step above has already hidden its overlay, so
        // this branch shows it again and the selection stays on that item.
        if (layout_check.getVisibility() == View.VISIBLE) {
            layout_check.setVisibility(View.GONE);
        } else {
            layout_check.setVisibility(View.VISIBLE);
        }

        pre_selected_layout = layout_check;

        registButtonEnable();

    }

    /**
     * Copies datas as it stands at the moment of the tap; a response arriving later refreshes only
     * the horizontal strip.
     */
    private void viewAll() {
        layout_summary.setVisibility(View.GONE);
        layout_viewall.setVisibility(View.VISIBLE);

        recyclerSetting();

        for (ReferenceRoomData data : datas) {
            adapterVertical.addItem(data);
        }

        // Items are added after recyclerSetting attached the adapter, so this call makes the grid
        // pick them up.
        adapterVertical.notifyDataSetChanged();
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Starts with an empty list so viewAll and the adapters have something to iterate before
        // the response arrives.
        datas = new ArrayList<>();

        if(getIntent().getStringExtra("shopSeq") !=null) {
            shopSeq = getIntent().getStringExtra("shopSeq");
        }

        referenceListData();
        // Disables the register controls because selectedData is still null at this point.
        registButtonEnable();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.referecenroom_btn_viewall:
                viewAll();
                break;
            case R.id.referecenroom_btn_close:
                // Leaves through the default back handling, so the caller receives no RESULT_OK.
                super.onBackPressed();
                break;
            case R.id.referecenroom_horizon_img_main:
            case R.id.referecenroom_vertical_img_main:
                selectItem((GDRImageView) v);
                break;
            case R.id.referecenroom_btn_regist:
            case R.id.referecenroom_viewall_cell_btn_regist:
                // selectedData is Serializable, which lets it travel in the extra; the register
                // buttons stay disabled until it is non-null.
                intent = new Intent();
                intent.putExtra("selectedData", selectedData);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.referecenroom_viewall_cell_btn_back:
                super.onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referece_room);
        layout_summary = findViewById(R.id.referecenroom_layout_summary);
        layout_viewall = findViewById(R.id.referecenroom_viewall_layout);
        recyclerView = findViewById(R.id.referecenroom_viewall_recycler);
        recyclerViewHorizon = findViewById(R.id.referecenroom_recycler_horizon);
        text_regist = findViewById(R.id.referecenroom_text_regist);
        text_vieall_regist = findViewById(R.id.referecenroom_viewall_cell_text_regist);

        btn_viewall = findViewById(R.id.referecenroom_btn_viewall);
        btn_close = findViewById(R.id.referecenroom_btn_close);
        btn_regist = findViewById(R.id.referecenroom_btn_regist);
        btn_back = findViewById(R.id.referecenroom_viewall_cell_btn_back);
        btn_viewall_regist = findViewById(R.id.referecenroom_viewall_cell_btn_regist);

        btn_viewall.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        btn_regist.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_viewall_regist.setOnClickListener(this);

        // Runs after every view lookup, because the request callback and registButtonEnable touch
        // the recyclers and buttons.
        initialize();
    }

    public void referenceListData() {
       // A missing shop key falls back to "0"; a non-numeric string makes Integer.parseInt throw
       // before the request is sent.
       if(shopSeq ==null) {
           shopSeq = "0";
       }
        // Retrofit on Android delivers this callback on the main thread, so it can update the
        // views directly.
        GDRApiRequest.Builder(ReferenceRoomActivity.this).create(GDRApiService.class).referenceRoomDataList(Auth.getGZSessionID(this), Auth.getLoginUserInfo(this).userNo, Integer.parseInt(shopSeq)).enqueue(new Callback<ReferenceRoomListResult>() {
            @Override
            public void onResponse(Call<ReferenceRoomListResult> call, Response<ReferenceRoomListResult> response) {
                try {
                    // An empty body or a null list leaves datas and the strip unchanged.
                    if (response.body() != null) {
                        if (response.body().datas != null) {
                            datas = response.body().datas;
                            recyclerHorizonSetting();
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ReferenceRoomListResult> call, Throwable t) {
            }
        });
    }
}
