package com.rennolix.efw.game;

/**
 * Single-picture sprite: its size is the image's until setImage gives another.
 */
public class EFSprite extends EFLiteSprite {

    public EFSprite(String path) {
        super(path);
    }
}
