package com.rennolix.efw.connection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * Fetches a URL over HTTP on its own thread and hands the result to the callback.
 */
public abstract class HTTPConnection {

    /**
     * Calls onTextReceived with the UTF-8 body, or with null when the request fails or the
     * response is not 200.
     */
    public void askRemoteText(final String url) {
        new Thread() {

            public void run() {
                onTextReceived(fetch(url));
            }
        }.start();
    }

    private static String fetch(String url) {
        HttpConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            in = connection.openInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            return new String(body.toByteArray(), "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    public abstract void onTextReceived(String text);

    public abstract void onImageReceived(Image image);
}
