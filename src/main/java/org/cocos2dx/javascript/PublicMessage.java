/*
 * Message text plus nested data naming the user, the shape of onPublicMessage callbacks.
 */
package org.cocos2dx.javascript;

public class PublicMessage {
	public String message;
	public Data data = new Data();

	public static class Data {
		public String userName;
	}
}
