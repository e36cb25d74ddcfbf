/*
 * Holds the drawing colors of one of two fixed palettes; setColorScheme copies the chosen
 * palette's twelve entries into public fields, which CalDraw reads directly.
 */
package org.calrara;

public class ColorScheme {
	/**
	 * Each row is one palette, with entries in the order of the index constants below.
	 */
	private static final int[][] schemes = { { 0x000000, 0xf0f0f0, 0xffffff, 0xe0e0e0,
			0x7070ff, 0xd0c0ff, 0xff8080, 0x800000, 0xff0000, 0xffc0c0, 0x00ff00,
			0xa0ff90 }, {0xffffff, 0x101010, 0x000000, 0x202020, 0x1010c0, 0x101050,
		0xff8080, 0x800000, 0xff0000, 0x501010, 0x00ff00,
		0x106010 }};
	static final int FG = 0;
	static final int BG = 1;
	static final int TITLEBG = 2;
	static final int WEEKENDBG = 3;
	static final int N1 = 4;
	static final int N2 = 5;
	static final int M1L = 6;
	static final int M1D = 7;
	static final int M1 = 8;
	static final int M2 = 9;
	static final int F1 = 10;
	static final int F2 = 11;

	// constants used for drawing
	public int foreground;
	public int background;
	public int titleBack;
	public int weekendBack;
	public int nonfertile;
	public int nonfertileWeak;
	public int redLight;
	public int redDark;
	public int red;
	public int redWeak;
	public int fertile;
	public int fertileWeak;

	/**
	 * Palette 0 applies until CalDraw.notifyChanged selects the profile's colorScheme.
	 */
	ColorScheme() {
		setColorScheme(0);
	}

	/**
	 * n must index schemes, so only 0 and 1 work.
	 */
	void setColorScheme(int n) {
		int s[] = schemes[n];
		this.foreground = s[FG];
		this.background = s[BG];
		this.titleBack = s[TITLEBG];
		this.weekendBack = s[WEEKENDBG];
		this.nonfertile = s[N1];
		this.nonfertileWeak = s[N2];
		this.redLight = s[M1L];
		this.redDark = s[M1D];
		this.red = s[M1];
		this.redWeak = s[M2];
		this.fertile = s[F1];
		this.fertileWeak = s[F2];
	}
}
