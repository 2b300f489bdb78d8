// Stands in for the operator's SMS billing: MicroEmulator's Connector opens "sms://..." through this class; every send fails (unpaid) unless a test sets answerPaid.
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * MicroEmulator's Connector looks up "org.microemu.cldc." + scheme + ".Connection" and calls
 * openConnection on a new instance.
 */
public class Connection implements ConnectionImplementation, MessageConnection {

    /**
     * Set by tests only: sends succeed, as if the purchase were paid.
     */
    public static boolean answerPaid = false;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        return this;
    }

    public Message newMessage(String type) {
        return new TextMessage() {

            public void setPayloadText(String data) {
            }
        };
    }

    public void send(Message msg) throws IOException {
        if (!answerPaid) {
            throw new IOException("SMS not sent");
        }
    }

    public void close() {
    }
}
