/*
 * Supplies the rows of a language picker list, one row per entry of langs, each labelled with that
 * string. A row is highlighted when its index equals the position reported by
 * LinkAccountActivity.getPositionSelected() or the index getLang derives from the device locale,
 * so two rows can be highlighted at once.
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

public class LangAdapterLink extends BaseAdapter {

    LayoutInflater inflter;
    Context context;
    String[] langs;

    public LangAdapterLink(Context context, String[] langs) {
        this.context = context;
        this.langs = langs;
        inflter = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return langs.length;
    }

    @Override
    public Object getItem(int i) {
        return langs[i];
    }

    // Maps the device language to its row index in the list, or "" if unsupported
    public String getLang(){
        String currentLang = Locale.getDefault().getLanguage();
        switch (currentLang){
            case "en":
                return "0";
            case "zh" :
                return "1";
            case "ja" :
                return "2";
            case "vi" :
                return "3";
            case "ko" :
                return "4";
            default: return "";
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    Integer selected;
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a fresh row on every call and ignores the recycled view passed in.
        view = inflter.inflate(R.layout.layout_item_lang, null);
        RelativeLayout row = (RelativeLayout) view.findViewById(R.id.rlt_item);
        TextView tvLang =  (TextView) view.findViewById(R.id.tvLang);

        Integer posiSelected = LinkAccountActivity.getPositionSelected();

        String lang = getLang();
        // An unsupported locale yields "", which becomes -1 so that no row matches and parseInt
        // never receives an empty string.
        int langIndex = lang.isEmpty() ? -1 : Integer.parseInt(lang);

        if(i == posiSelected || (i == langIndex)){
            tvLang.setTextColor(Color.parseColor("#ffffff"));

            // Index 0 and index 4 each get their own gradient drawable, and the rows between share
            // one, so the background depends on the row's position.
            if(i == 0){
                row.setBackgroundResource(R.drawable.gradient_popup_0);
            }else if(i == 4){
                row.setBackgroundResource(R.drawable.gradient_popup_1);
            }else{
                row.setBackgroundResource(R.drawable.gradient_popup);
            }


        }

        ImageView imgDropdown = (ImageView) view.findViewById(R.id.imgDropdown);
        // The dropdown icon is hidden in every list row.
        imgDropdown.setVisibility(View.INVISIBLE);

        tvLang.setText(langs[i]);

        return view;
    }
}
