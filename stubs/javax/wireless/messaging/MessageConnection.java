// Stands in for the JSR-120 (Wireless Messaging API) type javax.wireless.messaging.MessageConnection, which no served package provides.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
