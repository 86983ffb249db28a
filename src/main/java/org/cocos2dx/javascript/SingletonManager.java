/*
 * Reports the installed app version to the JS side once per process. The constructor stores the
 * activity statically, so it must run before handleCurrentVersion. The first call reads
 * versionName, or uses "-2" if the package is not found, sets the flag and calls versionHandler in
 * JS; later calls do nothing.
 */
package org.cocos2dx.javascript;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class SingletonManager {
	
	private static AppActivity appActivity;
	public SingletonManager(AppActivity target) {
		appActivity = target;
	}
	
	public static String currentVersion = "-1";
	
	public static boolean isHandleCurrentVersion = false;
	
	public static void handleCurrentVersion(String version) {//version is unused
		if ( currentVersion == "-1" && isHandleCurrentVersion == false){
			try {
				PackageInfo pInfo = appActivity.getPackageManager().getPackageInfo(appActivity.getPackageName(), 0);
				currentVersion = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				currentVersion = "-2";
			}

			isHandleCurrentVersion = true;
			Log.d("NetSFS", "currentVersion " + currentVersion);
			Cocos2dxJavascriptJavaBridge.evalString("versionManaging.getInstance().versionHandler(\"" + currentVersion.toString() + "\")");
		}
	}
}
