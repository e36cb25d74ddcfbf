/*
 * Abstract drawing surface that the calendar renderer paints through: filled and outlined
 * rectangles, lines and anchored text with an int color, plus a window title, a beep and
 * font-height queries.
 */
package org.calrara;

public abstract class AbsGraphics {
	// constants for drawString anchor
	public static final int ANCHOR_LEFT = 0;
	public static final int ANCHOR_CENTER = 1;

	// constants for drawString style
	public static final int FONT_REGULAR = 0;
	public static final int FONT_BOLD = 1;

	public static final int FONT_SMALL = 8;
	/**
	 * FONT_MEDIUM has the same value, 0, as FONT_REGULAR, so getFontHeight(FONT_REGULAR) asks for
	 * the medium size.
	 */
	public static final int FONT_MEDIUM = 0;
	public static final int FONT_LARGE = 16;

	public abstract boolean getAndClearDirty();

	// return height of the font of the given size
	public abstract int getFontHeight(int fontSize);

	public abstract void fillRect(int color, int x, int y, int w, int h);

	public abstract void drawRect(int color, int x, int y, int w, int h);

	public abstract void drawString(int color, int style, String text, int x,
			int y, int anchor);

	public abstract void setTitle(String title);

	public abstract void drawLine(int color, int x1, int y1, int x2, int y2);

	public abstract void beep();

}
