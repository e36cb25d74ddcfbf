/*
 * Sends one SMS on its own thread: a text message to the bare number when port is zero, otherwise
 * a binary message to that number and port. Failures are stored instead of thrown, and any
 * listener is then handed to Calrara.callSerially.
 */
package org.calrara.midp;

import javax.microedition.io.Connector;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

class SmsSender extends Thread {

	String phoneNo;
	int port;
	String textData;
	byte[] binaryData;
	Runnable listener;
	/**
	 * Stays null after a successful send; only the catch below sets it.
	 */
	Exception exception;

	SmsSender(String phoneNo, String str) {
		this.phoneNo = phoneNo;
		this.port = 0;
		this.textData = str;
	}

	SmsSender(String phoneNo, int port, byte[] data) {
		this.phoneNo = phoneNo;
		this.port = port;
		this.binaryData = data;
	}

	void setListener(Runnable listener) {
		this.listener = listener;
	}

	public void run() {
		try {
			MessageConnection conn = null;
			Message msg = null;
			// The text constructor stores port zero, which selects this branch.
			if (port == 0) {
				String addr = "sms://" + phoneNo;
				conn = (MessageConnection) Connector.open(addr);
				TextMessage tmsg = (TextMessage) conn.
					newMessage(MessageConnection.TEXT_MESSAGE);
				tmsg.setPayloadText(textData);
				msg = tmsg;
			} else {  // binary
				String addr = "sms://" + phoneNo + ':' + port;
				conn = (MessageConnection) Connector.open(addr);
				BinaryMessage bmsg = (BinaryMessage) conn.
					newMessage(MessageConnection.BINARY_MESSAGE);
				bmsg.setPayloadData(binaryData);
				msg = bmsg;
			}
			try {
				conn.send(msg);
			} finally {
				conn.close();
			}
		} catch (Exception e) {
			exception = e;
		}
		// The listener is queued after success and failure alike, so it should check exception.
		if (listener != null) {
			Calrara.callSerially(listener);
		}
	}

}
