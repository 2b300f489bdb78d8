/*
 * Receives the outcome of an SmsSender send, called on that sender's background thread.
 */
package com.rennolix.efw.connection;

public interface ISmsListener {

    /**
     * Called once, after every try has failed.
     */
    void failed();

    void success();
}
