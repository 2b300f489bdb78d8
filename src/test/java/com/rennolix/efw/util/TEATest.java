/*
 * Checks the TEA cipher against a fixed known answer and checks that encrypted requests reach a
 * local score server. The test server is started per test and stopped after each one. crypt turns
 * a plain submission into the colon-joined signed-byte form that goes into a URL query. fetch then
 * sends each request through an HTTPConnection and blocks until its text callback fires or five
 * seconds pass.
 */
package com.rennolix.efw.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rennolix.efw.connection.HTTPConnection;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

import scoreserver.ScoreServer;

public class TEATest {

    @After
    public void stopServer() {
        ScoreServer.stop();
    }

    /** Known answer of the published algorithm: zero key, zero block. */
    @Test
    public void encryptsStandardVector() {
        // An 8-byte input is expected to come back as 16 bytes, and only the first 8 are compared
        // with the expected block.
        byte[] out = new TEA(new byte[0]).encrypt(new byte[8]);
        assertEquals(16, out.length);
        byte[] first = new byte[8];
        System.arraycopy(out, 0, first, 0, 8);
        assertArrayEquals(new byte[]{0x41, (byte) 0xea, 0x3a, 0x0a, (byte) 0x94, (byte) 0xba, (byte) 0xa9, 0x40}, first);
    }

    /** Submissions (one a whole number of blocks, one not) reach the score server intact. */
    @Test
    public void submissionReachesScoreServer() throws Exception {
        // The number start returns is used as the port of the base URL.
        String base = "http://127.0.0.1:" + ScoreServer.start(0) + "/";
        assertEquals("Score submitted", fetch(base + "submit_new.jsp?en=" + crypt("42:10:Bob Smith:1234:0:1.0:1:1:0")));
        fetch(base + "submit_new.jsp?en=" + crypt("42:10:Al:99:0:1.0:1:1:0"));
        // Both submissions are expected in the listing: Bob Smith's 1234 first, then Al's 99,
        // joined by '@' and ending in CRLF.
        assertEquals("1.Bob Smith 1234@2.Al 99\r\n", fetch(base + "topScore.jsp?high=" + crypt("42:10:1234:Bob Smith")));
        // A refused request (not whole blocks) arrives as null.
        assertNull(fetch(base + "submit_new.jsp?en=1:2"));
    }

    /** As the game's score actions write it: the cipher bytes as signed ints joined by ':'. */
    private static String crypt(String s) {
        byte[] e = new TEA("PLACEHOLDER_KEY".getBytes()).encrypt(s.getBytes());
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < e.length; i++) {
            // Each byte is widened to a signed int, so bytes {5, -3} give "5:-3".
            sb.append(i == 0 ? "" : ":").append((int) e[i]);
        }
        return sb.toString();
    }

    private static String fetch(String url) throws InterruptedException {
        final String[] result = new String[1];
        final boolean[] done = new boolean[1];
        HTTPConnection connection = new HTTPConnection() {
            public synchronized void onTextReceived(String text) {
                result[0] = text;
                done[0] = true;
                notify();
            }

            public void onImageReceived(Image image) {
            }
        };
        // The lock is taken before the request, so a callback on another thread cannot notify
        // before wait starts. The done check covers a callback that ran inside askRemoteText
        // itself, and the bounded wait leaves result null if nothing arrives.
        synchronized (connection) {
            connection.askRemoteText(url);
            if (!done[0]) {
                connection.wait(5000);
            }
        }
        return result[0];
    }
}
