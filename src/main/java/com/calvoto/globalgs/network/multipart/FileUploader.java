/*
 * Queues file uploads up to a fixed capacity and sends them one after another, each on a new
 * thread. uploadFile adds a request and its runnable to a shared list and map, and starts a thread
 * when nothing is running. Each runnable builds a multipart request whose callbacks set the
 * request's status and post a message to a main-looper handler. handleRequestMessage then tells
 * the FileUploadListener on the main thread and picks what runs next: the next request after
 * success, a stop or the next request after failure, and a skip or a full stop after cancellation.
 */
package com.calvoto.globalgs.network.multipart;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calvoto.globalgs.Util.DataUtil;
import com.calvoto.globalgs.Util.DeviceUtil;
import com.calvoto.globalgs.Util.LogUtil;
import com.calvoto.gzauthlib.Auth;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FileUploader {
    public static final String TAG = "FileUploader";

    private static final int MESSAGE_START = 1;
    private static final int MESSAGE_PROGRESS = 2;
    private static final int MESSAGE_CANCELLED = 3;
    private static final int MESSAGE_SUCCESS = 4;
    private static final int MESSAGE_FAILED = 5;
    private static final int MESSAGE_FINISHED = 6;

    /**
     * Used when the constructor gets a capacity of zero or less.
     */
    private static final int DEFAULT_WORKER_SIZE = 5;

    private int mMaxRequest = DEFAULT_WORKER_SIZE;
    private Context mContext;
    private FileUploadListener mListener;
    private MultipartRequest.MultipartRequestListener mMultipartListener;
    /**
     * Next value given to UploadRequest.seq; clear resets it, so seq counts from 0 within each
     * batch.
     */
    private int mSequence;
    /**
     * Queue order is run order, and the indexes passed to the listener are positions here; they
     * shift when cancelled requests are removed.
     */
    private ArrayList<UploadRequest> mWorkList;
    /**
     * UploadRequest does not override equals or hashCode, so lookups here match by identity.
     */
    private HashMap<UploadRequest, UploadRunnable> mWorkMap;
    private UploadHandler mHandler;
    /**
     * Set when a thread starts, cleared on finish, stop or cancel-all; uploadFile checks it to
     * decide whether to start a thread itself.
     */
    private boolean mRunning;
    /**
     * Once set, progress messages are dropped and the next completion ends the batch through
     * postCancelAll; clear resets it.
     */
    private boolean mCancelledAll;
    /**
     * The runnable started most recently, which is how the uploader tells which request is
     * current.
     */
    private UploadRunnable mCurrentRequestRunnable;
    private boolean mValidateResponse;
    private String mDataSuccessKey;
    /**
     * With the default true, one failure halts the queue until uploadFile or restart runs again.
     */
    private boolean mStopOnFail = true;
    private String mDataRootKey;

    public FileUploader(Context context, int maxRequest, FileUploadListener listener) {
        mContext = context;
        mListener = listener;
        mHandler = new UploadHandler(this);

        mMaxRequest = maxRequest > 0 ? maxRequest : DEFAULT_WORKER_SIZE;
        initWorkingQueue(mMaxRequest);

        // These callbacks may arrive off the main thread, so they only update the request's fields
        // and post a message; every listener call happens later in handleRequestMessage.
        mMultipartListener = new MultipartRequest.MultipartRequestListener() {

            @Override
            public void onStart(Object tag) {
                UploadRequest request = (UploadRequest) tag;
                request.status = UploadStatus.RUNNING;
                postStatus(request, MESSAGE_START);
            }

            @Override
            public void onCancelled(Object tag) {
                UploadRequest request = (UploadRequest) tag;
                request.status = UploadStatus.CANCELED;
                request.errorCode = ErrorCode.CANCELLED;
                postStatus(request, MESSAGE_CANCELLED);
            }

            @Override
            public void onProgressChanged(Object tag, int percent) {
                UploadRequest request = (UploadRequest) tag;
                postProgress(request, MESSAGE_PROGRESS, percent);
            }

            @Override
            public void onSuccess(Object tag, String response) {
                ErrorCode errorCode = ErrorCode.SUCCESS;

                // With validation off, any response that reaches onSuccess counts as success.
                if (mValidateResponse) {
                    try {
                        HashMap<String, Object> result = DataUtil.parseJSON(response);
                        // With root key "data", the success key is looked up inside the "data"
                        // object rather than at the top level; a value that is not a map makes the
                        // cast throw, which ends as BAD_RESPONSE.
                        if (!TextUtils.isEmpty(mDataRootKey) && result.containsKey(mDataRootKey)) {
                            result = (HashMap<String, Object>) result.get(mDataRootKey);
                        }

                        // If the success key is unset or absent from the response, the result
                        // stays SUCCESS.
                        if (!TextUtils.isEmpty(mDataSuccessKey) && result.containsKey(mDataSuccessKey)) {
                            boolean successed = ContentsMatcher.isSuccessed(DataUtil.getString(result, mDataSuccessKey));
                            // The matcher's verdict on the value decides it; a rejected value
                            // turns a delivered response into a failure.
                            if (!successed) {
                                errorCode = ErrorCode.RECEIVED_FAILURE_MESSAGE;
                            }
                        }
                    } catch (Throwable e) {
                        errorCode = ErrorCode.BAD_RESPONSE;
                        e.printStackTrace();
                    }
                }

                UploadRequest request = (UploadRequest) tag;
                request.response = response;
                request.errorCode = errorCode;
                request.status = ErrorCode.SUCCESS.equals(errorCode) ? UploadStatus.SUCCESS : UploadStatus.FAILED;

                postStatus(request, ErrorCode.SUCCESS.equals(errorCode) ? MESSAGE_SUCCESS : MESSAGE_FAILED);
            }

            @Override
            public void onFailed(Object tag, ErrorCode errorCode) {
                UploadRequest request = (UploadRequest) tag;
                request.status = UploadStatus.FAILED;
                request.errorCode = errorCode;
                postStatus(request, MESSAGE_FAILED);
            }

            @Override
            public void onFinished(Object tag) {
                // No case in handleRequestMessage handles this message, so it goes to the default
                // branch.
                postStatus((UploadRequest) tag, MESSAGE_FINISHED);
            }
        };
    }

    protected void activeRunning() {
        mRunning = true;
    }

    /**
     * Cancelling a pending request makes its runnable report onCancelled directly; handleCancelled
     * then removes it from the queue. A request that is not in the map is only logged.
     */
    public void cancel(UploadRequest request) {
        UploadRunnable runnable = mWorkMap.get(request);
        if (null != runnable) {
            runnable.cancel();
        } else {
            LogUtil.e(TAG, "Not found uploadRequest in working list.");
        }
    }

    /**
     * The index is a position in the current list, which shrinks as cancelled requests are
     * removed.
     */
    public void cancel(int index) {
        if (index >= 0 && index < mWorkList.size()) {
            UploadRequest request = mWorkList.get(index);
            if (null != request) {
                cancel(request);
            } else {
                LogUtil.e(TAG, "Not found uploadRequest matching index. cancel index: " + index);
            }
        } else {
            LogUtil.e(TAG, "Out of bounds. cancel index: " + index + " worker size: " + mWorkList.size());
        }
    }

    /**
     * If an upload is in flight, its cancellation message later reaches handleCancelled, which
     * calls postCancelAll. If nothing runs, the batch ends now. If the current runnable is already
     * cancelled but still marked running, this waits for its callback.
     */
    public void cancelAll() {
        mCancelledAll = true;

        if (mCurrentRequestRunnable == null || mCurrentRequestRunnable.isCancelled()) {
            if (!isRunning()) {
                postCancelAll();
            }
        } else {
            mCurrentRequestRunnable.cancel();
        }
    }

    /**
     * Replaces the list and map with new objects, so a list already handed to onUploadFinish keeps
     * its entries.
     */
    public void clear() {
        inactiveRunning();
        initWorkingQueue(mMaxRequest);
        mCurrentRequestRunnable = null;
        mSequence = 0;
        mCancelledAll = false;
    }

    /**
     * With three requests and the finished one at position 2, index becomes 3, which is not less
     * than 3, so the batch finishes. A request no longer in the list gives index 0.
     */
    protected void finishRequestAndRunNext(UploadRequest request) {
        int index = mWorkList.indexOf(request) + 1;
        if (mCancelledAll) {
            postCancelAll();
        } else if (index >= mWorkList.size()) {
            postFinished();
        } else {
            runRequest(index);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public String getDataRootKey() {
        return mDataRootKey;
    }

    public String getDataSuccessKey() {
        return mDataSuccessKey;
    }

    public FileUploadListener getListener() {
        return mListener;
    }

    /**
     * Three cases: cancel-all ends the batch; cancelling the current request removes it and starts
     * the next or finishes; cancelling any other request just removes it and reports the new
     * positions.
     */
    protected void handleCancelled(UploadRequest request, int workerSize, int currentIndex) {
        if (mCancelledAll) {
            postCancelAll();
        } else if (mCurrentRequestRunnable != null && request == mCurrentRequestRunnable.uploadRequest) {
            // The next request is read before removing, because removal shifts it down. With [A,
            // B, C] and B current at 1, index 2 picks C, B is removed, and C starts.
            int index = currentIndex + 1;
            if (index < mWorkList.size()) {
                UploadRequest uploadRequest = mWorkList.get(index);
                mWorkList.remove(request);
                mWorkMap.remove(request);

                // Falls back to a fresh runnable if the map has none, and stores it so
                // cancel(request) can find it.
                UploadRunnable runnable = mWorkMap.get(uploadRequest);
                if (runnable == null) {
                    runnable = new UploadRunnable(mContext, uploadRequest, mMultipartListener);
                    mWorkMap.put(uploadRequest, runnable);
                }
                startRequestThread(runnable);
            } else {
                mWorkList.remove(request);
                mWorkMap.remove(request);
                postFinished();
            }
        } else {
            mWorkList.remove(request);
            mWorkMap.remove(request);
            // Positions are recomputed after removal; with no current request, currentIndex is
            // reported as 0.
            UploadRequest currentRequest = mCurrentRequestRunnable != null ? mCurrentRequestRunnable.uploadRequest : null;
            workerSize = mWorkList.size();
            currentIndex = currentRequest != null ? mWorkList.indexOf(currentRequest) : 0;
            if (mListener != null) {
                mListener.onUploadStatusChanged(currentRequest, workerSize, currentIndex);
            }
        }
    }

    protected void handleRequestMessage(Message message) {
        UploadRequest request = (UploadRequest) message.obj;
        // Read before handleCancelled removes anything, so onUploadCancel still sees the request's
        // old position.
        int workerSize = mWorkList.size();
        int currentIndex = mWorkList.indexOf(request);

        switch (message.what) {
            case MESSAGE_START:
                // 开始传输
                if (mListener != null) {
                    mListener.onUploadStart(request, workerSize, currentIndex);
                }
                break;

            case MESSAGE_CANCELLED:
                if (mListener != null) {
                    mListener.onUploadCancel(request, workerSize, currentIndex);
                }
                handleCancelled(request, workerSize, currentIndex);
                break;

            case MESSAGE_PROGRESS:
                if (mListener != null) {
                    mListener.onUploadProgressChanged(request, workerSize, currentIndex, message.arg1);
                }
                break;

            case MESSAGE_SUCCESS:
                if (mListener != null) {
                    mListener.onUploadSuccess(request, workerSize, currentIndex);
                }
                finishRequestAndRunNext(request);
                break;

            case MESSAGE_FAILED:
                // A failure with no code is reported as NOT_DEFINED_ERROR, with its localized text
                // as the message.
                ErrorCode errorCode = request.errorCode == null ? ErrorCode.NOT_DEFINED_ERROR : request.errorCode;
                postFailed(request, workerSize, currentIndex, errorCode, errorCode.getLocalizedMessage(getContext()));
                break;

            default:
                break;
        }
    }

    protected void inactiveRunning() {
        mRunning = false;
    }

    /**
     * Capacity only sets the initial size; the limit itself is checked in uploadFile.
     */
    protected void initWorkingQueue(int maxRequest) {
        mWorkList = new ArrayList<UploadRequest>(maxRequest);
        mWorkMap = new HashMap<UploadRequest, FileUploader.UploadRunnable>(maxRequest);
    }

    public boolean isRunning() {
        return mRunning;
    }

    public boolean isStopOnFail() {
        return mStopOnFail;
    }

    public boolean isValidateResponse() {
        return mValidateResponse;
    }

    /**
     * The listener gets the list before clear replaces it; true marks the batch as ended by
     * cancelAll.
     */
    protected void postCancelAll() {
        inactiveRunning();
        if (mListener != null) {
            mListener.onUploadFinish(mWorkList, true);
        }
        clear();
    }

    protected void postFailed(UploadRequest uploadRequest, int workerSize, int currentIndex,
                              ErrorCode errorCode, String msg) {
        if (mListener != null) {
            mListener.onUploadFailure(uploadRequest, workerSize, currentIndex, errorCode, msg);
        }

        // When stopping, later requests stay queued with status PENDING; a later uploadFile call
        // picks up from the first FAILED request.
        if (mStopOnFail) {
            inactiveRunning();
            if (mListener != null) {
                mListener.onUploadStop(uploadRequest, workerSize, currentIndex);
            }
        } else {
            finishRequestAndRunNext(uploadRequest);
        }
    }

    protected void postFinished() {
        inactiveRunning();
        if (mListener != null) {
            mListener.onUploadFinish(mWorkList, false);
        }
        clear();
    }

    /**
     * Progress is dropped after cancelAll so the listener gets no updates for a batch being torn
     * down.
     */
    protected final void postProgress(UploadRequest request, int what, int progress) {
        if (!mCancelledAll) {
            Message message = mHandler.obtainMessage(what, request);
            message.arg1 = progress;
            message.sendToTarget();
        }
    }

    protected final void postStatus(UploadRequest uploadRequest, int what) {
        Message message = mHandler.obtainMessage(what, uploadRequest);
        message.sendToTarget();
    }

    /**
     * Reruns the current request if it is still queued, or else the first request not marked
     * SUCCESS. If all succeeded, the index stays -1 and runRequest only logs it.
     */
    public void restart() {
        int currentIndex = mCurrentRequestRunnable != null ? mWorkList.indexOf(mCurrentRequestRunnable.uploadRequest) : -1;
        if (currentIndex < 0) {
            int size = mWorkList.size();
            for (int i = 0; i < size; i++) {
                UploadRequest request = mWorkList.get(i);
                if (!UploadStatus.SUCCESS.equals(request.status)) {
                    currentIndex = i;
                    break;
                }
            }
        }
        runRequest(currentIndex);
    }

    /**
     * An out-of-range index or a null entry is logged, and no thread starts.
     */
    protected void runRequest(int currentIndex) {
        boolean inRange = currentIndex >= 0 && currentIndex < mWorkList.size();
        if (inRange) {
            UploadRequest request = mWorkList.get(currentIndex);
            if (null != request) {
                UploadRunnable runnable = mWorkMap.get(request);
                if (null == runnable) {
                    runnable = new UploadRunnable(mContext, request, mMultipartListener);
                }
                startRequestThread(runnable);
            } else {
                LogUtil.e(TAG, "Not found uploadRequest matching index. run index: " + currentIndex);
            }
        } else {
            LogUtil.e(TAG, "Out of bounds. run index: " + currentIndex + " worker size: " + mWorkList.size());
        }
    }

    public void setDataRootKey(String dataRootKey) {
        mDataRootKey = dataRootKey;
    }

    public void setDataSuccessKey(String dataSuccessKey) {
        mDataSuccessKey = dataSuccessKey;
    }

    public void setListener(FileUploadListener listener) {
        mListener = listener;
    }

    public void setStopOnFail(boolean stopOnFail) {
        mStopOnFail = stopOnFail;
    }

    public void setValidateResponse(boolean validateContents) {
        mValidateResponse = validateContents;
    }

    /**
     * clearCancel lets a runnable cancelled earlier run again; each call starts a new thread, even
     * for a runnable that ran before.
     */
    protected synchronized void startRequestThread(UploadRunnable runnable) {
        runnable.clearCancel();
        activeRunning();
        mCurrentRequestRunnable = runnable;
        new Thread(mCurrentRequestRunnable).start();
    }

    public UploadRequest uploadFile(String url, String key, File file) {
        return uploadFile(url, key, file, null);
    }

    public UploadRequest uploadFile(String url, String key, File file, Map<String, String> extra) {
        UploadRequest request = new UploadRequest();
        request.url = url;
        request.fieldName = key;
        request.file = file;
        request.parameters = extra;
        return uploadFile(request);
    }

    /**
     * A full queue returns the request unqueued, with seq and status left as they were. Finished
     * requests stay in the list until the batch ends, so with capacity 5, five requests in a batch
     * fill it.
     */
    public UploadRequest uploadFile(UploadRequest request) {
        if (mWorkList.size() >= mMaxRequest) {
            LogUtil.e(TAG, "Can't upload file. Capacity of queue is full.");
            return request;
        }

        request.seq = mSequence++;
        request.status = UploadStatus.PENDING;
        UploadRunnable runnable = new UploadRunnable(mContext, request, mMultipartListener);
        mWorkList.add(request);
        mWorkMap.put(request, runnable);

        if (mListener != null) {
            mListener.onUploadReady(request, mWorkList.size(), mWorkList.indexOf(request));
        }

        // While running, the new request waits until finishRequestAndRunNext reaches it.
        if (isRunning()) {
            return request;
        }

        if (mWorkList.size() == 1) {
            LogUtil.d(TAG, "Restart request from current index " + mWorkList.indexOf(request) +
                    " when call uploadFile() function.");
            startRequestThread(runnable);
        } else {
            // When idle with earlier entries, the first FAILED one is retried before the new one.
            // With [A SUCCESS, B FAILED] and C added, B runs and C follows it.
            int index = -1;
            int size = mWorkList.size();
            for (int i = 0; i < size; i++) {
                UploadRequest uploadRequest = mWorkList.get(i);
                if (UploadStatus.FAILED.equals(uploadRequest.status)) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                LogUtil.i(TAG, "Restart request from last failed index "
                        + index + " when call uploadFile() function.");
                runRequest(index);
            } else {
                LogUtil.d(TAG, "Restart request from current index " + mWorkList.indexOf(request) +
                        " when call uploadFile() function.");
                startRequestThread(runnable);
            }
        }
        return request;
    }

    /**
     * File Upload Listener
     */
    public interface FileUploadListener {
        public void onUploadCancel(UploadRequest request, int workerSize, int currentIndex);

        public void onUploadProgressChanged(UploadRequest request, int workerSize,
                                            int currentIndex, int percent);

        public void onUploadStart(UploadRequest request, int workerSize, int currentIndex);

        public void onUploadFailure(UploadRequest request, int workerSize, int currentIndex,
                                    ErrorCode errorCode, String errorMessage);

        /**
         * cancelAll is true when cancelAll ended the batch and false when the queue ran to its
         * end.
         */
        public void onUploadFinish(ArrayList<UploadRequest> requestList, boolean cancelAll);

        public void onUploadReady(UploadRequest request, int workerSize, int currentIndex);

        public void onUploadSuccess(UploadRequest request, int workerSize, int currentIndex);

        /**
         * Sent only when stop-on-fail is on, right after onUploadFailure.
         */
        public void onUploadStop(UploadRequest request, int workerSize, int currentIndex);

        /**
         * Sent after a request that is not current is cancelled and removed, with the current
         * request and its recomputed position.
         */
        public void onUploadStatusChanged(UploadRequest request,
                                          int workerSize, int currentIndex);
    }

    /**
     * 上传请求
     */
    public static class UploadRequest {
        public Map<String, String> parameters;
        /**
         * Each map must hold "field", converted with String.valueOf, and "file", cast to File;
         * each entry is sent as another file part.
         */
        public ArrayList<HashMap<String, Object>> extraData;
        public boolean uploadFileRemoveKey;
        public File file;
        /**
         * Position in the batch, assigned when the request is queued.
         */
        public int seq;
        public String url;
        public String fieldName;
        public UploadStatus status;
        /**
         * Set by the multipart callbacks; null is treated as NOT_DEFINED_ERROR when a failure is
         * handled.
         */
        public ErrorCode errorCode;
        /**
         * Raw response body, stored even when validation marks it a failure.
         */
        public String response;
        public Bitmap thumbnail;
        public Object tag;
        public Object progressLayout;
    }

    /**
     * 上传状态
     */
    public static enum UploadStatus {
        PENDING, RUNNING, SUCCESS, FAILED, CANCELED, STOP;
    }

    /**
     * Bound to the main looper, so every listener call from handleRequestMessage runs on the main
     * thread.
     */
    private static class UploadHandler extends Handler {
        FileUploader uploader;

        public UploadHandler(FileUploader uploader) {
            super(Looper.getMainLooper());
            this.uploader = uploader;
        }

        @Override
        public void handleMessage(Message message) {
            if (uploader != null) {
                uploader.handleRequestMessage(message);
            }
        }
    }

    /**
     * 执行上传的Runnable
     */
    private static class UploadRunnable implements Runnable {

        private Context context;
        private UploadRequest uploadRequest;
        private MultipartRequest request;
        private MultipartRequest.MultipartRequestListener listener;
        /**
         * Stops a runnable from starting once cancelled; startRequestThread clears it before each
         * run.
         */
        private boolean cancelled;

        public UploadRunnable(Context context, UploadRequest uploadRequest, MultipartRequest.MultipartRequestListener listener) {
            this.context = context;
            this.uploadRequest = uploadRequest;
            this.listener = listener;
        }

        /**
         * Repeated calls do nothing. Before the MultipartRequest exists, nothing else would report
         * the cancellation, so onCancelled fires here and run returns early.
         */
        public void cancel() {
            if (cancelled) {
                return;
            }

            cancelled = true;
            if (request != null) {
                request.cancel();
            } else {
                if (listener != null) {
                    listener.onCancelled(uploadRequest);
                }
            }
        }

        public void clearCancel() {
            cancelled = false;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {
            if (cancelled) {
                LogUtil.e(TAG, "Cancelled before run. " + ((uploadRequest.file == null) ? "" : uploadRequest.file.getAbsolutePath()));
                return;
            }

            boolean requested = false;
            try {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Each upload sends the current session id from Auth as a header.
                headers.put("GZ_SESSION_ID", Auth.getGZSessionID(context));

                // The UploadRequest is passed as the tag that every listener callback casts back.
                request = new MultipartRequest(context, uploadRequest.url, listener, uploadRequest);
                request.addParameter("os", DeviceUtil.getOS());
                request.addParameter("osVersion", DeviceUtil.getOSVersion());
                request.addParameter("appVersion", DeviceUtil.getVersionName(context));
                request.setHeaders(headers);

                Map<String, String> parameters = uploadRequest.parameters;
                if (parameters != null) {
                    for (Map.Entry<String, String> entry : parameters.entrySet()) {
                        request.addParameter(entry.getKey(), entry.getValue());
                    }
                }

                if (uploadRequest.fieldName != null && uploadRequest.file != null) {
                    request.addFile(uploadRequest.fieldName, uploadRequest.file);
                }

                ArrayList<HashMap<String, Object>> extraData = uploadRequest.extraData;
                if (extraData != null) {
                    for (HashMap<String, Object> hashMap : extraData) {
                        // A missing "field" entry becomes the string "null" and is not rejected
                        // here.
                        String extraField = String.valueOf(hashMap.get("field"));
                        File extraFile = (File) hashMap.get("file");
                        request.addFile(extraField, extraFile);
                    }
                }

                // Set just before request(), so exceptions while building the request are reported
                // below as NOT_DEFINED_ERROR.
                requested = true;
                request.request();
            } catch (Throwable e) {
                // Cleared so a later cancel finds no request and reports onCancelled directly.
                request = null;
                LogUtil.e(TAG, "Error on upload file: " + ((uploadRequest.file == null) ? "" : uploadRequest.file.getAbsolutePath()), e);
                // request() reports its own failures through the listener.
                if (!requested && listener != null) {
                    listener.onFailed(uploadRequest, ErrorCode.NOT_DEFINED_ERROR);
                }
            }
        }
    }

}
