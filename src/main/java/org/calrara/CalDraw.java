/*
 * Draws a month grid under a weekday header, colors each day from the active profile's regions,
 * and moves a selection cursor in response to keys and pointer events. notifyChanged must run
 * before any drawing, because profile stays null until then. It leads through fullRedraw and
 * monthChanged to drawCal and drawTitle. Dates are day numbers from Cal, and dateStart is day 1 of
 * the shown month. drawCal asks getColor for each day in ascending order, and getColor steps
 * through the regions using fields it shares with drawCal.
 */
package org.calrara;

import java.util.Calendar;

import org.javia.lib.L;

public class CalDraw {
	public static final int KEY_FIRE = 1;
	public static final int KEY_UP = 2;
	public static final int KEY_DOWN = 3;
	public static final int KEY_LEFT = 4;
	public static final int KEY_RIGHT = 5;

	public ColorScheme color = new ColorScheme();

	String[] MONTH_NAMES = new String[12];
	String[] DAY_INITIAL = new String[7];

	Calendar cal = Calendar.getInstance();
	int year = 0;
	int month = 0;
	int day = 0;

	int nowYear, nowMonth, nowDay;
	short dateStart = 0; // month starting, day number since epoch
	int selectedDate = 0;
	/**
	 * startDayOfWeek is the grid column of day 1, where column 0 is Monday when mondayFirst is set
	 * and Sunday otherwise.
	 */
	int startDayOfWeek = 0;
	int endDayOfWeek = 0;

	int nDaysInMonth = 0;
	int nRows = 0;

	// derived quantities
	int cellsH, headerH;
	public int sx, sy;

	// half of the width, height remainder after dividing by cols and drawing
	// lines.
	int ex, halfEx;
	int ey = 0;
	int halfEy = 0;

	boolean mondayFirst = true;

	int headerY, cellsY;

	static final int N_REGS = 31; // max number of regions per month
	static final int N_DAYS = 31; // for a table
	static final int N_DAYS_1 = N_DAYS + 1; // to be on the safe side

	// calculated data
	Region[] regions = new Region[N_REGS];
	int[] outPosInReg = new int[3];
	Profile profile = null;

	AbsGraphics screen;
	int screenW, screenH;
	int fontHeight;
	private Data data;


	public CalDraw(AbsGraphics screen, int screenW, int screenH, Data data) {
		this.screen = screen;
		this.screenW = screenW;
		this.screenH = screenH;
		this.data = data;
		int fontSize = AbsGraphics.FONT_SMALL;
		int nLines = 7;	// date line + 6 weeks
		// the height of one column = fontHeght + marginUpper + 1px table
		// line + marginLower
		int dateHeight = 3;
		int fontH = screen.getFontHeight(AbsGraphics.FONT_LARGE) + 2 * dateHeight;
		if (fontH * nLines < screenH)
			fontSize = AbsGraphics.FONT_LARGE;
		else {
			fontH = screen.getFontHeight(AbsGraphics.FONT_MEDIUM) + dateHeight;
			if (fontH * nLines < screenH) {
				fontSize = AbsGraphics.FONT_MEDIUM;
			}
		}

		for (int i = 0; i < N_REGS; i++)
			regions[i] = new Region();
		computeSizes();

		nowYear = cal.get(Calendar.YEAR);
		nowMonth = cal.get(Calendar.MONTH);

		nowDay = cal.get(Calendar.DAY_OF_MONTH);
		// Today starts out selected.
		dateStart = Cal.getDate(nowYear, nowMonth, 1);
		selectedDate = (short) (dateStart + nowDay - 1);
		for (int i = 0; i < 12; i++)
			MONTH_NAMES[i] = L.s[57 + i];
		// Entry 6 takes two characters, so L.s[69] needs at least eight.
		for (int i = 0; i < 7; i++) {
			String all = L.s[69];
			DAY_INITIAL[i] = "" + all.charAt(i);
			if (i == 6) {
				DAY_INITIAL[i] += "" + all.charAt(i + 1);
			}
		}

		year = nowYear;
		month = nowMonth;
		day = nowDay;
	}

