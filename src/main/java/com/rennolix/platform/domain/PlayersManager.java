/*
 * Singleton that owns the running group of players: it creates them, turns a touch or jump key
 * into staggered jumps, and ticks each one. After each tick it steers that player's horizontal
 * speed to hold its spacing, and it removes players that fall behind the screen edge, fall out of
 * the world or finish dying. getX and getY give the furthest x and the mean y of the group.
 */
package com.rennolix.platform.domain;

import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.utils.MathUtils;
import com.rennolix.platform.data.Constants;
import com.rennolix.platform.data.DataManager;
import com.rennolix.platform.main.BoombaCanvas;
import com.rennolix.platform.util.Utils;

import javax.microedition.lcdui.Graphics;

public class PlayersManager {

    /**
     * Created eagerly; initialize must run before any method that reads playersObjList directly
     * (getX, getY, pointerPressed, keyPressed).
     */
    private static final PlayersManager instance = new PlayersManager();

    public static PlayersManager getInstance() {
        return instance;
    }
    PlayersObjList playersObjList;

    public void initialize(DynamicWorld world) {
        playersObjList = new PlayersObjList();

        // Each upgrade level adds 3 players and 3 shields, so with upgrade 1, 2 players and 1
        // armor there are 5 players and 4 of them shielded.
        int boombasCnt = 3 * DataManager.getInstance().getUpdateX2() + DataManager.getInstance().getBoombasCnt();
        int armorsCnt = 3 * DataManager.getInstance().getUpdateX2() + DataManager.getInstance().getArmorsCnt();
        Player player;
        for (int i = 0; i < boombasCnt; i++) {
            // Shields go to the last armorsCnt indices, which sit furthest right; if armorsCnt is
            // at least boombasCnt, every player gets one.
            if (i >= (boombasCnt - armorsCnt)) {
                // Players are spaced DISTANCE_BETWEEN_PLAYERS apart and get ids 10000, 10001 and
                // so on.
                player = new Player(world, Constants.PLAYER_START_POSITION + i * Constants.DISTANCE_BETWEEN_PLAYERS, Constants.PLAYER_START_POSITION_Y, true, 10000 + i);
            } else {
                player = new Player(world, Constants.PLAYER_START_POSITION + i * Constants.DISTANCE_BETWEEN_PLAYERS, Constants.PLAYER_START_POSITION_Y, false, 10000 + i);

            }

            playersObjList.addElement(player);
        }
    }

    /**
     * The touch position is not used; any press queues a staggered jump for every player.
     */
    public void pointerPressed(int x, int y) {
        int playersX[] = new int[this.playersObjList.size()];

        for (int i = 0; i < this.playersObjList.size(); i++) {
            playersX[i] = ((Player) this.playersObjList.elementAt(i)).getPosition().x;
        }

        int indicesByX[] = Utils.bubleSort(playersX);
        // The player at indicesByX[i] gets a delay of (n − 1 − i) × 112, so with 3 players the jumps
        // are queued at 224, 112 and 0. indicesByX must hold valid list indices.
        for (int i = 0; i < this.playersObjList.size(); i++) {
            ((Player) this.playersObjList.elementAt(indicesByX[i])).jump((this.playersObjList.size() - i - 1) * 112);
        }
    }

    public void keyPressed(int keyCode) {
        switch (keyCode) {
            // Only key codes 202 and 221 queue jumps, using the same ordering and delays as a
            // touch; every other key is ignored.
            case 202:
            case 221:
                int playersX[] = new int[this.playersObjList.size()];

                for (int i = 0; i < this.playersObjList.size(); i++) {
                    playersX[i] = ((Player) this.playersObjList.elementAt(i)).getPosition().x;
                }

                int indicesByX[] = Utils.bubleSort(playersX);
                for (int i = 0; i < this.playersObjList.size(); i++) {
                    ((Player) this.playersObjList.elementAt(indicesByX[i])).jump((this.playersObjList.size() - i - 1) * 112);
                }
                break;
        }
    }

    public PlayersObjList getPlayersObjList() {
        return playersObjList;
    }

