/*
 * Mutable 2D integer vector for fixed-point geometry in SHIFT_KOEF scale. In-place methods
 * overwrite x and y, and the shift methods return this for chaining, while methods such as plus,
 * times and divided return a new Vector2. The plain products keep the product of the operands'
 * scales, and the WithShift variants compute in long and then drop or add SHIFT_COUNT bits so a
 * SHIFT_KOEF-scale result stays in that scale. The polar constructor reads MathUtils.Sin and
 * getAngle_shifted reads MathUtils.ArcTan, both in the angle scale of MathUtils.PI.
 */
package com.zenvalin.utils;

public class Vector2 {
	public int x, y;
	
	/**
	 * Shared instance, so an in-place method called on it changes it for every holder.
	 */
	public static final Vector2 ZERO = new Vector2(0,0);

	public Vector2() {
		this.y = 0;
		this.x = 0;
	}

	public Vector2(int pX, int pY) {
		this.x = pX;
		this.y = pY;
	}

	public Vector2(Vector2 pToCopy) {
		this.x = pToCopy.x;
		this.y = pToCopy.y;
	}
	
	/**
	 * 
	 * @param pAngle
	 * @param pSize - shifted with SHIFT_KOEF
	 * @param pShiftRight - shifts the result right twice as much if true
	 */
	public Vector2(int pAngle, long pSize, boolean pShiftRight) {
		// Uses the same folding into [0, HALF_PI] as Matrix2x2.computeFromAngle, then restores the
		// signs. The table value is multiplied by the long pSize, so the product is computed in
		// long. Example: angle 0 with pSize = 5120 and pShiftRight false gives x = 1024 * 5120 >>
		// 10 = 5120 and y = 0. With pShiftRight true the shift is 20 bits.
		pAngle = MathUtils.wrapAngle(pAngle);
		
		boolean reverseVx = false;
		boolean reverseVy = false;
		if (pAngle > MathUtils.PI) {
			reverseVy = true;
			pAngle = MathUtils.TWO_PI - pAngle;
		}

		if (pAngle > MathUtils.HALF_PI) {
			reverseVx = true;
			pAngle = MathUtils.PI - pAngle;
		}
		
		int index = (pAngle * (MathUtils.Sin.length - 1) * 2) / MathUtils.PI;
		x = MathUtils.Sin[(MathUtils.Sin.length - 1) - index];
		y = MathUtils.Sin[index];

		if (reverseVx)
			x = -x;
		if (reverseVy)
			y = -y;
		
		int shiftCount = (pShiftRight)?(MathUtils.SHIFT_COUNT << 1):MathUtils.SHIFT_COUNT;
	    
		x = (int) (x * pSize >> shiftCount);
		y = (int) (y * pSize >> shiftCount);
	}

	/**
	 * Returns an angle in [0, TWO_PI], or 0 for the zero vector. It folds into the first octant
	 * with absolute values and the larger coordinate in X, reads ArcTan at Y*(length-1)/X, mirrors
	 * around HALF_PI if the coordinates were swapped, then places the quadrant. Example: (0, -5)
	 * swaps to X = 5 and Y = 0; index 0 gives 0, mirroring gives HALF_PI, and y < 0 gives TWO_PI -
	 * HALF_PI.
	 */
	public int getAngle_shifted() {
		if (isNull()) {
			return 0;
		}

		boolean swapped = false;

		int X = (x < 0) ? -x : x;
		int Y = (y < 0) ? -y : y;

		if (X < Y) {
			swapped = true;
			
			X ^= Y;
			Y ^= X;
			X ^= Y;
		}

		int index = ((Y * (MathUtils.ArcTan.length - 1)) / X);
		int angle_shifted = MathUtils.ArcTan[index] << MathUtils.SHIFT_COUNT;

		if (swapped) {
			angle_shifted = MathUtils.HALF_PI - angle_shifted;
		}

		if (x < 0 && y < 0) {
			angle_shifted += MathUtils.PI;
		} else if (x < 0) {
			angle_shifted = MathUtils.PI - angle_shifted;
		} else if (y < 0) {
			angle_shifted = MathUtils.TWO_PI - angle_shifted;
		}

		return angle_shifted;
	}

