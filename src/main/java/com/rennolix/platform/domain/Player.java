/*
 * Models one runner as a non-sleeping dynamic physics body that steps an animation and a small
 * jump state machine once per tick. jump() only arms a delayed jump slot; tick() runs
 * checkJumpAnim to count that delay down and apply the upward velocity, then picks a frame from
 * state and vertical speed. Once alive is false, tick() plays an electrified or death sequence
 * whose end either runs the game-over actions for the last remaining player or sets isRemoved for
 * PlayersManager to act on. canCollideWith filters contacts against PhyObjManager's list.
 */
package com.rennolix.platform.domain;

import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicObject;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.PhysicalObject;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.utils.MathUtils;
import com.zenvalin.utils.Vector2;
import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.manager.Action;
import com.rennolix.platform.data.Constants;
import com.rennolix.platform.data.DataManager;
import com.rennolix.platform.main.BoombaCanvas;
import com.rennolix.platform.main.GameStateController;
import com.rennolix.platform.util.RandomGenerator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player extends DynamicObject implements PhysicObject {

    /**
     * Run, jump, fall and death frames, indexed by frame; despawnPlayer nulls this array, so draw
     * must not be called on a despawned player.
     */
    private Image playerImage[];
    /**
     * Loaded only when the player is built with a shield; it is set to null once the shield-break
     * animation ends, and that null then stops both shield drawing and animateShield.
     */
    private Image playerShieldImage[];
    /**
     * Return value of canCollideWith, reset to true on every call, so anything not matched there
     * collides solidly.
     */
    private boolean collided;
    /**
     * Counts ticks; each animation advances only on ticks that are a multiple of its frame ratio.
     */
    private int tickCounter;
    private int tickShieldCounter;
    /**
     * RUN, JUMP or DOUBLEJUMP; checkJumpAnim moves it forward and any collision response with
     * contact points moves it back to RUN, which is what allows a fresh first jump.
     */
    public int state;
    public int direction;
    public int condition;
    /**
     * Cleared by canCollideWith, by Rat on a side hit and by PlayersManager; once false, tick()
     * plays the death or electrified frames instead of running.
     */
    public boolean alive;
    public boolean electrified;
    /**
     * Set when the death animation ends and another player remains; PlayersManager then despawns
     * this player and drops it from its list.
     */
    public boolean isRemoved;
    /**
     * Read directly by PlayersManager.tick to decide whether to steer horizontal speed; cleared
     * partway through the death animation.
     */
    public boolean isActive;
    public int frame;
    public int frameShield;
    private boolean waiting;
    private int waitCount;
    private int waitSeqPlay;
    /**
     * Spawn centre, kept in the shifted form the physics body uses.
     */
    private Vector2 startPos;
    private int uniqueId;
    private boolean isShield;
    private boolean isJumpEnabled;
    private boolean isJump1Enabled;
    private boolean isJump2Enabled;
    /**
     * Counts jump() calls so that odd calls arm slot 1 and even calls arm slot 2.
     */
    private int jumpCnt;
    /**
     * Remaining delay of slot 1, lowered by 50 on each tick while the slot is armed.
     */
    private int overTime1;
    private int overTime2;

    /**
     * A PhysicsException from initBody or spawnBody is printed and not rethrown, so the
     * constructor still returns and leaves later fields at their defaults.
     */
    public Player(DynamicWorld pWorld, int pX, int pY, boolean shield, int id) {
        try {
            uniqueId = id;
            Vector2[] _dynamicData = MathUtils.createBlock(Constants.PLAYER_COLLIDE_WIDTH, Constants.PLAYER_COLLIDE_HEIGHT);
            super.initBody(pWorld, new CollisionProxy(_dynamicData, true), 1024, 2, 1024, false);
            // The +16 here and the −16 in draw cancel, so the image's top-left corner lands on
            // (pX, pY).
            startPos = new Vector2(pX + 16, pY + 16);
            startPos = startPos.shiftLeft();
            super.spawnBody(startPos, 0);
            super.setBullet(true);
            super.setCanSleep(false);
            this.isShield = shield;

            isRemoved = false;
            isActive = true;
            isJumpEnabled = true;
            jumpCnt = 0;
            frame = 0;
            waitCount = 0;
            tickCounter = 0;
            waitSeqPlay = 0;
            waiting = true;
            collided = true;

            alive = true;
            electrified = false;
            state = Constants.PLAYER_STATE_RUN;
            direction = Constants.PLAYER_DIRECT_RIGHT;
            condition = Constants.PLAYER_COND_IDLE;
            // Frame paths are built from the index, so index 3 loads "Image8003.png".
            playerImage = new Image[Constants.PLAYER_IMAGE_LENGTH];
            for (int i = 0; i < playerImage.length; i++) {
                playerImage[i] = ImageHandler.getInstance().getImage("/res/game/images/character/Image800" + i + ".png");
            }
            // A player built without a shield never gets these images, so a later
            // setIsShield(true) neither animates nor draws a shield.
            if (isShield) {
                playerShieldImage = new Image[Constants.PLAYER_SHIELD_IMAGE_LENGTH];
                for (int i = 0; i < playerShieldImage.length; i++) {
                    playerShieldImage[i] = ImageHandler.getInstance().getImage("/res/game/images/character/shield/shield" + i + ".png");
                }
            }
        } catch (PhysicsException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces x with dx, given in unshifted units, and keeps the current y; velocity is
     * untouched.
     */
    public void moveInStartPos(int dx) {
        super._setPosition(new Vector2(dx, super.getPosition_shiftedRight().y).shiftLeft());
    }

    /**
     * Drops the frame images first and then removes the body from the world; the shield images are
     * not touched.
     */
    public void despawnPlayer() {
        try {
            if (playerImage != null) {
                for (int i = 0; i < playerImage.length; i++) {
                    playerImage[i] = null;
                }
                playerImage = null;
            }
            super.despawnBody();
        } catch (PhysicsException ex) {
            ex.printStackTrace();
        }
    }

    public void setIsShield(boolean isShield) {
        this.isShield = isShield;
    }

    public boolean isShield() {
        return isShield;
    }

    public void setIsActive(boolean flag) {
    }

    public boolean isActive() {
        return true;
    }

    public boolean isAlive() {
        return alive;
    }

    public void setAlive(boolean isAlive) {
        alive = isAlive;
    }

    public void setEnabled(boolean flag) {
    }

    /**
     * Any response that carries a contact array returns the player to RUN, so touching the ground
     * or any other solid ends a jump or double jump.
     */
    protected void notifyAfterCollisionResponse(PhysicalObject pOther, int[][] pCollPoints1, int[][] pCollPoints2, int pNumPoints,
            int pNormal_x, int pNormal_y, int pMTD) {
        if (pCollPoints1 == null) {
            return;
        }

        for (int i = 0; i < pCollPoints1.length; i++) {
            if (pCollPoints1[i] == null) {
            }
        }
        state = Constants.PLAYER_STATE_RUN;
    }

    public int getCondition() {
        return condition;
    }

    public int getDirection() {
        return direction;
    }

    public int getState() {
        return state;
    }

    /**
     * Runs each tick while alive. An armed slot fires once its delay reaches 0 or less: from RUN
     * it starts a jump, and from JUMP it starts a double jump only when the double-jump flag is 1.
     * Otherwise the slot is simply dropped. With jump(112), the delay goes 62, 12, −38, so the
     * slot fires on the third tick, and jump(0) fires on the first.
     */
    private void checkJumpAnim() {

        if (this.isJump1Enabled) {
            overTime1 -= 50;
        }
        if (this.isJump2Enabled) {
            overTime2 -= 50;
        }

        // With no slot pending, jumping is marked enabled again.
        if (!this.isJump1Enabled && !this.isJump2Enabled) {
            this.isJumpEnabled = true;
            return;
        }

        // A negative y velocity moves the body upward, so −PLAYER_JUMPAMOUNT starts the rise while
        // x is kept.
        if (this.isJump1Enabled && this.overTime1 <= 0) {
            if (state != Constants.PLAYER_STATE_JUMP && state != Constants.PLAYER_STATE_DOUBLEJUMP && alive) {
                super.wakeUp();
                super.getLinearVelocity().set(super.getLinearVelocity().x, -Constants.PLAYER_JUMPAMOUNT);
                condition = Constants.PLAYER_COND_ONMOVE;
                state = Constants.PLAYER_STATE_JUMP;
            } else if (state != Constants.PLAYER_STATE_DOUBLEJUMP && state == Constants.PLAYER_STATE_JUMP && alive && DataManager.getInstance().getDoublejumpFlag() == 1) {
                // The double-jump path also clears jumpCnt, so the next jump() call arms slot 1
                // again.
                super.wakeUp();
                super.getLinearVelocity().set(super.getLinearVelocity().x, -Constants.PLAYER_JUMPAMOUNT);
                condition = Constants.PLAYER_COND_ONMOVE;
                state = Constants.PLAYER_STATE_DOUBLEJUMP;
                jumpCnt = 0;
            }
            // The slot is disarmed whether or not a jump was applied, so a press that comes in mid
            // double jump is lost.
            this.isJump1Enabled = false;
        }

        // Slot 2 follows the same rules as slot 1 and is checked after it, so when both fire on
        // one tick slot 1 jumps and slot 2 can then double-jump.
        if (this.isJump2Enabled && this.overTime2 <= 0) {
            if (state != Constants.PLAYER_STATE_JUMP && state != Constants.PLAYER_STATE_DOUBLEJUMP && alive) {
                super.wakeUp();
                super.getLinearVelocity().set(super.getLinearVelocity().x, -Constants.PLAYER_JUMPAMOUNT);
                condition = Constants.PLAYER_COND_ONMOVE;
                state = Constants.PLAYER_STATE_JUMP;
            } else if (state != Constants.PLAYER_STATE_DOUBLEJUMP && state == Constants.PLAYER_STATE_JUMP && alive && DataManager.getInstance().getDoublejumpFlag() == 1) {
                super.wakeUp();
                super.getLinearVelocity().set(super.getLinearVelocity().x, -Constants.PLAYER_JUMPAMOUNT);
                condition = Constants.PLAYER_COND_ONMOVE;
                state = Constants.PLAYER_STATE_DOUBLEJUMP;
                jumpCnt = 0;
            }
            this.isJump2Enabled = false;
        }
    }

    /**
     * Alternates between the two slots: the first call arms slot 1, and the second arms slot 2 and
     * clears the count. Two presses made before either delay runs out therefore queue a jump and
     * then a double jump. A third call overwrites slot 1's timer.
     */
    public void jump(int overTime) {

        jumpCnt++;
        if (jumpCnt > 1) {
            isJumpEnabled = false;
            overTime2 = overTime;
            isJump2Enabled = true;
            jumpCnt = 0;
            return;
        }

        overTime1 = overTime;
        isJump1Enabled = true;
    }

    /**
     * Called once per game tick by PlayersManager, before it sets the horizontal speed.
     */
    public void tick() {
        // Spin is zeroed each tick so the block body never rotates.
        super.setAngularVelocity_shifted(0);
        if (alive) {
            this.checkJumpAnim();

            super.wakeUp();
            condition = Constants.PLAYER_COND_ONMOVE;
            direction = Constants.PLAYER_DIRECT_RIGHT;
            // Only downward speed (positive y) is capped at 9000; upward speed is left as the jump
            // set it.
            if (super.getLinearVelocity().y > 9000) {
                super.getLinearVelocity().set(super.getLinearVelocity().x, 9000);
            }

            System.out.println("getLinearVelocity().y = " + super.getLinearVelocity().y);

            if (condition == Constants.PLAYER_COND_ONMOVE) {
                waitCount = 0;
                if (true) {
                    waiting = false;

                    if (state == Constants.PLAYER_STATE_RUN) {
                        // Frames loop from RUNRIGHT_START up to RUNRIGHT_END, and any frame
                        // outside that range, such as one left from a jump, restarts at
                        // RUNRIGHT_START.
                        if (tickCounter % Constants.PLAYER_RUN_FRAME_RATIO == 0) {
                            if (frame >= Constants.PLAYER_RUNRIGHT_START && frame < Constants.PLAYER_RUNRIGHT_END) {
                                frame++;
                            } else if (frame < Constants.PLAYER_RUNRIGHT_START || frame >= Constants.PLAYER_RUNRIGHT_END) {
                                frame = Constants.PLAYER_RUNRIGHT_START;
                            }
                        }
                    } else if (state == Constants.PLAYER_STATE_JUMP) {
                        if (tickCounter % Constants.PLAYER_JUMP_FRAME_RATIO == 0) {
                            // While rising (y < 0) the jump frames play; at zero or falling speed
                            // the shared falling frames play.
                            if (super.getLinearVelocity().y < 0) {
                                if (frame == Constants.PLAYER_JUMPRIGHT_END) {
                                    frame = 69;
                                }
                                if (frame >= Constants.PLAYER_JUMPRIGHT_START && frame < Constants.PLAYER_JUMPRIGHT_END) {
                                    frame++;
                                } else if (frame < Constants.PLAYER_JUMPRIGHT_START || frame > Constants.PLAYER_JUMPRIGHT_END) {
                                    frame = Constants.PLAYER_JUMPRIGHT_START;
                                }
                            } else {
                                if (frame == Constants.PLAYER_FALLING_FRAME_END) {
                                    frame = 89;
                                }
                                if (frame >= Constants.PLAYER_FALLING_FRAME_START && frame < Constants.PLAYER_FALLING_FRAME_END) {
                                    frame++;
                                } else if (frame < Constants.PLAYER_FALLING_FRAME_START || frame > Constants.PLAYER_FALLING_FRAME_END) {
                                    frame = Constants.PLAYER_FALLING_FRAME_START;
                                }
                            }
                        }
                    } else if (state == Constants.PLAYER_STATE_DOUBLEJUMP) {
                        // Double jump uses its own rising frames but the same falling frames as a
                        // normal jump.
                        if (tickCounter % Constants.PLAYER_DOUBLEJUMP_FRAME_RATIO == 0) {
                            if (super.getLinearVelocity().y < 0) {
                                if (frame == Constants.PLAYER_DOUBLEJUMPRIGHT_END) {
                                    frame = 18;
                                }
                                if (frame >= Constants.PLAYER_DOUBLEJUMPRIGHT_START && frame < Constants.PLAYER_DOUBLEJUMPRIGHT_END) {
                                    frame++;
                                } else if (frame < Constants.PLAYER_DOUBLEJUMPRIGHT_START || frame > Constants.PLAYER_DOUBLEJUMPRIGHT_END) {
                                    frame = Constants.PLAYER_DOUBLEJUMPRIGHT_START;
                                }
                            } else {
                                if (frame == Constants.PLAYER_FALLING_FRAME_END) {
                                    frame = 89;
                                }
                                if (frame >= Constants.PLAYER_FALLING_FRAME_START && frame < Constants.PLAYER_FALLING_FRAME_END) {
                                    frame++;
                                } else if (frame < Constants.PLAYER_FALLING_FRAME_START || frame > Constants.PLAYER_FALLING_FRAME_END) {
                                    frame = Constants.PLAYER_FALLING_FRAME_START;
                                }
                            }
                        }
                    }
                }

            } else if (condition == Constants.PLAYER_COND_IDLE) {
                frame = 0;
                waitCount++;
            }
        } else {


            // Electrified death loops its frames every 3 ticks and never reaches the removal or
            // game-over step below.
            if (electrified) {
                if (tickCounter % 3 == 0) {
                    if (frame >= Constants.PLAYER_ELEC_FRAME_START && frame < Constants.PLAYER_ELEC_FRAME_END) {
                        if (frame == 78) {
                        }
                        frame++;
                    } else if (frame < Constants.PLAYER_ELEC_FRAME_START || frame >= Constants.PLAYER_ELEC_FRAME_END) {
                        frame = Constants.PLAYER_ELEC_FRAME_START;
                    }
                }
            } else if (!electrified) {
                // A frame outside the death range, such as the last run frame, restarts at
                // DIE_FRAME_START, and each step then adds one until DIE_FRAME_END.
                if (tickCounter % Constants.PLAYER_DIE_FRAME_RATIO == 0) {
                    if (frame >= Constants.PLAYER_DIE_FRAME_START && frame < Constants.PLAYER_DIE_FRAME_END) {
                        // At frame 78 isActive is cleared, so PlayersManager stops changing this
                        // player's horizontal speed.
                        if (frame == 78) {
                            isActive = false;
                            RandomGenerator.getInstance().generateRandomBetween(1, 3);
                        }
                        frame++;
                    } else if (frame >= Constants.PLAYER_DIE_FRAME_START && frame <= Constants.PLAYER_DIE_FRAME_END) {
                        // Reached only when frame equals DIE_FRAME_END, since lower frames were
                        // handled by the branch above.
                        if (frame == Constants.PLAYER_DIE_FRAME_END) {

                            // Only the last player in the list ends the run: its bonuses go into
                            // money and are saved, and the score is distanceTotal / DISTANCE_KOEF
                            // using integer division, so any remainder is dropped.
                            if (PlayersManager.getInstance().getPlayersObjList().size() <= 1) {
                                DataManager.getInstance().addMoney(BoombaCanvas.bonusCnt);
                                DataManager.getInstance().setCurrMoney(BoombaCanvas.bonusCnt);
                                BoombaCanvas.bonusCnt = 0;
                                DataManager.getInstance().saveDataForMoney();
                                LevelHolder.getInstance().getLevel(LevelHolder.getInstance().getCurrentLevel()).setCurrentScore(BoombaCanvas.distanceTotal / Constants.DISTANCE_KOEF);
                                LevelHolder.getInstance().getLevel(LevelHolder.getInstance().getCurrentLevel()).saveLevelInfo();

                                //add action
                                Action action = new Action(this, "OPENMENU", "gameoverscreen");
                                // The game-over menu is opened before its labels are filled in;
                                // each Action targets one screen or label given as "screen|label".
                                action.doAction();

                                action = new Action(this, "SETRESULTTEXT", "gameoverscreen|resultlabel");
                                action.doAction();

                                action = new Action(this, "SETMONEYTEXT", "gameoverscreen|moneylabel");
                                action.doAction();

                                action = new Action(this, "SETSCORETEXT", "gameoverscreen|bestresultlabel");
                                action.doAction();

                                action = new Action(this, "SETTOTALMONEYTEXT", "gameoverscreen|totalmoneylabel");
                                action.doAction();

                                action = new Action(this, "SETCURRSCORETEXT", "gameoverscreen|currbestresultlabel");
                                action.doAction();
                                //end add action

                                GameStateController.getInstance().setState((byte) 5);
                                // Returning here skips the tickCounter increment and the shield
                                // animation for this tick.
                                return;
                            }

                            isRemoved = true;
                        }
                    } else {
                        // Any frame outside the death range starts the death sequence over.
                        frame = Constants.PLAYER_DIE_FRAME_START;
                    }
                }
            }
        }
        // Increments after every branch except the game-over return.
        tickCounter++;

        // Animation runs only while shield images remain, so it ends once the break sequence has
        // nulled them.
        if (playerShieldImage != null) {
            animateShield();
        }
    }

    /**
     * While shielded it loops the shield frames every 3 ticks. Once the shield is lost it plays
     * the break frames a single time and then drops the images, which stops both shield drawing
     * and further calls.
     */
    private void animateShield() {
        if (isShield) {
            if (tickShieldCounter % 3 == 0) {
                if (frameShield >= Constants.PLAYER_SHIELD_FRAME_START && frameShield < Constants.PLAYER_SHIELD_FRAME_END) {
                    frameShield++;
                } else if (frameShield < Constants.PLAYER_SHIELD_FRAME_START) {
                    frameShield = Constants.PLAYER_SHIELD_FRAME_START;
                } else if (frameShield >= Constants.PLAYER_SHIELD_FRAME_END) {
                    frameShield = Constants.PLAYER_SHIELD_FRAME_START;
                }
            }
        } else {
            if (playerShieldImage != null) {
                if (tickShieldCounter % 3 == 0) {
                    if (frameShield >= Constants.PLAYER_SHIELD_DIE_FRAME_START && frameShield < Constants.PLAYER_SHIELD_DIE_FRAME_END) {
                        frameShield++;
                    } else if (frameShield < Constants.PLAYER_SHIELD_DIE_FRAME_START) {
                        frameShield = Constants.PLAYER_SHIELD_DIE_FRAME_START;
                    } else if (frameShield >= Constants.PLAYER_SHIELD_DIE_FRAME_END) {
                        playerShieldImage = null;
                    }
                }
            }
        }
        tickShieldCounter++;
    }

    /**
     * The shield is drawn first so the player appears on top; both use the body centre minus 16 as
     * the top-left corner.
     */
    public void draw(Graphics pGraph) {
        if (playerShieldImage != null) {
            pGraph.drawImage(playerShieldImage[frameShield], 0 + super.getPosition_shiftedRight().x - 16,
                    0 + super.getPosition_shiftedRight().y - 16, 0);
        }
        pGraph.drawImage(playerImage[frame], 0 + super.getPosition_shiftedRight().x - 16, 0 + super.getPosition_shiftedRight().y - 16, 0);
    }

    public boolean isDespawn() {
        return false;
    }

    /**
     * Called by the physics engine for each pair that might touch; false lets the bodies pass
     * through each other. Objects in PhyObjManager's list are scanned from the end. A matching
     * Bonus is collected once and passed through; any other matching object that is not a Player
     * is passed through and, if active, kills the player or removes its shield and is then
     * deactivated. Other players are always passed through.
     */
    public boolean canCollideWith(PhysicalObject obj) {
        collided = true;
        for (int i = PhyObjManager.getInstance().getPhysicList().size() - 1; i >= 0; i--) {
            if (PhyObjManager.getInstance().getPhysicList().elementAt(i) instanceof Bonus
                    || PhyObjManager.getInstance().getPhysicList().elementAt(i) instanceof Player) {
                if (PhyObjManager.getInstance().getPhysicList().elementAt(i) instanceof Bonus) {
                    // A dead player matches no bonus here, so collided stays true and the bonus
                    // collides solidly.
                    if (alive) {
                        if (obj.equals(PhyObjManager.getInstance().getPhysicList().elementAt(i))) {
                            Bonus bonus = ((Bonus) PhyObjManager.getInstance().getPhysicList().elementAt(i));
                            if (!bonus.isEnabled()) {
                                // Enabling the bonus marks it as collected, so a second contact
                                // does not count it again.
                                bonus.setEnabled(true);
                                BoombaCanvas.bonusCnt++;
                            }
                            collided = false;
                        }

                    }
                }
            } else {
                // For a Rat, setIsActive(false) and setEnabled(true) make it play its active
                // frames and then despawn, and a shield absorbs one such hit.
                if (alive) {
                    if (obj.equals(PhyObjManager.getInstance().getPhysicList().elementAt(i))) {
                        collided = false;
                            if (((PhysicObject) obj).isActive()) {
                                if (!isShield()) {
                                    alive = false;
                                } else {
                                    setIsShield(false);
                                }
                                ((PhysicObject) obj).setIsActive(false);
                                ((PhysicObject) obj).setEnabled(true);
                            }
                        
                    }
                }
            }
        }

        // Players are checked separately because a player's own list entry in PhyObjManager
        // matches the instanceof Player branch above, which does nothing.
        for (int i = PlayersManager.getInstance().getPlayersObjList().size() - 1; i >= 0; i--) {
            if (obj.equals(PlayersManager.getInstance().getPlayersObjList().elementAt(i))) {
                collided = false;
            }
        }
        return collided;
    }

    public int getUniqueId() {
        return uniqueId;
    }
}
