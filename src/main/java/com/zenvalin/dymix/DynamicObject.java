package com.zenvalin.dymix;

import com.zenvalin.utils.MathUtils;
import com.zenvalin.utils.Matrix2x2;
import com.zenvalin.utils.Vector2;

 /**
 * The basic dynamic physical object.
 *
 */

public class DynamicObject extends PhysicalObject {

    /** The force accumulated for the next update, in fixed point form.
     */
    private Vector2 force_shiftedRight;

    /** The angle, in fixed point form.
     */
    private int angle_shifted;

    /** The torque accumulated for the next update. */
    private long torque_shiftedRight;

    /** The angular velocity of this object
     * in fixed point form.
     * Added to angle_shifted each physics update.
     */
    private int angVel_shifted;

    /** The linear velocity of this object,
     * added to the position each physics update.
    */
    private Vector2 linVel;

    

    /**
     * The orientation of this object; recomputed based
     * on the angle_shifted value.
     */
    private Matrix2x2 orientation;


    /** The mass, in fixed point form.
     * Positive value only, or ZERO.
     */
    private int mass_shiftedRight;

    /** The inertia, in fixed point form.
     * Never negative.
     *
     */
    private int inertia_shiftedRight;

    /** The inverse of the mass of this object; recomputed by setMass.
     */
    private int invMass_shifted2;

    /** The inverse of the inertia of this object; recomputed by setInertia.
     */
    private int invInertia_shifted2;

        /** A rough counter telling when the object is asleep
     * 0        = awake
     * ...
     * positive = number of updates spent slow enough to sleep
     * ...
     * -1       = asleep until woken up
     * -2       = never goes to sleep
     */
    private byte sleepCounter;

        /**
         * Whether the object is currently spawned in the world.
         * Its position can only be changed while it is spawned.
         */
        private boolean spawned;

        /**
     * Whether this object is treated as a bullet.
     */
    private boolean isBullet;

    
    /** Position and angle used for drawing; only kept when
     * the object was initialized with draw data.
     */
    private Vector2 draw_centerPos;
    private int draw_angle_shifted2;

    /** The ID of this object in the dynamic grid. */
    public int _id;
    /**
     * Initialize the body.
     *
     */
    public void initBody(DynamicWorld pWorld,CollisionProxy pProxy) throws PhysicsException {
        //default; 0.5, 0.5, 1.0 as CoF, CoR and Density, without draw data.
        initBody(pWorld,pProxy,512,512,1024,false);
    }
    /**
     * Initialize the body with the specified Coefficients of Friction
     * and Restitution and Density.
     * If pUseDrawData is true, the draw position and angle are kept as well.
     */
    public void initBody(DynamicWorld pWorld,CollisionProxy pProxy, int pCoF,int pCoR,int pDensity,boolean pUseDrawData) throws PhysicsException {
        super._initBody(pWorld,pProxy,pCoF,pCoR);
        isDynamic = true;


        force_shiftedRight = new Vector2();
        torque_shiftedRight = 0;
        linVel = new Vector2();
        angVel_shifted = 0;
        orientation = new Matrix2x2();
        
        // With zero density everything stays 0 and _updateDynamics returns early, so the object
        // never moves.
        if (pDensity == 0) {
            //no mass: the object is not moved by the dynamics update
            mass_shiftedRight = 0;
            inertia_shiftedRight = 0;
            invMass_shifted2 = 0;
            invInertia_shifted2 = 0;
        } else {
            // Mass comes first: setMass fills mass_shiftedRight, which computeInertia reads.
            computeMass(pDensity);
            computeInertia(mass_shiftedRight);
        }

        sleepCounter = 0;
        spawned = false;
        isBullet = false;

        // Without draw data draw_centerPos stays null. The getters then fall back to the real
        // pose, but updateDrawData and resetDrawData must not be called.
        if (pUseDrawData) {
            draw_centerPos = new Vector2();
            // For any angle far from Integer.MAX_VALUE the difference lies outside the limit, so
            // the first updateDrawData sets the angle.
            draw_angle_shifted2 = Integer.MAX_VALUE; //and this means 'UNDEFINED'
        }

        
    }

