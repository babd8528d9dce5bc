/*
 * Turns a list of pin positions sent by the web page into PinToFixObject entries and hands them to
 * the open nasmo fragment, all inside the constructor; doInBackground has no work left and returns
 * nothing to the page.
 */
package com.calvoto.globalgs.ultron.plugin;

import android.net.Uri;

import com.calvoto.globalgs.lesson.nasmo.CustomNasmoFragment;
import com.calvoto.globalgs.lesson.nasmo.NasmoPinToFixBar;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

import java.util.ArrayList;

public class UpdatePinList extends AbsPlugIn {
    String[] pinList;    //웹뷰로 부터 받은 핀리스트
    CustomNasmoFragment nasmoFragment;

    public UpdatePinList(UltronWebView webView, Uri uri) {
        super(webView, uri);


        nasmoFragment = (CustomNasmoFragment) webView.getWebActivityDelegate().getActivity().getFragmentManager().findFragmentByTag(CustomNasmoFragment.Companion.getTag());

        //URL 인자값들을 각 변수에 맞게 대입
        pinList = uri.getQueryParameter("ptflist").split(",");

        ArrayList<NasmoPinToFixBar.PinToFixObject> list = new ArrayList<>();
        // Each entry is "seq/frameIndex", so "3/120,5/480" builds two pins: seq 3 at frame 120 and
        // seq 5 at frame 480. An entry that is not two numbers around a slash throws and is
        // skipped by the empty catch.
        for(String pinObj: pinList){
            try {
                String[] objStr = pinObj.split("/");
                NasmoPinToFixBar.PinToFixObject addObj = new NasmoPinToFixBar.PinToFixObject();
                addObj.seq = Integer.parseInt(objStr[0]);
                addObj.frameIndex = Integer.parseInt(objStr[1]);
                list.add(addObj);
            } catch (Exception e){

            }
        }

        nasmoFragment.updatePinToFixList(list);
    }


    @Override
    protected PluginResult doInBackground(Void... voids) {
        return null;
    }
}
