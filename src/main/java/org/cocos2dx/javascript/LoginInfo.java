/*
 * Plain fields matching the keys of the login JSON that GameExample passes to loginZone.
 */
package org.cocos2dx.javascript;

public class LoginInfo {
	public String sidAuthen;
	public boolean mobile;
	public String domain;
	public int platform;
	public boolean newVersion;
}