    public void spawnBody(Vector2 pPosition,int pAngle) throws PhysicsException {
		super.spawnBody(pPosition, pAngle);
		// The angle and orientation are set before the object is added to the world.
		angle_shifted = pAngle;

        // Set Orientation Matrix
        orientation.computeFromAngle(angle_shifted);
        world._addObject(this,true);
        spawned = true;
	}

        public void despawnBody() throws PhysicsException {
            // spawned is cleared first, so position changes are refused from here on.
            spawned = false;
            world._removeObject(this,true);
        }

        /** The position we use for drawing (only)*/
        public Vector2 getDrawPosition() {
            if (draw_centerPos == null) return getPosition();

            return draw_centerPos;
        }

        /** The angle we use for drawing (only)*/
        public int getDrawAngle_shifted() {
            if (draw_centerPos == null) return getAngle_shifted();

            return draw_angle_shifted2;
        }

    /** Updates the draw data: the draw position and angle are snapped
     * to the actual ones when they have drifted too far from them.
    */
    public void updateDrawData() {
        Vector2 pos = getPosition();

        // The draw position follows only when it drifts past 512 on an axis. A drift of 300 keeps
        // it; a drift of 600 snaps it to the real position.
        int dx = draw_centerPos.x - pos.x;
        int dy = draw_centerPos.y - pos.y;
        if (dx < -512 ||
            dx > 512 ||
            dy < -512 ||
            dy > 512) {
            draw_centerPos.x = pos.x;
            draw_centerPos.y = pos.y;
        }

        int angle = getAngle_shifted();

        int da = draw_angle_shifted2 - angle;

        // The draw angle is set to the real one only when they differ by more than 91505 either
        // way.
        if (da < -91505 ||
            da > 91505) {
            draw_angle_shifted2 = angle;
        }
    }

    /** Updates the draw data with the current position/angle.
     * Use this method when manually setting a new position AND angle.
     */
    public void resetDrawData() {
        // This needs draw data, as set up by initBody with pUseDrawData true.
        Vector2 pos = getPosition();
        draw_centerPos.x = pos.x;
        draw_centerPos.y = pos.y;
        draw_angle_shifted2 = getAngle_shifted();
    }


    /**
     * These are shared by all instances and hold values only within a single call.
     */
    private static int[]oldAABB = new int[4];
    private static Vector2 tmpVector = new Vector2();
    /** Recompute the Bounding Box of this object and, in a grid
     * world, move the object within the grid.
     */
    public void recomputeBoundingBox() throws PhysicsException {
        // Type 0 is the grid world, whose grid is updated from the old and new boxes.
        if (world.getType() == DynamicWorld.BP_UNIFORM_GRID) {
            int[] aabb = getBoundingBox();
            //save the previous Bounding Box; the grid needs it
            oldAABB[0] = aabb[0];
            oldAABB[1] = aabb[1];
            oldAABB[2] = aabb[2];
            oldAABB[3] = aabb[3];
        }

        _recomputeBoundingBox();

        if (world.getType() == DynamicWorld.BP_UNIFORM_GRID) {
            //and reallocate the grid for the object
            world._bp_grid_dynamic.updateObject(_id,oldAABB,getBoundingBox());
        }
    }


        /**
         * Set whether this object is a bullet.
         */
        public void setBullet(boolean pIsBullet) {
            isBullet = pIsBullet;
        }
        public boolean isBullet() {
            return isBullet;
        }



        /**
         * Set the mass for this Dynamic object.
         *
         * @param pMass The value for 'mass' to set.
         */
        public void setMass(long pMass) throws PhysicsException {
            // pMass below 1024 gives a zero mass and reports _ERROR_MASS. Above 2^40 the inverse
            // rounds to 0 and also reports _ERROR_MASS. For pMass = 2^20, mass_shiftedRight is 1024
            // and invMass_shifted2 is 2^20.
            mass_shiftedRight = (int) (pMass >> 10);

            if (mass_shiftedRight <= 0) {
                DynamicWorld._error(DynamicWorld._ERROR_MASS);
            }

            invMass_shifted2 = (int) ((1L << 40) / pMass);

            if (invMass_shifted2<=0) {
                DynamicWorld._error(DynamicWorld._ERROR_MASS);
            }
        }


