// Stand-in for the SmartFoxServer 2X client API's logout request.
package sfs2x.client.requests;

import java.io.Serializable;

public record LogoutRequest() implements Serializable {
}