	/**
	 * Splits the width into seven sx-pixel columns and centres the grid by halfEx: width 100 gives
	 * sx 14, ex 2, halfEx 1.
	 */
	void computeSizes() {
		fontHeight = screen.getFontHeight(AbsGraphics.FONT_REGULAR);
		sx = screenW / 7;
		ex = screenW % 7;
		halfEx = (ex + 1) / 2;

		headerH = fontHeight + 2;
		headerY = 0;
		cellsY = headerY + headerH;
		cellsH = screenH - headerH;
	}

	public void notifyChanged() {
		profile = data.activeProfile();
		color.setColorScheme(profile.colorScheme);
		mondayFirst = data.mondayFirst;
		fullRedraw();
	}

	void drawCellsBg() {
		screen.fillRect(color.background, 0, cellsY, screenW, cellsH);
	}

	void fullRedraw() {
		computeStartDayOfWeek();
		drawHead();
		// Zeroing nRows makes monthChanged see a row-count change, so it clears the whole cell
		// area.
		nRows = 0;
		monthChanged(); // to 0 first
		drawCursor(true);
	}

	/**
	 * drawCal paints over the cursor, so the cursor is drawn again; the title is rebuilt because
	 * the region position may change.
	 */
	public void mark() {
		screen.beep();
		profile.toggle(selectedDate);
		drawCal();
		drawCursor(true);
		drawTitle();
	}

	void prevMonth() {
		month -= 1;
		if (month < 0) {
			year -= 1;
			month = 11;
		}
		// Adding 35 keeps the sum non-negative before the modulo: start 2 with a previous month of
		// 31 days gives (2+35-31)%7 = 6.
		int nDays = daysInMonth(month, year);
		dateStart -= nDays;
		startDayOfWeek = (startDayOfWeek + 7 * 5 - nDays) % 7;
		monthChanged();
	}

	void nextMonth() {
		month += 1;
		if (month > 11) {
			year += 1;
			month = 0;
		}
		// nDaysInMonth still holds the old month's length here, because monthChanged recomputes it
		// only afterwards.
		dateStart += nDaysInMonth;
		startDayOfWeek = (startDayOfWeek + nDaysInMonth) % 7;
		monthChanged();
	}

	void computeStartDayOfWeek() {
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so with mondayFirst, Monday becomes 0
		// and Sunday becomes -1, which is then moved to 6.
		startDayOfWeek = cal.get(Calendar.DAY_OF_WEEK)
				- (mondayFirst ? 2 : 1);
		if (startDayOfWeek == -1)
			startDayOfWeek = 6; // SUN when the week starts on Monday
	}

	void monthChanged() {
		nDaysInMonth = daysInMonth(month, year);
		endDayOfWeek = (startDayOfWeek + nDaysInMonth + 6) % 7;
		int oldNRows = nRows;
		// A 31-day month starting in column 6 needs (31+6-1)/7+1 = 6 rows.
		nRows = ((nDaysInMonth + startDayOfWeek - 1) / 7) + 1;
		if (nRows != oldNRows)
			drawCellsBg(); // erase when number of rows changes
		// sy comes from integer division, so ey pixels at the bottom stay unused.
		sy = cellsH / nRows;
		ey = cellsH % nRows;
		halfEy = ey / 2;
		drawCal();
		drawTitle();
	}

	void drawTitle() {
		getPosInRegion(selectedDate - dateStart + 1, outPosInReg);

		String pos = "";
		// The position k/len is shown only when the selected day's region has info, meaning a
		// nonzero length.
		if (outPosInReg[1] > 0) {
			pos += outPosInReg[0] + "/" + outPosInReg[1];
		}

		String title = MONTH_NAMES[month] + ' ' + year + "  " +
				pos + "  " + profile.name;
		screen.setTitle(title);
	}

	void drawHead() {
		screen.fillRect(color.background, 0, headerY, screenW, headerH);
		int posx = halfEx + sx / 2;
		// Entries 5 and 6 get the weekend color; a Sunday-first week starts the loop at entry 6
		// and wraps around to 0.
		int p = mondayFirst ? 0 : 6;
		for (int i = 0; i < 7; i++) {
			screen.fillRect(p == 5 || p == 6 ? color.weekendBack
					: color.background, posx - sx / 2, headerY, sx - 1,
					headerH - 2);
			screen.drawString(color.foreground, AbsGraphics.FONT_REGULAR,
					DAY_INITIAL[p], posx, headerY + 1,
					AbsGraphics.ANCHOR_CENTER);
			posx += sx;
			++p;
			if (p == 7)
				p = 0;
		}
		screen.drawLine(color.foreground, 0, headerY + headerH - 2, screenW,
				headerY + headerH - 2);
	}

