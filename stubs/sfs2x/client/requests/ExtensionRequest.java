// Stand-in for the SmartFoxServer 2X client API's extension request.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.io.Serializable;

public record ExtensionRequest(String cmd, ISFSObject params) implements Serializable {
}
