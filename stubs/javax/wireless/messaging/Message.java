// Stands in for the JSR-120 (Wireless Messaging API) type javax.wireless.messaging.Message, which no served package provides.
package javax.wireless.messaging;

public interface Message {
}