        /**
         * Set the moment of inertia for this Dynamic object.
         *
         * @param pInertia The value to set
         */
        public void setInertia(long pInertia) throws PhysicsException {
            // A zero inertia is allowed and gives a zero inverse; _updateDynamics then leaves the
            // angular velocity alone.
            inertia_shiftedRight= (int) (pInertia>>10);
            if (inertia_shiftedRight < 0) {
                DynamicWorld._error(DynamicWorld._ERROR_INERTIA);
            }

            //a zero inertia means the object does not rotate
            invInertia_shifted2 = inertia_shiftedRight == 0? 0 :
				(int) ((1L << 40)
				/ pInertia);

            // This reports _ERROR_INERTIA when the inverse of a nonzero inertia rounds to 0, that is
            // for pInertia above 2^40.
            if (invInertia_shifted2 <= 0 && inertia_shiftedRight != 0) {
                DynamicWorld._error(DynamicWorld._ERROR_INERTIA);
            }
        }

        /** Add a force pForce to be applied at this object
         * at the next dynamics update.
         */
        public void addForce(Vector2 pForce) {
            force_shiftedRight.add(pForce);
        }
        public void addForceTimesMass(Vector2 pForce) {
            // The long product avoids int overflow; the shift by 10 removes the mass scale.
            force_shiftedRight.x += ((long)pForce.x*mass_shiftedRight)>>10;
            force_shiftedRight.y += ((long)pForce.y*mass_shiftedRight)>>10;
        }

        /**
         * Add a force at point (WORLD COORDS) pPoint.
         * If pPoint corresponds to center position, will
         * result in acceleration only, without Torque.
         *
         * @param pForce The vecotr force to add
         * @param pPoint The world position where pForce will be applied
         */
        public void addForceAtPoint(Vector2 pForce, Vector2 pPoint) {
            force_shiftedRight.add(pForce);
            // Subtracting force × arm adds arm × force, the usual torque.
            torque_shiftedRight -= pForce.crossProductWithShift((pPoint.minus(getPosition())));
        }
        public void addForceAtPointTimesMass(Vector2 pForce, Vector2 pPoint) {
            force_shiftedRight.add(pForce.timesWithShift(mass_shiftedRight));
            torque_shiftedRight -= (long) mass_shiftedRight
						* pForce.crossProductWithShift((pPoint.minus(getPosition()))) >> 10;
        }

        /**
         * Add a force at point pPoint in object (here; polygon)
         * local coordinates.
         *
         * @param pForce
         * @param pPoint
         */
        public void addForceAtPointInLocalCoords(Vector2 pForce, Vector2 pPoint) {
            force_shiftedRight.add(pForce);
            // The copy keeps pPoint unchanged; tmpVector is shared scratch.
            tmpVector.copy(pPoint);
            tmpVector.multiplyTransposedWithShift(getOrientation());
            torque_shiftedRight -= pForce.crossProductWithShift(tmpVector);
        }
        public void addForceAtPointInLocalCoordsTimesMass(Vector2 pForce, Vector2 pPoint) {
            force_shiftedRight.add(pForce.timesWithShift(getOrientation()).timesWithShift(mass_shiftedRight));
            torque_shiftedRight -= (long) mass_shiftedRight * pForce.crossProductWithShift(pPoint) >> 10;
        }

        /** Add a torque to this object */
        public void addTorque(long pTorque) {
            torque_shiftedRight += pTorque;
        }
        public void addTorqueTimesInertia(long pTorque) {
            // The shift by 10 removes the inertia scale.
            torque_shiftedRight += (pTorque * inertia_shiftedRight) >> 10;
        }

