/*
 * Pairs a command name with byte-array parameters by name, empty at first.
 */
package org.cocos2dx.javascript;

import java.util.HashMap;
import java.util.Map;

public class ExtResInfo {
	public String cmd;
	public Map<String, byte[]> params = new HashMap<String, byte[]>();
}