	/**
	 * Quarter turn toward increasing getAngle_shifted: (1, 0) at angle 0 becomes (0, 1) at
	 * HALF_PI.
	 */
	public Vector2 getPerpendicular() {
		return new Vector2(-this.y, this.x);
	}

	public void makePerpendicular() {
		int tmp = this.x;
		this.x = -this.y;
		this.y = tmp;
	}

	public Vector2 getOpposite() {
		return new Vector2(-this.x, -this.y);
	}

	public Vector2 shiftLeft() {
		this.x <<= MathUtils.SHIFT_COUNT;
		this.y <<= MathUtils.SHIFT_COUNT;
		return this;
	}

	public Vector2 shiftLeft(int pShiftCount) {
		this.x <<= (MathUtils.SHIFT_COUNT * pShiftCount);
		this.y <<= (MathUtils.SHIFT_COUNT * pShiftCount);
		return this;
	}
	
	public Vector2 shiftRight() {
		this.x >>= MathUtils.SHIFT_COUNT;
		this.y >>= MathUtils.SHIFT_COUNT;
		return this;
	}
	
	public Vector2 shiftRight(int pShiftCount) {
		this.x >>= (MathUtils.SHIFT_COUNT * pShiftCount);
		this.y >>= (MathUtils.SHIFT_COUNT * pShiftCount);
		return this;
	}

	public void add(Vector2 pToAdd) {
		this.x += pToAdd.x;
		this.y += pToAdd.y;
	}
	
	public void add(int pX, int pY) {
		this.x += pX;
		this.y += pY;
	}
	
	public void subtract(Vector2 pToSub) {
		this.x -= pToSub.x;
		this.y -= pToSub.y;
	}	

	public void multiply(int pScalar) {
		this.x *= pScalar;
		this.y *= pScalar;
	}

	/**
	 * Scalar in SHIFT_KOEF scale. Example: x = 3072 (3.0) times 512 (0.5) gives 1536 (1.5).
	 */
	public void multiplyWithShift(int pScalar) {
		this.x = (int) (((long)this.x * (long)pScalar) >> MathUtils.SHIFT_COUNT);
		this.y = (int) (((long)this.y * (long)pScalar) >> MathUtils.SHIFT_COUNT);
	}
	
	public void multiplyWithShift(int pScalar, int pShiftCount) {
		this.x = (int) (((long)this.x * (long)pScalar) >> MathUtils.SHIFT_COUNT * pShiftCount);
		this.y = (int) (((long)this.y * (long)pScalar) >> MathUtils.SHIFT_COUNT * pShiftCount);
	}
	
	/**
	 * Treats (x, y) as a column vector and multiplies it by pOther, so each row of data is dotted
	 * with the vector. Both results are computed before assigning because Y needs the old x.
	 */
	public void multiply(Matrix2x2 pOther) {
		int X = this.x * pOther.data[0][0] + this.y * pOther.data[0][1];
		int Y = this.x * pOther.data[1][0] + this.y * pOther.data[1][1];

		this.x = X;
		this.y = Y;
	}
	
	public void multiplyWithShift(Matrix2x2 pOther) {
		int X = (int) ((((long)this.x * pOther.data[0][0]) + ((long)this.y * pOther.data[0][1])) >> MathUtils.SHIFT_COUNT);
		int Y = (int) ((((long)this.x * pOther.data[1][0]) + ((long)this.y * pOther.data[1][1])) >> MathUtils.SHIFT_COUNT);

		this.x = X;
		this.y = Y;
	}
	
