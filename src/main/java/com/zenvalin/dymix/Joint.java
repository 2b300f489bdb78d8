package com.zenvalin.dymix;

import com.zenvalin.utils.MathUtils;
import com.zenvalin.utils.Matrix2x2;
import com.zenvalin.utils.Vector2;

import javax.microedition.lcdui.Graphics;

/**
 * Joint class is a realization of a regular 2D rotation joint. The most common
 * usage of this joint is to artificially connect two objects at a particular
 * point. It is also possible to set the joint limits (LowerAngle and
 * UpperAngle) that the relative angle between the two objects must stay
 * within. The limit can be enabled through a parameterized constructor or with
 * enableLimit(), and disabled again with disableLimit().<br>
 * <br>
 * The way a joint works is that it computes a vector with the length of the
 * distance between the two reference points of the connected objects and
 * "pushes" them along that vector so that the reference points stay on the same
 * location.
 * 
 */
public class Joint {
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
	
	/** No limit enabled */
	private static final byte LIMITSTATE_DISABLED = 0;
	
	/** Joint limits are active, but joint is in dead space */
	private static final byte LIMITSTATE_INACTIVE = 1;
	
	/** Joint is at the lower angle limit */
	private static final byte LIMITSTATE_LOWER = 2;
	
	/** Joint is at the upper angle limit */
	private static final byte LIMITSTATE_UPPER = 3;
	
	/** The current state of limits */
	private byte limitState = LIMITSTATE_DISABLED;
	
	/** The lower limit angle */
	private int limitLowerAngle = 0;
	
	/** The upper limit angle */
	private int limitUpperAngle = 0;
	
	// Temporary storage vector to avoid constant reallocation
	private static Vector2 tmpVector = new Vector2();
	
	/**
	 * Creates a new joint between the two provided objects. The pAnchor point
	 * given is in SCW coordinates and represents the point where the two
	 * objects are linked. The effect is of keeping them connected exactly at
	 * that point. The limit of relative rotation is disabled on creation.
	 * 
	 * @param pObj1
	 *            First object
	 * @param pObj2
	 *            Second object
	 * @param pAnchor
	 *            Anchor point in SCW coordinates
	 */
	public Joint(PhysicalObject pObj1, PhysicalObject pObj2, Vector2 pAnchor) {
		obj1 = pObj1;
		obj2 = pObj2;
		// Rotates the world offset back by the transpose of the orientation, which undoes a
		// rotation, so the anchor is stored in obj1's body frame and follows the body as it turns.
		localAnchor1 = pAnchor.minus(obj1.getPosition()).
				timesTransposedWithShift(obj1.getOrientation());
		localAnchor2 = pAnchor.minus(obj2.getPosition()).
				timesTransposedWithShift(obj2.getOrientation());
	}
	
	/**
	 * Anchors are already in local coordinates and are copied, so the caller can reuse its
	 * vectors. The limit stays disabled, as limitState keeps its default.
	 */
	public Joint(PhysicalObject pObj1, PhysicalObject pObj2, Vector2 pAnchor1, Vector2 pAnchor2) {
		obj1 = pObj1;
		obj2 = pObj2;
		localAnchor1 = new Vector2(pAnchor1);
		localAnchor2 = new Vector2(pAnchor2);
	}
	
	/**
	 * Creates a new joint between the two provided objects. The anchor points
	 * given are in local coordinates of corresponding objects and represent the
	 * points where the two objects are linked. The effect is of keeping them
	 * connected stressed to these points (but still able to rotate around
	 * them). The limit gets enabled on creation with the given values.
	 * 
	 * @param pObj1
	 *            First object
	 * @param pObj2
	 *            Second object
	 * @param pAnchor1
	 *            First anchor in local coordinates
	 * @param pAnchor2
	 *            Second anchor in local coordinates
	 * @param pLimitLowerAngle
	 *            The lower limit of the relative angle
	 * @param pLimitUpperAngle
	 *            The upper limit of the relative angle
	 */
	public Joint(PhysicalObject pObj1, PhysicalObject pObj2, Vector2 pAnchor1,
			Vector2 pAnchor2, int pLimitLowerAngle, int pLimitUpperAngle) {
		obj1 = pObj1;
		obj2 = pObj2;
		localAnchor1 = new Vector2(pAnchor1);
		localAnchor2 = new Vector2(pAnchor2);
		// Starts as INACTIVE; each _applyImpulse call decides whether the joint is at the lower or
		// upper limit.
		limitState = LIMITSTATE_INACTIVE;
		limitLowerAngle = pLimitLowerAngle;
		limitUpperAngle = pLimitUpperAngle;
	}
	
	/**
	 * Activates (undisables) the joint limit, using the angles given in
	 * setLimitLowerAngle and setLimitUpperAngle.
	 */
	public void enableLimit() {
		// Only leaves DISABLED. If the limit is already on, the current LOWER/UPPER state is kept.
		if (limitState == LIMITSTATE_DISABLED) {
			limitState = 	LIMITSTATE_INACTIVE;
		}
	}
	
