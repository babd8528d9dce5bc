/*
 * Captures the frame at the user's pin position as a PNG, turned by the video's rotation, writes
 * the fragment's guide image as a second PNG, and posts both to a URL from the page. The
 * constructor reads uploadUrl, iFileName and gFileName and takes the guide data from the nasmo
 * fragment. doInBackground does the capture and a blocking upload and returns a JSON string to the
 * page's callback, or null when no pin is selected or the request fails. onPostExecute then clears
 * the temp directory that holds both files.
 */
package com.calvoto.globalgs.ultron.plugin;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import com.calvoto.globalgs.data.GuideData;
import com.calvoto.globalgs.lesson.nasmo.CustomNasmoFragment;
import com.calvoto.globalgs.ultron.constants.TempFilePath;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadPinToFix extends AbsPlugIn {

    /**
     * 캡쳐 이미지파일을 PNG 형태로 로컬에 파일을 먼저 만들고
     * 해당 파일을 파일 업로드합니다.
     */

    CustomNasmoFragment nasmoFragment;
    String uploadUrl;    //POST 방식으로 업로드할 URL

    /**
     * 파일 업로드시 인자값 이름
     * iFileName: 프레임 이미지(핀에 대한 정보가 포함되어야함)
     * gFileName: 가이드 이미지
     */
    String iFileName;
    String gFileName;

    //이미지가 로컬에 있는 경로. 업로드 종료 후 삭제해줘야함
    String captureImagePath;
    String guideImagePath;


    PluginResult result = null; //반환되어야 할 응답값
    /**
     * Taken once at construction; doInBackground recycles its bitmap and drops the reference, so
     * an instance sends the guide at most once.
     */
    GuideData guideData;

    public UploadPinToFix(UltronWebView webView, Uri uri) {
        super(webView, uri);

        result = new PluginResult();

        //URL 인자값들을 각 변수에 맞게 대입
        uploadUrl = uri.getQueryParameter("uploadUrl");
        iFileName = uri.getQueryParameter("iFileName");
        gFileName = uri.getQueryParameter("gFileName");

        nasmoFragment = (CustomNasmoFragment) webView.getWebActivityDelegate().getActivity().getFragmentManager().findFragmentByTag(CustomNasmoFragment.Companion.getTag());
        guideData = nasmoFragment != null ? nasmoFragment.getCaptureGuideData() : null;
    }

    /**
     * A capture file that cannot be opened is left out silently, and the guide part is added only
     * when a guide path exists. The request may therefore carry two parts, one part or none.
     */
    private RequestParams getRequestParams(String captureImagePath, String guideImagePath) {
        RequestParams params = new RequestParams();

        //실제 이미지 파일 업로드
        try {
            params.put(this.iFileName, new File(captureImagePath), "application/octet-stream");
        } catch (FileNotFoundException fe) { }

        if (guideImagePath != null) {
            try {
                params.put(this.gFileName, new File(guideImagePath), "application/octet-stream");
            } catch (FileNotFoundException fe) { }
        }

        return params;
    }

    private String makePinToFixCaptureImageFile(int frameIndex, String timeString) {
        // The remainder is brought into 0..359, so -90 becomes 270 and 450 becomes 90; only a true
        // zero skips the rotation.
        int audioRotate = nasmoFragment.getVideoInfo().getRotate() % 360;

        //회전값이 음수일 경우 +360 더해서 양수로 변경해준다.
        if (audioRotate < 0) {
            audioRotate += 360;
        }

        //PTF 캡쳐파일 생성
        String fileName = TempFilePath.getTempFilePath(getContext()) + "PIN_" + timeString + ".png";

        //서페이스뷰에서 이미지를 추출한다.
        Bitmap bitmap = nasmoFragment.getNasmoSurfaceView().getFrameBitmap(frameIndex);

        //파일로 저장하기 전에 회전할 각도가 있다면 회전 처리한다.
        if (audioRotate != 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            Matrix m = new Matrix();
            m.postRotate(audioRotate);

            // A 90 or 270 degree turn swaps the dimensions, so a 1280x720 frame is saved as
            // 720x1280. The source is recycled right after because only the rotated copy is used
            // from here.
            Bitmap tmpBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
            bitmap.recycle();
            bitmap = tmpBitmap;
        }

        FileOutputStream out = null;
        try {
            File file = new File(fileName);
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
            out.flush();

        } catch (Exception e) {

        } finally {
            // out stays null when the stream could not be opened. The close then fails inside this
            // catch, and the method still returns the path even though no file may exist there.
            try{ out.close(); } catch (Exception ex) {}
        }

        bitmap.recycle();

        return fileName;
    }


    private String makePinToFixGuidImageFile(GuideData guideData, String timeString) {

        //PTF 캡쳐파일 생성
        String guideFileName = null;

        if (guideData == null) {
            return guideFileName;
        }

        guideFileName = TempFilePath.getTempFilePath(getContext()) + "GUIDE_" + timeString + ".png";

        FileOutputStream sOut = null;
        try {
            File file = new File(guideFileName);
            sOut = new FileOutputStream(file);
            guideData.guideImage.compress(Bitmap.CompressFormat.PNG, 0, sOut);
            sOut.flush();

        } catch (Exception e) {
            // Returning null on a write failure makes the request skip the guide part and the JSON
            // skip guideOffset.
            guideFileName = null;

        } finally {
            try{ sOut.close(); } catch (Exception ex) {}
        }

        return guideFileName;
    }


    @Override
    protected PluginResult doInBackground(Void... voids) {
        //이미지 파일 이름 생성
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        result.callback = getCallbackMethod();
        result.resultValue = null;

        if (nasmoFragment != null && nasmoFragment.isSelectedPinPosition()) {
            nasmoFragment.getVideoInfo();
            // Both file names use the same second-resolution timestamp, so the capture and guide
            // files of one upload share a suffix.
            captureImagePath = makePinToFixCaptureImageFile(nasmoFragment.getSelectFrameIndex(), timestamp);
            guideImagePath = makePinToFixGuidImageFile(guideData, timestamp);

            // SyncHttpClient runs the handler on this thread before post returns, so
            // result.resultValue is already set when the method returns below.
            AsyncHttpClient client = new SyncHttpClient();
            RequestParams params = getRequestParams(captureImagePath, guideImagePath);
            client.post(getContext(), uploadUrl, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] header, String responseString) {

                    JSONObject jsonObject1 = new JSONObject();
                    try {
                        JSONArray jsonArray = new JSONArray(responseString);
                        jsonObject1.put("uploadResult", jsonArray);
                        jsonObject1.put("selectedFrameIndex", nasmoFragment.getSelectFrameIndex());

                        if (guideData != null && guideImagePath != null) {
                            // Sent as "x,y", so offsets 12 and -4 give "12,-4".
                            jsonObject1.put("guideOffset", String.format("%d,%d", guideData.offsetX, guideData.offsetY));
                        }

                    } catch(Exception e) {

                    }

                    // If the response is not a JSON array, the object stays empty and the page
                    // receives "{}".
                    result.resultValue = jsonObject1.toString();
                }

                @Override
                public void onFailure(int statusCode, Header[] header, String responseString, Throwable e) {
                }
            });


        }

        // The guide bitmap is recycled whether or not a pin was selected and whether or not the
        // upload worked.
        try {
            //캡쳐시 생성된 가이드 이미지 정보를 해제
            if (guideData != null) {
                if (guideData.guideImage != null) {
                    guideData.guideImage.recycle();
                }
                guideData = null;
            }
        } catch (Exception e2) {}

        return result;
    }

    @Override
    protected void onPostExecute(PluginResult result) {
        super.onPostExecute(result);
        //TEMP 이미지 파일 삭제
        TempFilePath.clearFileInTempPath(getContext());
    }

}
