/*
 * Launches AppActivity under Robolectric and checks each NetSFS call by the script it sends to the
 * JS bridge, against one StandInServer on a free local port shared by all tests. Scripts are read
 * back in order from the bridge's log entries, with the static seen marking the first unread one.
 * Each test starts a fresh activity with seen at zero and ends with NetSFS.disconnect.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.smartfoxserver.v2.StandInServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import sfs2x.client.SmartFox;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private static StandInServer server;
	private static int seen;
	private AppActivity activity;

	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which tests read back through getPort.
		server = new StandInServer(0);
	}

	/** The next script that reaches the game's JS, as the engine stand-in logs it. */
	static String nextScript() throws InterruptedException {
		// Up to 500 tries of 10 ms each, so about five seconds of silence fails the test; idling
		// first runs tasks posted to the main looper.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG);
			// Returns the entry at seen and moves past it, so no script is returned twice.
			if (seen < logs.size()) return logs.get(seen++).msg;
			Thread.sleep(10);
		}
		throw new AssertionError("nothing more reached the JS");
	}

	@Before
	public void launch() {
		seen = 0;
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@After
	public void disconnect() {
		NetSFS.disconnect();
	}

	private void await(String event) throws InterruptedException {
		while (!nextScript().equals("TT.Gb.net.onJavaNetCallback(\"http://callback.example/?" + event + "\")")) ;
	}

	private void connect() throws InterruptedException {
		NetSFS.connectServer("127.0.0.1", server.getPort());
		await("onConnection_{'success':true}");
	}

	private void login(String sidAuthen) {
		// Doesn't wait for a reply, so callers await onLogin_{} or onLoginError_{} themselves.
		NetSFS.loginZone("ann", "", "{'sidAuthen':'" + sidAuthen + "'}", "Game");
	}

	private void join(String room) throws InterruptedException {
		NetSFS.joinRoom(room, "");
		await("onRoomJoin_{'room':{'name':'" + room + "'}}");
	}

	@Test
	public void appStartHandsTheActivityToNetSFS() {
		assertSame(activity, NetSFS.app);
	}

	@Test
	public void versionIsReportedOnce() throws InterruptedException {
		SingletonManager.handleCurrentVersion("");
		SingletonManager.handleCurrentVersion("");
		assertEquals("versionManaging.getInstance().versionHandler(\"1.0\")", nextScript());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG).size());
	}

	@Test
	public void connectFailsWhereNothingListens() throws InterruptedException, IOException {
		int closedPort;
		// Binding port 0 and closing it at once leaves a port with no listener.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		NetSFS.connectServer("127.0.0.1", closedPort);
		await("onConnection_{'success':false}");
		connect();
	}

	@Test
	public void loginNeedsSidAuthen() throws InterruptedException {
		connect();
		// StandInServer answers loginError to an empty sidAuthen, then login once one is given.
		login("");
		await("onLoginError_{}");
		login("s1");
		await("onLogin_{}");
	}

	@Test
	public void logout() throws InterruptedException {
		connect();
		login("s1");
		NetSFS.logoutZone();
		await("onLogout_{}");
	}

	@Test
	public void joinRoomNeedsAName() throws InterruptedException {
		connect();
		join("lobby");
		NetSFS.joinRoom("", "");
		await("onRoomJoinError_{}");
	}

	@Test
	public void usersEnterAndLeaveARoom() throws InterruptedException {
		connect();
		join("hall");
		// Kept so it can be closed at the end, apart from the after-test disconnect.
		SmartFox first = NetSFS.sfsClient;
		Robolectric.buildActivity(AppActivity.class).setup();
		connect();
		NetSFS.joinRoom("hall", "");
		// The server tells the users already in the room about the newcomer.
		await("onUserEnterRoom_{}");
		NetSFS.leaveRoom();
		// Leaving sends userExitRoom to every member still listed, the leaver included, so both
		// clients report one.
		await("onUserExitRoom_{}");
		await("onUserExitRoom_{}");
		first.disconnect();
	}

	@Test
	public void publicMessage() throws InterruptedException {
		connect();
		join("chat");
		NetSFS.sendPublicMessage("hi", "ann");
		await("onPublicMessage_{'message':'hi','data':{'userName':'ann'}}");
	}

	@Test
	public void extRequestSendsIntsBoolsStringsAndIntArrays() throws InterruptedException {
		connect();
		NetSFS.sendExtRequest("sum", "{'a':5,'b':true,'c':'x','d':[1,2]}");
		// the server answers with the bytes of "5", "true", "x", "[1, 2]"
		await("onExtensionResponse_{'cmd':'sum','params':{'a':[53],'b':[116,114,117,101],'c':[120],'d':[91,49,44,32,50,93]}}");
	}

	@Test
	public void moderatorMessage() throws InterruptedException {
		connect();
		login("s1");
		await("onLogin_{}");
		server.sendModeratorMessage("hey");
		// The message arrives as its UTF-8 bytes, 104, 101, 121 for hey; only logged-in users
		// receive it, hence the wait for onLogin.
		await("onModeratorMessageHandler_{'data':{'message':[104,101,121]}}");
	}

	@Test
	public void disconnectReportsOnlyWhenConnected() throws InterruptedException {
		NetSFS.disconnect();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG).isEmpty());
		connect();
		NetSFS.disconnect();
		await("onConnectionLost_{'reason':'manual'}");
	}

	@Test
	public void pollWithNothingQueued() throws InterruptedException {
		NetSFS.callbackJS();
		await("onEmptyEvent_{}");
	}
}