        /** Use the data in linearVelocity and angularVelocity
         * to adjust the dynamic state of this object, and clear
         * the forces.
         */
        public void _updateDynamics() throws PhysicsException {
            if (world == null) {
                DynamicWorld._error(DynamicWorld._ERROR_BODY_NOT_INITED);
                return;
            }

            // This returns before _zeroForces, so force and torque on a massless object are not
            // cleared here.
            if (mass_shiftedRight == 0) {
                //no mass: not moved by the dynamics
                return;
            }

            // Check for sleep: count the updates spent slow enough,
            // and go to sleep after too many of them
            long threshold = world.getSleepLinVelThreshold_squared();
            // A threshold of -1 turns sleeping off. A negative counter, meaning asleep (-1) or
            // never sleeps (-2), skips the check.
            if (threshold != -1 && sleepCounter >= 0) {
                if (linVel.length_squared() <
                        threshold &&
                    (angVel_shifted<0 ? -angVel_shifted : angVel_shifted) <
                        world.getSleepAngVelThreshold_shifted()) {
                    sleepCounter++;
                    if (sleepCounter > world.getSleepMaxCounter()) {
                        // This returns before integrating; the forces still held are cleared by
                        // wakeUp.
                        _sleep();
                        return;
                    }
                } else {
                    //moving too fast to go to sleep
                    sleepCounter = 0;
                }
            }

            //the position is moved by the velocity from before this update
            int tmp_x = linVel.x;
            int tmp_y = linVel.y;

            // The angle also moves with the angular velocity from before this update.
            angle_shifted = MathUtils.wrapAngle(angle_shifted + angVel_shifted);

            if (angVel_shifted != 0) {
                // The orientation is recomputed only when the angle changed.
                orientation.computeFromAngle(angle_shifted);
            }

                // The force is turned in place into a velocity change, so until _zeroForces it no
                // longer holds a force.
                force_shiftedRight.multiplyWithShift(invMass_shifted2,3);
            linVel.add(force_shiftedRight);
            //inertia can sometimes be zero for unrotating objects
            if (inertia_shiftedRight>0) {
                angVel_shifted = (int) (angVel_shifted
                    + ((torque_shiftedRight * invInertia_shifted2) >> 30));
            }

            // The position is changed through the returned reference.
            Vector2 pos = getPosition();
            pos.x += tmp_x;
            pos.y += tmp_y;

            //update the BB
            recomputeBoundingBox();

            // This runs after the box update, so an override sees the new box.
            notifyFromDynamics();

            // This runs last, so forces added in notifyFromDynamics are cleared as well.
            _zeroForces();
        }

        /**
         * Translate the position for this object by pChange <br>
         * Errors are repported in case the object isn't spawned.
         *
         * @param pChange the offset to add to the position
         */
        public void translatePosition(Vector2 pChange) throws PhysicsException {
            // spawned is set only at the end of spawnBody.
            if (!spawned) {
                DynamicWorld._error(DynamicWorld._ERROR_BODY_NOT_SPAWNED);
                return;
            }

            getPosition().add(pChange);
            recomputeBoundingBox();
        }

        /**
         * Position assign. pNewPos is copied over this object's position.
         * Errors are repported in case the object isn't spawned.
         */
        public void  changePosition(Vector2 pNewPos) throws PhysicsException {
             if (!spawned) {
                DynamicWorld._error(DynamicWorld._ERROR_BODY_NOT_SPAWNED);
                return;
             }
            
            getPosition().copy(pNewPos);
            recomputeBoundingBox();
        }

        /** Called after each dynamics update; does nothing by default.
         */
        protected void notifyFromDynamics() {
            
        }

        /**
         * Clear the accumulated force and torque.
         */
        public void _zeroForces() {
            force_shiftedRight.zero();
            torque_shiftedRight = 0;
        }