	/**
	 * Weighted average giving c1 p1 percent: c1 200, c2 100 and p1 75 give 175.
	 */
	static final int mixChannel(int c1, int c2, int p1) {
		return (c1 * p1 + c2 * (100 - p1)) / 100;
	}

	/**
	 * @param c1
	 *            color in 0x00RRGGBB format
	 * @param c2
	 *            color in 0x00RRGGBB format
	 * @param p
	 *            position, 0 gives c1
	 * @param l
	 *            length, l gives c2
	 * @return mixed color
	 */
	public static final int mixedColor(int c1, int c2, int p, int l) {

		// A zero length returns c1 before the division; p 1 of l 4 gives p1 75. Red is taken
		// without a mask, so the top byte must be 0.
		if (l == 0)
			return c1;
		int r1 = (c1 >> 16);
		int g1 = (c1 >> 8) & 0xff;
		int b1 = c1 & 0xff;

		int r2 = (c2 >> 16);
		int g2 = (c2 >> 8) & 0xff;
		int b2 = c2 & 0xff;

		int p1 = 100 * (l - p) / l;
		return (mixChannel(r1, r2, p1) << 16) | (mixChannel(g1, g2, p1) << 8)
				| (mixChannel(b1, b2, p1));
	}

	/**
	 * Offset of ovl from the region start: a length of 28 with lutealLen 14 gives 14.
	 */
	public int getOvl(int len) {
		return len - profile.lutealLen;
	}

	/**
	 * When day reaches curRegEnd, steps to the next region and recomputes its bounds from begin,
	 * the day before the region's first day. A region starting on day 3 with length 28 and
	 * lutealLen 14 gives begin 2 and ovl 16.
	 */
	int getColor(int day) {
		if (day >= curRegEnd) {
			firstDay = curRegEnd;
			regPos++;
			curReg = regions[regPos];
			curRegEnd = firstDay + curReg.len;
			noinfo = curReg.noInfo;
			begin = firstDay - 1;
			if (!noinfo) {
				lastM = begin + profile.periodLen;
				ovl = begin + getOvl(curReg.len);
				startF = begin + getOvl(curReg.min2) - 2;
				lastF = begin + getOvl(curReg.max2) + 1;
				infert1 = begin + getOvl(curReg.min1) - 5;
				infert2 = begin + getOvl(curReg.max1) + 3;
			}
		}
		// A marked first day of a region returns -1, which drawOneCell draws as a raised red cell.
		if (day == firstDay
				&& profile.isMarked((short) (dateStart + day - 1)))
			return -1;
		if (noinfo)
			return color.titleBack;
		// The fertile band fades from fertileWeak at startF up to fertile at ovl, then back to
		// fertileWeak at lastF.
		if (profile.goal != 2) {
			if (day >= startF && day < ovl) {
				return mixedColor(color.fertile, color.fertileWeak, ovl - day,
						ovl - startF);
			} else {
				if (day >= ovl && day <= lastF) {
					return mixedColor(color.fertile, color.fertileWeak, day
							- ovl, lastF - ovl);
				}
			}
		}
		if (day <= lastM) {
			return mixedColor(color.red, color.redWeak, day - begin, lastM
					- begin);
		}
		// Days infert1-1 and infert1 blend into nonfertileWeak, and infert2 and infert2+1 blend
		// back; days strictly between them fall through to titleBack.
		if (profile.goal != 1) {
			if (day < infert1 - 1) {
				return color.nonfertile;
			} else {
				if (day >= infert1 - 1 && day <= infert1) {
					return mixedColor(color.nonfertile,
							color.nonfertileWeak, day - infert1 + 2, 2);
				} else {
					if (day >= infert2 && day <= infert2 + 1) {
						return mixedColor(color.nonfertileWeak,
								color.nonfertile, day - infert2, 2);
					} else if (day > infert2 + 1) {
						return color.nonfertile;
					}
				}
			}
		}
		return color.titleBack;
	}

