// Stand-in for the Cocos2d-x engine's JS bridge: logs each script that would reach the game's JS.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
	public static final String TAG = "Cocos2dxJS";

	/**
	 * Only logs the script under TAG, where the engine evaluates it in the game's JS.
	 */
	public static void evalString(String script) {
		Log.d(TAG, script);
	}
}
