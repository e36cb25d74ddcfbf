package org.calrara;

/**
 * Test access to CalDraw's selection and to where it draws a day's cell.
 */
public class Cells {
	public static int selected(CalDraw d) {
		return d.selectedDate;
	}

	public static int dateStart(CalDraw d) {
		return d.dateStart;
	}

	// a point inside the cell of date, clear of its bevel and its number
	public static int[] point(CalDraw d, int date) {
		int dist = date - d.dateStart + d.startDayOfWeek;
		return new int[] { d.halfEx + dist % 7 * d.sx + 3, d.cellsY + dist / 7 * d.sy + 3 };
	}
}
