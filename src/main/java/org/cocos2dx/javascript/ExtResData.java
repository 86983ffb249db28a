/*
 * Holds byte-array values by name, in a map that starts empty.
 */
package org.cocos2dx.javascript;

import java.util.HashMap;
import java.util.Map;

public class ExtResData {
	public Map<String, byte[]> data = new HashMap<String, byte[]>();
}