	/**
	 * 
	 * @param col
	 *            -1 for a marked day
	 * @param posx
	 * @param posy
	 * @param dayCnt
	 */
	public void drawOneCell(AbsGraphics screen, int col, int posx, int posy,
			int dayCnt) {
		// The raised cell has a two-pixel bevel, light at the bottom and right and dark at the top
		// and left, around a red fill inset by 2.
		if (col == -1) {
			// Draw raised red cell
			int x2 = posx + sx - 2;
			int y2 = posy + sy - 2;
			screen.drawLine(color.redLight, posx, y2, x2, y2);
			screen.drawLine(color.redLight, posx + 1, y2 - 1, x2 - 1, y2 - 1);
			screen.drawLine(color.redLight, x2, posy, x2, y2);
			screen.drawLine(color.redLight, x2 - 1, posy + 1, x2 - 1, y2 - 1);

			screen.drawLine(color.redDark, posx, posy, posx, y2);
			screen.drawLine(color.redDark, posx + 1, posy + 1, posx + 1,
					y2 - 1);
			screen.drawLine(color.redDark, posx, posy, x2, posy);
			screen.drawLine(color.redDark, posx + 1, posy + 1, x2 - 1,
					posy + 1);

			screen.fillRect(color.red, posx + 2, posy + 2, sx - 5, sy - 5);
		} else
			screen.fillRect(col, posx, posy, sx - 1, sy - 1);
		// Uses textPosIncr set by drawCal, so this must not run before drawCal.
		boolean isToday = dayCnt == nowDay && month == nowMonth
				&& year == nowYear;
		screen.drawString(col == -1 ? color.background : color.foreground,
				isToday ? AbsGraphics.FONT_BOLD : AbsGraphics.FONT_REGULAR, ""
						+ dayCnt, posx + (sx - 1) / 2, posy + textPosIncr,
				AbsGraphics.ANCHOR_CENTER);

	}

	/**
	 * Walking state shared by drawCal and getColor, valid only during a single drawCal pass.
	 */
	int startOfRegions;
	int firstDay;
	int begin;
	int regPos;
	int curRegEnd;
	Region curReg;
	boolean noinfo;
	int lastM;
	int ovl;
	int startF;
	int lastF;
	int infert1;
	int infert2;
	int textPosIncr;

	void drawCal() {
		regPos = -1;
		// startOfRegions is the month-relative day on which regions[0] begins, as getPosInRegion
		// also assumes, so the first getColor call steps into region 0.
		startOfRegions = profile.getDaysInfo(dateStart, regions);
		curRegEnd = startOfRegions;

		int col;
		int posx;
		int posy = cellsY;
		// Offset that vertically centres a font line in a row of height sy.
		textPosIncr = (sy - fontHeight + 3) / 2;
		boolean started = false;
		int dayCnt = 1;
		int lastColor = -1;

		for (int i = 0; i < nRows; i++) {
			posx = halfEx;
			for (int j = 0; j < 7; j++) {
				if (i == 0 && j == startDayOfWeek)
					started = true;
				if (started) {
					col = getColor(dayCnt);
					drawOneCell(screen, col, posx, posy, dayCnt);
					if (dayCnt == nDaysInMonth)
						started = false;
					++dayCnt;
				} else {
					screen.fillRect(color.background, posx, posy, sx - 1,
							sy - 1);
				}
				posx += sx;
			}
			posy += sy;
		}
	}

	//                             jan feb mar apr may jun jul aug sep oct nov dec
	private static final int DAYS_IN_MONTH[] = {31,28,31,30,31,30,31,31,30,31,30,31};
	int daysInMonth(int month, int year) {
	    // February gives 29 when the year divides by 4 but not by 100, or divides by 400, so 2000
	    // gives 29 and 1900 gives 28.
	    if ( month == 1
					&& ((year & 3) == 0		 // (year % 4 == 0)
					&& (year % 100) != 0
					|| (year % 400) == 0   )
		)
			return 29;
		else
			return DAYS_IN_MONTH[month];
	}

