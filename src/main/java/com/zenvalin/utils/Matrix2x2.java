/*
 * 2x2 fixed-point matrices in SHIFT_KOEF scale, stored row-major in data[row][col] and mostly
 * built as rotations from the Sin table. The product methods return new matrices. The plain
 * products leave results in the product of both operands' scales, while the WithShift ones compute
 * in long and drop SHIFT_COUNT bits so the result stays in SHIFT_KOEF scale. computeFromAngle,
 * shiftLeft, shiftRight and invert overwrite this matrix in place.
 */
package com.zenvalin.utils;

public class Matrix2x2 {
	public int data[][];

	/**
	 * One shared instance, so an in-place method called on it changes it for every holder.
	 */
	public static final Matrix2x2 IDENTITY = new Matrix2x2(MathUtils.SHIFT_KOEF, 0, 0, MathUtils.SHIFT_KOEF);

	public Matrix2x2() {
		data = new int[][] { { MathUtils.SHIFT_KOEF, 0 }, { 0, MathUtils.SHIFT_KOEF } };
	}
	
	public Matrix2x2(int pAngle) {
		data = new int[2][2];
		computeFromAngle(pAngle);
	}

	public Matrix2x2(int d00, int d01, int d10, int d11) {
		data = new int[][] { { d00, d01 }, { d10, d11 } };
	}

	/**
	 * Builds the rotation [[cos, -sin], [sin, cos]] by folding the wrapped angle into [0,
	 * HALF_PI]. Above PI the angle is mirrored to TWO_PI - angle and sin is negated; above HALF_PI
	 * it is mirrored to PI - angle and cos is negated. Example: HALF_PI maps to the last table
	 * index, so sin is the last entry and cos is Sin[0] = 0.
	 */
	public void computeFromAngle(int pAngle) {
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

		int index = (pAngle * (MathUtils.Sin.length - 1) << 1) / MathUtils.PI;
		int cos = MathUtils.Sin[(MathUtils.Sin.length - 1) - index];
		int sin = MathUtils.Sin[index];

		if (reverseVx)
			cos = -cos;
		if (reverseVy)
			sin = -sin;

		data[0][0] = cos;
		data[0][1] = -sin;
		data[1][0] = sin;
		data[1][1] = cos;
	}
	
	/**
	 * 
	 * @return new transposed
	 */
	public Matrix2x2 getTransposed() {
		return new Matrix2x2(data[0][0], data[1][0], data[0][1], data[1][1]);
	}
	
	/**
	 * 
	 * @param pOther
	 * @return new multiplied transposed
	 */
	public Matrix2x2 timesTransposed(Matrix2x2 pOther) {
		// Computes this times the transpose of pOther. For two rotations this gives the rotation
		// by the difference of their angles.
		Matrix2x2 res = new Matrix2x2();
		
		res.data[0][0] = data[0][0] * pOther.data[0][0] + data[0][1] * pOther.data[0][1];
		res.data[1][0] = data[1][0] * pOther.data[0][0] + data[1][1] * pOther.data[0][1];
		res.data[0][1] = data[0][0] * pOther.data[1][0] + data[0][1] * pOther.data[1][1];
		res.data[1][1] = data[1][0] * pOther.data[1][0] + data[1][1] * pOther.data[1][1];
		
		return res;		
	}
	
	public Matrix2x2 timesTransposedWithShift(Matrix2x2 pOther) {
		Matrix2x2 res = new Matrix2x2();
		
		res.data[0][0] = (int) (((long)data[0][0] * pOther.data[0][0] + (long)data[0][1] * pOther.data[0][1]) >> MathUtils.SHIFT_COUNT);
		res.data[1][0] = (int) (((long)data[1][0] * pOther.data[0][0] + (long)data[1][1] * pOther.data[0][1]) >> MathUtils.SHIFT_COUNT);
		
		res.data[0][1] = (int) (((long)data[0][0] * pOther.data[1][0] + (long)data[0][1] * pOther.data[1][1]) >> MathUtils.SHIFT_COUNT);
		res.data[1][1] = (int) (((long)data[1][0] * pOther.data[1][0] + (long)data[1][1] * pOther.data[1][1]) >> MathUtils.SHIFT_COUNT);
		
		return res;
	}
	