	private static Vector2 absoluteAnchor1 = new Vector2();
	/**
	 * Computes the first anchor point in absolute coordinates.
	 * 
	 * @return The point in SCW coordinates.
	 */
	public Vector2 getAbsoluteAnchor1() {
		// absoluteAnchor1 is one static vector shared by every Joint, so the result is overwritten
		// by the next call on any joint. Copy it if it must be kept.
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
	 * Disables the joint limit completely. Joint limits can be enabled again
	 * with enableLimit().
	 */
	public void disableLimit() {
		limitState = LIMITSTATE_DISABLED;
	}
	
	/**
	 * Sets the lower limit of the relative angle between the two objects.
	 * 
	 * @param pAngle
	 *            Lower joint limit
	 */
	public void setLimitLowerAngle(int pAngle) {
		limitLowerAngle = pAngle;
	}
	
	/**
	 * Sets the upper limit of the relative angle between the two objects.
	 * 
	 * @param pAngle
	 *            Upper joint limit
	 */
	public void setLimitUpperAngle(int pAngle) {
		limitUpperAngle = pAngle;
	}
	
	/**
	 * Returns the lower limit of the relative angle between the two objects.
	 * 
	 * @return angle Lower joint limit
	 */
	public int getLimitLowerAngle() {
		return limitLowerAngle;
	}
	
	/**
	 * Returns the upper limit of the relative angle between the two objects.
	 * 
	 * @return angle Upper joint limit
	 */
	public int getLimitUpperAngle() {
		return limitUpperAngle;
	}
	
	// Some temporary storage vectors to avoid constant reallocation
	private static Vector2 r1 = new Vector2();
	/**
	 * These scratch values are shared by all Joint instances, and both _applyImpulse and draw
	 * overwrite r1 and r2. Those two calls must therefore never interleave.
	 */
	private static Vector2 r2 = new Vector2();
	private static Matrix2x2 K = new Matrix2x2();
	private static Vector2 bias = new Vector2();
	private static Vector2 impulse = new Vector2();
	
	/** The method called by scene manager to fix-up relative velocities */
	public void _applyImpulse() {
		int inv_m1_shifted2 = obj1.getInvMass_shifted2();
		int inv_m2_shifted2 = obj2.getInvMass_shifted2();
		int inv_i1_shifted2 = obj1.getInvInertia_shifted2();
		int inv_i2_shifted2 = obj2.getInvInertia_shifted2();
		// Values cached to avoid recomputing
		
		r1.copy(localAnchor1);
		r1.multiplyWithShift(obj1.getOrientation());
		r2.copy(localAnchor2);
		r2.multiplyWithShift(obj2.getOrientation());
		// necessary params
		
		int tmp = inv_m1_shifted2 + inv_m2_shifted2 >> 10;
		// tmp is (invMass1 + invMass2) >> 10, because + binds tighter than >>. This takes the
		// 20-bit inverse masses down to the 10-bit fixed point used in K.
		K.data[0][0] = tmp;
		K.data[0][1] = 0;
		K.data[1][0] = 0;
		K.data[1][1] = tmp;
		
		// Adds invI * [ry², -rx·ry; -rx·ry, rx²] for each anchor arm. The first >> 20 removes the
		// inverse-inertia shift and the second >> 10 removes one arm shift, so every entry stays
		// 10-bit fixed point. The long casts keep the intermediate products from overflowing int.
		K.data[0][0] += (int)(((long)inv_i1_shifted2*r1.y >> 20)*r1.y >> 10);
		tmp = -(int)(((long)inv_i1_shifted2*r1.x >> 20)*r1.y >> 10);
		K.data[0][1] += tmp;
		K.data[1][0] += tmp;
		K.data[1][1] += (int)(((long)inv_i1_shifted2*r1.x >> 20)*r1.x >> 10);
		
		K.data[0][0] += (int)(((long)inv_i2_shifted2*r2.y >> 20)*r2.y >> 10);
		tmp = -(int)(((long)inv_i2_shifted2*r2.x >> 20)*r2.y >> 10);
		K.data[0][1] += tmp;
		K.data[1][0] += tmp;
		K.data[1][1] += (int)(((long)inv_i2_shifted2*r2.x >> 20)*r2.x >> 10);
		// mass matrices
		
		K.invert();
		
		// bias is anchor1 - anchor2, the positional drift of the joint. It is scaled by 0.1 and
		// fed into the velocity target, so drift is corrected through velocity rather than by
		// moving the objects.
		bias.copy(obj1.getPosition());
		bias.add(r1);
		bias.subtract(obj2.getPosition());
		bias.subtract(r2);
		bias.multiplyWithShift(MathUtils.SHIFT_KOEF_DIV_10);
		// bias
		
		impulse.copyPerpendicular(r2);
		impulse.multiplyWithShift(
				obj2.getAngularVelocity_shifted(), 2);
		tmpVector.copyPerpendicular(r1);
		tmpVector.multiplyWithShift(
				obj1.getAngularVelocity_shifted(), 2);
		impulse.subtract(tmpVector);
		impulse.add(obj2.getLinearVelocity());
		impulse.subtract(obj1.getLinearVelocity());
		impulse.subtract(bias);
		impulse.x = -impulse.x;
		impulse.y = -impulse.y;
		// dVel
		
		impulse.multiplyWithShift(K);
		// Compute impulse
		
		if (inv_m1_shifted2 > 0) {
			// Object 1 is dynamic
			DynamicObject dobj1 = (DynamicObject)obj1;
			
			// A positive inverse mass is what marks a DynamicObject here; StaticObject always
			// returns 0, so the cast is reached only for dynamic objects. obj1 receives -impulse
			// and obj2 receives +impulse.
			tmpVector.copy(impulse);
			tmpVector.multiplyWithShift(inv_m1_shifted2, 3);
			dobj1.getLinearVelocity().subtract(tmpVector);
			
			if (inv_i1_shifted2 > 0) {
				// The angular change is invI · (r × impulse), with the sign matching the linear
				// part for obj1.
				dobj1.setAngularVelocity_shifted(dobj1.getAngularVelocity_shifted() - 
						(int)((long)r1.crossProductWithShift(impulse)*inv_i1_shifted2 >> 20));
			}
			
			// Wake up the objects 1
			if (dobj1.isAsleep()){ 
				// A sleeping body is woken so the velocity change is not discarded.
				dobj1.wakeUp();
			}
		}
		
		if (inv_m2_shifted2 > 0) {
			// Object 2 is dynamic
			DynamicObject dobj2 = (DynamicObject)obj2;
			
			tmpVector.copy(impulse);
			tmpVector.multiplyWithShift(inv_m2_shifted2, 3);
			dobj2.getLinearVelocity().add(tmpVector);
			
			if (inv_i2_shifted2 > 0) {
				dobj2.setAngularVelocity_shifted(dobj2.getAngularVelocity_shifted() + 
						(int)((long)r2.crossProductWithShift(impulse)*inv_i2_shifted2 >> 20));
			}
			// Wake up the objects 2
			if (dobj2.isAsleep()){ 
				dobj2.wakeUp();
			}
		}
		
		// Keep within joint limits
		if (limitState != LIMITSTATE_DISABLED) {
			// The limits are enabled
			// Compute the relative angle between the two objects
			int jointAngle = MathUtils.angleDistance(
					obj1.getAngle_shifted(), obj2.getAngle_shifted());
			
			// Equality counts as on the limit, so the clamp already acts at exactly the limit
			// angle. The limits must use the same units as getAngle_shifted.
			if (jointAngle <= limitLowerAngle) {
				// Lower limit violated or on the limit
				limitState = LIMITSTATE_LOWER;
			} else if (jointAngle >= limitUpperAngle) {
				// Upper limit violated or on the limit
				limitState = LIMITSTATE_UPPER;
			} else {
				// Between limits => within limits
				limitState = LIMITSTATE_INACTIVE;
			}
			
			// The angular impulse cancels the whole relative angular velocity. It needs invI1 +
			// invI2 to be nonzero, meaning at least one object must be able to rotate; otherwise
			// the long division throws ArithmeticException.
			if (limitState != LIMITSTATE_INACTIVE) {
				// Form the angular impulse along the angular axis
				int force = (int)(-((long)(obj2.getAngularVelocity_shifted() -
						 		 		   obj1.getAngularVelocity_shifted()) << 20)/
								  (inv_i1_shifted2+inv_i2_shifted2));
				
				// The sign clamp makes the limit only stop motion in one direction. At the lower
				// limit only a force that raises obj2's angular velocity relative to obj1 is kept;
				// at the upper limit only one that lowers it. The joint is never held at the
				// limit.
				if (limitState == LIMITSTATE_LOWER && force < 0) {
					force = 0;
				} else if (limitState == LIMITSTATE_UPPER && force > 0) {
					force = 0;
				}
				
				// Activate the bonds
				if (inv_i1_shifted2 > 0) {
					((DynamicObject)obj1).setAngularVelocity_shifted(
							obj1.getAngularVelocity_shifted() - 
							(int)((long)force*inv_i1_shifted2 >> 20));
				}
				
				// obj2 gets +force and obj1 gets -force. The inverse-inertia guard also guarantees
				// that the DynamicObject cast is valid.
				if (inv_i2_shifted2 > 0) {
					((DynamicObject)obj2).setAngularVelocity_shifted(
							obj2.getAngularVelocity_shifted() + 
							(int)((long)force*inv_i2_shifted2 >> 20));
				}
			}
		}
	}
	
	/**
	 * Draws the joint primitive for debug purposes.
	 * 
	 * @param pGraph
	 *            Graphic context to draw on
	 * @param pCoordSystemPosition
	 *            Where to set the origin for this primitive
	 */
	public void draw(Graphics pGraph, Vector2 pCoordSystemPosition) {
		// Draw anchors
		r1.copy(getAbsoluteAnchor1());
		// The absolute anchor is shifted right out of fixed point and then offset by the drawing
		// origin.
		r1.shiftRight();
		r1.add(pCoordSystemPosition);
		
		r2.copy(getAbsoluteAnchor2());
		r2.shiftRight();
		r2.add(pCoordSystemPosition);
		
		pGraph.drawLine(r1.x, r1.y, r2.x, r2.y);
	}
}
