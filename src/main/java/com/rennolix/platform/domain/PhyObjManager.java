/*
 * Keeps the list of non-player level objects, creates them from tile codes in the level map, and
 * drives them each frame. createPhyObjects turns marked map cells into Bonus objects or
 * level-dependent obstacles and clears those cells. tick updates each object, then removes it and
 * despawns its body once it has scrolled past BoombaCanvas.distance or is flagged despawn. draw
 * renders the same list. Entries are cast to both PhysicalObject and PhysicObject, so every object
 * added must be both.
 */
package com.rennolix.platform.domain;

import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.PhysicalObject;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.utils.MathUtils;
import com.zenvalin.utils.Vector2;
import com.rennolix.efw.game.LevelHolder;
import com.rennolix.platform.data.Constants;
import com.rennolix.platform.main.BoombaCanvas;

import javax.microedition.lcdui.Graphics;

public class PhyObjManager {

    /**
     * Shared instance returned by getInstance; the constructor is public, so other instances with
     * their own list and id counter can also exist.
     */
    private static final PhyObjManager instance = new PhyObjManager();
    private PhysicsObjList PhysicList;
    /**
     * Last id handed out; it is incremented before each use, so the first id is 1, and this class
     * never resets it.
     */
    private int currId;

    public PhyObjManager() {
        PhysicList = new PhysicsObjList();
        currId = 0;
    }

    public static PhyObjManager getInstance() {
        return instance;
    }

    /**
     * Shifts every object left by dx pixels and keeps its y: the position is read in pixel form,
     * adjusted and written back through shiftLeft.
     */
    public void moveInStartPos(int dx) {

        if (PhysicList != null) {
            for (int i = PhysicList.size() - 1; i >= 0; i--) {
                PhysicalObject phyObj = (PhysicalObject) PhysicList.elementAt(i);
                phyObj._setPosition(new Vector2(phyObj.getPosition_shiftedRight().x - dx, phyObj.getPosition_shiftedRight().y).shiftLeft());
            }
        }
    }

    public void draw(Graphics g) {
        int tickSize = PhysicList.size();

        if (!PhysicList.isEmpty()) {

            // Iterates from the end and stops if the list size changes while drawing.
            for (int i = PhysicList.size() - 1; (i >= 0) && tickSize == PhysicList.size(); i--) {
                PhysicList.elementAt(i).draw(g);
            }
        }
    }

    public void tick() {
        int tickSize = PhysicList.size();

        if (!PhysicList.isEmpty()) {

            // iteration stops as soon as an object has been removed from the list
            for (int i = PhysicList.size() - 1; (i >= 0) && tickSize == PhysicList.size(); i--) {

                PhysicList.elementAt(i).tick();

                // Removal is checked right after the object's own tick. Once one object is removed
                // the loop ends, so objects at lower indices are neither ticked nor checked until
                // the next frame.
                checkRemovePhyObj((PhysicalObject) PhysicList.elementAt(i));
            }
        }
    }

    /**
     * Only columns strictly greater than startColumn are scanned. Each matched cell is set to 0,
     * which keeps the later tests in this chain from matching it again and keeps a later call from
     * spawning there twice. currId rises for every matched cell, even when the random pick creates
     * nothing.
     */
    public void createPhyObjects(byte[][] arrMap, int startColumn, DynamicWorld world) {

        for (int i = 0; i < arrMap.length; i++) {

            for (int j = 0; j < arrMap[i].length; j++) {
                if (j > startColumn) {
                    // 92 always makes a type 0 obstacle, 93 a Bonus, and 94 one of the two as
                    // chosen by random(0, 1). 95 makes a type 0 obstacle and 96 a Bonus only when
                    // it gives 1. 97 to 99 repeat the 92, 94 and 95 patterns with type 1. Position
                    // is index times TILESET_SIZE: row 3, column 10 with a size of 16 gives (160,
                    // 48).
                    if (arrMap[i][j] == 92) {
                        currId++;
                        createObstacle(world, j * Constants.TILESET_SIZE, i * Constants.TILESET_SIZE, currId, 0);
                        arrMap[i][j] = 0;
                    }
                    if (arrMap[i][j] == 93) {
                        currId++;
                        PhysicList.addElement(new Bonus(world, j * Constants.TILESET_SIZE, i * Constants.TILESET_SIZE, currId));
                        arrMap[i][j] = 0;
                    }
                    if (arrMap[i][j] == 94) {
                        currId++;
                        switch (MathUtils.random(0, 1)) {
                            case 0:
                                PhysicList.addElement(new Bonus(world, j * Constants.TILESET_SIZE, i * Constants.TILESET_SIZE, currId));
                                break;
                            case 1:
                                createObstacle(world, j * Constants.TILESET_SIZE, i * Constants.TILESET_SIZE, currId, 0);
                                break;
                        }
                        arrMap[i][j] = 0;
                    }
                    if (arrMap[i][j] == 95) {
                        currId++;
                        if (MathUtils.random(0, 1) == 1) {
                            createObstacle(world, j * Constants.TILESET_SIZE, i * Constants.TILESET_SIZE, currId, 0);
                        }
                        arrMap[i][j] = 0;
                    }
                    if (arrMap[i][j] == 96) {
                        currId++;
                        if (MathUtils.random(0, 1) == 1) {
                            PhysicList.addElement(new Bonus(world, j * Constants.TILESET_SIZE, i * Constants.TILESET_SIZE, currId));
                        }
                        arrMap[i][j] = 0;
                    }
                    if (arrMap[i][j] == 97) {
                        currId++;
                        createObstacle(world, j * Constants.TILESET_SIZE, i * Constants.TILESET_SIZE, currId, 1);
                        arrMap[i][j] = 0;
                    }
                    if (arrMap[i][j] == 98) {
                        currId++;
                        switch (MathUtils.random(0, 1)) {
                            case 0:
                                PhysicList.addElement(new Bonus(world, j * Constants.TILESET_SIZE, i * Constants.TILESET_SIZE, currId));
                                break;
                            case 1:
                                createObstacle(world, j * Constants.TILESET_SIZE, i * Constants.TILESET_SIZE, currId, 1);
                                break;
                        }
                        arrMap[i][j] = 0;
                    }
                    if (arrMap[i][j] == 99) {
                        currId++;
                        if (MathUtils.random(0, 1) == 1) {
                            createObstacle(world, j * Constants.TILESET_SIZE, i * Constants.TILESET_SIZE, currId, 1);
                        }
                        arrMap[i][j] = 0;
                    }
                }
            }
        }
    }

