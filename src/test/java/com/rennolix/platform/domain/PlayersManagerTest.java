/*
 * Builds three players with one armour in a brute-force physics world. It checks how
 * PlayersManager.tick sets each player's horizontal speed from its distance to a slot that moves
 * with BoombaCanvas.distance, and what happens to players left far behind.
 */
package com.rennolix.platform.domain;

import static org.junit.Assert.*;

import com.rennolix.platform.data.Constants;
import com.rennolix.platform.data.DataManager;
import com.rennolix.platform.main.BoombaCanvas;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.utils.Vector2;

import org.junit.Test;

public class PlayersManagerTest {

    /** Three boombas at x 46, 54, 62 (body centres): slots are distance + 30 + 8i. */
    private static PlayersManager three() throws Exception {
        DynamicWorld world = new DynamicWorld();
        world.init(DynamicWorld.BP_BRUTEFORCE, 0, 0, 0);
        world.initBruteForce(Constants.WORLD_DYNAMIC_OBJECTS, Constants.WORLD_STATIC_OBJECTS, Constants.WORLD_JOINTS, Constants.WORLD_SPRINGS);
        world.setGravity(new Vector2(0, Constants.WORLD_GRAVITY).shiftLeft());
        // initialize builds the players from these counts, and the test then expects the shield on
        // the third player only.
        DataManager.getInstance().setUpdateX2(0);
        DataManager.getInstance().setBoombasCnt(3);
        DataManager.getInstance().setArmorsCnt(1);
        PlayersManager m = PlayersManager.getInstance();
        m.initialize(world);
        return m;
    }

    private static int speed(PlayersManager m, int i) {
        return ((Player) m.getPlayersObjList().elementAt(i)).getLinearVelocity().x;
    }

    @Test
    public void playersAreSteeredToTheirSlots() throws Exception {
        PlayersManager m = three();
        assertTrue(((Player) m.getPlayersObjList().elementAt(2)).isShield());
        assertFalse(((Player) m.getPlayersObjList().elementAt(1)).isShield());
        int[] expected = {3096, 4096, 5046};
        int[] distances = {0, 16, 40};
        // Only the manager is ticked, never the world, so the bodies keep their spawn x while the
        // slots move. At distance 0 each body is 16 px ahead of its slot, at 16 it sits on it, and
        // at 40 it is 24 px behind; all three get the same speed each time.
        for (int k = 0; k < 3; k++) {
            BoombaCanvas.distance = distances[k];
            m.tick();
            for (int i = 0; i < 3; i++) {
                assertEquals("distance " + distances[k] + " player " + i, expected[k], speed(m, i));
            }
        }
    }

    @Test
    public void playersLeftBehindAreRemovedButTheLastDies() throws Exception {
        PlayersManager m = three();
        // Slots at 230 px and beyond leave every body about 170 px behind. After three ticks, two
        // players should be gone and the last kept in the list but dead.
        BoombaCanvas.distance = 200;
        for (int i = 0; i < 3; i++) {
            m.tick();
        }
        assertEquals(1, m.getPlayersObjList().size());
        assertFalse(((Player) m.getPlayersObjList().elementAt(0)).alive);
    }
}
