/*
 * Builds a 9×13 static physics body for a level obstacle and cycles its six preloaded images as an
 * idle or an active animation. It clears the alive flag of any player that touches it, except at
 * contacts level with one horizontal edge. The owning manager calls tick each frame to advance the
 * frame. Setting enabled starts the active sequence, which ends by raising the despawn flag that
 * the manager polls before removing the object. draw shows the image at the current frame index.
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

public class Crab extends StaticObject implements PhysicObject {

    private Image[] fireImage;
    private boolean isActive;
    private boolean enabled;
    private int height;
    private int uniqueId;
    private int frame;
    private int tickCounter;
    private boolean despawn;

    public Crab(DynamicWorld world, int x, int y, int id) {
        
        try {
        	
        	int width = 9;
        	height = 13;

            isActive = true;
            despawn = false;
            enabled = false;
            uniqueId = id;
            frame = 0;
            tickCounter = 0;

            // frame indexes this array, so every frame range in Constants must stay within 0..5.
            // Indices up to CRAB_END load from one numbered file range and later indices from
            // another.
            fireImage = new Image[6];

            for (int i = 0; i < fireImage.length; i++) {

                if (i <= Constants.CRAB_END) {
                    fireImage[i] = ImageHandler.getInstance().getImage("/res/game/images/objects/difficulty" + (i + 32) + ".png");
                } else {
                    fireImage[i] = ImageHandler.getInstance().getImage("/res/game/images/objects/difficulty" + (i + 46) + ".png");
                }
            }

            Vector2[] baseData = MathUtils.createBlock(width, height);
            initBody(world, new CollisionProxy(baseData, false), 32*16, 0);

            // The body is placed by its centre: for x = 100, y = 40 it spawns at (104, 46) before
            // shiftLeft converts it. draw subtracts 4 and 6 to get back to the top-left corner.
            spawnBody(new Vector2(x+width/2, y+height/2).shiftLeft(), 0);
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
        pGraph.drawImage(fireImage[frame], getPosition_shiftedRight().x - 4, getPosition_shiftedRight().y - 6, 0);
    }

    protected void notifyAfterCollisionResponse(PhysicalObject pOther, int[][] pCollPoints1, int[][] pCollPoints2, int pNumPoints,
            int pNormal_x, int pNormal_y, int pMTD) {

        // Only collisions with an entry of the players list count; pOther is matched by equals
        // against each one.
        for (int j = 0; j < PlayersManager.getInstance().playersObjList.size(); j++) {

            if (pOther.equals(PlayersManager.getInstance().playersObjList.elementAt(j))) {
                if (pCollPoints1 == null) {
                    return;
                }
                for (int i = 0; i < pCollPoints1.length; i++) {
                    // A contact whose vertical offset from the body position, after shiftRight,
                    // equals height / 2 (6 for a height of 13) is let through. The first other
                    // non-null contact clears the player's alive flag and returns.
                    if (pCollPoints1[i] != null && MathUtils.shiftRight(pCollPoints1[i][1] - getPosition().y) != height / 2) {
                    	((Player)PlayersManager.getInstance().playersObjList.elementAt(j)).alive = false;
                        return;
                    } 
                    	
                }
                
            }
        }
    }

    public void tick() {

        // When enabled, every second tick a frame below CRAB_ACTIVE_START jumps to it and then
        // steps up to CRAB_ACTIVE_END. At that point despawn is set instead of advancing, so the
        // last active image stays shown until removal.
        if (enabled) {
            if (tickCounter % 2 == 0) {
                if (frame >= Constants.CRAB_ACTIVE_START && frame < Constants.CRAB_ACTIVE_END) {
                    frame++;
                } else if (frame < Constants.CRAB_ACTIVE_START) {
                    frame = Constants.CRAB_ACTIVE_START;
                } else if (frame >= Constants.CRAB_ACTIVE_END) {
                    despawn = true;
                }
            }
        } else {
            // When idle, every third tick loops CRAB_START..CRAB_END. A frame outside that span,
            // such as one left over from the active range, snaps back to CRAB_START.
            if (tickCounter % 3 == 0) {
                if (frame >= Constants.CRAB_START && frame < Constants.CRAB_END) {
                    frame++;
                } else if (frame < Constants.CRAB_START || frame >= Constants.CRAB_END) {
                    frame = Constants.CRAB_START;
                }
            }
        }
        tickCounter++;
    }

    public boolean isDespawn() {
        return despawn;
    }
}
