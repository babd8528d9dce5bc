/*
 * Caches link-preview SourceContent per URL in an in-memory HashMap. It is held by one lazily
 * created static instance, so a preview fetched once can be reused until the process ends.
 */
package com.calvoto.globalgs.manager;

import android.content.Context;

import com.leocardz.link.preview.library.SourceContent;

import java.util.HashMap;

public class LinkUrlManager {

    private HashMap<String, SourceContent> dataMap;
    private static LinkUrlManager instance;

    public static LinkUrlManager getInstance(Context context) {
        if(instance == null)
            instance = new LinkUrlManager();
        return instance;
    }

    public LinkUrlManager() {
        dataMap = new HashMap<>();
    }

    public SourceContent getData(String url) {
        // A URL stored with a null value also returns null, the same as a URL never stored.
        if (dataMap.containsKey(url)) {
            return dataMap.get(url);
        }
        return null;
    }

    public void setData(String url, SourceContent data) {
        dataMap.put(url, data);
    }
}
