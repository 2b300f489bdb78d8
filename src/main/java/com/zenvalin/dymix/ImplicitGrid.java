package com.zenvalin.dymix;

/**
 * Uniform-grid broad phase kept implicitly: one bitset of object ids per cell column and one per
 * cell row. An object whose box covers columns c0..c1 and rows r0..r1 has its bit set in each of
 * them, so the objects meeting a rectangle of cells are those found both in its columns and in its
 * rows. Cells are 1 << tileSizeShift fixed-point units wide; boxes are {minX, minY, maxX, maxY}.
 * Boxes and cells outside the world are clamped to the border cells.
 */
public class ImplicitGrid {
	private int tileSizeShift;
	
	// World size in fixed point (pixels << 10), the same units as the boxes DynamicWorld passes.
	private int width;
	private int height;
	
	private int columns;
	private int rows;
	
	// 32 ids per int: id 40 is bit 8 of word 1.
	private int[][] columnBits;
	private int[][] rowBits;
	
	// Ids found by the current query, cleared again as they are listed.
	private int[] found;
	
	// Each query kind fills its own result, so tick() can walk a queryAreas result while
	// _applyCollisionTo calls queryArea.
	private int[] areaResult;
	private int[] areasResult;
	private int[] cellResult;
	
	public ImplicitGrid(int pTileSizeShift, int pWorldWidth, int pWorldHeight, int pMaxObjects) {
		tileSizeShift = pTileSizeShift;
		width = pWorldWidth;
		height = pWorldHeight;
		
		// A partial cell at the right or bottom edge counts as a whole one.
		columns = ((pWorldWidth - 1) >> pTileSizeShift) + 1;
		rows = ((pWorldHeight - 1) >> pTileSizeShift) + 1;
		
		int words = (pMaxObjects + 31) >> 5;
		columnBits = new int[columns][words];
		rowBits = new int[rows][words];
		found = new int[words];
		
		areaResult = new int[pMaxObjects + 1];
		areasResult = new int[pMaxObjects + 1];
		cellResult = new int[pMaxObjects + 1];
	}
	
	private int column(int pX) {
		pX >>= tileSizeShift;
		return (pX < 0 ? 0 : (pX >= columns ? columns - 1 : pX));
	}
	
	private int row(int pY) {
		pY >>= tileSizeShift;
		return (pY < 0 ? 0 : (pY >= rows ? rows - 1 : pY));
	}
	
	// Sets or clears the id's bit in every column and row the box covers.
	private void mark(int pId, int[] pAabb, boolean pSet) {
		int word = pId >> 5;
		int bit = 1 << (pId & 31);
		
		for(int c = column(pAabb[0]), c1 = column(pAabb[2]); c <= c1; c ++)
			if(pSet)
				columnBits[c][word] |= bit;
			else
				columnBits[c][word] &= ~bit;
		
		for(int r = row(pAabb[1]), r1 = row(pAabb[3]); r <= r1; r ++)
			if(pSet)
				rowBits[r][word] |= bit;
			else
				rowBits[r][word] &= ~bit;
	}
	
	public void setObject(int pId, int[] pAabb) {
		mark(pId, pAabb, true);
	}
	
	public void unsetObject(int pId, int[] pAabb) {
		mark(pId, pAabb, false);
	}
	
	public void updateObject(int pId, int[] pOldAabb, int[] pNewAabb) {
		mark(pId, pOldAabb, false);
		mark(pId, pNewAabb, true);
	}
	
	// Adds to found the ids meeting the cells c0..c1 x r0..r1.
	private void cover(int c0, int r0, int c1, int r1, int pWords) {
		for(int w = 0; w < pWords; w ++) {
			int x = 0;
			int y = 0;
			
			for(int c = c0; c <= c1; c ++)
				x |= columnBits[c][w];
			for(int r = r0; r <= r1; r ++)
				y |= rowBits[r][w];
			
			found[w] |= x & y;
		}
	}
	
	// Lists found ids between pId and pCount, ascending. Listing only ids above pId meets each pair
	// once, from its lower id, as the brute-force path does; -1 lists every id.
	private int[] list(int pId, int pCount, int pWords, int[] pResult) {
		int n = 0;
		
		for(int w = 0; w < pWords; w ++) {
			int bits = found[w];
			found[w] = 0;
			
			for(int i = w << 5; bits != 0; i ++, bits >>>= 1)
				if((bits & 1) != 0 && i > pId && i < pCount)
					pResult[++ n] = i;
		}
		
		pResult[0] = n;
		return pResult;
	}
	
	/**
	 * Returns {count, id, id, ...} of the objects above pId whose cells meet the box's cells. The
	 * array is reused by the next queryArea call.
	 */
	public int[] queryArea(int pId, int pCount, int[] pAabb) {
		int words = (pCount + 31) >> 5;
		
		cover(column(pAabb[0]), row(pAabb[1]), column(pAabb[2]), row(pAabb[3]), words);
		
		return list(pId, pCount, words, areaResult);
	}
	
	/**
	 * As queryArea, over the union of several boxes; each id is listed once.
	 */
	public int[] queryAreas(int pId, int pCount, int[][] pAreas) {
		int words = (pCount + 31) >> 5;
		
		for(int i = 0; i < pAreas.length; i ++)
			cover(column(pAreas[i][0]), row(pAreas[i][1]), column(pAreas[i][2]), row(pAreas[i][3]), words);
		
		return list(pId, pCount, words, areasResult);
	}
	
	/**
	 * As queryArea, for the single cell (pCellX, pCellY).
	 */
	public int[] queryCell(int pId, int pCount, int pCellX, int pCellY) {
		int words = (pCount + 31) >> 5;
		int c = (pCellX < 0 ? 0 : (pCellX >= columns ? columns - 1 : pCellX));
		int r = (pCellY < 0 ? 0 : (pCellY >= rows ? rows - 1 : pCellY));
		
		cover(c, r, c, r, words);
		
		return list(pId, pCount, words, cellResult);
	}
	
	public int getTileSizeShift() {
		return tileSizeShift;
	}
	
	// The world width as given to the constructor, in fixed point, not a count of cells.
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
}
