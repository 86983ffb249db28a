// Stand-in for the SmartFoxServer 2X client API's data object: typed values by key.
package com.smartfoxserver.v2.entities.data;

import java.util.*;

/**
 * Unlike the real SFSObject, which keeps each value wrapped with its type, this stub is itself a
 * LinkedHashMap of raw values.
 */
public class SFSObject extends LinkedHashMap<String, Object> implements ISFSObject {
	public void putUtfString(String key, String value) { put(key, value); }

	public void putBool(String key, boolean value) { put(key, value); }

	public void putInt(String key, int value) { put(key, value); }

	public void putIntArray(String key, Collection<Integer> value) { put(key, new ArrayList<Integer>(value)); }

	public void putByteArray(String key, byte[] value) { put(key, value); }

	public Set<String> getKeys() { return keySet(); }

	public String getUtfString(String key) { return (String) get(key); }

	public byte[] getByteArray(String key) { return (byte[]) get(key); }
}
