package com.zenvalin.dymix;

import com.zenvalin.utils.Matrix2x2;
import com.zenvalin.utils.Vector2;

/**
 * PhysicalObject represents the most universal 2D object with only two
 * subclasses - StaticObject and DynamicObject.
 * 
 */
public abstract class PhysicalObject {
	/** The DynamicWorld in which the object inhabits */
	protected DynamicWorld world = null;
    
	/** The CollisionProxy defining object geometry */
	private CollisionProxy collisionProxy;
	
	/** 2 vectors describing the object AABB in SCW coordinates */
	private int[] boundingBox = new int[4];
	
	/** Center point of the object in SCW coordinates. */
	private Vector2 centerPos;

	/** The raymask */	
	private byte rayMask = (byte) -1;
	
	/** The object's coefficient of friction */
	private short coefOfFriction;
	
	/** The object's coefficient of restitution */
	private short coefOfRestitution;
	
	/**
	 * Custom user-defined type, describing the object (read-only).
	 */
	public int userType;

	/**
	 * Note if it is a DynamicObject or StaticObject. The value is set in
	 * sub-classes and should never be edited.
	 */
	public boolean isDynamic;
	
	/* Initialization */
	
	/**
	 * Method setting up the common parts of every object, such as coefficients
	 * of restitution and friction.
	 * 
	 * @param pWorld
	 *            The DynamicWorld object in which the object is inserted in
	 * @param pProxy
	 *            The collision proxy defining object geometry
	 * @param pCoF
	 *            Coefficient of friction
	 * @param pCoR
	 *            Coefficient of restitution
	 */
	protected void _initBody(DynamicWorld pWorld, CollisionProxy pProxy,
			int pCoF, int pCoR) throws PhysicsException {
		// Both coefficients are cast to short and use a 10-bit shift, so 1.0 is 1024. Values
		// outside the short range wrap.
		world = pWorld;
		coefOfFriction = (short) pCoF;
		coefOfRestitution = (short) pCoR;
		
		collisionProxy = pProxy;
		
		// Ensure we have some kind of collision proxy
		if (collisionProxy == null) {
			// A dummy proxy lets getData and getBoundingBox be called later without a null check.
			collisionProxy = CollisionProxy.getDummyCollisionProxy();
		}
	}
	
	/* Spawning */
	
	/**
	 * Method called when the object needs to be spawned in the world. Sets the
	 * initial position and recomputes the bounding box.
	 * 
	 * @param pPosition
	 *            The initial position of the object in world coordinates
	 * @param pAngle
	 *            The initial angle of the object
	 */
	public void spawnBody(Vector2 pPosition, int pAngle)
			throws PhysicsException {
		// Spawning before _initBody has set a world is reported as _ERROR_BODY_NOT_INITED. The angle
		// is ignored here and left to subclasses.
		if (world == null) {
			DynamicWorld._error(DynamicWorld._ERROR_BODY_NOT_INITED);
		}
		centerPos = new Vector2(pPosition);
		_recomputeBoundingBox();
	}
	
	/**
	 * Removes the object from the world. Both child classes handle this
	 * separately.
	 */
	public abstract void despawnBody() throws PhysicsException;
	
	/* Position */
	
	/**
	 * Gets the position of the object in world coordinates.
	 * 
	 * @return The position in world coordinates
	 */
	public Vector2 getPosition() {
		// Returns the live internal vector. Changing it moves the object without recomputing the
		// bounding box. It is null until the object is spawned or positioned.
		return centerPos;
	}
	
	/**
	 * Sets the actual position of the object and recomputes the object
	 * bounding box to correspond with the new position.
	 * 
	 * @param pNewPos
	 *            New position of the object.
	 */
	public void _setPosition(Vector2 pNewPos) {
		// Created lazily so positioning works before spawnBody. copy() keeps the caller's vector
		// separate from centerPos.
		if (centerPos == null) {
			centerPos = new Vector2();
		}
		centerPos.copy(pNewPos);
		_recomputeBoundingBox();
	}
	
	/**
	 * Gets the position of the object in world coordinates, shifted right, as
	 * a new Vector2.
	 * 
	 * @return The position in world coordinates
	 */
	public Vector2 getPosition_shiftedRight() {
		// Allocates a new vector on every call.
		return new Vector2(centerPos).shiftRight();
	}
	
