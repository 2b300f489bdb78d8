/*
 * Fixed-point math helpers used by Vector2 and Matrix2x2. Values are ints scaled by SHIFT_KOEF,
 * angles use the scale set by PI and TWO_PI, and trigonometry reads the Sin and ArcTan lookup
 * tables instead of using floating point. The polygon builders create Vector2 corners and then
 * scale them in place with shiftLeft, so callers get vertices already in fixed-point scale. Random
 * values come from one generator with a constant seed, so the same order of calls gives the same
 * numbers on every run.
 */
package com.zenvalin.utils;

import java.util.Random;

public class MathUtils {
	public static final int RAD2DEG_CONST = 58671;

	public static final int PI = 3294198;
	public static final int TWO_PI = 6588397;
	public static final int HALF_PI = PI / 2;
	public static final int SQRT_2 = 1448;

	/**
	 * Number of fractional bits in the fixed-point scale. SHIFT_KOEF = 1024 plays the role of 1.0,
	 * SHIFT_KOEF_HALF = 512, SHIFT_KOEF_DIV_10 = 102 after integer division, and
	 * SHIFT_KOEF_PLUS_DELTA = 1024 + 10 = 1034.
	 */
	public static final int SHIFT_COUNT = 10;
	public static final int SHIFT_KOEF = 1 << SHIFT_COUNT;
	public static final int SHIFT_KOEF_HALF = 1 << (SHIFT_COUNT - 1);
	public static final int SHIFT_KOEF_DIV_10 = SHIFT_KOEF / 10;
	public static final int SHIFT_KOEF_PLUS_DELTA = SHIFT_KOEF + SHIFT_KOEF / 100;
	
	/**
	 * Brings an angle into [0, TWO_PI) by adding or removing whole turns, one loop pass per turn.
	 */
	public static int wrapAngle(int pAngle) {
		while (pAngle < 0) {
			pAngle += TWO_PI;
		}
		while (pAngle >= TWO_PI) {
			pAngle -= TWO_PI;
		}

		return pAngle;
	}

	public static int radToDeg(int pAngle_shifted) {
		return (((pAngle_shifted >> SHIFT_COUNT) * RAD2DEG_CONST) >> SHIFT_COUNT);
	}

	public static float radToDegF(int pAngle_shifted) {
		return (((pAngle_shifted >> SHIFT_COUNT) * RAD2DEG_CONST) >> SHIFT_COUNT) * (1.0f / (float) SHIFT_KOEF);
	}

