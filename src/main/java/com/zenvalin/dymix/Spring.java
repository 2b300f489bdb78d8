package com.zenvalin.dymix;

import com.zenvalin.utils.Vector2;

import javax.microedition.lcdui.Graphics;

/**
 * Spring class is a realization of a regular spring. It connects two objects
 * and exerts a force between the objects according to the equation F = (Xact -
 * Xrel)*k, where F is the force, Xact is actual distance between the anchors,
 * Xrel is the resting length of the spring and k is the spring stiffness
 * coefficient (0..1). Note that the spring damping coefficient is not a real
 * coefficient, but rather a multiplier of the relative velocity of the two
 * connected objects.
 * 
 */
public class Spring {
	/** Reference to one of the connected objects */
	public PhysicalObject obj1;
	
	/** Reference to one of the connected objects */
	public PhysicalObject obj2;
	
	/**
	 * Local anchor point relative to the centroid of the first object in local
	 * coordinates of the first object. NEVER EDIT MANUALLY!
	 * */
	private Vector2 localAnchor1;
	
	/**
	 * Local anchor point relative to the centroid of the second object in local
	 * coordinates of the second object. NEVER EDIT MANUALLY!
	 * */
	private Vector2 localAnchor2;
	
	/** The spring resting length in SCW coordinates */
	private int restLength;

	/** The spring stiffness coefficient [0;1] 
	 * (shifted by 10, 1 = maximum stiffness) */
	private int stiffness;
	
	/** The spring damping coefficient [0;inf] shifted by 10 */
	private int damping;

	// Temprorary storage vectors to avoid constant reallocation
	private static Vector2 tmpVector = new Vector2();
	
	/**
	 * The spring will be a truly regular one, trying to keep balance no matter
	 * what the length is.
	 */
	public static final byte CONSTRAINT_BOTH = 0;
	/**
	 * The spring can be only stretched to resting length, not above.
	 */
	public static final byte CONSTRAINT_TO = 1;
	/**
	 * The spring can be only compressed to resting length, not under
	 */
	public static final byte CONSTRAINT_FROM = 2;
	
	private byte constraintType;
	
	/**
	 * Constructs a new regular spring, re-computing the rest length from the
	 * current anchor positions, setting the spring type of constraint to
	 * CONSTRAINT_TO.
	 * 
	 * @param pObj1
	 *            First object.
	 * @param pObj2
	 *            Second object.
	 * @param pAnchor1
	 *            Anchor point of the first object.
	 * @param pAnchor2
	 *            Anchor point of the second object.
	 * @param pStiffness
	 *            Spring up-elasticity (1 = maximum)
	 * @param pDamping
	 *            Spring damping coefficient
	 */
	public Spring(PhysicalObject pObj1, PhysicalObject pObj2, Vector2 pAnchor1,
			Vector2 pAnchor2, int pStiffness, int pDamping) {
		obj1 = pObj1;
		obj2 = pObj2;
		localAnchor1 = new Vector2(pAnchor1);
		localAnchor2 = new Vector2(pAnchor2);
		stiffness = pStiffness;
		damping = pDamping;
		// Rest length is the anchor distance at construction, so both objects must already have a
		// position.
		restLength = getAbsoluteAnchor1().minus(getAbsoluteAnchor2()).length();
		constraintType = CONSTRAINT_TO;
	}
	
	/**
	 * Rest length is given explicitly, so object positions are not read here. The constraint still
	 * starts as CONSTRAINT_TO.
	 */
	public Spring(PhysicalObject pObj1, PhysicalObject pObj2, Vector2 pAnchor1,
			Vector2 pAnchor2, int pStiffness, int pDamping, int pRestLength) {
		obj1 = pObj1;
		obj2 = pObj2;
		localAnchor1 = new Vector2(pAnchor1);
		localAnchor2 = new Vector2(pAnchor2);
		stiffness = pStiffness;
		damping = pDamping;
		restLength = pRestLength;
		constraintType = CONSTRAINT_TO;
	}
	
	private static Vector2 absoluteAnchor1 = new Vector2();
	/**
	 * Computes the first anchor point in absolute coordinates.
	 * 
	 * @return The point in SCW coordinates.
	 */
	public Vector2 getAbsoluteAnchor1() {
		// absoluteAnchor1 is a static vector shared by every Spring. Copy the result before
		// calling again.
		absoluteAnchor1.copy(localAnchor1);
		absoluteAnchor1.multiplyWithShift(obj1.getOrientation());
		absoluteAnchor1.add(obj1.getPosition());
		return absoluteAnchor1;
	}
	
	private static Vector2 absoluteAnchor2 = new Vector2();
	/**
	 * Computes the second anchor point in absolute coordinates.
	 * 
	 * @return The point in SCW coordinates.
	 */
	public Vector2 getAbsoluteAnchor2() {
		absoluteAnchor2.copy(localAnchor2);
		absoluteAnchor2.multiplyWithShift(obj2.getOrientation());
		absoluteAnchor2.add(obj2.getPosition());
		return absoluteAnchor2;
	}
	
	// Temporary storage Vector2s to avoid constant reallocation
	private static Vector2 direction = new Vector2();
	private static Vector2 v1 = new Vector2();
	private static Vector2 v2 = new Vector2();
	
