/*
 * Hands file uploads to a background service and pulls an image id out of JSON upload responses,
 * as an activity base for subclasses to build on. uploadData packs the file, URL, field name,
 * parameters, progress view object and extra data into a FileUplaodData and starts
 * FileUplaodService with it. getImageID reads result.img_id from a response string. The static
 * total_image_count and the imageDataArr list are reset in onDestroy. Image size bounds are kept
 * as fields with getters and setters.
 */
package com.calvoto.globalgs.network.multipart;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;

import com.calvoto.globalgs.Util.DataUtil;
import com.calvoto.globalgs.component.GDRBaseActivity;
import com.calvoto.globalgs.data.FileUplaodData;
import com.calvoto.globalgs.service.FileUplaodService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MultiUploadConfiguration extends GDRBaseActivity{
	
	public static final String TAG = "MultiUploadConfiguration";	
	protected String uploadUrl;	
	protected String mDataRootKey;	
	protected String mDataSuccessKey;
	/**
	 * Static, so one counter is shared by every instance of this class and its subclasses, and
	 * destroying any of them resets it to 0.
	 */
	public static int total_image_count = 0;
	
	protected ArrayList imageDataArr;

	/**
	 * Defaults are 100 by 100 minimum and 1280 by 1280 maximum; only the setters below or
	 * subclasses change them.
	 */
	protected int mImageMinWidth = 100;
	protected int mImageMinHeight = 100;
	protected int mImageMaxWidth = 1280;
	protected int mImageMaxHeight = 1280;
	
	protected boolean mStopOnFail = true;
	protected boolean mValidateResponse = true;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}	

	
	/**
	 * Inner, non-static class, so each instance needs an enclosing activity, e.g. activity.new
	 * ImageData() from outside.
	 */
	public class ImageData{
		
		public Object tag;
		public File file;
		public int position;
		public boolean image_upload_success = false;
		public boolean resized;
		public FileUploader.UploadRequest uploadRequest;		
		
		public ImageData() {
			
		}
		
		public void setFile(File file){
			this.file = file;
		}
		
		public void setUploadRequest(FileUploader.UploadRequest uploadRequest){
			this.uploadRequest = uploadRequest;
		}
		
		
	}
	
	
	/**
	 * Adds only accessors for the inherited tag field.
	 */
	public class UploadData extends ImageData {		

		public UploadData() {

		}

		public Object getTag() {
			return tag;
		}

		public void setTag(Object tag) {
			this.tag = tag;
		}

	}
	
	protected void onDestroy() {
		super.onDestroy();
		
		// super.onDestroy has already run, and catching Throwable keeps any failure while clearing
		// from escaping this callback.
		try{
			
			if(imageDataArr != null){
				imageDataArr.clear();
				
				imageDataArr = null;
			}
			
			
			
			total_image_count = 0;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * The anonymous client connects from its instance initializer as soon as it is created, scans
	 * the file once the connection is up, and disconnects when the scan completes.
	 */
	private void mediaScan(final FileUploader.UploadRequest uploadRequest) {
		new MediaScannerConnection.MediaScannerConnectionClient() {

		    private MediaScannerConnection scanner = null;

		    {
		        Context scannerContext = getApplicationContext();
		        scanner = new MediaScannerConnection(scannerContext, this);
		        scanner.connect();
		    }

		    public void onMediaScannerConnected() {
		        scanner.scanFile(uploadRequest.file.getAbsolutePath(), null);
		    }

		    public void onScanCompleted(String path, Uri uri) {
		        scanner.disconnect();
		    }

		};		
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		
		
	}
	
	

	/**
	 * Returns as soon as the service is started, and the upload itself runs in FileUplaodService.
	 * fileKey is stored as the data's filename field.
	 */
	public void uploadData(File uploadFile, UploadData uploadData, String uploadUrl, String fileKey, Map<String, String> param, Object view, ArrayList<HashMap<String, Object>> extraData, boolean uploadFileRemoveKey) {	

		FileUplaodData fileUplaodData = new FileUplaodData();
		
		fileUplaodData.file = uploadFile;
		fileUplaodData.uploadData = uploadData;
		fileUplaodData.url = uploadUrl;
		fileUplaodData.filename = fileKey;
		fileUplaodData.parameters = param;
		fileUplaodData.progressLayout = view;
		fileUplaodData.extraData = extraData;
		fileUplaodData.uploadFileRemoveKey = uploadFileRemoveKey;
		
		Intent uploadService = new Intent(this, FileUplaodService.class);
		uploadService.putExtra("uploadData", fileUplaodData);
		startService(uploadService);
	}

	/**
	 * Returns an empty string when result is null, parsing fails, no "result" map exists, or a
	 * cast fails. The catch of Throwable also covers a ClassCastException. For
	 * {"result":{"img_id":...}}, the value comes from DataUtil.getString on the inner map.
	 */
	public String getImageID(String result) {
		
		String img_id = "";
		
		if(result != null){
			try {
				HashMap responseData = (HashMap) DataUtil.parseJSON(result);

				if (responseData != null) {
					HashMap data = (HashMap) responseData.get("result");
					if (data != null) {
						img_id = DataUtil.getString(data,"img_id");
					}
				}
				
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}	
		
		return img_id;
	}	

	public int getImageMinWidth() {
		return mImageMinWidth;
	}

	public void setImageMinWidth(int mImageMinWidth) {
		this.mImageMinWidth = mImageMinWidth;
	}

	public int getImageMinHeight() {
		return mImageMinHeight;
	}

	public void setImageMinHeight(int mImageMinHeight) {
		this.mImageMinHeight = mImageMinHeight;
	}

	public int getImageMaxWidth() {
		return mImageMaxWidth;
	}

	public void setImageMaxWidth(int mImageMaxWidth) {
		this.mImageMaxWidth = mImageMaxWidth;
	}

	public int getImageMaxHeight() {
		return mImageMaxHeight;
	}

	public void setImageMaxHeight(int mImageMaxHeight) {
		this.mImageMaxHeight = mImageMaxHeight;
	}

}
