/*
 * Checks that nextFrame walks the frame index through an eight-entry sequence, wraps from the last
 * index to 0, and continues from wherever setFrame put it.
 */
package com.rennolix.efw.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EFLiteSpriteTest {

    @Test
    public void nextFrameStepsThroughTheSequenceAndWraps() {
        EFLiteSprite sprite = new EFLiteSprite("/absent.png", 40, 40);
        sprite.setFrameSequence(new int[]{0, 0, 1, 1, 2, 2, 3, 3});
        for (int i = 0; i < 7; i++) {
            sprite.nextFrame();
        }
        // Seven steps from index 0 reach index 7. getFrame reports that index, not the value 3
        // stored there.
        assertEquals(7, sprite.getFrame());
        sprite.nextFrame();
        assertEquals(0, sprite.getFrame());
        sprite.setFrame(5);
        sprite.nextFrame();
        assertEquals(6, sprite.getFrame());
    }
}