	/**
	 * Returns object's bounding box. The same array is reused and updated on
	 * recomputation, do not store the reference.
	 * 
	 * @return The bounding box described as: {minX, minY, maxX, maxY}
	 */
	public int[] getBoundingBox() {
		return boundingBox;
	}
	
	/**
	 * Recomputes the object's AABB.
	 */
	public void _recomputeBoundingBox() {
		// First set max and min values to extremes
		if (isDynamic) {
			// Starts from inverted extremes so the first vertex sets every bound. A proxy with no
			// vertices leaves min > max.
			boundingBox[1] = boundingBox[0] = Integer.MAX_VALUE;
			boundingBox[3] = boundingBox[2] = Integer.MIN_VALUE;
			
			// Foreach point in the collision proxy, transform it and compare
			Vector2[] poly = collisionProxy.getData();
			Matrix2x2 orient = getOrientation();
			int pt_x;
			int pt_y;
			for (int i = 0; i < poly.length; i++) {
				Vector2 v = poly[i];
				// Rotates the vertex with the 10-bit orientation and then adds the center. For
				// example, with identity data of 1024, (v.x·1024) >> 10 gives back v.x.
				pt_x = (int) (((long) v.x * orient.data[0][0] +
							   (long) v.y * orient.data[0][1]) >> 10) +
						centerPos.x;
				
				pt_y = (int) (((long) v.x * orient.data[1][0] +
						       (long) v.y * orient.data[1][1]) >> 10) +
						centerPos.y;
				
				if (pt_x < boundingBox[0]) {
					boundingBox[0] = pt_x;
				}
				
				if (pt_y < boundingBox[1]) {
					boundingBox[1] = pt_y;
				}
				
				if (pt_x > boundingBox[2]) {
					boundingBox[2] = pt_x;
				}
				
				if (pt_y > boundingBox[3]) {
					boundingBox[3] = pt_y;
				}
			}
		} else {
			// Static objects are never rotated (their orientation is IDENTITY), so the proxy's own
			// box is only translated.
			int[] tmpBox = collisionProxy.getBoundingBox();
			
			boundingBox[0] = centerPos.x + tmpBox[0];
			boundingBox[1] = centerPos.y + tmpBox[1];
			boundingBox[2] = centerPos.x + tmpBox[2];
			boundingBox[3] = centerPos.y + tmpBox[3];
		}
		
		// Assure the correctness with bullets
		if (isBullet()) {
			Vector2 vel = getLinearVelocity();
			
			if (vel.x < 0) {
				boundingBox[0] += vel.x;
			}
			
			if (vel.y < 0) {
				boundingBox[1] += vel.y;
			}
			
			if (vel.x > 0) {
				boundingBox[2] += vel.x;
			}
			
			if (vel.y > 0) {
				boundingBox[3] += vel.y;
			}
		}
	}
	
	/* Physics properties */
	
	/**
	 * Returns true if the object is of type "bullet", i.e. fast moving. This
	 * type needs to be handled differently in the collision detection.
	 * 
	 * @return True if the object is a bullet
	 */
	public abstract boolean isBullet();
	
	/* Geometry */
	
	/**
	 * Gets the collision proxy used by this object.
	 * 
	 * @return The collision proxy used by the object. Should never be null.
	 */
	public CollisionProxy getCollisionProxy() {
		return collisionProxy;
	}
	
	/* Motion */
	
	/**
	 * Gets the linear velocity of the object in SCW coordinates.
	 * 
	 * @return Object's velocity in SCW coordinates
	 */
	public abstract Vector2 getLinearVelocity();
	/**
	 * Gets the angular velocity of the object (shifted).
	 * 
	 * @return Object's angular velocity (shifted)
	 */
	public abstract int getAngularVelocity_shifted();
	
	/**
	 * Gets the angle of the object (shifted).
	 * 
	 * @return Object's orientation angle (shifted)
	 */
	public abstract int getAngle_shifted();
	
	/**
	 * Gets the orientation matrix of the object.
	 * 
	 * @return Object's orientation matrix (read-only).
	 */
	public abstract Matrix2x2 getOrientation();
	
	/* Physical properties */
	
	/**
	 * Gets the inverse mass of the object (shifted by 20 bits), either direct
	 * or by analyzing the geometry.
	 * 
	 * @return Object's inverse mass
	 */
	public abstract int getInvMass_shifted2();
	
