package com.rennolix.efw.manager;

/**
 * Game loop thread: ticks the user canvas every tickDuration ms while not paused. A new one is
 * made on every START; kill ends the loop without waiting, so the loop's own tick may call it.
 */
class InternalProcessor implements Runnable {

    EMidlet midlet;
    boolean paused;
    boolean running;

    /**
     * Starts the game here, before the caller switches the canvas to GAME state, because start
     * sets the user canvas that state needs.
     */
    InternalProcessor(EMidlet midlet) {
        this.midlet = midlet;
        paused = false;
        running = true;
        midlet.start();
    }

    public void run() {
        while (running) {
            long tickStart = System.currentTimeMillis();
            if (!paused) {
                midlet.userCanvas.tick();
            }
            try {
                Thread.sleep(Math.max(1, midlet.userCanvas.tickDuration - System.currentTimeMillis() + tickStart));
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    void setPaused(boolean paused) {
        this.paused = paused;
    }

    boolean isPaused() {
        return paused;
    }

    void kill() {
        running = false;
    }
}
