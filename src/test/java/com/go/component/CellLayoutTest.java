/*
 * Robolectric tests of CellLayout's grid arithmetic: finding and reserving vacant spans in an
 * occupancy grid indexed [x][y], and converting between cells and pixel points after a measure.
 */
package com.go.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CellLayoutTest {

	@Test
	public void vacantSpanIsFirstFreeOneAndReservedWhenAsked() {
		CellLayout layout = new CellLayout(RuntimeEnvironment.getApplication());
		layout.setCountXY(4, 3);
		boolean[][] occupied = new boolean[4][3];
		occupied[1][0] = true;
		int[] cell = new int[2];
		// With only (1,0) taken, the first free 2x1 span in row 0 starts at (2,0). Passing true
		// marks it occupied, so the same call then returns (0,1).
		assertTrue(layout.getVacantCell(occupied, cell, 2, 1, true));
		assertArrayEquals(new int[] { 2, 0 }, cell);
		assertTrue(layout.getVacantCell(occupied, cell, 2, 1, true));
		assertArrayEquals(new int[] { 0, 1 }, cell);
		// a span wider than the grid, or one that only fits past its edge, is refused
		assertFalse(CellLayout.findVacantCell(cell, 5, 1, 4, 3, occupied));
		assertFalse(CellLayout.findVacantCell(cell, 1, 4, 4, 3, occupied));
	}

	@Test
	public void cellAndPointMapBothWays() {
		// no attributes: 10 px cells and paddings
		CellLayout layout = new CellLayout(RuntimeEnvironment.getApplication());
		layout.setCountXY(4, 2);
		layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY));
		int[] point = new int[2];
		layout.cellToPoint(2, 1, point);
		// The expected value is padding plus index times cell size plus gap. 13 is (100-20-4*10)/3
		// truncated, and 20 is (60-20-2*10)/1.
		assertArrayEquals(new int[] { 10 + 2 * (10 + 13), 10 + 1 * (10 + 20) }, point);
		int[] cell = new int[2];
		layout.pointToCellExact(point[0] + 5, point[1] + 5, cell);
		assertArrayEquals(new int[] { 2, 1 }, cell);
		// Points outside the grid clamp to the nearest edge cell: x 1000 gives column 3 and y -50
		// gives row 0.
		layout.pointToCellExact(1000, -50, cell);
		assertArrayEquals(new int[] { 3, 0 }, cell);
	}
}
