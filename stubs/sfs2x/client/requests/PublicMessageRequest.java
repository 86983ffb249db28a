// Stand-in for the SmartFoxServer 2X client API's public message request.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.io.Serializable;

import sfs2x.client.entities.Room;

public record PublicMessageRequest(String message, ISFSObject params, Room targetRoom) implements Serializable {
}
