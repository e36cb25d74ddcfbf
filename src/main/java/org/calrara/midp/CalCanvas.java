/*
 * Displays CalDraw's off-screen image and turns MIDP keys and pointer events into CalDraw calls.
 * Each handler lets CalDraw act first, then asks the MidpGraphics whether anything was drawn, and
 * requests a repaint only in that case. The screen and calDraw fields must be set before the first
 * event or paint.
 */
package org.calrara.midp;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.calrara.CalDraw;

/**
 * Shows the image that CalDraw draws into and hands keys and pointer events on to CalDraw.
 */
class CalCanvas extends Canvas {
	MidpGraphics screen;
	CalDraw calDraw;

	protected void paint(Graphics g) {
		g.drawImage(screen.image, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	// repaints when CalDraw drew something
	private void update() {
		// Reading the flag also clears it, so one batch of drawing leads to one repaint.
		if (screen.getAndClearDirty())
			repaint();
	}

	private void key(int keyCode, boolean repeated) {
		int key;
		switch (getGameAction(keyCode)) {
		case FIRE:
			key = CalDraw.KEY_FIRE;
			break;
		case UP:
			key = CalDraw.KEY_UP;
			break;
		case DOWN:
			key = CalDraw.KEY_DOWN;
			break;
		case LEFT:
			key = CalDraw.KEY_LEFT;
			break;
		case RIGHT:
			key = CalDraw.KEY_RIGHT;
			break;
		// Keys with no mapped game action are dropped without an update.
		default:
			return;
		}
		calDraw.keyAction(key, repeated);
		update();
	}

	protected void keyPressed(int keyCode) {
		key(keyCode, false);
	}

	protected void keyRepeated(int keyCode) {
		key(keyCode, true);
	}

	protected void pointerPressed(int x, int y) {
		calDraw.pointerPressed(x, y);
		update();
	}

	protected void pointerDragged(int x, int y) {
		calDraw.pointerDragged(x, y);
		update();
	}

	protected void pointerReleased(int x, int y) {
		calDraw.pointerReleased(x, y);
		update();
	}
}
