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
 * Bonus spawned from the level map. Player.canCollideWith counts it once and sets it enabled; it
 * then plays its pick-up frames and asks to be despawned. It never collides physically.
 */
public class Bonus extends StaticObject implements PhysicObject {

    private Image[] bonusImage;
    private boolean isActive;
    private boolean enabled;
    private int uniqueId;
    private int frame;
    private int tickCounter;
    private boolean despawn;

    public Bonus(DynamicWorld world, int x, int y, int id) {
        try {
            int size = 12;
            isActive = true;
            despawn = false;
            enabled = false;
            uniqueId = id;
            frame = 0;
            tickCounter = 0;
            // Idle frames 0-6 load bonus0..6, frames 7-11 load bonusActive0..4.
            bonusImage = new Image[Constants.BONUS_ACTIVE_END + 1];
            for (int i = 0; i < bonusImage.length; i++) {
                if (i <= Constants.BONUS_END) {
                    bonusImage[i] = ImageHandler.getInstance().getImage(Constants.IMAGE_BONUS + i + ".png");
                } else {
                    bonusImage[i] = ImageHandler.getInstance().getImage(Constants.IMAGE_BONUS_ACTIVE + (i - Constants.BONUS_ACTIVE_START) + ".png");
                }
            }
            Vector2[] baseData = MathUtils.createBlock(size, size);
            initBody(world, new CollisionProxy(baseData, false), 512, 0);
            // The body centre is (x + 6, y + 6), matching draw's -6 offsets.
            spawnBody(new Vector2(x + size / 2, y + size / 2).shiftLeft(), 0);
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
        pGraph.drawImage(bonusImage[frame], getPosition_shiftedRight().x - 6, getPosition_shiftedRight().y - 6, 0);
    }

    /**
     * Players pass through; they still see the overlap in their own canCollideWith, which is
     * asked first.
     */
    public boolean canCollideWith(PhysicalObject obj) {
        return false;
    }

    /**
     * Idle frames loop every 3rd tick; once enabled, the pick-up frames play every 2nd tick and
     * then despawn is flagged.
     */
    public void tick() {
        if (enabled) {
            if (tickCounter % 2 == 0) {
                if (frame >= Constants.BONUS_ACTIVE_START && frame < Constants.BONUS_ACTIVE_END) {
                    frame++;
                } else if (frame < Constants.BONUS_ACTIVE_START) {
                    frame = Constants.BONUS_ACTIVE_START;
                } else {
                    despawn = true;
                }
            }
        } else {
            if (tickCounter % 3 == 0) {
                if (frame >= Constants.BONUS_START && frame < Constants.BONUS_END) {
                    frame++;
                } else {
                    frame = Constants.BONUS_START;
                }
            }
        }
        tickCounter++;
    }

    public boolean isDespawn() {
        return despawn;
    }
}