	/**
	 * out - {day within the period, period length or 0 if unknown}
	 * 
	 * @param day
	 *            typically obtained as (selectedDate-dateStart+1)
	 * @param out
	 * @return index of the region containing the day
	 */
	int getPosInRegion(int day, int[] out) {
		// With startOfRegions -10 and lengths 28 and 30, endDay goes 18 and then 48, so day 20
		// lies in region 1 at position 1+20-18 = 3.
		int endDay = startOfRegions + regions[0].len;
		int i = 0;
		while (day >= endDay) {
			endDay += regions[i + 1].len;
			++i;
		}
		Region r = regions[i];
		out[0] = 1 + day - (endDay - r.len);
		out[1] = r.noInfo ? 0 : r.len;
		return i;
	}

	public Region getCurrentRegion() {
		int regIdx = getPosInRegion(selectedDate - dateStart + 1, outPosInReg);
		return regions[regIdx];
	}

	void drawCursor(boolean on) {
		int rowPos, colPos;
		// dist 9 means row 1, column 2. The frame starts one pixel up and left so it covers the
		// gap lines, and drawing it with background erases it.
		int dist = selectedDate - dateStart + startDayOfWeek;
		rowPos = dist / 7;
		colPos = dist % 7;

		int x1 = halfEx + colPos * sx - 1;
		int y1 = cellsY + rowPos * sy - 1;
		screen.drawRect(on ? color.foreground : color.background, x1, y1, sx,
				sy);
	}

	// / coordinate to date conversions

	void moveToDate(int newDate) {
		// The old cursor is erased before a month switch redraws the grid. Only one month is
		// stepped per call. Clearing pointerIsActive keeps the current drag or release from acting
		// on the new page.
		if (newDate != selectedDate) {
			drawCursor(false);
			selectedDate = newDate;
			if (selectedDate < dateStart) {
				prevMonth();
				pointerIsActive = false;
			} else {
				if (selectedDate >= dateStart + nDaysInMonth) {
					nextMonth();
					pointerIsActive = false;
				}
			}
			drawCursor(true);
			drawTitle();
		}
	}

	int rowOfPointer(int x, int y) {
		// Above the cells, the row is -1, which dateOfRowCol maps to the date one week before row
		// 0 of that column.
		return y >= cellsY ? (y - cellsY) / sy : -1;
	}

	int colOfPointer(int x, int y) {
		return (x - halfEx) / sx;
	}

	int dateOfRowCol(int row, int col) {
		return row * 7 + col - startDayOfWeek + dateStart;
	}

	int dateOfPointer(int x, int y) {
		return dateOfRowCol(rowOfPointer(x, y), colOfPointer(x, y));
	}

	// /// event handling ////////////

	int selectedDateWhenPressed = 0;
	boolean pointerIsActive = true;

	public void pointerPressed(int x, int y) {
		pointerIsActive = true;
		// The date selected before the press lets pointerReleased tell a tap on the selected date,
		// which toggles it, from a tap that only selects a date.
		selectedDateWhenPressed = selectedDate;
		moveToDate(dateOfPointer(x, y));
	}

	public void pointerDragged(int x, int y) {
		if (pointerIsActive)
			moveToDate(dateOfPointer(x, y));
	}

	public void pointerReleased(int x, int y) {
		if (pointerIsActive) {
			int newDate = dateOfPointer(x, y);
			moveToDate(newDate);
			if (selectedDateWhenPressed == newDate)
				mark();
		}
	}

	public void keyAction(int key, boolean repeated) {
		int delta = 0;
		switch (key) {
		case CalDraw.KEY_FIRE:
			mark();
			break;
		case CalDraw.KEY_UP:
			// A repeated up press jumps into the previous month in the same column: offset 15
			// gives -(7+14) = -21.
			delta = -(repeated ? 7 + ((selectedDate - dateStart) / 7) * 7 : 7);
			break;
		case CalDraw.KEY_DOWN:
			// In a 30-day month, offset 10 gives 7+((29-10)/7)*7 = 21, which lands in the next
			// month.
			delta = (repeated ?  7 +
					((dateStart + nDaysInMonth - 1 - selectedDate)
					/7) * 7 : 7);
			break;
		case CalDraw.KEY_LEFT:
			delta = -1;
			break;
		case CalDraw.KEY_RIGHT:
			delta = 1;
			break;
		}

		// For KEY_FIRE and unknown keys, delta stays 0, so the selection does not change.
		moveToDate(selectedDate + delta);
	}
}
