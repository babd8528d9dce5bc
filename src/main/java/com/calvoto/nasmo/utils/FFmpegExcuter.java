/*
 * AsyncTask base with Integer progress whose default background work does nothing.
 */
package com.calvoto.nasmo.utils;

import android.os.AsyncTask;

public class FFmpegExcuter extends AsyncTask<Void, Integer, Void> {
    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }


}
