/*
 * Drives a static 9x13 physics obstacle through two frame runs: tick() loops the idle frames until
 * setEnabled(true) switches it to a single pass over the end frames, after which isDespawn()
 * reports true. The constructor loads one image per frame slot, so draw() only indexes fireImage
 * by frame. notifyAfterCollisionResponse runs after the physics response and sets a touching
 * player's alive flag to false unless every contact point lies at the one spared offset from the
 * centre.
 */
package com.rennolix.platform.domain;

import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.PhysicalObject;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.StaticObject;
import com.zenvalin.utils.MathUtils;
import com.zenvalin.utils.Vector2;
import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.platform.data.Constants;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An obstacle of the form of Crab, Rat and Smoke: a static 9x13 body that loops its idle frames
 * and, once a player has touched it, plays its end frames and asks to be despawned. Idle frame i
 * shows difficulty(i + idleImage), end frame i difficulty(i + activeImage).
 */
public class Obstacle extends StaticObject implements PhysicObject {

    private Image[] fireImage;
    private boolean isActive;
    private boolean enabled;
    private int height;
    private int uniqueId;
    private int frame;
    private int tickCounter;
    private boolean despawn;
    /**
     * Slot bounds for the two runs. Every slot above end loads an end image, and tick() jumps from
     * any frame below activeStart straight to activeStart.
     */
    private int start, end, activeStart, activeEnd;

    public Obstacle(DynamicWorld world, int x, int y, int id, int start, int end, int activeStart, int activeEnd,
            int idleImage, int activeImage) {
        this.start = start;
        this.end = end;
        this.activeStart = activeStart;
        this.activeEnd = activeEnd;
        try {
            int width = 9;
            height = 13;
            isActive = true;
            despawn = false;
            enabled = false;
            uniqueId = id;
            // Slot 0 is drawn until the first tick(). With tickCounter at 0, that tick either
            // advances it inside start..end-1 or sets it to start.
            frame = 0;
            tickCounter = 0;
            fireImage = new Image[activeEnd + 1];
            // With end 3, activeEnd 5 and activeImage 32, slots 4 and 5 load difficulty36.png and
            // difficulty37.png, while slot 2 with idleImage 0 loads difficulty2.png.
            for (int i = 0; i < fireImage.length; i++) {
                if (i <= end) {
                    fireImage[i] = ImageHandler.getInstance().getImage(Constants.IMAGE_DIFFICULTY + (i + idleImage) + ".png");
                } else {
                    fireImage[i] = ImageHandler.getInstance().getImage(Constants.IMAGE_DIFFICULTY + (i + activeImage) + ".png");
                }
            }
            Vector2[] baseData = MathUtils.createBlock(width, height);
            initBody(world, new CollisionProxy(baseData, false), 512, 0);
            // The body centre is (x + 4, y + 6), matching draw's -4 and -6.
            spawnBody(new Vector2(x + width / 2, y + height / 2).shiftLeft(), 0);
        } catch (PhysicsException ex) {
            ex.printStackTrace();
        }
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void draw(Graphics pGraph) {
        pGraph.drawImage(fireImage[frame], getPosition_shiftedRight().x - 4, getPosition_shiftedRight().y - 6, 0);
    }

    protected void notifyAfterCollisionResponse(PhysicalObject pOther, int[][] pCollPoints1, int[][] pCollPoints2, int pNumPoints,
            int pNormal_x, int pNormal_y, int pMTD) {
        // Only a body found in PlayersManager's list is checked; contacts with any other object
        // are ignored.
        for (int j = 0; j < PlayersManager.getInstance().playersObjList.size(); j++) {
            if (pOther.equals(PlayersManager.getInstance().playersObjList.elementAt(j))) {
                if (pCollPoints1 == null) {
                    return;
                }
                // Each non-null point's y is taken from the body centre and shifted down to
                // pixels. Only an offset of exactly height / 2 = 6 (13 / 2, truncated) is spared,
                // so -6 or 5 kills. The first killing point returns at once.
                for (int i = 0; i < pCollPoints1.length; i++) {
                    // a contact anywhere but the top face kills the player
                    if (pCollPoints1[i] != null && MathUtils.shiftRight(pCollPoints1[i][1] - getPosition().y) != height / 2) {
                        ((Player) PlayersManager.getInstance().playersObjList.elementAt(j)).alive = false;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Idle frames loop every 3rd tick; once enabled, the end frames play every 2nd tick and then
     * despawn is flagged.
     */
    public void tick() {
        // Example with activeStart 4 and activeEnd 5, enabled at frame 2: even ticks set frame 4,
        // then 5, then set despawn.
        if (enabled) {
            if (tickCounter % 2 == 0) {
                if (frame >= activeStart && frame < activeEnd) {
                    frame++;
                } else if (frame < activeStart) {
                    frame = activeStart;
                } else {
                    // Frame stays at activeEnd and despawn stays set, so draw() keeps showing the
                    // last end image.
                    despawn = true;
                }
            }
        } else {
            // With start 0 and end 3, every third tick shows 0, 1, 2, 3 and then wraps back to 0.
            if (tickCounter % 3 == 0) {
                if (frame >= start && frame < end) {
                    frame++;
                } else {
                    frame = start;
                }
            }
        }
        // The counter runs through both branches, so after enabling, the first frame change waits
        // for the next even count, which can be one tick later.
        tickCounter++;
    }

    public boolean isDespawn() {
        return despawn;
    }
}