    public void draw(Graphics g) {
        if (this.playersObjList != null) {
            for (int i = 0; i < this.playersObjList.size(); i++) {
                ((Player) this.playersObjList.elementAt(i)).draw(g);
            }
        }
    }

    /**
     * Slot i has a lower bound of start + i·D and an upper bound of end − (n − i)·D, and these are
     * equal. With start 100, D 40 and 3 players, slot 1 is at 140: a player below it gets 5046,
     * one above it gets 3096, and only one exactly there gets SPEED. The slot follows list index,
     * so after a removal each later player aims one slot further left.
     */
    public void tick() {

        if (this.playersObjList != null) {
            int playerX;
            // Slots move with the scrolled distance, so players keep pace with the screen.
            int startPosPlayers = BoombaCanvas.distance + Constants.PLAYER_START_POSITION;
            int endPosPlayers = startPosPlayers + this.playersObjList.size() * Constants.DISTANCE_BETWEEN_PLAYERS;
            for (int i = 0; i < this.playersObjList.size(); i++) {
                Player player = ((Player) this.playersObjList.elementAt(i));
                player.tick();
                playerX = player.getPosition_shiftedRight().x;

                if (player.isActive) {
                    if (playerX < startPosPlayers + i * Constants.DISTANCE_BETWEEN_PLAYERS) {
                        player.getLinearVelocity().set(5046, player.getLinearVelocity().y);                        
                    } else if (playerX > endPosPlayers - (this.playersObjList.size() - i) * Constants.DISTANCE_BETWEEN_PLAYERS) {
                        player.getLinearVelocity().set(3096, player.getLinearVelocity().y);                        
                    } else {
                        player.getLinearVelocity().set(Constants.SPEED, player.getLinearVelocity().y);
                    }
                }
                // A player is removed once its right edge (x + 32) is behind the scrolled
                // distance, its death animation is over, or it is below WORLD_HEIGHT.
                if (((playerX + 32 < BoombaCanvas.distance) || player.isRemoved || player.getPosition_shiftedRight().y > Constants.WORLD_HEIGHT)) {
                    // The last player dies instead, so that its own code ends the run.
                    if (!player.isRemoved && this.playersObjList.size() == 1) {
                        player.alive = false;
                        continue;
                    }
                    player.despawnPlayer();
                    this.playersObjList.removeElement(player);
                    // The next player now has this index.
                    i--;
                }
            }
        }
    }

    /**
     * dx must hold at least one entry per player, matched by list order.
     */
    public void moveInStartPos(int dx[]) {
        if (this.playersObjList != null) {
            for (int i = 0; i < this.playersObjList.size(); i++) {
                ((Player) this.playersObjList.elementAt(i)).moveInStartPos(dx[i]);
            }
        }
    }

    /**
     * The list object stays in place, so later ticks and draws simply see it empty.
     */
    public void despawnPlayers() {
        if (this.playersObjList != null) {
            // walk backwards so removing an element does not skip the next one
            for (int i = this.playersObjList.size() - 1; i >= 0; i--) {
                ((Player) this.playersObjList.elementAt(i)).despawnPlayer();
                this.playersObjList.removeElementAt(i);
            }
        }
    }

    /**
     * Returns the largest x, taken in shifted units and converted back; with no players, or only
     * negative x, the result is 0.
     */
    public int getX() {
        int playerX;
        int x = 0;
        for (int i = 0; i < this.playersObjList.size(); i++) {
            playerX = ((Player) this.playersObjList.elementAt(i)).getPosition().x;
            if (x < playerX) {
                x = playerX;
            }
        }
        return MathUtils.shiftRight(x);
    }

    /**
     * Sums shifted y values and divides before converting, so three players at 10, 20 and 30 give
     * 20.
     */
    public int getY() {

        int playerY;
        int y = 0;
        for (int i = 0; i < this.playersObjList.size(); i++) {
            playerY = ((Player) this.playersObjList.elementAt(i)).getPosition().y;
            y += playerY;
        }
        // The empty check comes before the division so an empty list returns 0 instead of dividing
        // by zero.
        if (this.playersObjList.isEmpty()) {
            return 0;
        }

        return MathUtils.shiftRight(y / this.playersObjList.size());
    }
}