	/**
	 * Uses the transpose of pOther, which for a rotation from computeFromAngle turns the vector by
	 * the opposite angle.
	 */
	public void multiplyTransposed(Matrix2x2 pOther) {
		int X = this.x * pOther.data[0][0] + this.y * pOther.data[1][0];
		int Y = this.x * pOther.data[0][1] + this.y * pOther.data[1][1];

		this.x = X;
		this.y = Y;
	}
	
	public void multiplyTransposedWithShift(Matrix2x2 pOther) {
		int X = (int) ((((long) this.x * pOther.data[0][0]) + ((long) this.y * pOther.data[1][0])) >> MathUtils.SHIFT_COUNT);
		int Y = (int) ((((long) this.x * pOther.data[0][1]) + ((long) this.y * pOther.data[1][1])) >> MathUtils.SHIFT_COUNT);

		this.x = X;
		this.y = Y;
	}

	public void divide(int pScalar) {
		this.x /= pScalar;
		this.y /= pScalar;
	}
	
	/**
	 * Shifts the numerator up before dividing so the quotient stays in SHIFT_KOEF scale. Example:
	 * x = 2048 (2.0) divided by 512 (0.5) gives 4096 (4.0). A zero pScalar throws
	 * ArithmeticException.
	 */
	public void divideWithShift(int pScalar) {
		this.x = (int) (((long)this.x << MathUtils.SHIFT_COUNT) / pScalar);
		this.y = (int) (((long)this.y << MathUtils.SHIFT_COUNT) / pScalar);
	}
	
	public void divideWithShift(int pScalar, int pShiftCount) {
		this.x = (int) (((long)this.x << (MathUtils.SHIFT_COUNT * pShiftCount)) / pScalar);
		this.y = (int) (((long)this.y << (MathUtils.SHIFT_COUNT * pShiftCount)) / pScalar);
	}

	public Vector2 plus(Vector2 pOther) {
		return new Vector2(this.x + pOther.x, this.y + pOther.y);
	}
	
	public Vector2 plus(int pX, int pY) {
		return new Vector2(this.x + pX, this.y + pY);
	}

	public Vector2 minus(Vector2 pOther) {
		return new Vector2(this.x - pOther.x, this.y - pOther.y);
	}

	public Vector2 times(int pScalar) {
		return new Vector2(this.x * pScalar, this.y * pScalar);
	}

	public Vector2 timesWithShift(int pScalar) {
		return new Vector2((int) ((((long) this.x) * pScalar) >> MathUtils.SHIFT_COUNT),
				(int) ((((long) this.y) * pScalar) >> MathUtils.SHIFT_COUNT));
	}
	
	public Vector2 timesWithShift(int pScalar, int pNumShifts) {
		return new Vector2((int) ((((long) this.x) * (long)pScalar) >> (MathUtils.SHIFT_COUNT * (long)pNumShifts)),
				(int) ((((long) this.y) * (long)pScalar) >> (MathUtils.SHIFT_COUNT * (long)pNumShifts)));
	}

	public Vector2 times(Matrix2x2 pOther) {
		return new Vector2(this.x * pOther.data[0][0] + this.y * pOther.data[0][1],
				this.x * pOther.data[1][0] + this.y * pOther.data[1][1]);
	}

	public Vector2 timesWithShift(Matrix2x2 pOther) {
		return new Vector2(
		/* x = */(int) ((((long) this.x) * pOther.data[0][0] + ((long) this.y) * pOther.data[0][1]) >> MathUtils.SHIFT_COUNT),
		/* y = */(int) ((((long) this.x) * pOther.data[1][0] + ((long) this.y) * pOther.data[1][1]) >> MathUtils.SHIFT_COUNT));
	}

	public Vector2 timesTransposed(Matrix2x2 pOther) {
		return new Vector2(this.x * pOther.data[0][0] + this.y * pOther.data[1][0],
				this.x * pOther.data[0][1] + this.y * pOther.data[1][1]);
	}
	
