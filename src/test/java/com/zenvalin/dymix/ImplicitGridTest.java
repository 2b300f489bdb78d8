package com.zenvalin.dymix;

import static org.junit.Assert.*;

import org.junit.Test;

public class ImplicitGridTest {
	// 64 x 64 px world of 16 px cells (shift 14), room for 40 ids.
	private ImplicitGrid grid = new ImplicitGrid(14, 64 << 10, 64 << 10, 40);
	
	private static int[] box(int pX0, int pY0, int pX1, int pY1) {
		return new int[] { pX0 << 10, pY0 << 10, pX1 << 10, pY1 << 10 };
	}
	
	private static void assertIds(int[] pResult, int[] pIds) {
		assertEquals(pIds.length, pResult[0]);
		for(int i = 0; i < pIds.length; i ++)
			assertEquals(pIds[i], pResult[i + 1]);
	}
	
	@Test
	public void movedObjectIsFoundInItsNewCellsOnly() {
		grid.setObject(35, box(2, 2, 6, 6));
		assertIds(grid.queryCell(-1, 40, 0, 0), new int[] { 35 });
		
		grid.updateObject(35, box(2, 2, 6, 6), box(40, 40, 44, 44));
		assertIds(grid.queryCell(-1, 40, 0, 0), new int[0]);
		assertIds(grid.queryArea(-1, 40, box(0, 0, 60, 30)), new int[0]);
		assertIds(grid.queryCell(-1, 40, 2, 2), new int[] { 35 });
	}
	
	@Test
	public void queriesListEachIdOnceAboveTheGivenOne() {
		grid.setObject(0, box(2, 2, 6, 6));
		// Spans all four columns and two rows.
		grid.setObject(1, box(2, 2, 60, 20));
		grid.setObject(2, box(50, 50, 54, 54));
		// Outside the world: kept in the corner cell.
		grid.setObject(33, box(-100, -100, -90, -90));
		
		assertIds(grid.queryArea(-1, 40, box(0, 0, 63, 30)), new int[] { 0, 1, 33 });
		// The given id and those below it are left out, so each pair is met once.
		assertIds(grid.queryArea(0, 40, box(0, 0, 63, 30)), new int[] { 1, 33 });
		assertIds(grid.queryArea(1, 40, box(0, 0, 63, 30)), new int[] { 33 });
		// Ids from the count on are not listed.
		assertIds(grid.queryArea(-1, 2, box(0, 0, 63, 30)), new int[] { 0, 1 });
		assertIds(grid.queryCell(-1, 40, -5, -5), new int[] { 0, 1, 33 });
		
		int[] areas = grid.queryAreas(-1, 40, new int[][] { box(0, 0, 1, 1), box(50, 50, 100, 100) });
		grid.queryArea(-1, 40, box(50, 50, 51, 51));
		assertIds(areas, new int[] { 0, 1, 2, 33 });
	}
}
