/*
 * Runtime permission helpers. They check grants, and they record in the "PermissionUtil"
 * SharedPreferences whether each permission has been requested before. Before a request, they
 * detect when the system dialog will not appear and show an alert that leads to the app's settings
 * screen. request calls shouldShowRequestPermissionRationale, which reads and clears the stored
 * first-request flags and may open that alert.
 */
package com.calvoto.nasmo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import android.support.v7.app.AlertDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.calvoto.nasmo.R;

public class PermissionUtil {
	
	/**
	 * Alert 팝업을 보여줌
	 * @param act
	 */
	public static void PermissionForceCheckAlert(final Activity act) {
		// Any failure while building or showing the dialog is printed and swallowed.
		try {
			new AlertDialog.Builder(act)
	        .setTitle(R.string.app_name)
	        .setCancelable(false)
	        .setMessage(R.string.move_settings_for_permission)
	        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                applicationSetting(act);
	                dialog.dismiss();
	            }
	        })
	        .setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        }).show();
		}
		catch(Throwable tr) {
			tr.printStackTrace();
		}
	}
	
	/**
	 * 해당 앱의 설정화면으로 이동
	 * @param act
	 */
	public static void applicationSetting(Activity act) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The "package:" URI opens the details page of this app.
		intent.setData(Uri.parse("package:" + act.getPackageName()));
		act.startActivity(intent);
	}
	
	/**
	 * 권한 체크여부
	 * @param context
	 * @param permission
	 */
	public static boolean check(Context context, String permission) {
		int checkResult = ContextCompat.checkSelfPermission(context, permission);
		return checkResult == PackageManager.PERMISSION_GRANTED;
	}
	
	/**
	 * 권한체크 여부 - 복수 permission 요청
	 * @param context
	 * @param permissions
	 */
	public static boolean check(Context context, String[] permissions) {
		
		boolean result = true;
		for (String permission : permissions) {
			int checkResult = ContextCompat.checkSelfPermission(context, permission);
			if (checkResult != PackageManager.PERMISSION_GRANTED) {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * 첫번째 권한요청인지 / shared preference에서 확인
	 * @param act
	 * @param permission
	 */
	public static boolean getFisrtRequestPermissionState(Activity act, String permission) {
		// Reading also clears the flag, so only the first call for a given permission returns
		// true.
		SharedPreferences sharedPref = act.getSharedPreferences("PermissionUtil", Context.MODE_PRIVATE);
		boolean first = sharedPref.getBoolean(permission, true);
		setFisrtRequestPermissionState(act, permission, false);
		return first;
	}
	
	/**
	 * 첫번째 권한요청인지 / shared preference에서 확인 - 복수 permission 요청
	 * @param act
	 * @param permissions
	 */
	public static boolean getFisrtRequestPermissionState(Activity act, String[] permissions) {
		SharedPreferences sharedPref = act.getSharedPreferences("PermissionUtil", Context.MODE_PRIVATE);
		// True only if none of the permissions was requested before; all of them are marked as
		// requested either way.
		boolean first = true;
		for (String permission : permissions) {
			if (!sharedPref.getBoolean(permission, true)) {
				first = false;
			}
			setFisrtRequestPermissionState(act, permission, false);
		}
		
		return first;
	}
	
	/**
	 * 첫번째 권한요청인지 / shared preference에 기록
	 * @param act
	 * @param permission
	 * @param first
	 */
	public static void setFisrtRequestPermissionState(Activity act, String permission, boolean first) {
		SharedPreferences sharedPref = act.getSharedPreferences("PermissionUtil", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(permission, first);
		// commit writes synchronously, so the cleared flag is stored before the request is made.
		editor.commit();
	}
	
	/**
	 * 권한요청
	 * @param act
	 * @param permissions
	 * @param reqCode
	 */
	public static void request(Activity act, String[] permissions, int reqCode) {
		// The rationale check runs before the request, so the first request also records its flag.
		shouldShowRequestPermissionRationale(act, permissions);
		ActivityCompat.requestPermissions(act, permissions, reqCode);
	}
	
	/**
	 * 첫번째 권한요청? || 유저가 선택 -> 권한 허용
	 * @param act
	 * @param o String || String[]
	 */
	public static void shouldShowRequestPermissionRationale(Activity act, Object o) {
		if (o instanceof String) {
			String permission = String.valueOf(o);
			boolean isShowRequest =  ActivityCompat.shouldShowRequestPermissionRationale(act, permission);
			if (!isShowRequest && !check(act, permission)) {
				boolean firstState = getFisrtRequestPermissionState(act, permission);
				if (!firstState) {
					PermissionForceCheckAlert(act);
				}
			}
		} 
		else if (o instanceof String[]) {
			String[] permissions = (String[]) o;	
			for (String permission : permissions) {
				boolean isShowRequest =  ActivityCompat.shouldShowRequestPermissionRationale(act, permission);
				if (!isShowRequest) {
					boolean firstState = getFisrtRequestPermissionState(act, permission);
					if (!firstState && !check(act, permission)) {
						PermissionForceCheckAlert(act);
					}
				}
			}
		}
	}
}
