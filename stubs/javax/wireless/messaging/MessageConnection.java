/*
 * Stand-in for the Wireless Messaging API (JSR 120), which a phone provides: only what the app calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
	String TEXT_MESSAGE = "text";
	String BINARY_MESSAGE = "binary";

	Message newMessage(String type);

	void send(Message msg) throws IOException;
}
