// Stand-in for the SmartFoxServer 2X client API's login request.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.io.Serializable;

public record LoginRequest(String userName, String password, String zoneName, ISFSObject params) implements Serializable {
}
