/*
 * Feeds a list of language names into a list view, one row per array entry, with the position used
 * as the item id. Each row is highlighted when its position matches either the position
 * LoginActivity reports as selected or the index mapped from the device's default language.
 */
package com.calvoto.globalgs.login;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvoto.globalgs.R;

import java.util.Locale;

public class ListLangAdapter extends BaseAdapter {
	Context context;
	String[] langs;
	LayoutInflater inflter;
	Integer selected;

	public ListLangAdapter(Context applicationContext, String[] langs) {
		this.context = applicationContext;
		this.langs = langs;
		inflter = LayoutInflater.from(applicationContext);
	}

	@Override
	public int getCount() {
		return langs.length;
	}

	@Override
	public Object getItem(int i) {
		return langs[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Maps the default locale's language code to a row index held as a string: en 0, zh 1, ja 2,
	 * vi 3, ko 4; any other code leaves it empty.
	 */
	public String getLang(){
		String lang = "";
		
		switch(Locale.getDefault().getLanguage()) {
			case "en" :
				lang = "0";
				break;
			case "zh" :
				lang = "1";
				break;
			case "ja" :
				lang = "2";
				break;
			case "vi" :
				lang = "3";
				break;
			case "ko" :
				lang = "4";
				break;
		}
		return lang;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A fresh row is inflated on every call, so styling applied to an earlier row never
		// carries over.
		view = inflter.inflate(R.layout.layout_item_lang, null);

		RelativeLayout rlt_item = view.findViewById(R.id.rlt_item);
		TextView tvLang =  view.findViewById(R.id.tvLang);

		// -1 when the device language is not in the list
		int langIndex = getLang().isEmpty() ? -1 : Integer.parseInt(getLang());

		// The two tests can match different rows, so up to two rows may be highlighted; with a ja
		// locale, row 2 is lit alongside the selected one.
		if ((i == LoginActivity.getPositionSelected() || i == langIndex)) {
			tvLang.setTextColor(Color.parseColor("#ffffff"));

			// Positions 0 and 4 get their own gradients.
			if(i == 0){
				rlt_item.setBackgroundResource(R.drawable.gradient_popup_0);
			}else if(i == 4){
				rlt_item.setBackgroundResource(R.drawable.gradient_popup_1);
			}else{
				rlt_item.setBackgroundResource(R.drawable.gradient_popup);
			}
		}
		ImageView imgDropdown =  view.findViewById(R.id.imgDropdown);
		imgDropdown.setVisibility(View.INVISIBLE);

		tvLang.setText(langs[i]);
		return view;
	}
}
