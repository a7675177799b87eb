/*
 * Billing stand-in: the phone's SMS service, which MicroEmulator opens for sms:// addresses. It
 * answers unpaid: every send fails with an IOException, unless a test's own call to accept(true)
 * lets the messages through.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public final class Connection implements ClosedConnection, MessageConnection {
	private static boolean accepting;

	public static void accept(boolean accepting) {
		Connection.accepting = accepting;
	}

	public javax.microedition.io.Connection open(String name) {
		return new Connection();
	}

	public Message newMessage(String type) {
		// Any type gives a TextMessage whose setters drop their values, unlike JSR 120, where an
		// unknown type throws IllegalArgumentException.
		return new TextMessage() {
			public void setAddress(String address) {
			}

			public void setPayloadText(String data) {
			}
		};
	}

	/**
	 * Nothing is sent: send throws IOException while accepting is false, which is its default, and
	 * the flag stays set across tests until accept is called again.
	 */
	public void send(Message message) throws IOException {
		if (!Connection.accepting) {
			throw new IOException("not paid");
		}
	}

	public void close() {
	}
}
