// Stand-in for the SmartFoxServer 2X client API's data object: the getters NetSFS calls.
package com.smartfoxserver.v2.entities.data;

import java.util.Set;

/**
 * Declares only four members, where the real interface has many typed getters and setters.
 */
public interface ISFSObject {
	boolean containsKey(Object key);

	Set<String> getKeys();

	String getUtfString(String key);

	byte[] getByteArray(String key);
}
