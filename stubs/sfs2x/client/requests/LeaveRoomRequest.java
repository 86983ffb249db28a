// Stand-in for the SmartFoxServer 2X client API's leave-room request.
package sfs2x.client.requests;

import java.io.Serializable;

public record LeaveRoomRequest() implements Serializable {
}
