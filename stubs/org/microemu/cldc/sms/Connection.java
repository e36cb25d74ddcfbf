/*
 * Stand-in for the SMS network: the class that MicroEmulator loads for "sms://" addresses. A sent
 * message is delivered by writing its payload to a file named NUMBER_PORT.sms (port 0 for a text
 * message) in the folder that the system property sms.dir names ("sms" when it is not set).
 */
package org.microemu.cldc.sms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
	private String number;
	private int port;

	static class Payload implements TextMessage, BinaryMessage {
		byte[] data = new byte[0];

		public void setPayloadText(String text) {
			data = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		}

		public void setPayloadData(byte[] data) {
			this.data = data;
		}
	}

	// name is sms://NUMBER or sms://NUMBER:PORT
	public javax.microedition.io.Connection open(String name) throws IOException {
		String address = name.substring(name.indexOf("//") + 2);
		int colon = address.indexOf(':');
		number = colon < 0 ? address : address.substring(0, colon);
		port = colon < 0 ? 0 : Integer.parseInt(address.substring(colon + 1));
		if (number.length() == 0)
			throw new IOException("no phone number in " + name);
		return this;
	}

	public Message newMessage(String type) {
		return new Payload();
	}

	public void send(Message msg) throws IOException {
		byte[] data = ((Payload) msg).data;
		File dir = new File(System.getProperty("sms.dir", "sms"));
		dir.mkdirs();
		File file = new File(dir, number + "_" + port + ".sms");
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		System.out.println("SMS to " + number + ":" + port + ", " + data.length + " bytes in " + file);
	}

	public void close() {
	}
}