	/** The method called by scene manager to fix-up (force not impulse) */
	public void _applyForces() {
		// Points and direction
		// Format: result in scw coordinates
		direction.copy(getAbsoluteAnchor2());
		direction.subtract(getAbsoluteAnchor1());
		
		// Coincident anchors give no direction to normalise, so no force is applied.
		if (direction.isNull()) {
			return;
		}
		
		// direction becomes a unit vector, and its former length is returned.
		int currentLength = direction.normaliseWithShift();
		
		// Do we need to ease off?
		if ((constraintType == CONSTRAINT_TO && currentLength < restLength) ||
			(constraintType == CONSTRAINT_FROM && currentLength > restLength)) {
			// CONSTRAINT_TO only pulls: it is slack while shorter than rest. CONSTRAINT_FROM only
			// pushes: it is slack while longer. Any other type value never eases off.
			return;
		}
		
		// Relative velocity
		v1.copy(localAnchor1);
		// Anchor velocity is v + ω × r, with r being the anchor rotated into world orientation.
		v1.multiplyWithShift(obj1.getOrientation());
		v1.makePerpendicular();
		v1.multiplyWithShift(obj1.getAngularVelocity_shifted(), 2);
		v1.add(obj1.getLinearVelocity());
		
		v2.copy(localAnchor2);
		v2.multiplyWithShift(obj2.getOrientation());
		v2.makePerpendicular();
		v2.multiplyWithShift(obj2.getAngularVelocity_shifted(), 2);
		v2.add(obj2.getLinearVelocity());
		
		tmpVector.copy(v2);
		tmpVector.subtract(v1);
		
		// Relative speed along the spring; it is positive while the anchors separate.
		int relativeVelocity = tmpVector.dotProductWithShift(direction);
		
		// Magnitude
		int forceMagnitude = (int)((long)-stiffness * (currentLength - restLength) >> 10);
		// F = -k·stretch - c·vrel, in 10-bit fixed point. For example, stiffness 512 and a stretch
		// of 100 give -50, a pull on obj2 toward obj1.
		forceMagnitude += (int)((long)-damping * relativeVelocity >> 10);
		// F aliases the static direction vector; no copy is made.
		Vector2 F = direction;
		F.multiplyWithShift(forceMagnitude);
		
		// Applying forces
		// Wake up the dynamic objects and apply opposite forces to them
		if (obj2.isDynamic) {
			((DynamicObject)obj2).wakeUp();
			((DynamicObject)obj2).addForceAtPointInLocalCoords(F, localAnchor2);			
		}
		
		// Negated only after obj2 has used F, because both objects share the same vector.
		F.set(-F.x, -F.y);
		
		if (obj1.isDynamic) {
			((DynamicObject)obj1).wakeUp();
			((DynamicObject)obj1).addForceAtPointInLocalCoords(F, localAnchor1);			
		}
	}
	
	/**
	 * aabb is one static array shared by every Spring. Each call overwrites it.
	 */
	private static int[] aabb = new int[4];
	/**
	 * Computes the bounding box spanned by the two anchors. It always returns
	 * the same array.
	 * 
	 * @return Return the AABB of the spring described by 2 SCW vectors
	 */
	public int[] getBoundingBox() {
		Vector2 anchor1 = getAbsoluteAnchor1();
		Vector2 anchor2 = getAbsoluteAnchor2();
		
		if (anchor1.x < anchor2.x) {
			aabb[0] = anchor1.x;
			aabb[2] = anchor2.x;
		} else {
			aabb[0] = anchor2.x;
			aabb[2] = anchor1.x;
		}
		
		if (anchor1.y < anchor2.y) {
			aabb[1] = anchor1.y;
			aabb[3] = anchor2.y;
		} else {
			aabb[1] = anchor2.y;
			aabb[3] = anchor1.y;
		}

		return aabb;
	}

	/**
	 * @return the constraintType
	 */
	public byte getConstraintType() {
		return constraintType;
	}

	/**
	 * Either CONSTRAINT_BOTH, CONSTRAINT_TO or CONSTRAINT_FROM
	 * 
	 * @param constraintType the constraintType to set
	 */
	public void setConstraintType(byte constraintType) {
		// Not validated. Any value other than CONSTRAINT_TO or CONSTRAINT_FROM acts like
		// CONSTRAINT_BOTH.
		this.constraintType = constraintType;
	}

	/**
	 * @return the damping factor shifted by 10
	 */
	public int getDamping() {
		return damping;
	}

	/**
	 * @param damping the damping to set (shifted by 10)
	 */
	public void setDamping(int damping) {
		this.damping = damping;
	}

	/**
	 * @return the restLength
	 */
	public int getRestLength() {
		return restLength;
	}
	
	/**
	 * @param restLength the restLength to set
	 */
	public void setRestLength(int restLength) {
		this.restLength = restLength;
	}

	/**
	 * @return the stiffness
	 */
	public int getStiffness() {
		return stiffness;
	}

	/**
	 * @param stiffness the stiffness to set (shifted by 10)
	 */
	public void setStiffness(int stiffness) {
		this.stiffness = stiffness;
	}
	
	/**
	 * Returns the local anchor point of the first object.
	 * 
	 * @return The point in local coordinates of object 1.
	 */
	public Vector2 getLocalAnchor1() {
		return localAnchor1;
	}
	
	/**
	 * Returns the local anchor point of the second object.
	 * 
	 * @return The point in local coordinates of object 2.
	 */
	public Vector2 getLocalAnchor2() {
		return localAnchor2;
	}
	
	/**
	 * Draws the spring primitive for debug purposes.
	 * 
	 * @param pGraph
	 *            Graphic context to draw on
	 * @param pCoordSystemPosition
	 *            Where to set the origin for this primitive
	 */
	public void draw(Graphics pGraph, Vector2 pCoordSystemPosition) {
		// Draw anchors
		v1.copy(getAbsoluteAnchor1());
		// v1 and v2 are the same static scratch vectors that _applyForces uses.
		v1.shiftRight();
		v1.add(pCoordSystemPosition);
		
		v2.copy(getAbsoluteAnchor2());
		v2.shiftRight();
		v2.add(pCoordSystemPosition);
		
		pGraph.drawLine(v1.x, v1.y, v2.x, v2.y);
	}
}
