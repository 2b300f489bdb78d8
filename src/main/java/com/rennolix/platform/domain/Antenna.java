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
 * Type 1 obstacle of the first location: a static 9x13 body that loops frames 0 to 3 and,
 * once a player has touched it, plays frames 4 and 5 and asks to be despawned.
 */
public class Antenna extends StaticObject implements PhysicObject {

    private Image[] fireImage;
    private boolean isActive;
    private boolean enabled;
    private int height;
    private int uniqueId;
    private int frame;
    private int tickCounter;
    private boolean despawn;

    public Antenna(DynamicWorld world, int x, int y, int id) {
        try {
            int width = 9;
            height = 13;
            isActive = true;
            despawn = false;
            enabled = false;
            uniqueId = id;
            frame = 0;
            tickCounter = 0;
            // Idle frames load difficulty4..7, the end frames difficulty38..39.
            fireImage = new Image[Constants.ANTENNA_ACTIVE_END + 1];
            for (int i = 0; i < fireImage.length; i++) {
                if (i <= Constants.ANTENNA_END) {
                    fireImage[i] = ImageHandler.getInstance().getImage(Constants.IMAGE_DIFFICULTY + (i + 4) + ".png");
                } else {
                    fireImage[i] = ImageHandler.getInstance().getImage(Constants.IMAGE_DIFFICULTY + (i + 34) + ".png");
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
        for (int j = 0; j < PlayersManager.getInstance().playersObjList.size(); j++) {
            if (pOther.equals(PlayersManager.getInstance().playersObjList.elementAt(j))) {
                if (pCollPoints1 == null) {
                    return;
                }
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
        if (enabled) {
            if (tickCounter % 2 == 0) {
                if (frame >= Constants.ANTENNA_ACTIVE_START && frame < Constants.ANTENNA_ACTIVE_END) {
                    frame++;
                } else if (frame < Constants.ANTENNA_ACTIVE_START) {
                    frame = Constants.ANTENNA_ACTIVE_START;
                } else {
                    despawn = true;
                }
            }
        } else {
            if (tickCounter % 3 == 0) {
                if (frame >= Constants.ANTENNA_START && frame < Constants.ANTENNA_END) {
                    frame++;
                } else {
                    frame = Constants.ANTENNA_START;
                }
            }
        }
        tickCounter++;
    }

    public boolean isDespawn() {
        return despawn;
    }
}
