/*
 * A fixed 9×13 hazard whose collision callback kills any player touching it anywhere other than
 * the face height/2 below its centre. Until a player's canCollideWith enables it, it loops its
 * idle frames. Once enabled it plays its active frames a single time and then reports isDespawn.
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

public class Rat extends StaticObject implements PhysicObject {

    /**
     * Seven frames: indices up to RAT_END load "difficulty" + (i + 23), and later ones load i +
     * 41, so index 0 loads difficulty23.png.
     */
    private Image fireImage[];
    private boolean isActive;
    /**
     * Set to true by a player's canCollideWith after a hit; it is what switches tick to the active
     * frames.
     */
    private boolean enabled;
    private int height;
    private int uniqueId;
    private int frame;
    private int tickCounter;
    private boolean despawn;

    public Rat(DynamicWorld world, int x, int y, int id) {
        try {
            int width = 9;
            height = 13;
            isActive = true;
            despawn = false;
            this.enabled = false;
            this.uniqueId = id;
            frame = 0;
            tickCounter = 0;
            fireImage = new Image[7];
            for (int i = 0; i < fireImage.length; i++) {
                if (i <= Constants.RAT_END) {
                    fireImage[i] = ImageHandler.getInstance().getImage("/res/game/images/objects/difficulty" + (i + 23) + ".png");
                } else {
                    fireImage[i] = ImageHandler.getInstance().getImage("/res/game/images/objects/difficulty" + (i + 41) + ".png");
                }
            }
            Vector2[] baseData = MathUtils.createBlock(width, height);
            super.initBody(world, new CollisionProxy(baseData, false), 512, 0);
            // Integer division puts the centre at (x + 4, y + 6), and draw subtracts 4 and 6, so
            // the image's top-left sits at (x, y).
            super.spawnBody(new Vector2(x + width / 2, y + height / 2).shiftLeft(), 0);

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

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void draw(Graphics pGraph) {
        pGraph.drawImage(fireImage[frame], 0 + super.getPosition_shiftedRight().x - 4, 0 + super.getPosition_shiftedRight().y - 6, 0);
    }

    protected void notifyAfterCollisionResponse(PhysicalObject pOther,
            int[][] pCollPoints1, int[][] pCollPoints2, int pNumPoints,
            int pNormal_x, int pNormal_y, int pMTD) {
        // Only reacts when pOther is one of the players, reading PlayersManager's package-level
        // list directly.
        for (int j = 0; j < PlayersManager.getInstance().playersObjList.size(); j++) {
            if (pOther.equals(PlayersManager.getInstance().playersObjList.elementAt(j))) {

                if (pCollPoints1 == null) {
                    return;
                }

                for (int i = 0; i < pCollPoints1.length; i++) {
                    // a contact anywhere but the top face kills the player
                    if (pCollPoints1[i] != null) {
                        // The contact y minus the rat's centre y, converted back, must equal
                        // height / 2 = 6 exactly; an offset of 3 from a side hit, for example,
                        // kills the player.
                        if (MathUtils.shiftRight(pCollPoints1[i][1] - this.getPosition().y) != height / 2) {
                            ((Player) PlayersManager.getInstance().playersObjList.elementAt(j)).alive = false;
                            return;
                        }
                    }
                }

            }
        }
    }

    /**
     * Active frames advance every 2 ticks and stop at RAT_ACTIVE_END, where despawn is set; idle
     * frames loop every 3 ticks from RAT_START to RAT_END.
     */
    public void tick() {
        if (enabled) {
            if (tickCounter % 2 == 0) {
                if (frame >= Constants.RAT_ACTIVE_START && frame < Constants.RAT_ACTIVE_END) {
                    frame++;
                } else if (frame < Constants.RAT_ACTIVE_START) {
                    frame = Constants.RAT_ACTIVE_START;
                } else if (frame >= Constants.RAT_ACTIVE_END) {
                    despawn = true;
                }
            }
        } else {
            if (tickCounter % 3 == 0) {
                if (frame >= Constants.RAT_START && frame < Constants.RAT_END) {
                    frame++;
                } else if (frame < Constants.RAT_START || frame >= Constants.RAT_END) {
                    frame = Constants.RAT_START;
                }
            }
        }
        tickCounter++;
    }

    /**
     * Becomes true only after the active animation reaches its end, and nothing sets it back to
     * false.
     */
    public boolean isDespawn() {
        return despawn;
    }
}
