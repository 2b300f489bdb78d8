package com.rennolix.efw.controller;

/**
 * Told by ImageHandler when a batch of images has finished loading.
 */
public interface IMemoryListener {

    public void onHandlerLoaded();
}
