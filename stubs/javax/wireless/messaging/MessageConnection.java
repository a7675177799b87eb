/*
 * Stand-in for the phone's SMS API (javax.wireless.messaging), which no registry serves: only the
 * members that ThievesDenCanvas.sendSms calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Declares only newMessage(String) and send, unlike the JSR 120 MessageConnection, which also has
 * receive, setMessageListener and numberOfSegments.
 */
public interface MessageConnection extends Connection {
	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message message) throws IOException;
}
