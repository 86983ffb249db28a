// Stand-in for SmartFoxServer 2X (a game's server, not rebuilt), speaking the client stand-in's protocol.
package com.smartfoxserver.v2;

import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.requests.*;

public class StandInServer {
	private final ServerSocket serverSocket;
	private final Set<User> loggedIn = ConcurrentHashMap.newKeySet();
	private final Map<String, Set<User>> rooms = new ConcurrentHashMap<String, Set<User>>();

	public StandInServer(int port) throws IOException {
		serverSocket = new ServerSocket(port);
		new Thread(() -> {
			while (true) {
				try {
					new Thread(new User(serverSocket.accept())).start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 9933);
		System.out.println("Stand-in SmartFoxServer listening on port " + server.getPort());
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null; ) server.sendModeratorMessage(line);
	}

	public void sendModeratorMessage(String text) {
		SFSObject data = new SFSObject();
		data.putByteArray("message", text.getBytes(StandardCharsets.UTF_8));
		for (User user : loggedIn) user.send("moderatorMessage", "message", text, "data", data);
	}

	private class User implements Runnable {
		final Socket socket;
		final ObjectOutputStream out;
		String name;
		Room room;

		User(Socket socket) throws IOException {
			this.socket = socket;
			out = new ObjectOutputStream(socket.getOutputStream());
			out.flush();
		}

		synchronized void send(String type, Object... args) {
			Map<String, Object> arguments = new HashMap<String, Object>();
			for (int i = 0; i < args.length; i += 2) arguments.put((String) args[i], args[i + 1]);
			try {
				out.writeObject(new BaseEvent(type, arguments));
				out.flush();
			} catch (IOException gone) {
				// the user has left
			}
		}

		public void run() {
			try (Socket s = socket) {
				ObjectInputStream in = new ObjectInputStream(s.getInputStream());
				while (true) handle(in.readObject());
			} catch (IOException | ClassNotFoundException e) {
				leaveRoom();
				loggedIn.remove(this);
			}
		}

		void handle(Object request) {
			if (request instanceof LoginRequest login) {
				String sidAuthen = login.params().getUtfString("sidAuthen");
				if (sidAuthen == null || sidAuthen.isEmpty()) {
					send("loginError", "errorMessage", "sidAuthen is missing");
					return;
				}
				name = login.userName();
				loggedIn.add(this);
				send("login", "zone", login.zoneName());
			} else if (request instanceof LogoutRequest) {
				leaveRoom();
				loggedIn.remove(this);
				send("logout");
			} else if (request instanceof JoinRoomRequest join) {
				if (join.name().isEmpty()) {
					send("roomJoinError");
					return;
				}
				room = new Room(join.name());
				// A missing room is created on first join, where SmartFoxServer answers
				// roomJoinError for a room that doesn't exist; this stub also accepts joins before
				// login.
				Set<User> users = rooms.computeIfAbsent(join.name(), r -> ConcurrentHashMap.newKeySet());
				// userEnterRoom and userExitRoom go out with no arguments here, while the real
				// server's events name the user and the room.
				for (User other : users) other.send("userEnterRoom");
				users.add(this);
				send("roomJoin", "room", room);
			} else if (request instanceof LeaveRoomRequest) {
				leaveRoom();
			} else if (request instanceof PublicMessageRequest message) {
				for (User user : rooms.get(message.targetRoom().getName()))
					user.send("publicMessage", "sender", name, "room", message.targetRoom(), "message", message.message(), "data", message.params());
			} else if (request instanceof ExtensionRequest ext) {
				// the game's own extensions aren't rebuilt: each param comes back as the UTF-8 bytes of its text
				SFSObject params = new SFSObject();
				for (String key : ext.params().getKeys())
					params.putByteArray(key, String.valueOf(((SFSObject) ext.params()).get(key)).getBytes(StandardCharsets.UTF_8));
				send("extensionResponse", "cmd", ext.cmd(), "params", params);
			}
		}

		void leaveRoom() {
			if (room == null) return;
			Set<User> users = rooms.get(room.getName());
			for (User user : users) user.send("userExitRoom");
			users.remove(this);
			room = null;
		}
	}
}