	/**
	 * Gets the inverse inertia of the object (shifted by 20 bits), either
	 * direct or by analyzing the geometry.
	 * 
	 * @return Object's inverse inertia
	 */
	public abstract int getInvInertia_shifted2();
	
	/**
	 * Gets the mass of the object (NOT shifted by 20 bits); either by direct
	 * reading or by analyzing the geometry.
	 * 
	 * @return Object's mass
	 */
	public abstract int getMass_shiftedRight();
	
	/**
	 * Gets the inertia of the object (NOT shifted by 20 bits); either by direct
	 * reading or by analyzing the geometry.
	 * 
	 * @return Object's inertia
	 */
	public abstract int getInertia_shiftedRight();
	
	/* Collision responses */

	/**
	 * Returns whether two objects can collide in the SAP. By default all
	 * objects can collide.
	 * 
	 * @param pOther
	 *            Other PhysicalObject
	 * 
	 * @return True if the broadphase can pass the objects as a possible
	 *         collision
	 */
	public boolean canCollideWith(PhysicalObject pOther) {
		return true;
	}
	
	/**
	 * Method called after collision response to transmit all collision
	 * information, such as collision points etc.
	 * 
	 * @param pOther
	 *            The other object involved in the collision
	 * @param pCollPoints1
	 *            Collision points in SCW relative to this
	 * @param pCollPoints2
	 *            Collision points in SCW relative to the other
	 * @param pNumPoints
	 *            Number of collision points stored; must not be 0
	 * @param pNormal_x
	 *            The X component of the normal (the normal points towards this)
	 * @param pNormal_y
	 *            The Y component of the normal (the normal points towards this)
	 * @param pMTD
	 *            Value of the MTD
	 */
	protected void notifyAfterCollisionResponse(PhysicalObject pOther,
			int[][] pCollPoints1, int[][] pCollPoints2, int pNumPoints,
			int pNormal_x, int pNormal_y, int pMTD) {
		// Nothing to do by default
	}
	
	/**
	 * Method called before collision response to transmit the first information
	 * about the collision, such as the normal and MTD.
	 * 
	 * @param pOther
	 *            The other object involved in the collision
	 * @param pNormal_x
	 *            The X component of the normal (the normal points towards this)
	 * @param pNormal_y
	 *            The Y component of the normal (the normal points towards this)
	 * @param pMTD
	 *            Value of the MTD
	 * @return True if the collision response should be allowed
	 */
	protected boolean notifyBeforeCollisionResponse(PhysicalObject pOther,
			int pNormal_x, int pNormal_y, int pMTD) {
		// Nothing to do by default
		return true;
	}
	
	/* Setters & Getters */
	
	/**
	 * Gets the coefficient of friction of the object shifted by 10 bits.
	 * 
	 * @return Coefficient of friction shifted by 10 bits.
	 */
	public short getCoefOfFriction() {
		return coefOfFriction;
	}
	
	/**
	 * Sets the coefficient of friction of the object shifted by 10 bits.
	 * 
	 * @param coefOfFriction
	 *            Coefficient of friction shifted by 10 bits.
	 */
	public void setCoefOfFriction(int coefOfFriction) {
		// Cast to short; values outside the short range wrap.
		this.coefOfFriction = (short) coefOfFriction;
	}

	/**
	 * Gets the coefficient of restitution of the object shifted by 10 bits.
	 * 
	 * @return Coefficient of restitution shifted by 10 bits.
	 */	
	public short getCoefOfRestitution() {
		return coefOfRestitution;
	}
	
	/**
	 * Sets the coefficient of restitution of the object shifted by 10 bits.
	 * 
	 * @param coefOfRestitution
	 *            Coefficient of restitution shifted by 10 bits.
	 */
	public void setCoefOfRestitution(int coefOfRestitution) {
		this.coefOfRestitution = (short) coefOfRestitution;
	}

	/**
	 * Gets the raymask.
	 * 
	 * @return Raymask
	 */
	public byte getRayMask() {
		return rayMask;
	}
	
	/**
	 * Sets the raymask.
	 * 
	 * @param pNew
	 *            The raymask's new value
	 */
	public void setRayMask(byte pNew) {
		rayMask = pNew;
	}
	
	/* Queries */
	
