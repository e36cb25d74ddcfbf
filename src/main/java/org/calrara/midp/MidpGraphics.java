/*
 * Carries out CalDraw's drawing calls on an off-screen MIDP image, which CalCanvas copies in
 * paint. Every drawing call sets its colour through color(), which also raises the dirty flag, so
 * CalCanvas can ask getAndClearDirty() whether to repaint. setTitle and beep change no pixels and
 * leave the flag as it is.
 */
package org.calrara.midp;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.calrara.AbsGraphics;

/**
 * Draws into an off-screen image of the canvas's size, since CalDraw draws outside paint.
 */
class MidpGraphics extends AbsGraphics {
	final Image image;
	private final Graphics g;
	private final Canvas canvas;
	private final Display display;
	private boolean dirty;

	MidpGraphics(Canvas canvas, Display display, int w, int h) {
		this.canvas = canvas;
		this.display = display;
		image = Image.createImage(w, h);
		g = image.getGraphics();
	}

	public boolean getAndClearDirty() {
		boolean d = dirty;
		dirty = false;
		return d;
	}

	public int getFontHeight(int fontSize) {
		// fontSize is a MIDP Font size constant, used with the system face in plain style.
		return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize).getHeight();
	}

	private void color(int color) {
		g.setColor(color);
		dirty = true;
	}

	public void fillRect(int color, int x, int y, int w, int h) {
		color(color);
		g.fillRect(x, y, w, h);
	}

	public void drawRect(int color, int x, int y, int w, int h) {
		color(color);
		g.drawRect(x, y, w, h);
	}

	public void drawString(int color, int style, String text, int x, int y, int anchor) {
		color(color);
		// The size is always medium; only the style varies.
		g.setFont(Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_MEDIUM));
		// y is the text's top; ANCHOR_CENTER centres the text on x, and any other anchor starts it
		// at x.
		g.drawString(text, x, y, Graphics.TOP
				| (anchor == ANCHOR_CENTER ? Graphics.HCENTER : Graphics.LEFT));
	}

	public void setTitle(String title) {
		canvas.setTitle(title);
	}

	public void drawLine(int color, int x1, int y1, int x2, int y2) {
		color(color);
		g.drawLine(x1, y1, x2, y2);
	}

	public void beep() {
		AlertType.INFO.playSound(display);
	}
}