        /**
         * Compute the mass of this object based on the
         * area of its shape and on pDensity.
         *
         * @param pDensity the density to use
         */
        private void computeMass(int pDensity)
					throws PhysicsException {
            //simple case ;-) of PROXY WITH 1 NODE ONLY
            if (getCollisionProxy().getData().length == 1) {
                // A point gets 10 × density; for density 1024, pMass is 10240 and
                // mass_shiftedRight is 10.
                setMass(10*pDensity);
            } else if (getCollisionProxy().getData().length == 2) {
                //2 nodes; they represent a LINE
                setMass((getCollisionProxy()._getNumer()*pDensity>>10));
            } else {
                // The shift by 11 removes the density scale and halves numer, which holds twice
                // the area.
                setMass((getCollisionProxy()._getNumer()*pDensity>>11));
            }
            
        }

        /**
         * Compute the inertia from the mass and the
         * numerator/denominator sums of the CollisionProxy.
         *
         * @param pMass_shiftedRight
         */
        private void computeInertia(int pMass_shiftedRight) throws PhysicsException {
            //a point does not rotate
            if (getCollisionProxy().getData().length == 1) {
                // A point gets zero inertia, so it never rotates.
                setInertia(0L);
            } else {
                // This is I = m·Σ(a·b) / (6·Σa); the shift by 10 puts the mass back to the scale
                // setInertia divides away.
                setInertia(
					(getCollisionProxy()._getDenom()*pMass_shiftedRight<<10)
                    /getCollisionProxy()._getNumer()
					/6L);
            }

        }

    public int getAngle_shifted() {
        return angle_shifted;
    }

    /** Sets the angle without updating the bounding box. */
    public void _setAngle_shifted(int pNewAngle) {
        // Setting the current angle again does nothing.
        if (angle_shifted != pNewAngle) {
            angle_shifted = MathUtils.wrapAngle(pNewAngle);
            orientation.computeFromAngle(angle_shifted);
        }
    }
    //set angle_shifted
    public void setAngle_shifted(int pNewAngle) throws PhysicsException {
        if (angle_shifted != pNewAngle) {
            angle_shifted = MathUtils.wrapAngle(pNewAngle);
            orientation.computeFromAngle(angle_shifted);
            //BUT we do need to adjust the BB
            recomputeBoundingBox();
        }
    }

    public int getAngularVelocity_shifted() {
        return angVel_shifted;
    }
    
    public void setAngularVelocity_shifted(int pNew) {
        angVel_shifted = pNew;
    }

    public int getInertia_shiftedRight() {
        return inertia_shiftedRight;
    }

    public int getInvInertia_shifted2() {
        return invInertia_shifted2;
    }

    public int getInvMass_shifted2() {
        return invMass_shifted2;
    }

    public Vector2 getLinearVelocity() {
        return linVel;
    }

    public int getMass_shiftedRight() {
        return mass_shiftedRight;
    }

    public Matrix2x2 getOrientation() {
        return orientation;
    }

 /**
     * Check if the object is currently asleep.
     *
     * @return true if a DynamicObject is sleeping and doesn't need to be fumbled with
     */
    public boolean isAsleep() {
        // Only -1 counts as asleep; -2 counts as awake.
        return sleepCounter == -1;
    }

    /** Override the behaviour of the physics subsystem regarding
     * sleeping.
     */
    public void setCanSleep(boolean pCanSleep) {
        if (!pCanSleep) {
            // -2 stays until setCanSleep(true). _sleep, forceSleep and wakeUp all leave it alone.
            sleepCounter = -2;
        } else if (sleepCounter == -2) {
            // Sleeping is enabled again starting from an awake count.
            sleepCounter = 0;
        }
    }

    /** Done by the physics regime; don't use this if you don't know what you're doing. */
    public void _sleep() {
        if (sleepCounter != -2) {
            sleepCounter = -1;
        }
    }

    /** Puts the object to sleep, unless sleeping was disabled
     * with setCanSleep(false).
     */
    public void forceSleep() {
        if (sleepCounter != -2) {
            sleepCounter = -1;
        }
    }

    /** Wakes the object up and clears its forces, unless sleeping
     * was disabled with setCanSleep(false).
     */
    public void wakeUp() {
        if (sleepCounter != -2) {
            // Waking up clears any force gathered while asleep.
            sleepCounter = 0;
            _zeroForces();
        }
    }

}
