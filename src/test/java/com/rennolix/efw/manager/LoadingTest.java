/*
 * Loads a list of images through ImageHandler and checks the listener call and the loading
 * screen's progress bar, whose value is read by reflection. The listener counts its calls and
 * records the loaded and total counts at each one.
 */
package com.rennolix.efw.manager;

import static com.rennolix.efw.manager.Phone.*;
import static org.junit.Assert.assertEquals;

import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;

import java.util.Vector;

import org.junit.Test;

public class LoadingTest {

    @Test
    public void progressBarFillsAsAListLoadsAndTheListenerHearsTheEnd() throws Exception {
        start();
        ImageHandler images = ImageHandler.getInstance();
        Object bar = ((Screen) ScreenHolder.getInstance().getScreen("loadingscreen")).getChild("loading_bar");
        Vector paths = new Vector(GameXmlReader.getMenuImages());
        // One image is added beyond the menu's list, so paths.size() is the count the listener
        // must report for both loaded and total.
        paths.addElement("/res/framework/images/level.png");
        int[] heard = new int[3];
        images.setListener(() -> {
            heard[0]++;
            heard[1] = images.getLoadedCount();
            heard[2] = images.getTotalCount();
        });
        // The flag is set by hand while the images load and cleared at the end, so the canvas
        // keeps its loading state only for this test.
        canvas().loading = true;
        images.load(paths);
        waitFor(() -> heard[0] == 1);
        assertEquals(paths.size(), heard[1]);
        assertEquals(paths.size(), heard[2]);
        waitFor(() -> field(bar, "value").equals(100));

        images.load(new Vector()); // an empty list ends at once, the bar back at 0
        waitFor(() -> heard[0] == 2 && field(bar, "value").equals(0));
        assertEquals(0, heard[2]);
        canvas().loading = false;
    }
}
