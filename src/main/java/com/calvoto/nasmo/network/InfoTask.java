/*
 * Fetches a clip's information from the server by its seq in the background and parses the JSON
 * reply with Gson. onPostExecute then turns the outcome into a result plus an optional message for
 * the subclass. A null result means the request or parse failed, and an info without a movie URL
 * gets its own message.
 */
package com.calvoto.nasmo.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calvoto.nasmo.R;
import com.calvoto.nasmo.constants.NasmoUrl;
import com.calvoto.nasmo.network.data.OriginNasmoInfo;
import com.calvoto.nasmo.network.res.CommonRes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;

public abstract class InfoTask extends AsyncTask<String, Integer, OriginNasmoInfo> {

    /**
     * Used only in onPostExecute to read the failure messages.
     */
    private Context context;
    /**
     * Chooses between the encryption endpoint and the plain show endpoint.
     */
    private boolean encrypted = false;

    public InfoTask(Context context, boolean encrypted) {
        this.context = context;
        this.encrypted = encrypted;
    }

    @Override
    protected OriginNasmoInfo doInBackground(String... params) {

        OriginNasmoInfo nasmoInfo = null;
        HttpURLConnection httpURLConnection = null;
        BufferedReader bufferedReader = null;
        try{
            // params[0] is the seq, appended as the nasmoSeq query value.
            String url = encrypted ? NasmoUrl.muiBaseUrl + "/apps/rest/call/GET::=nasmo=player=encryption=show?nasmoSeq=" + params[0]
                                    : NasmoUrl.muiBaseUrl + "/apps/rest/call/GET::=nasmo=player=show?nasmoSeq=" + params[0];

            httpURLConnection = (HttpURLConnection)new URL(url).openConnection();
            // Connect and read each wait at most 6 seconds; a timeout throws and the result is
            // null.
            httpURLConnection.setConnectTimeout(6000);
            httpURLConnection.setReadTimeout(6000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();
            InputStream inputStream = httpURLConnection.getInputStream();
            StringBuffer buffer = new StringBuffer();
            if (inputStream == null)
                return null;
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while((line = bufferedReader.readLine()) != null){
                // Lines are joined again with "\n", since readLine drops the line breaks.
                buffer.append(line + "\n");
            }
            if(buffer.length() == 0)
                return null;

            String res = buffer.toString();
            Log.e("NasmoPlayer", "GetNasmoInfo res = " + res);

            Type nasmoInfoRes = new TypeToken<CommonRes>(){}.getType();
            // Malformed JSON or a missing body object throws into the catch below, which gives
            // null.
            nasmoInfo = ((CommonRes)new Gson().fromJson(res, nasmoInfoRes)).getEntity();
            // res is non-null here. A reply without an entity therefore yields a fresh
            // OriginNasmoInfo, which then goes through the movie-URL check in onPostExecute.
            if(res != null && nasmoInfo == null)
                nasmoInfo = new OriginNasmoInfo();
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }finally{

            if(httpURLConnection != null)
                httpURLConnection.disconnect();

            if(bufferedReader != null){
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (nasmoInfo != null) {
            // A date that fails to parse is only logged, and the info is still returned.
            try {
               nasmoInfo.convertDateToTimemillis();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return nasmoInfo;
    }

    @Override
    protected void onPostExecute(OriginNasmoInfo result) {

        // null means fail_download_nasmo, a movie URL means no message, and anything else means
        // fail_get_nasmo_info.
        if(result == null)
            onResult(result, this.context.getString(R.string.fail_download_nasmo));
        else if(result.getMovieUrl() != null)
            onResult(result, null);
        else
            onResult(result, this.context.getString(R.string.fail_get_nasmo_info));

    }

    /**
     * msg is null exactly when result has a movie URL.
     */
    abstract protected void onResult(OriginNasmoInfo result, String msg);

}
