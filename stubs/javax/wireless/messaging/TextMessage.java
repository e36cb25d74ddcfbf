/*
 * Stand-in for the Wireless Messaging API (JSR 120), which a phone provides: only what the app calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
	void setPayloadText(String data);
}
