/*
 * Bridges a SmartFoxServer client and the Cocos2d-x JavaScript layer in both directions.
 * JavaScript calls the static request methods, which build SFS objects from single-quoted JSON
 * strings and send them through the shared static client. Server events come back through
 * dispatch, which turns each event into a callback string and appends it to a static queue.
 * callbackJS then hands one queued string per call to the JS function onJavaNetCallback on the GL
 * thread. The constructor must run before any static method, because it creates the client and
 * registers this instance as its listener.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.google.gson.Gson;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LeaveRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;
import sfs2x.client.requests.PublicMessageRequest;

public class NetSFS implements IEventListener{	
	
	/**
	 * Assigned by the constructor through this, although the field is static. callbackJS uses it
	 * to reach the GL thread, so it must be set before any event is dispatched.
	 */
	public static Cocos2dxActivity app;
	
	//TTNetEvent required
	public static String TTNetScheme = "http://callback.example/?";
	
	/**
	 * Shared between the network thread that adds strings in dispatch and the GL thread that polls
	 * them in callbackJS, so it needs a thread-safe FIFO.
	 */
	private static Queue<String> eventQueue = new LinkedBlockingQueue<String>();
	
	public NetSFS(Cocos2dxActivity app) {
		this.app = app;		
		
		// All static request methods use this shared client; calling any of them before this
		// constructor has run dereferences null.
		sfsClient = new SmartFox(false);
        
		// Only the event types registered here ever reach dispatch.
		sfsClient.addEventListener("connection", this);
		sfsClient.addEventListener("connectionLost", this);
		sfsClient.addEventListener("login", this);        
		sfsClient.addEventListener("logout", this);
		sfsClient.addEventListener("loginError", this);		
		sfsClient.addEventListener("roomJoin", this);
		sfsClient.addEventListener("roomJoinError", this);
		sfsClient.addEventListener("userEnterRoom", this);
		sfsClient.addEventListener("userExitRoom", this);
		sfsClient.addEventListener("publicMessage", this);
		sfsClient.addEventListener("extensionResponse", this);
		sfsClient.addEventListener("moderatorMessage", this);
		sfsClient.addEventListener("pingPong", this);
	}

	/**
	 * The branches are independent, case-insensitive checks, so each event appends at most one
	 * string. callbackJS is still scheduled once per event even when no branch matches, as with
	 * pingPong; that run then delivers an older queued entry or an empty event.
	 */
	public void dispatch( BaseEvent event ) throws SFSException
	{
		
		Log.d("NetSFS",event.getType());
		if (event.getType().equalsIgnoreCase("connection"))
		{
			String urlStr = TTNetScheme + "onConnection_" + new Gson().toJson(event.getArguments());
			// The string is later wrapped in a double-quoted JS literal, so double quotes are
			// swapped for single ones; for example {"a":1} becomes {'a':1}.
			urlStr = urlStr.replace("\"", "\'");
			Log.d("NetSFS", "urlStr "+urlStr);
			eventQueue.add(urlStr);
			
		}
		if (event.getType().equalsIgnoreCase("connectionLost"))
		{
			String urlStr = TTNetScheme + "onConnectionLost_" + new Gson().toJson(event.getArguments());
			urlStr = urlStr.replace("\"", "\'");
			Log.d("NetSFS", "onConnectionLost "+urlStr);
			eventQueue.add(urlStr);					

		}
		if (event.getType().equalsIgnoreCase("login"))
		{			
			// Login, logout and the other fixed payloads send an empty object; the event arguments
			// are not forwarded.
			String urlStr = TTNetScheme + "onLogin_{}";
			Log.d("NetSFS", "onLogin "+urlStr);
			eventQueue.add(urlStr);			
		}
		if (event.getType().equalsIgnoreCase("loginError"))
		{
			String urlStr = TTNetScheme + "onLoginError_{}";
			// The error arguments are only logged here, not passed to JS.
			Log.d("NetSFS", "onConnectionLost "+urlStr + new Gson().toJson(event.getArguments()));
			eventQueue.add(urlStr);			
		}
		if (event.getType().equalsIgnoreCase("logout"))
		{
			String urlStr = TTNetScheme + "onLogout_{}";
			eventQueue.add(urlStr);
		}
		if (event.getType().equalsIgnoreCase("roomJoin"))
		{
			// The room name comes from the client's last joined room, not from the event
			// arguments.
			String urlStr = TTNetScheme + "onRoomJoin_{\"room\":{\"name\":\""+
										sfsClient.getLastJoinedRoom().getName()+ "\"}}";
			urlStr = urlStr.replace("\"", "\'");
			eventQueue.add(urlStr);
		}
		if (event.getType().equalsIgnoreCase("roomJoinError"))
		{
			String urlStr = TTNetScheme + "onRoomJoinError_{}";
			eventQueue.add(urlStr);
		}
		if (event.getType().equalsIgnoreCase("userEnterRoom"))
		{
			String urlStr = TTNetScheme + "onUserEnterRoom_{}";
			eventQueue.add(urlStr);					
		}
		if (event.getType().equalsIgnoreCase("userExitRoom"))
		{
			String urlStr = TTNetScheme + "onUserExitRoom_{}";
			eventQueue.add(urlStr);
		}
		if (event.getType().equalsIgnoreCase("publicMessage"))
		{
			// Only userName is copied out of the data object; any other keys in it are dropped.
			ISFSObject params = (ISFSObject)event.getArguments().get("data");
			PublicMessage publicMessage = new PublicMessage();
			publicMessage.message = event.getArguments().get("message").toString();
			if (params.containsKey("userName")){				
				publicMessage.data.userName = params.getUtfString("userName");
			}										
			String urlStr = TTNetScheme + "onPublicMessage_" + new Gson().toJson(publicMessage);
			Log.d("NetSFS", "onPublicMessage>> "+urlStr);
			urlStr = urlStr.replace("\"", "\'");
			Log.d("NetSFS", "[After encode]: onPublicMessage>> "+urlStr);
			eventQueue.add(urlStr);			
		}
		if (event.getType().equalsIgnoreCase("moderatorMessage"))
		{

			ExtResData extRes = new ExtResData();								
			ISFSObject params = (ISFSObject)event.getArguments().get("data");
			// A null data object gives an empty key list, so an empty map is serialized. Every
			// value is read as a byte array.
			List<String> keys = params == null ? new ArrayList<String>() : new ArrayList<String>(params.getKeys());
			for (int i = 0; i < keys.size(); i++) 
			{ 
				extRes.data.put(keys.get(i), params.getByteArray(keys.get(i)));
			}
				
			String urlStr = TTNetScheme + "onModeratorMessageHandler_" + new Gson().toJson(extRes);
			urlStr = urlStr.replace("\"", "\'");
			Log.d("NetSFS", "urlStr "+urlStr);
			eventQueue.add(urlStr);

		}
		if (event.getType().equalsIgnoreCase("extensionResponse"))
		{
						
			ExtResInfo extRes = new ExtResInfo();								
			ISFSObject params = (ISFSObject)event.getArguments().get("params");
			extRes.cmd = event.getArguments().get("cmd").toString();	
			// Each parameter is read with getByteArray, and Gson writes a byte[] as a JSON number
			// array; for example bytes {1,2} become [1,2].
			List<String> keys = new ArrayList<String>(params.getKeys());
			for (int i = 0; i < keys.size(); i++) 
			{ 
				extRes.params.put(keys.get(i), params.getByteArray(keys.get(i)));
			}
						
			String urlStr = TTNetScheme + "onExtensionResponse_" + new Gson().toJson(extRes);
			urlStr = urlStr.replace("\"", "\'");
			Log.d("NetSFS", "urlStr "+urlStr);
			eventQueue.add(urlStr);
		}
		
		callbackJS();				
	}
	
	/**
	 * URL-encodes the content as UTF-8 and falls back to the raw content if that charset is
	 * reported unsupported.
	 */
	private static String encodeContent(String content)
    {
        String contentEncode = "";
        try 
        {
            contentEncode = URLEncoder.encode(content, "UTF-8");            
        } 
        catch (UnsupportedEncodingException e) 
        {            
            contentEncode = content;
        }
        return contentEncode;
    }
	
	//send data to JS
	public static void callbackJS() {	
		// evalString runs inside the posted runnable, on the GL thread where the JS engine runs,
		// rather than on the network thread.
		app.runOnGLThread(new Runnable() {
            @Override
            public void run(){
            	// Each runnable takes exactly one entry. An empty queue still produces a callback,
            	// onEmptyEvent, so every scheduled run reaches JS once.
            	String url = eventQueue.poll();
            	Log.d("NetSFS", "eventQueue.poll "+eventQueue.size()+" "+url);
            	if(url == null)
            	{
            		url = TTNetScheme+"onEmptyEvent_{}";
            		Cocos2dxJavascriptJavaBridge.evalString("TT.Gb.net.onJavaNetCallback(\"" + url + "\")");
            	} else {
            		Cocos2dxJavascriptJavaBridge.evalString("TT.Gb.net.onJavaNetCallback(\"" + url + "\")");
            	}
            }
        });
	}
	
	/**
	 * Created only by the constructor, and shared by every static method.
	 */
	public static SmartFox sfsClient;		
	
	public static void connectServer(String ip, int port){
		Log.d("NetSFS", "connect server "+ip+":"+port);
		sfsClient.connect(ip,port);
	}
	
	public static void loginZone(String username, String password, String paramStr,  String zone){		
		Log.d("NetSFS", "login zone "+ username+":"+zone);
		// This reverses the quote swap done in dispatch, so {'domain':'x'} becomes {"domain":"x"}
		// before Gson parses it. Any apostrophe inside a value is turned into a double quote as
		// well.
		final String s = paramStr.replaceAll("'", "\"");
		LoginInfo loginInfo = new Gson().fromJson(s, LoginInfo.class);		
		
		Log.d("NetSFS", "login zone "+loginInfo.domain + " newVersion:" + loginInfo.newVersion);
		
		// Copies the five LoginInfo fields into typed entries, which travel as the login request's
		// parameter object.
		SFSObject sfsObject = new SFSObject();
		sfsObject.putUtfString("sidAuthen", loginInfo.sidAuthen);
		sfsObject.putBool("mobile", loginInfo.mobile);
		sfsObject.putUtfString("domain", loginInfo.domain);
		sfsObject.putInt("platform", loginInfo.platform);
		sfsObject.putBool("newVersion", loginInfo.newVersion);
		sfsClient.send( new LoginRequest(username, password, zone, sfsObject) );
	}

	public static void logoutZone(){
		Log.d("NetSFS", "logoutZone ");
		sfsClient.send( new LogoutRequest() );
	}
	
	public static void joinRoom(String name, String password){
		Log.d("NetSFS", "joinRoom ");
		sfsClient.send( new JoinRoomRequest(name, password) );
	}
	
	public static void leaveRoom()
	{
		sfsClient.send(new LeaveRoomRequest());
	}
	
	public static void sendExtRequest(String cmd, String paramStr) {
		final String s = paramStr.replaceAll("'", "\"");
		Log.d("NetSFS", "send ext request " + cmd + ":" + s);
		// A raw Map parse with Gson yields String, Boolean, Double for every JSON number,
		// ArrayList for arrays and nested maps for objects.
		Map<String, Object> map = new Gson().fromJson(s, Map.class);
		
		SFSObject sfsObject = new SFSObject();
		// Entries that match none of the branches below, such as nested objects or nulls, are left
		// out of the request.
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			
			if (entry.getValue() instanceof String) {
				sfsObject.putUtfString(entry.getKey(),entry.getValue().toString());
				continue;
			}
			
			if (entry.getValue() instanceof Boolean) {
				sfsObject.putBool(entry.getKey(), Boolean.parseBoolean(entry.getValue().toString()));
				continue;
			}
			
			if (entry.getValue() instanceof Double) {
				final Double num = Double.parseDouble(entry.getValue().toString());
				// Doubles are truncated toward zero, so 3.7 is sent as 3 and -3.7 as -3.
				sfsObject.putInt(entry.getKey(), num.intValue());
				continue;
			}

			if (entry.getValue() instanceof Integer) {
				final Integer num = Integer.parseInt(entry.getValue().toString());
				sfsObject.putInt(entry.getKey(), num);
				continue;
			}
			
			// Java arrays are only logged, never added to the request.
			if (isArray(entry.getValue())) {
				Log.d("NetSFS", "send ext request enter1 " + entry.getValue());				
				continue;
			}

			// Gson parses JSON numbers as Double, so lists arrive as lists of Double
			if (entry.getValue() instanceof ArrayList) {				
				// Each element is narrowed with intValue; for example [1.0, 2.9] is sent as [1,
				// 2].
				final List<Double> arrList = (ArrayList<Double>)entry.getValue();
				final List<Integer> intList = new ArrayList<Integer>();				
				for (Double num : arrList)
				{
					intList.add(num.intValue());
				}				
				
				Log.d("NetSFS", "send ext request enter2 " + entry.getValue());
				Log.d("NetSFS", "send ext request enter2.1 " + intList);
				sfsObject.putIntArray(entry.getKey(), intList);
				continue;
			}

			if (entry.getValue() instanceof int[]) {
				Log.d("NetSFS", "send ext request enter3 " + entry.getValue());
				continue;
			}
			
			if (entry.getValue() instanceof Integer[]) {				
				final Integer[] list = (Integer[])entry.getValue();
				final List<Integer> intList = Arrays.asList(list);				
				Log.d("NetSFS", "send ext request enter " + intList);
				sfsObject.putIntArray(entry.getKey(), intList);
				continue;
			}
		}
		// The request is sent once, after all entries have been processed.
		sfsClient.send(new ExtensionRequest(cmd, sfsObject));
	}

	
	/**
	 * Returns true only for Java arrays; lists return false.
	 */
	public static boolean isArray(Object obj) {
		return (obj != null && obj.getClass().isArray());
	}

	public static void sendPublicMessage(String msg, String userName){
		SFSObject obj = new SFSObject();
		obj.putUtfString("userName", userName);
		// The request goes to the last joined room. userName travels in the parameter object, and
		// dispatch reads it back from the event's data.
		sfsClient.send(new PublicMessageRequest(msg, obj, sfsClient.getLastJoinedRoom()));
	}
	
	public static void disconnect(){
		Log.d("NetSFS", "disconnect ");
		// The connection check makes repeated calls harmless when the client is already
		// disconnected.
		if(sfsClient.isConnected()){
			sfsClient.disconnect();
		}
	}
}
