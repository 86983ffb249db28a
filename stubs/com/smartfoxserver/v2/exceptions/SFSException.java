// Stand-in for the SmartFoxServer 2X client API's exception.
package com.smartfoxserver.v2.exceptions;

/**
 * Declares no constructors, so unlike the real exception it takes no message.
 */
public class SFSException extends Exception {
}