	/**
	 * Tests the ray intersection with this object.
	 * 
	 * @param pStart_x
	 *            Location X of the start of the ray in world coordinates.
	 * @param pStart_y
	 *            Location Y of the start of the ray in world coordinates.
	 * @param pDirection_x
	 *            Ray direction X (length independant)
	 * @param pDirection_y
	 *            Ray direction Y (length independant)
	 * @return Intersection distance t (origin + t * direction) or -1 if they do
	 *         not intersect.
	 * @throws PhysicsException
	 */
	public int testRayIntersect(int pStart_x, int pStart_y, int pDirection_x,
			int pDirection_y) throws PhysicsException {
		// Clips the ray against every edge of the proxy polygon, narrowing [tnear, tfar]. The
		// polygon is treated as convex with one consistent winding.
		Vector2[] poly = getCollisionProxy().getData();
		
		int poly_lengthMax = poly.length;
		
		// Not a collision proxy with at least 2 vertexces
		if (poly_lengthMax < 2) {
			// Fewer than two vertices give no edge to clip against, so this is reported as a miss.
			return -1;
		}
	
		// Set tnear,tfar interval according to location of the ray origin
		int tnear = 0;
		// tnear starts at 0, so hits behind the ray origin are ignored. tfar starts unbounded, so
		// the ray has no end.
		int tfar = Integer.MAX_VALUE;

		// Transform ray to local space of the object
		Vector2 pos = getPosition();
		Matrix2x2 orient = getOrientation();
		int X = pStart_x - pos.x;
		int Y = pStart_y - pos.y;
		// Multiplies by the transposed orientation (the columns), which undoes the body rotation
		// and puts the start and direction in the proxy's local frame.
		int relPos_x = (int) (((long) X * orient.data[0][0] +
							   (long) Y * orient.data[1][0]) >> 10);
		int relPos_y = (int) (((long) X * orient.data[0][1] +
							   (long) Y * orient.data[1][1]) >> 10);
		int relDir_x = (int) (((long) pDirection_x * orient.data[0][0] +
							   (long) pDirection_y * orient.data[1][0]) >> 10);
		int relDir_y = (int) (((long) pDirection_x * orient.data[0][1] +
							   (long) pDirection_y * orient.data[1][1]) >> 10);
		
		// j trails i, so the first edge is the closing edge from the last vertex to the first.
		int j = poly_lengthMax - 1;
		for (int i = 0; i < poly_lengthMax; i++) {
			int edgeNormal_x = poly[j].y - poly[i].y;
			int edgeNormal_y = poly[i].x - poly[j].x;
			
			long numer = ((long) (poly[j].x - relPos_x) * edgeNormal_x +
					      (long) (poly[j].y - relPos_y) * edgeNormal_y) >> 10;
			long denom = ((long) relDir_x * edgeNormal_x +
					      (long) relDir_y * edgeNormal_y) >> 10;
			
			// Zero denom means the ray is parallel to this edge, so only the side the origin lies
			// on matters.
			if (denom == 0) {
				// dir is parallel to these edges planes.
				if (numer > 0) {
					// origin is outside, so ray misses box
					return -1;
				} else {
					// origin is inside wrt this pair of pPlanes, this pair of
					// pPlanes does not affect tnear or tfar
					j = i;
					// j must advance before continue, or the next edge would start from the wrong
					// vertex.
					continue;
				}
			}

			// t is kept in 10-bit fixed point. For example, numer 512 and denom 1024 give tclip
			// 512, which is t = 0.5.
			int tclip = (int)((numer << 10) / denom);
			// t of ray intersection with the pPlane containing this edge

			if (denom > 0) {
				// The ray is crossing the pPlane heading "left"
				
				if (tclip > tfar) {
					// ray enters front after leaving back => no hit
					return -1;
				}
				// now clip to front
				if (tclip > tnear) {
					// new origin
					tnear = tclip;
				}
			} else if (denom < 0) {
				// The ray is crossing the pPlane heading "right"
				
				if (tclip < tnear) {
					// Exit before entering => no hit
					return -1;
				}
				// now clip to back
				if (tclip < tfar) {
					// new wayout
					tfar = tclip;
				}
			}
			
			j = i;
		}

		// All pPlane pairs have been properly processed and origin was between
		// (or on) all of them
		return tnear;
	}

}
