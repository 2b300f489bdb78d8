package com.rennolix.efw.connection;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message on its own thread and reports the outcome to the listener.
 */
public class SmsSender {

    private ISmsListener listener;

    public void setListener(ISmsListener listener) {
        this.listener = listener;
    }

    /**
     * Tries up to tryCount times: success() after the first send that goes through, failed()
     * when every try fails.
     */
    public void send(final String message, final String phone, final int tryCount) {
        new Thread() {

            public void run() {
                for (int i = 0; i < tryCount; i++) {
                    if (sendOnce(message, phone)) {
                        listener.success();
                        return;
                    }
                }
                listener.failed();
            }
        }.start();
    }

    private static boolean sendOnce(String message, String phone) {
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open("sms://" + phone);
            TextMessage sms = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            sms.setPayloadText(message);
            connection.send(sms);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception ex) {
            }
        }
    }
}
