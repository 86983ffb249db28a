// Stand-in for the SmartFoxServer 2X client API's join-room request.
package sfs2x.client.requests;

import java.io.Serializable;

public record JoinRoomRequest(String name, String password) implements Serializable {
}
