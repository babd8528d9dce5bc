/*
 * Writes a Bitmap to a file as PNG, and builds timestamped paths for new image or video files in a
 * named folder under the app cache directory.
 */
package com.calvoto.globalgs.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {
	  /**
	   * Always recycles the bitmap after writing, so the caller must not draw or reuse it
	   * afterwards. PNG is lossless, so the quality argument 0 has no effect. Errors while writing
	   * or closing are caught, and the File for path is returned either way.
	   */
	  public static File bitmapToFile(String path, Bitmap bitmap){
	   File lastFile = null;
	   FileOutputStream fos = null;
	   
	   try{
	    lastFile = new File(path);
	    fos = new FileOutputStream(lastFile);
	    bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
	    fos.flush();
	   }catch(Exception e){
	   }finally{
	    try{
	     fos.close();
	    }catch(Exception e){
	    }
	   }
	  
	   bitmap.recycle();
	   return lastFile;
	  }
	  
	  public static File bitmapToFile(String path, Bitmap bitmap, Boolean recycle){
		   File lastFile = null;
		   FileOutputStream fos = null;
		   
		   try{
		    lastFile = new File(path);
		    fos = new FileOutputStream(lastFile);
		    bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
		    fos.flush();
		   }catch(Exception e){
		   }finally{
		    try{
		     fos.close();
		    }catch(Exception e){
		    }
		   }
		   // Unlike the overload above, this one recycles the bitmap only when the caller asks, so
		   // the bitmap can stay usable.
		   if(recycle == true)
			   bitmap.recycle();
		   return lastFile;
		  }
	  
	  /**
	   * Returns null when external storage is not mounted, when the folder cannot be created, or
	   * when type is neither image nor video. Only a path is built and no file is created. Names
	   * carry a seconds timestamp, so two calls in the same second return the same path.
	   */
	  public static File getOutputMediaFile(Context context, int type, String targetName) {
	        if (!Environment.getExternalStorageState().equalsIgnoreCase(
	                Environment.MEDIA_MOUNTED))
	            return null;

	        final String appName = targetName;
	        File mediaStorageDir = new File(context.getCacheDir(), appName);
	        if (!mediaStorageDir.exists() || !mediaStorageDir.isDirectory()) {
	            if (!mediaStorageDir.mkdirs()) {
	                Log.d("CameraSample", "failed to create directory");
	                return null;
	            }
	        }

	        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
	                .format(new Date());
	        File mediaFile = null;
	        if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
	            mediaFile = new File(mediaStorageDir.getPath() + File.separator
	                    + "IMG_" + timeStamp + ".jpg");
	        } else if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
	            mediaFile = new File(mediaStorageDir.getPath() + File.separator
	                    + "VID_" + timeStamp + ".mp4");
	        } else {
	            return null;
	        }

	        return mediaFile;
	    }
}