	/**
	 * Approximates sqrt(x*x + y*y) with shifts and no square root. After taking absolute values
	 * and swapping so that X is the larger, it returns about X*(1 - 1/32 - 1/128) + Y*1.5*(1/4 +
	 * 1/64). Example: (3072, 4096) gives t = 4608 and 4096 - 128 - 32 + 1152 + 72 = 5160, against
	 * an exact 5120. An axis-aligned vector returns its absolute coordinate exactly.
	 */
	public static int vectorLength(int x, int y) {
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

    public static int shiftRight(int pNum){
        return pNum >> SHIFT_COUNT;
    }

    public static int shiftLeft(int pNum){
        return pNum << SHIFT_COUNT;
    }

    /**
     * Scales each vertex in place, so the caller's Vector2 objects change, and returns the same
     * array.
     */
    public static Vector2[] shiftPolyLeft(Vector2[] poly) {
		for (int i = 0; i < poly.length; i++) {
			poly[i].shiftLeft();
		}
		return poly;
	}
    
    public static final Random rand = new Random(100);

	/**
	 * Returns a value in [low, high], both ends included: the sign of r is dropped, then r modulo
	 * the range size is added to low. Example: low = 3 and high = 5 give r % 3 in 0..2, so the
	 * result is 3..5.
	 */
	public static int random(int low, int high) {
		int r = rand.nextInt();
		if (r < 0)
			r = -r;
		return (low + (r % (1 + high - low)));
	}

	/**
	 * Returns the signed difference from pAngle1 to pAngle2 with the smallest magnitude, chosen
	 * among the raw difference and that difference shifted by plus or minus TWO_PI. Example:
	 * pAngle1 = TWO_PI - 100 and pAngle2 = 100 give d1 = 200 - TWO_PI, d2 = 200 and d3 = 200 -
	 * 2*TWO_PI, so the result is 200. With both angles in [0, TWO_PI), one of the three candidates
	 * lies within [-PI, PI].
	 */
	public static int angleDistance(int pAngle1, int pAngle2) {
		int d1 = pAngle2  - pAngle1;
		int d2 = pAngle2  + TWO_PI - pAngle1;
		int d3 = pAngle2  - TWO_PI - pAngle1;

		int ad1 = d1 < 0 ? -d1 : d1;
		int ad2 = d2 < 0 ? -d2 : d2;
		int ad3 = d3 < 0 ? -d3 : d3;

		if (ad1 < ad2) {
			if (ad1 < ad3) {
				return d1;
			} else {
				return d3;
			}
		} else {
			if (ad2 < ad3) {
				return d2;
			}

			return d3;
		}
	}

	/**
	 * Boxes are int[4] laid out as minX, minY, maxX, maxY, matching the parameters of the second
	 * overload. The comparisons include equality, so boxes that only share an edge count as
	 * overlapping.
	 */
	public static boolean boundingBoxesOverlap(int[] pR1, int[] pR2) {
		return (pR1[2] >= pR2[0]) && (pR1[0] <= pR2[2]) && (pR1[3] >= pR2[1]) && (pR1[1] <= pR2[3]);
	}

	public static boolean boundingBoxesOverlap(int[] pR1, int pR2MinX, int pR2MinY, int pR2MaxX, int pR2MaxY) {
		return (pR1[2] >= pR2MinX) && (pR1[0] <= pR2MaxX) && (pR1[3] >= pR2MinY) && (pR1[1] <= pR2MaxY);
	}

	/**
	 *
	 * @param poly
	 *            shifts poly with shift
	 */
	public static void shiftPoly(Vector2[] poly) {
		for (int i = 0; i < poly.length; i++) {
			poly[i].shiftLeft();
		}
	}

	/**
	 * 
	 * @param pSide
	 * @return box of vectors in shifted scale
	 */
	public static Vector2[] createBox(int pSide) {
		// Corners run (-,-), (+,-), (+,+), (-,+) around the origin. Each half side comes from an
		// arithmetic shift, which rounds down, so pSide = 5 gives -3 and 2 before scaling.
		Vector2[] poly = { new Vector2(-pSide >> 1, -pSide >> 1), new Vector2(pSide >> 1, -pSide >> 1),
				new Vector2(pSide >> 1, pSide >> 1), new Vector2(-pSide >> 1, pSide >> 1) };
		shiftPoly(poly);
		return poly;
	}

	/**
	 * 
	 * @param pW
	 * @param pH
	 * @return new block defined with W and H
	 */
	public static Vector2[] createBlock(int pW, int pH) {
		Vector2[] poly = null;
		poly = new Vector2[] { new Vector2(-pW >> 1, -pH >> 1), new Vector2(pW >> 1, -pH >> 1),
				new Vector2(pW >> 1, pH >> 1), new Vector2(-pW >> 1, pH >> 1) };
		shiftPoly(poly);
		return poly;
	}

	/**
	 * Places pCount vertices on a circle at equal steps of TWO_PI / pCount, starting at angle 0.
	 * The radius is shifted up first because the polar Vector2 constructor shifts its product down
	 * once, which leaves the coordinates in SHIFT_KOEF scale. A pCount of zero gives an empty
	 * array.
	 */
	public static Vector2[] createPoly(int pRadius, int pCount) {
		Vector2[] poly = new Vector2[pCount];
		for (int i = 0; i < pCount; i++) {
			poly[i] = new Vector2(TWO_PI * i / pCount, pRadius << SHIFT_COUNT, false);
		}
		return poly;
	}
	
	/**
	 * Quarter-wave sine table. The index formulas in Matrix2x2.computeFromAngle and the polar
	 * Vector2 constructor map angle 0 to index 0 and HALF_PI to the last index, and cosine is read
	 * from the table backwards.
	 */
	public static final short[] Sin = { 0, 6, 13, 19, 25, 31, 38, 44, 50, 57, 63, 69, 75, 82, 88, 94, 100, 107, 113, 119, 125, 132, 138, 144, 150, 156, 163, 169, 175, 181, 187, 194, 200, 206, 212, 218, 224, 230, 237, 243, 249, 255, 261, 267, 273, 279, 285, 291, 297, 303, 309, 315, 321, 327, 333, 339, 345, 351, 357, 363, 369, 374, 380, 386, 392, 398, 403, 409, 415, 421, 426, 432, 438, 443, 449, 455, 460, 466, 472, 477, 483, 488, 494, 499, 505, 510, 516, 521, 526, 532, 537, 543, 548, 553, 558, 564, 569, 574, 579, 584, 590, 595, 600, 605, 610, 615, 620, 625, 630, 635, 640, 645, 650, 654, 659, 664, 669, 674, 678, 683, 688, 692, 697, 702, 706, 711, 715, 720, 724, 729, 733, 737, 742, 746, 750, 755, 759, 763, 767, 771, 775, 779, 784, 788, 792, 796, 799, 803, 807, 811, 815, 819, 822, 826, 830, 834, 837, 841, 844, 848, 851, 855, 858, 862, 865, 868, 872, 875, 878, 882, 885, 888, 891, 894, 897, 900, 903, 906, 909, 912, 915, 917, 920, 923, 926, 928, 931, 934, 936, 939, 941, 944, 946, 948, 951, 953, 955, 958, 960, 962, 964, 966, 968, 970, 972, 974, 976, 978, 980, 982, 983, 985, 987, 989, 990, 992, 993, 995, 996, 998, 999, 1000, 1002, 1003, 1004, 1006, 1007, 1008, 1009, 1010, 1011, 1012, 1013, 1014, 1015, 1016, 1016, 1017, 1018, 1018, 1019, 1020, 1020, 1021, 1021, 1022, 1022, 1022, 1023, 1023, 1023, 1024, 1024, 1024, 1024, 1024, 1024 };

	/**
	 * Arctangent table indexed by the ratio of the smaller to the larger absolute coordinate,
	 * scaled to the last index. Vector2.getAngle_shifted shifts each entry left by SHIFT_COUNT to
	 * reach angle scale.
	 */
	public static final short[] ArcTan = { 0, 4, 8, 12, 16, 20, 24, 28, 32, 36, 40, 44, 48, 52, 56, 60, 64, 68, 72, 76, 80, 84, 88, 92, 96, 100, 104, 108, 112, 116, 120, 124, 128, 132, 136, 140, 144, 148, 151, 155, 159, 163, 167, 171, 175, 179, 183, 187, 191, 194, 198, 202, 206, 210, 214, 218, 221, 225, 229, 233, 237, 240, 244, 248, 252, 256, 259, 263, 267, 271, 274, 278, 282, 286, 289, 293, 297, 300, 304, 308, 311, 315, 319, 322, 326, 329, 333, 337, 340, 344, 347, 351, 355, 358, 362, 365, 369, 372, 376, 379, 383, 386, 390, 393, 397, 400, 403, 407, 410, 414, 417, 420, 424, 427, 430, 434, 437, 440, 444, 447, 450, 454, 457, 460, 463, 467, 470, 473, 476, 480, 483, 486, 489, 492, 495, 499, 502, 505, 508, 511, 514, 517, 520, 523, 526, 529, 532, 535, 538, 541, 544, 547, 550, 553, 556, 559, 562, 565, 568, 571, 574, 577, 580, 582, 585, 588, 591, 594, 597, 599, 602, 605, 608, 610, 613, 616, 619, 621, 624, 627, 629, 632, 635, 637, 640, 643, 645, 648, 651, 653, 656, 658, 661, 663, 666, 669, 671, 674, 676, 679, 681, 684, 686, 688, 691, 693, 696, 698, 701, 703, 705, 708, 710, 713, 715, 717, 720, 722, 724, 727, 729, 731, 734, 736, 738, 740, 743, 745, 747, 749, 752, 754, 756, 758, 760, 762, 765, 767, 769, 771, 773, 775, 777, 780, 782, 784, 786, 788, 790, 792, 794, 796, 798, 800, 802, 804 };
}