	public Matrix2x2 times(Matrix2x2 pOther) {
		Matrix2x2 res = new Matrix2x2();
		
		res.data[0][0] = data[0][0] * pOther.data[0][0] + data[0][1] * pOther.data[1][0];
		res.data[1][0] = data[1][0] * pOther.data[0][0] + data[1][1] * pOther.data[1][0];
		
		res.data[0][1] = data[0][0] * pOther.data[0][1] + data[0][1] * pOther.data[1][1];
		res.data[1][1] = data[1][0] * pOther.data[0][1] + data[1][1] * pOther.data[1][1];

		return res;
	}
	
	public Matrix2x2 timesWithShift(Matrix2x2 pOther) {
		Matrix2x2 res = new Matrix2x2();
		
		res.data[0][0] = (int) (((long)data[0][0] * pOther.data[0][0] + (long)data[0][1] * pOther.data[1][0]) >> MathUtils.SHIFT_COUNT);
		res.data[1][0] = (int) (((long)data[1][0] * pOther.data[0][0] + (long)data[1][1] * pOther.data[1][0]) >> MathUtils.SHIFT_COUNT);
		
		res.data[0][1] = (int) (((long)data[0][0] * pOther.data[0][1] + (long)data[0][1] * pOther.data[1][1]) >> MathUtils.SHIFT_COUNT);
		res.data[1][1] = (int) (((long)data[1][0] * pOther.data[0][1] + (long)data[1][1] * pOther.data[1][1]) >> MathUtils.SHIFT_COUNT);
		
		return res;
	}
	
	/**
	 * all coords are shifted by SHIFT_KOEF
	 */
	public void shiftRight() {
		data[0][0] = (data[0][0] >> MathUtils.SHIFT_COUNT);
		data[0][1] = (data[0][1] >> MathUtils.SHIFT_COUNT);
		data[1][0] = (data[1][0] >> MathUtils.SHIFT_COUNT);
		data[1][1] = (data[1][1] >> MathUtils.SHIFT_COUNT);
	}
	
	public void shiftLeft() {
		data[0][0] = (data[0][0] << MathUtils.SHIFT_COUNT);
		data[0][1] = (data[0][1] << MathUtils.SHIFT_COUNT);
		data[1][0] = (data[1][0] << MathUtils.SHIFT_COUNT);
		data[1][1] = (data[1][1] << MathUtils.SHIFT_COUNT);
	}
	
	/**
	 * Replaces the matrix with its inverse in place. A determinant that shifts down to zero,
	 * whether the matrix is singular or the raw determinant is in 0..1023, makes the long division
	 * throw ArithmeticException.
	 */
	public void invert(){
		int d00 = data[0][0];
		int d01 = data[0][1];
		int d10 = data[1][0];
		int d11 = data[1][1];
		
		// calculate det. that has scale SHIFT_KOEF
		long det = ((long)d00 * d11 - (long)d01 * d10) >> MathUtils.SHIFT_COUNT; 
		// we need reciprocal det that has scale SHIFT_KOEF ^ 3

		long det_shifted3 = (long) MathUtils.SHIFT_KOEF * MathUtils.SHIFT_KOEF * MathUtils.SHIFT_KOEF * MathUtils.SHIFT_KOEF / det;
		
		// Example for the identity: det = 1024, det_shifted3 = 2^40 / 1024 = 2^30, and 2^30 * 1024
		// >> 20 = 2^20: the inverse comes out in SHIFT_KOEF squared scale, which Joint's impulse
		// shifts expect.
		data[0][0] = (int) ((det_shifted3 * d11) >> (2 * MathUtils.SHIFT_COUNT));
		// Adjugate over determinant: the diagonal entries trade places and the off-diagonal
		// entries keep their places with flipped sign. The four entries are saved first because
		// data[0][0] is already overwritten by this point.
		data[0][1] = - (int) ((det_shifted3 * d01) >> (2 * MathUtils.SHIFT_COUNT));
		data[1][0] = - (int) ((det_shifted3 * d10) >> (2 * MathUtils.SHIFT_COUNT));
		data[1][1] =   (int) ((det_shifted3 * d00) >> (2 * MathUtils.SHIFT_COUNT));
	}
}
