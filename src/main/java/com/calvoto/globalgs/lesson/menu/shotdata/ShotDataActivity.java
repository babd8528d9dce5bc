/*
 * Shows the measurements of one shot as a grid of labelled cells, under a header with the club
 * name and distance. onCreate sets the layout, initialize binds the views and creates an empty
 * ShotDataAdapter, and then shotData requests the shot from GDRApiService using the intent extras.
 * The response callback fills the adapter with key/value rows chosen by the type code and
 * shotFlag, writes the header texts, and then calls recyclerSetting. recyclerSetting picks the
 * grid shape from the row count and attaches the adapter. A response whose entity is null instead
 * shows a dialog that closes the screen.
 */
package com.calvoto.globalgs.lesson.menu.shotdata;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Util.UIUtil;
import com.calvoto.globalgs.component.GDRBaseActivity;
import com.calvoto.globalgs.network.GDRApiRequest;
import com.calvoto.globalgs.network.GDRApiService;
import com.calvoto.gzauthlib.Auth;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShotDataActivity extends GDRBaseActivity{
	
	/**
	 * Its height is fixed only when every cell fits on a single row.
	 */
	LinearLayout layout_root;
	
	RecyclerView recyclerView;
	
	ShotDataAdapter adapter;
	
	TextView text_club;
	
	TextView text_distance;
	
	FrameLayout btn_close;
	
	/**
	 * Reads the intent extras, sends the request asynchronously and builds all rows inside the
	 * callback. The adapter and header views must already be bound by initialize.
	 */
	private void shotData() {
		// If the "nasmoId" extra is absent, the request is sent with id 0.
		int nasmoId = 0;
		if (getIntent().getStringExtra("nasmoId") != null) {
			nasmoId = Integer.parseInt(getIntent().getStringExtra("nasmoId"));
		}
		// If the "type" extra is absent, the name stays "gdr", so the code becomes 1. Any other
		// string gives code 2.
		int type = 0;
		String typeName = "gdr";
		if (getIntent().getStringExtra("type") != null) {
			typeName = String.valueOf(getIntent().getStringExtra("type"));
		}
		// 1: GDR shot, 2: other shot type
		if (typeName.equals("gdr")) {
			type = 1;
		}else{
			type = 2;
		}
		// A final copy is needed because the anonymous callback reads it after this method has
		// returned.
		final int typeCode = type;
		// Sends the session id and the logged-in user's number with the id and type code. enqueue
		// returns at once, and Retrofit delivers the result on the main thread.
		GDRApiRequest.Builder(this).create(GDRApiService.class).shotdata(Auth.getGZSessionID(this), Auth.getLoginUserInfo(this).userNo, nasmoId,typeCode)
		.enqueue(new Callback<ShotDataResult>() {

			@Override
			public void onResponse(Call<ShotDataResult> call,
					Response<ShotDataResult> response) {
				// Only a response with a body is handled; otherwise nothing is shown.
				if (response != null && response.body() != null) {
					final ShotData datas = response.body().datas;
					HashMap<String, String> map;
					if (datas != null) {
						// A type 2 shot produces exactly two cells, club and ball flight. Each
						// value is looked up in a string array rather than shown raw.
						if (typeCode == 2) {
							map = new HashMap<String, String>();
							String[] clubType = getResources().getStringArray(R.array.clubType);
							map.put("key", getString(R.string.club));
							if (datas.clubNo != null && datas.clubNo.length() > 0) {
								// clubNo is used as a zero-based index, so "3" shows the fourth
								// entry of the clubType array. An empty or null clubNo shows "-".
								map.put("value", clubType[Integer.parseInt(datas.clubNo)]);
							}else{
								map.put("value", "-");
							}
							adapter.addItem(map);
						}
						if (typeCode == 2) {
							map = new HashMap<String, String>();
							map.put("key", getString(R.string.ball_flight));
							String[] ballFlight = getResources().getStringArray(R.array.ballFlight);
							if (datas.ballFlight != null && datas.ballFlight.length() > 0) {
								map.put("value", ballFlight[Integer.parseInt(datas.ballFlight)]);
							}else{
								map.put("value", "-");
							}
							adapter.addItem(map);
						}
						// A type 1 shot with shotFlag "1" gets eight cells in this order: ball
						// speed, carry, left/right distance, apex, launch angle, lateral angle,
						// backspin and sidespin. That is more than four, so recyclerSetting lays
						// them out as two rows of four.
						if (typeCode == 1 && datas.shotFlag.equals("1")) {
							map = new HashMap<String, String>();
							map.put("key", getString(R.string.ball_speed));
							if (datas.ballSpeed != null && datas.ballSpeed.length() != 0) {
								map.put("value", datas.ballSpeed);
							}else{
								map.put("value", "-");
							}
							adapter.addItem(map);
						}
						if (typeCode == 1 && datas.shotFlag.equals("1")) {
							map = new HashMap<String, String>();
							map.put("key", getString(R.string.carry_m));
							if (datas.carry != null && datas.carry.length() != 0) {
								map.put("value", datas.carry);
							}else{
								map.put("value", "-");
							}
							adapter.addItem(map);
						}
						if (typeCode == 1 && datas.shotFlag.equals("1")) {
							map = new HashMap<String, String>();
							map.put("key", getString(R.string.left_right_distance_m));
							if (datas.ipDistanceOut != null && datas.ipDistanceOut.length() != 0) {
								map.put("value", datas.ipDistanceOut);
							}else{
								map.put("value", "-");
							}
							adapter.addItem(map);
						}
						if (typeCode == 1 && datas.shotFlag.equals("1")) {
							map = new HashMap<String, String>();
							map.put("key", getString(R.string.apex_m));
							if (datas.topHeight != null && datas.topHeight.length() != 0) {
								map.put("value", datas.topHeight);
							}else{
								map.put("value", "-");
							}
							adapter.addItem(map);
						}
						// With shotFlag "0", the cells are face angle, distance, ball speed and
						// launch angle. Four cells do not exceed four, so recyclerSetting uses the
						// single-row layout.
						if (typeCode == 1 && datas.shotFlag.equals("0")) {
							map = new HashMap<String, String>();
							// The label gets a second line holding a symbol in parentheses.
							map.put("key", getString(R.string.face_angle) + "\n(\u25e6)");
							if (datas.faceAngle != null && datas.faceAngle.length() != 0) {
								map.put("value", datas.faceAngle);
							}else{
								map.put("value", "-");
							}
							adapter.addItem(map);
						}
						if (typeCode == 1 && datas.shotFlag.equals("0")) {
							map = new HashMap<String, String>();
							map.put("key", getString(R.string.distance_m_s));
							if (datas.distance != null && datas.distance.length() != 0) {
								map.put("value", datas.distance);
							}else{
								map.put("value", "-");
							}
							adapter.addItem(map);
						}
						if (typeCode == 1 && datas.shotFlag.equals("0")) {
							map = new HashMap<String, String>();
							map.put("key", getString(R.string.ball_speed));
							if (datas.ballSpeed != null && datas.ballSpeed.length() != 0) {
								map.put("value", datas.ballSpeed);
							}else{
								map.put("value", "-");
							}
							adapter.addItem(map);
						}
						// Launch angle is added for every type 1 shot, whatever shotFlag is. Its
						// position therefore depends on which flag-specific rows came before it.
						if (typeCode == 1) {
							map = new HashMap<String, String>();
							map.put("key", getString(R.string.launch_angle));
							if (datas.ballAngle != null && datas.ballAngle.length() != 0) {
								map.put("value", datas.ballAngle);
							}else{
								map.put("value", "-");
							}
							adapter.addItem(map);
						}
						if (typeCode == 1 && datas.shotFlag.equals("1")) {
							map = new HashMap<String, String>();
							map.put("key", getString(R.string.lateral_angle));
							if (datas.directionAngle != null && datas.directionAngle.length() != 0) {
								map.put("value", datas.directionAngle);
							}else{
								map.put("value", "-");
							}
							adapter.addItem(map);
						}
						if (typeCode == 1 && datas.shotFlag.equals("1")) {
							map = new HashMap<String, String>();
							map.put("key", getString(R.string.backspin_rpm));
							if (datas.spinBack != null && datas.spinBack.length() != 0) {
								map.put("value", datas.spinBack);
							}else{
								map.put("value", "-");
							}
							adapter.addItem(map);
						}
						if (typeCode == 1 && datas.shotFlag.equals("1")) {
							map = new HashMap<String, String>();
							map.put("key", getString(R.string.sidespin_rpm));
							if (datas.spinSide != null && datas.spinSide.length() != 0) {
								map.put("value", datas.spinSide);
							}else{
								map.put("value", "-");
							}
							adapter.addItem(map);
						}
						
						// The header prefers clubType and falls back to clubName only when
						// clubType is null.
						if (datas.clubType != null) {
							text_club.setText(datas.clubType);
						}else{
							text_club.setText(datas.clubName);
						}
						text_distance.setText(datas.distance + "M");
						
						// This must come after every addItem, because both the grid choice here
						// and the cell widths in the adapter depend on the final item count.
						recyclerSetting();
					}else{
						// The dialog cannot be cancelled, so its single button is the only way
						// out, and that button also finishes the activity.
						new AlertDialog.Builder(ShotDataActivity.this).setMessage(getString(R.string.no_shot_data)).setCancelable(false).setPositiveButton(getString(R.string.check), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						}).show();
					}
				}
			}
			
			@Override
			public void onFailure(Call<ShotDataResult> call, Throwable t) {
			}
		});
	}
	
	@Override
	protected void initialize() {
		super.initialize();
		layout_root = (LinearLayout) findViewById(R.id.shotdata_layout_root);
		
		text_club = (TextView) findViewById(R.id.shotdata_text_club);
		text_distance = (TextView) findViewById(R.id.shotdata_text_distance);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "BebasNeue Bold.otf");
		text_club.setTypeface(tf);
		text_distance.setTypeface(tf);
		
		recyclerView = (RecyclerView) findViewById(R.id.shotdata_recycler);
		btn_close = (FrameLayout) findViewById(R.id.shotdata_btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		adapter = new ShotDataAdapter(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shot_data);
		initialize();
		// Runs after initialize because the callback writes into the adapter and text views that
		// initialize creates.
		shotData();
		
	}
	
	/**
	 * More than four items gives a four-column grid that wraps into further rows, for example
	 * eight items give two rows. Four or fewer items give one column per item in a single row. In
	 * that case the list is fixed at 96dp, the same as the cell height in the adapter, and the
	 * root at 206dp.
	 */
	void recyclerSetting() {
		if (adapter.getItemCount() > 4) {
			RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 4);
			recyclerView.setLayoutManager(layoutManager);
		}else{
			// Single row: shrink the list and the root layout to fit one line of cells
			int hei = UIUtil.dpToPx(this, 96);
			FrameLayout.LayoutParams paramsRe = (android.widget.FrameLayout.LayoutParams) recyclerView.getLayoutParams();
			paramsRe.height = hei;
			RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, adapter.getItemCount());
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setLayoutParams(paramsRe);
			
			hei = UIUtil.dpToPx(this, 206);
			FrameLayout.LayoutParams paramsLi = (android.widget.FrameLayout.LayoutParams) layout_root.getLayoutParams();
			paramsLi.height = hei;
			layout_root.setLayoutParams(paramsLi);
		}
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);
	}
	
}
