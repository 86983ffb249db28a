/*
 * Each call is followed by exactly one nextScript, so a call that sends two scripts shifts every
 * later printed line, and one that sends none ends the run with nextScript's AssertionError after
 * about five seconds. The login JSON carries every LoginInfo field.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.AppActivityTest.nextScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Launches AppActivity and makes the game JS's calls against a running server, printing what reaches the JS. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	@Test
	public void play() throws InterruptedException {
		Robolectric.buildActivity(AppActivity.class).setup();
		SingletonManager.handleCurrentVersion("");
		System.out.println(nextScript());
		NetSFS.connectServer(System.getProperty("sfs.host", "127.0.0.1"), Integer.getInteger("sfs.port", 9933));
		System.out.println(nextScript());
		NetSFS.loginZone("ann", "", "{'sidAuthen':'s1','mobile':true,'domain':'example','platform':1,'newVersion':true}", "Game");
		System.out.println(nextScript());
		NetSFS.joinRoom("lobby", "");
		System.out.println(nextScript());
		NetSFS.sendPublicMessage("hello", "ann");
		System.out.println(nextScript());
		NetSFS.sendExtRequest("sum", "{'a':5,'b':true,'c':'x','d':[1,2]}");
		System.out.println(nextScript());
		NetSFS.leaveRoom();
		System.out.println(nextScript());
		NetSFS.logoutZone();
		System.out.println(nextScript());
		NetSFS.disconnect();
		System.out.println(nextScript());
	}
}
