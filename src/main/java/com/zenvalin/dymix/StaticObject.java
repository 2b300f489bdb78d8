package com.zenvalin.dymix;

import com.zenvalin.utils.Matrix2x2;
import com.zenvalin.utils.Vector2;

/**
 * StaticObject represents a static geometry (i.e. does not move in the world);
 * although it can be re-positioned, its collision proxy cannot be changed.
 * Static objects do NOT react to collisions.
 * 
 */
public class StaticObject extends PhysicalObject {
	
	/**
	 * The index under which the object is inserted into DynamicWorld class.
	 */
	public int _id;
	
	/**
	 * Methods initializes the object for the given world manager with the
	 * collision proxy describing object geometry. Coefficient of friction gets
	 * set to 0.5 (shifted by 10) and coefficient of restitution to 0. The
	 * object does not start partaking in collisions until the method
	 * spawnBody(Vector2, int) is called.
	 * 
	 * @param pWorld
	 *            The DynamicWorld to manage the object
	 * @param pProxy
	 *            The CollisionProxy describing object geometry to use
	 */
	public void initBody(DynamicWorld pWorld, CollisionProxy pProxy)
			throws PhysicsException {
		// 512 with a 10-bit shift is a friction of 0.5, and restitution is 0.
		initBody(pWorld, pProxy, 512, 0);
	}
	
	/**
	 * Methods initializes the object for the given world manager with the
	 * collision proxy describing object geometry, coefficient of friction and
	 * coefficient of restitution. The object does not start partaking in
	 * collisions until the method spawnBody(Vector2, int) is called.
	 * 
	 * @param pWorld
	 *            The DynamicWorld to manage the object
	 * @param pProxy
	 *            The CollisionProxy describing object geometry
	 * @param pCoF
	 *            Coefficient of friction
	 * @param pCoR
	 *            Coefficient of restitution
	 */
	public void initBody(DynamicWorld pWorld, CollisionProxy pProxy,
			int pCoF, int pCoR) throws PhysicsException {
		super._initBody(pWorld, pProxy, pCoF, pCoR);
		
		// isDynamic must be set before _setPosition, because _recomputeBoundingBox chooses the
		// static path from it.
		isDynamic = false;
		_setPosition(new Vector2());
	}
	
	/**
	 * Method called when the object needs to be spawned in the world. Sets the
	 * position and adds the object to the world.
	 * 
	 * @param pPosition
	 *            The initial position of the object in world coordinates
	 * @param pAngle
	 *            The initial angle of the object
	 */
	public void spawnBody(Vector2 pPosition, int pAngle)
			throws PhysicsException {
		super.spawnBody(pPosition, pAngle);
		
		world._addObject(this, false);
	}
	
	/**
	 * Removes the object from the world.
	 */
	public void despawnBody() throws PhysicsException {
		world._removeObject(this, false);
	}
	
	// Previous bounding box, kept for the static grid update
	private static int[] oldAABB = new int[4];
	/**
	 * Recomputes the bounding box of the object. For static objects, it should
	 * be called only when necessary, i.e. after changing position manually.
	 */
	public void recomputeBoundingBox() throws PhysicsException {
		// getBoundingBox returns the same array that _recomputeBoundingBox overwrites. For world
		// type 0, the old box is therefore copied first so the static grid can move the entry.
		if (world != null && world.getType() == DynamicWorld.BP_UNIFORM_GRID) {
			int[] aabb = getBoundingBox();
			oldAABB[0] = aabb[0];
			oldAABB[1] = aabb[1];
			oldAABB[2] = aabb[2];
			oldAABB[3] = aabb[3];
		}
		
		_recomputeBoundingBox();
		
		if (world != null && world.getType() == DynamicWorld.BP_UNIFORM_GRID) {
			// The grid entry is keyed by _id and is moved from the old box to the new one.
			world._bp_grid_static.updateObject(_id, oldAABB, getBoundingBox());
		}
	}

	/**
	 * Static objects are never bullet.
	 * 
	 * @return False
	 */
	public boolean isBullet() {
		return false;
	}

	/**
	 * Static object does not move or rotate.
	 * 
	 * @return Zero
	 */
	public int getAngle_shifted() {
		return 0;
	}
	
	/**
	 * Static object does not move or rotate.
	 * 
	 * @return Zero
	 */
	public int getAngularVelocity_shifted() {
		return 0;
	}
	
	/**
	 * Static object does not move or rotate.
	 * 
	 * @return Zero
	 */
	public int getInertia_shiftedRight() {
		return 0;
	}
	
	/**
	 * Static object does not move or rotate.
	 * 
	 * @return Zero
	 */
	public int getInvInertia_shifted2() {
		return 0;
	}
	
	/**
	 * Static object does not move or rotate.
	 * 
	 * @return Zero
	 */
	public int getInvMass_shifted2() {
		return 0;
	}
	
	/**
	 * Static object does not move or rotate.
	 * 
	 * @return Zero
	 */
	public Vector2 getLinearVelocity() {
		// Vector2.ZERO is shared, so callers must not modify it.
		return Vector2.ZERO;
	}
	
	/**
	 * Static object does not move or rotate.
	 * 
	 * @return Zero
	 */
	public int getMass_shiftedRight() {
		return 0;
	}
	
	/**
	 * Static object does not move or rotate.
	 * 
	 * @return Global IDENTITY
	 */
	public Matrix2x2 getOrientation() {
		// Matrix2x2.IDENTITY is shared, so callers must not modify it.
		return Matrix2x2.IDENTITY;
	}
	
}