	public Vector2 timesTransposedWithShift(Matrix2x2 pOther) {
		return new Vector2(
				/* x = */(int) ((((long) this.x) * pOther.data[0][0] + ((long) this.y) * pOther.data[1][0]) >> MathUtils.SHIFT_COUNT),
				/* y = */(int) ((((long) this.x) * pOther.data[0][1] + ((long) this.y) * pOther.data[1][1]) >> MathUtils.SHIFT_COUNT));
	}

	public Vector2 divided(int pScalar) {
		return new Vector2(this.x / pScalar, this.y / pScalar);
	}
	
	public Vector2 dividedWithShift(int pScalar) {
		return new Vector2((int) (((long)this.x << MathUtils.SHIFT_COUNT) / pScalar),
						   (int) (((long)this.y << MathUtils.SHIFT_COUNT) / pScalar));
	}

	public int dotProduct(Vector2 pOther) {
		return this.x * pOther.x + this.y * pOther.y;
	}
	
	public int dotProductWithShift(Vector2 pOther) {
		return (int) ((((long)this.x) * pOther.x + ((long)this.y) * pOther.y) >> MathUtils.SHIFT_COUNT);
	}

	/**
	 * Z component of the 3D cross product. Example: this = (1, 0) and pOther = (0, 1) give 1, and
	 * the result is positive when pOther lies less than half a turn ahead in the direction
	 * getAngle_shifted increases.
	 */
	public int crossProduct(Vector2 pOther) {
		return this.x * pOther.y - this.y * pOther.x;
	}
	
	public int crossProductWithShift(Vector2 pOther) {
		return (int) ((((long)this.x) * pOther.y - (long)this.y * pOther.x) >> MathUtils.SHIFT_COUNT);
	}

	public void zero() {
		this.y = 0;
		this.x = 0;
	}

	public boolean isNull() {
		return (this.x == 0 && this.y == 0);
	}
	
	public void copy(Vector2 pOther) {
		this.x = pOther.x;
		this.y = pOther.y;
	}

	public void copyOpposite(Vector2 pOther) {
		this.x = -pOther.x;
		this.y = -pOther.y;
	}
	
	public void copyPerpendicular(Vector2 pOther) {
		this.x = -pOther.y;
		this.y = pOther.x;
	}
	
	public void set(int pX, int pY) {
		this.x = pX;
		this.y = pY;
	}

	/**
	 * Scales the vector toward length SHIFT_KOEF using the approximate length(), so the result is
	 * only near unit length. A zero vector gives len = 0, and the division then throws
	 * ArithmeticException.
	 */
	public int normaliseWithShift() { // returns length of the vector (shifted)
		int len = length();
		if (len == MathUtils.SHIFT_KOEF){ // dont normalise if length == 1
			return len;
		}else{
			this.x = (int) (((long)this.x << MathUtils.SHIFT_COUNT) / len);
			this.y = (int) (((long)this.y << MathUtils.SHIFT_COUNT) / len);
		}
		return len;
	}

	/**
	 * Uses the same shift-based approximation as MathUtils.vectorLength, so it can differ slightly
	 * from the square root of length_squared.
	 */
	public int length() {
		int X = (x < 0) ? -x : x;
		int Y = (y < 0) ? -y : y;

		if (X == 0)
			return Y;
		if (Y == 0)
			return X;

		if (X < Y) {
			X ^= Y;
			Y ^= X;
			X ^= Y;
		}
		int t = (Y + (Y >> 1));
		return (X - (X >> 5) - (X >> 7) + (t >> 2) + (t >> 6));
	}
	
	/**
	 * Exact squared length, computed in long so that coordinates beyond 46340 do not overflow int.
	 */
	public long length_squared() {
		return ((long)this.x)*((long)this.x) + ((long)this.y)*((long)this.y);
	}
}