    /**
     * Picks the class from the current level bands: below 4, 4–5, 6–7, and 8 or more. Type 0 picks
     * in turn Bird, Caterpillar, Smoke or Crab, and type 1 Antenna, Bee, Rat or Butterfly, so
     * level 5 with type 1 adds a Bee. Any other type adds nothing, though the caller has already
     * used up the id.
     */
    private void createObstacle(DynamicWorld world, int x, int y, int id, int type) {
        System.out.println("LevelHolder.getInstance().getCurrentLevel() = " + LevelHolder.getInstance().getCurrentLevel());
        switch (type) {
            case 0:
                if (LevelHolder.getInstance().getCurrentLevel() < 4) {
                	System.out.println("CREATED BIRD");
                    PhysicList.addElement(new Bird(world, x, y, id));
                } else if (LevelHolder.getInstance().getCurrentLevel() < 6) {
                	System.out.println("CREATED CATERPILLAR");
                    PhysicList.addElement(new Caterpillar(world, x, y, id));
                } else if (LevelHolder.getInstance().getCurrentLevel() < 8) {
                	System.out.println("CREATED SMOKE");
                    PhysicList.addElement(new Smoke(world, x, y, id));
                } else {
                	System.out.println("CREATED BUTTERFLY");
                    PhysicList.addElement(new Crab(world, x, y, id));
                }
                break;
            case 1:
                if (LevelHolder.getInstance().getCurrentLevel() < 4) {
                    PhysicList.addElement(new Antenna(world, x, y, id));
                    System.out.println("CREATED ANTENNA");
                } else if (LevelHolder.getInstance().getCurrentLevel() < 6) {
                    PhysicList.addElement(new Bee(world, x, y, id));
                    System.out.println("CREATED BEE");
                } else if (LevelHolder.getInstance().getCurrentLevel() < 8) {
                    PhysicList.addElement(new Rat(world, x, y, id));
                } else {
                    PhysicList.addElement(new Butterfly(world, x, y, id));
                }
                break;
        }
    }

    /**
     * There are two independent removal tests: x plus 32 lies left of BoombaCanvas.distance (an
     * object at x = 100 goes once distance exceeds 132), or the despawn flag is set. A failed
     * despawnBody is only printed, and the object still leaves the list.
     */
    private void checkRemovePhyObj(PhysicalObject pObj) {
        if (pObj.getPosition_shiftedRight().x + 32 < BoombaCanvas.distance) {
            try {
                pObj.despawnBody();
            } catch (PhysicsException ex) {
                ex.printStackTrace();
            }
            PhysicList.removeElement((PhysicObject) pObj);
        }
        if (((PhysicObject) pObj).isDespawn()) {
            try {
                pObj.despawnBody();
            } catch (PhysicsException ex) {
                ex.printStackTrace();
            }
            PhysicList.removeElement((PhysicObject) pObj);
        }
    }

    /**
     * Returns the live list itself, so callers' changes affect what tick and draw iterate over.
     */
    public PhysicsObjList getPhysicList() {
        return PhysicList;
    }
}
