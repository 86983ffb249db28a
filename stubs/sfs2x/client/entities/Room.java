// Stand-in for the SmartFoxServer 2X client API's room.
package sfs2x.client.entities;

import java.io.Serializable;

/**
 * Holds only a name, where the real room also carries an id, users and variables.
 */
public class Room implements Serializable {
	private final String name;

	public Room(String name) { this.name = name; }

	public String getName() { return name; }
}
