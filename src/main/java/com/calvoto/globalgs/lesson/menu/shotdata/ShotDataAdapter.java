/*
 * Displays a list of key/value maps as fixed-size grid cells, each with a label, a value and a
 * right-hand divider. ShotDataActivity adds every item before attaching the adapter.
 * onCreateViewHolder sizes each cell from the item count at that moment, and onBindViewHolder
 * hides the divider on each row's last cell.
 */
package com.calvoto.globalgs.lesson.menu.shotdata;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ShotDataAdapter extends RecyclerView.Adapter{
	
	/**
	 * Each map is expected to hold a "key" label and a non-null "value". onBindViewHolder reads
	 * the length of "value" without a null check.
	 */
	private ArrayList<HashMap<String, String>> datas;
	private Context context;
	float cellWidth;
	float cellHeight;
	int margin;
	private HashMap imageMap;
	
	public ShotDataAdapter(Context context) {
		this.context = context;
		this.datas = new ArrayList<HashMap<String, String>>();
		imageMap = new HashMap();
	}
	
	public void addItem(HashMap<String, String> item) {
		if (datas != null) {
			datas.add(item);
		}
	}
	
	
	public void clear() {
		if (datas != null) {
			datas.clear();
		}
	}
	
	public HashMap<String, String> getItem(int position) {
		if (datas != null) {
			return datas.get(position);
		}
		
		return null;
	}
	
	@Override
	public int getItemCount() {
		return datas.size();
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Holder hold = (Holder) holder;
		HashMap<String, String> item = getItem(position);
		// Hide the divider on the last cell of each row
		if (getItemCount() > 3) {
			// With more than three items the grid has four columns, so positions 3, 7 and so on
			// lose the divider. With two items only position 1 does, because 1 % 2 equals 1.
			if (position % 4 == 3) {
				hold.right_line.setVisibility(View.GONE);
			}else{
				hold.right_line.setVisibility(View.VISIBLE);
			}
		}else{
			if (position % getItemCount() == getItemCount() - 1) {
				hold.right_line.setVisibility(View.GONE);
			}else{
				hold.right_line.setVisibility(View.VISIBLE);
			}
		}
		String key = item.get("key");
		String value = item.get("value");
		hold.text_key.setText(key);
		hold.text_value.setText(value);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hold.text_value.getLayoutParams();
		// Long values get a 5dp top margin. For example, "12345" qualifies at five characters
		// without a dot, "123.4" does not because a dot raises the threshold to six, and "1234.5"
		// does.
		if ((value.length() >= 5 && !value.contains(".")) || (value.length() >= 6 && value.contains("."))) {
			params.topMargin = UIUtil.dpToPx(context, 5);
		}else{
			params.topMargin = 0;
		}
		hold.text_value.setLayoutParams(params);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.activity_shotdata_cell, null);
		// With four or more items the width is a quarter of the screen less 40dp. With fewer items
		// it is divided evenly after subtracting 10dp per item, so two items each get half of the
		// screen width less 20dp.
		if (getItemCount() > 3) {
			cellWidth = (UIUtil.getDeviceWidth(context) - UIUtil.dpToPx(context, 40)) / 4;
		}else{
			cellWidth = (UIUtil.getDeviceWidth(context) - UIUtil.dpToPx(context, 10 * getItemCount())) / getItemCount();
		}
		cellHeight = UIUtil.dpToPx(context, 96);
		v.setLayoutParams(new AbsListView.LayoutParams((int)cellWidth, (int)cellHeight));
		
		return new Holder(v);
	}
	
	public class Holder extends RecyclerView.ViewHolder{
		
		TextView text_key;
		TextView text_value;
		ImageView right_line;
		
		public Holder(View itemView) {
			super(itemView);
			text_key = (TextView) itemView.findViewById(R.id.shotdata_cell_key);
			text_value = (TextView) itemView.findViewById(R.id.shotdata_cell_value);
			right_line = (ImageView) itemView.findViewById(R.id.shotdata_cell_right_line);
		}
	}
}
