package org.cocos2dx.javascript;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class SingletonManager {
	
	private static AppActivity __appActivity;
	public SingletonManager(AppActivity target) {
		__appActivity = target;
	}
	
	public static String cuurentVersion = "-1";
	
	public static boolean isHandleCurrentVersion = false;
	
	public static void handleCurrentVersion(String version) {//version is unused
		if ( cuurentVersion == "-1" && isHandleCurrentVersion == false){
			try {
				PackageInfo pInfo = __appActivity.getPackageManager().getPackageInfo(__appActivity.getPackageName(), 0);
				cuurentVersion = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				cuurentVersion = "-2";
			}

			isHandleCurrentVersion = true;
			Log.d("NetSFS", "cuurentVersion " + cuurentVersion);
			Cocos2dxJavascriptJavaBridge.evalString("versionManaging.getInstance().versionHandler(\"" + cuurentVersion.toString() + "\")");
		}
	}
}
