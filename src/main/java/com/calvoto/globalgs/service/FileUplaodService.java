/*
 * Runs file uploads as a started service. Each start intent carries a serialized FileUplaodData,
 * which is copied into an UploadRequest and queued on one FileUploader. That uploader is created
 * on first start with this service as its listener. The callbacks delete the local file when
 * uploadFileRemoveKey is set and send progress to a current LessonActivity. On finish, cancel or
 * failure they report the outcome to that activity, hide its progress and have it stop this
 * service.
 */
package com.calvoto.globalgs.service;

import android.support.annotation.Nullable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calvoto.globalgs.Util.DataUtil;
import com.calvoto.globalgs.application.GDRApplicationContext;
import com.calvoto.globalgs.data.FileUplaodData;
import com.calvoto.globalgs.lesson.LessonActivity;
import com.calvoto.globalgs.network.multipart.ErrorCode;
import com.calvoto.globalgs.network.multipart.FileUploader;
import com.calvoto.globalgs.network.multipart.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FileUplaodService extends Service implements FileUploader.FileUploadListener {
	/**
	 * The four settings below are copied into the uploader only by initFileUploader, so changing
	 * them affects only an uploader created afterwards.
	 */
	protected FileUploader mFileUploader;
	protected String mDataRootKey = null;
	protected String mDataSuccessKey = null;
	protected boolean mStopOnFail = true;
	protected boolean mValidateResponse = true;

	/**
	 * Set from the current activity in each callback that reaches a LessonActivity.
	 */
	LessonActivity currentActivity;

	public FileUplaodService() {
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Start-only service, so binding returns null.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The listener is detached before cancelling so this uploader's cancel callbacks no longer
		// reach the service. cancelAll then cancels again and builds a fresh uploader.
		if ( mFileUploader != null ){
			mFileUploader.setListener(null);
			mFileUploader.cancelAll();
			cancelAll();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if ( mFileUploader == null ){
				initFileUploader();
			}

			// A null intent or a missing extra throws here. The error is only logged and nothing
			// is queued.
			FileUplaodData uploadData = (FileUplaodData) intent.getSerializableExtra("uploadData");
			FileUploader.UploadRequest d = new FileUploader.UploadRequest();
			d.url = uploadData.url;
			d.fieldName = uploadData.filename;
			d.file = uploadData.file;
			d.parameters = uploadData.parameters;
			// The tag is the uploadData object itself, and the next step gives it a back-reference
			// to this request.
			d.tag = uploadData.uploadData;
			d.progressLayout = uploadData.progressLayout;
			d.extraData = uploadData.extraData;
			d.uploadFileRemoveKey = uploadData.uploadFileRemoveKey;

			if ( uploadData.uploadData != null ) {
				uploadData.uploadData.setUploadRequest(d);
			}
			mFileUploader.uploadFile(d);

		} catch (Throwable t){
			t.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public void initFileUploader() {
		mFileUploader = new FileUploader(FileUplaodService.this,10,this);
		mFileUploader.setStopOnFail(mStopOnFail);
		mFileUploader.setValidateResponse(mValidateResponse);
		mFileUploader.setDataRootKey(mDataRootKey);
		mFileUploader.setDataSuccessKey(mDataSuccessKey);
	}

	public FileUploader getFileUploader(){
		return mFileUploader;
	}

	@Override
	public void onUploadReady(FileUploader.UploadRequest uploadRequest, int max, int current) {
	}
	@Override
	public void onUploadStart(FileUploader.UploadRequest uploadRequest, int max, int current) {
	}
	@Override
	public void onUploadProgressChanged(FileUploader.UploadRequest uploadRequest, int count, int currentIndex, int percent) {
		if ( GDRApplicationContext.getCurrentActivity() != null ) {
			// Progress reaches the screen only for URLs containing "lesson" while a LessonActivity
			// is current. Otherwise it is dropped.
			if (uploadRequest.url.contains("lesson")) {
				if (GDRApplicationContext.getCurrentActivity() instanceof LessonActivity) {
					currentActivity = (LessonActivity) GDRApplicationContext.getCurrentActivity();
					try {
						currentActivity.setUploadProgress(percent);
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}
		}
	}
	@Override
	public void onUploadSuccess(FileUploader.UploadRequest uploadRequest, int max, int current) {
		// The same file cleanup runs on cancel, failure and finish, so a kept file is removed
		// whichever way the upload ends.
		if ( uploadRequest.uploadFileRemoveKey == true && uploadRequest.file != null && uploadRequest.file.exists() ) {
			FileUtil.removeFile(this,String.valueOf(uploadRequest.file.getAbsolutePath()));
		}
	}
	@Override
	public void onUploadStop(FileUploader.UploadRequest uploadRequest, int max, int current) {
	}
	@Override
	public void onUploadCancel(FileUploader.UploadRequest uploadRequest, int max, int current) {
		if ( uploadRequest.uploadFileRemoveKey == true && uploadRequest.file != null && uploadRequest.file.exists() ) {
			FileUtil.removeFile(this,String.valueOf(uploadRequest.file.getAbsolutePath()));
		}
		// Codes follow sendCancelMessage: 1 means cancel, 2 means failure.
		sendCancelMessage(1);
	}
	@Override
	public void onUploadStatusChanged(FileUploader.UploadRequest uploadRequest, int max, int current) {
	}
	@Override
	public void onUploadFailure(FileUploader.UploadRequest uploadRequest, int max, int current, ErrorCode errCode, String message) {
		if ( uploadRequest.uploadFileRemoveKey == true && uploadRequest.file != null && uploadRequest.file.exists() ) {
			FileUtil.removeFile(this,String.valueOf(uploadRequest.file.getAbsolutePath()));
		}
		sendCancelMessage(2);
	}
	@Override
	public void onUploadFinish(ArrayList<FileUploader.UploadRequest> completeRequests, boolean isSuccess) {
		// Each parsed response overwrites values, so only the last request whose response parses
		// is reported. A parse failure keeps the earlier value.
		HashMap<String,Object> values = null ;

		for( FileUploader.UploadRequest request : completeRequests ) {
			if (request.uploadFileRemoveKey == true && request.file != null && request.file.exists()) {
				FileUtil.removeFile(this, String.valueOf(request.file.getAbsolutePath()));
			}
			try {
				String res = request.response;
				if ( res != null ) {
					values = DataUtil.parseJSON(res);
				}
			} catch (Throwable tx) {
				tx.printStackTrace();
			}
		}

		// uploadFinish runs only when some response parsed. Progress is hidden and the service is
		// stopped either way, but only while a LessonActivity is current.
		if ( GDRApplicationContext.getCurrentActivity() instanceof LessonActivity ) {
			currentActivity = (LessonActivity) GDRApplicationContext.getCurrentActivity();
			if (values != null) {
				currentActivity.uploadFinish(values);
			}
			currentActivity.hideProgress();
            currentActivity.stopFileUploadService();
		}
	}

	/**
	 * Cancels pending work and replaces the uploader with a fresh one using the same settings, so
	 * later starts still have an uploader.
	 */
	public void cancelAll() {
		if ( mFileUploader != null ) {
			mFileUploader.cancelAll();
			initFileUploader();
		}
	}

	public void restart() {
		if ( mFileUploader != null ) {
			mFileUploader.restart();
		}
	}

	/**
	 * 업로드 취소인 경우 1:onUploadCancel
	 * 업로드 실패인 경우 2:onUploadFailure
	 * @param type 0, 1 업로드 취소, 2 업로드 실패
	 */
	public void sendCancelMessage(int type){
		// Nothing happens unless a LessonActivity is current. Types 0 and 1 report cancel and 2
		// reports failure. Any other value only hides progress and stops the service.
		if ( GDRApplicationContext.getCurrentActivity() instanceof LessonActivity ) {

			currentActivity = (LessonActivity) GDRApplicationContext.getCurrentActivity();
			switch (type) {
				case 0:
				case 1:
					currentActivity.uploadCancel();
					break;
				case 2:
					currentActivity.uploadFail();
					break;
			}
			currentActivity.hideProgress();
            currentActivity.stopFileUploadService();
		}
	}
}
