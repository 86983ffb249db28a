// Stand-in for the SmartFoxServer 2X Java client API (no registry serves it): Java-serialized requests and events over
// TCP; a reader thread hands each event from the server to the listeners of its type.
package sfs2x.client;

import java.io.*;
import java.net.Socket;
import java.util.*;
import java.util.concurrent.*;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Room;

public class SmartFox {
	private final Map<String, List<IEventListener>> listeners = new ConcurrentHashMap<String, List<IEventListener>>();
	private volatile Socket socket;
	private volatile ObjectOutputStream out;
	private volatile boolean connected, closing;
	private volatile Room lastJoinedRoom;

	/**
	 * Ignores the debug flag, which turns on the real client's debug logging.
	 */
	public SmartFox(boolean debug) {
	}

	public void addEventListener(String type, IEventListener listener) {
		listeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<IEventListener>()).add(listener);
	}

	public void connect(String host, int port) {
		closing = false;
		new Thread(() -> {
			boolean opened = false;
			try (Socket s = new Socket(host, port)) {
				socket = s;
				out = new ObjectOutputStream(s.getOutputStream());
				out.flush();
				ObjectInputStream in = new ObjectInputStream(s.getInputStream());
				connected = opened = true;
				fire("connection", "success", true);
				while (true) {
					BaseEvent event = (BaseEvent) in.readObject();
					if (event.getType().equals("roomJoin")) lastJoinedRoom = (Room) event.getArguments().get("room");
					fire(event);
				}
			} catch (IOException | ClassNotFoundException e) {
				connected = false;
				if (closing) return;
				if (opened) fire("connectionLost", "reason", "unknown");
				else fire("connection", "success", false);
			}
		}).start();
	}

	private void fire(String type, String key, Object value) {
		fire(new BaseEvent(type, Map.of(key, value)));
	}

	private void fire(BaseEvent event) {
		for (IEventListener listener : listeners.getOrDefault(event.getType(), List.of())) {
			try {
				listener.dispatch(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void send(Serializable request) {
		try {
			out.writeObject(request);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Room getLastJoinedRoom() {
		return lastJoinedRoom;
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		closing = true;
		connected = false;
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		fire("connectionLost", "reason", "manual");
	}
}
