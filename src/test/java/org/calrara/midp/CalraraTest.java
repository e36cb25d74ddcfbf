/*
 * Runs the MIDlet in MicroEmulator with no window and an in-memory record store, then drives it as
 * a user would, with keys and pointer events sent to the canvas and commands sent to
 * commandAction. Results are read from the selected date, the title, the current screen and pixel
 * colours of the off-screen image at Cells.point. Each test exits, which saves the data, and then
 * deletes the store.
 */
package org.calrara.midp;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.calrara.CalDraw;
import org.calrara.Cells;
import org.calrara.Data;
import org.javia.lib.L;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The jobs, through the MIDlet as MicroEmulator starts it; each test begins with an empty store.
 */
public class CalraraTest {
	Calrara app;
	CalDraw cal;
	int today, start;

	/**
	 * The selection starts on today, and dateStart is the month's first day.
	 */
	@Before
	public void startApp() {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
				Calrara.class.getName() });
		app = (Calrara) MIDletBridge.getCurrentMIDlet();
		cal = app.calDraw;
		today = Cells.selected(cal);
		start = Cells.dateStart(cal);
	}

	@After
	public void endApp() throws Exception {
		app.commandAction(app.exitCmd, app.canvas);
		// deleteRecordStore needs the store to exist, and the exit above has just saved it.
		RecordStore.deleteRecordStore(Calrara.STORE);
	}

	void key(int gameAction, int times) {
		for (int i = 0; i < times; i++)
			app.canvas.keyPressed(app.canvas.getKeyCode(gameAction));
	}

	void tap(int date) {
		int[] p = Cells.point(cal, date);
		app.canvas.pointerPressed(p[0], p[1]);
		app.canvas.pointerReleased(p[0], p[1]);
	}

	int pixel(int x, int y) {
		int[] rgb = new int[1];
		app.canvas.screen.image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// getRGB gives ARGB, and the mask drops alpha so that values compare with 24-bit colours.
		return rgb[0] & 0xffffff;
	}

	int color(int date) {
		int[] p = Cells.point(cal, date);
		return pixel(p[0], p[1]);
	}

	// 'r', 'g' or 'b': the strongest part of date's colour
	char hue(int date) {
		// For example, 0xbf003f gives r 0xbf, g 0 and b 0x3f, so 'r'; a tie between r and g falls
		// through to the g-or-b test.
		int c = color(date), r = c >> 16, g = (c >> 8) & 0xff, b = c & 0xff;
		return r > g && r > b ? 'r' : g > b ? 'g' : 'b';
	}

	// what the phone shows once it has handled the change of screen
	Displayable shown(Class type) throws InterruptedException {
		// Display changes arrive later, so this polls up to 50 times 100 ms and then returns
		// whatever is shown; the caller's cast fails if type never came.
		for (int i = 0; i < 50 && !type.isInstance(Calrara.display.getCurrent()); i++)
			Thread.sleep(100);
		return Calrara.display.getCurrent();
	}

	@Test
	public void opensCurrentMonthOnToday() {
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so January is L.s[57]; the title ends with four spaces and
		// the profile's name.
		assertEquals(L.s[57 + now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR) + "    #1",
				app.canvas.getTitle());
		assertEquals(LocalDate.now().toEpochDay(), today);
		assertEquals(cal.color.titleBack, color(today)); // no information yet
		int[] p = Cells.point(cal, today);
		assertEquals(cal.color.foreground, pixel(p[0] - 4, p[1] - 4)); // the cursor
		// This is the sixth column's header, which is Saturday while the week starts on Monday.
		assertEquals(cal.color.weekendBack, pixel(cal.sx * 5 + 3, 1)); // Saturday's initial
	}

	@Test
	public void arrowsMoveByDayAndWeekAndHeldOnesLeaveTheMonth() {
		key(Canvas.RIGHT, 1);
		key(Canvas.DOWN, 1);
		assertEquals(today + 8, Cells.selected(cal));
		key(Canvas.LEFT, 1);
		key(Canvas.UP, 1);
		assertEquals(today, Cells.selected(cal));
		// For example, today on day 20 gives -5, so five LEFT presses reach day 15.
		int toDay15 = start + 14 - today; // from day 15, held keys leave the month
		key(toDay15 > 0 ? Canvas.RIGHT : Canvas.LEFT, Math.abs(toDay15));
		app.canvas.keyRepeated(app.canvas.getKeyCode(Canvas.UP));
		assertEquals(start - 7, Cells.selected(cal));
		assertTrue(Cells.dateStart(cal) < start);
		key(Canvas.DOWN, 3);
		// After three more weeks down, a held DOWN is expected to enter the next month on the same
		// weekday as start.
		app.canvas.keyRepeated(app.canvas.getKeyCode(Canvas.DOWN));
		int next = Cells.dateStart(cal), selected = Cells.selected(cal);
		assertTrue(next > start && selected >= next && selected - next < 7);
		assertEquals(0, (selected - start) % 7);
	}

	@Test
	public void fireMarksFirstDaysAndColoursTheCycles() {
		// Four weeks up, FIRE marks today - 28; back on today it marks today, which gives one
		// complete 28-day cycle.
		key(Canvas.UP, 4);
		key(Canvas.FIRE, 1);
		key(Canvas.DOWN, 4);
		key(Canvas.FIRE, 1); // first days 28 days apart
		assertEquals(cal.color.red, color(today)); // raised red
		assertTrue(app.canvas.getTitle().indexOf("  1/28  ") > 0);
		assertEquals(28, cal.getCurrentRegion().len);
		// this month's days by their place in the 28-day cycles
		int[] place = { 1, 5, 12 };
		String hues = "rbg"; // period, nonfertile, fertile before ovulation
		for (int i = 0; i < 3; i++)
			assertEquals(hues.charAt(i), hue(start + ((today + place[i] - start) % 28 + 28) % 28));
		key(Canvas.FIRE, 1); // unmarked: no complete cycle is left
		// With only one mark left, getDaysInfo sets noInfo on every region.
		assertEquals(cal.color.titleBack, color(today));
	}

	@Test
	public void tapSelectsDragMovesAndTapOnSelectedMarks() {
		// This is a date other than today, so the tap changes the selection.
		int other = today == start ? start + 1 : start;
		tap(other);
		assertEquals(other, Cells.selected(cal));
		int[] from = Cells.point(cal, other), to = Cells.point(cal, today);
		app.canvas.pointerPressed(from[0], from[1]);
		// Dragging from the selected date to today moves the selection without marking.
		app.canvas.pointerDragged(to[0], to[1]);
		app.canvas.pointerReleased(to[0], to[1]);
		assertEquals(today, Cells.selected(cal));
		assertEquals(cal.color.titleBack, color(today));
		// A tap on the date that is already selected toggles its mark.
		tap(today);
		assertEquals(cal.color.red, color(today));
	}

	@Test
	public void profilesListMakesAndPicksTheActiveProfile() throws Exception {
		key(Canvas.FIRE, 1);
		app.commandAction(app.profilesCmd, app.canvas);
		List list = (List) shown(List.class);
		assertEquals("1 #1 (active)", list.getString(0));
		assertEquals("2 (new profile)", list.getString(1));
		list.setSelectedIndex(1, true);
		app.commandAction(List.SELECT_COMMAND, list);
		assertTrue(app.canvas.getTitle().endsWith("  #2"));
		assertEquals(cal.color.titleBack, color(today));
		shown(CalCanvas.class);
		app.commandAction(app.profilesCmd, app.canvas);
		list = (List) shown(List.class);
		assertEquals("2 #2 (active)", list.getString(1));
		app.commandAction(List.SELECT_COMMAND, list); // line 0
		assertEquals(cal.color.red, color(today));
	}

	@Test
	public void settingsChangeTheProfileAndTheWeek() throws Exception {
		app.commandAction(app.settingsCmd, app.canvas);
		Form form = (Form) shown(Form.class);
		app.name.setString("Eva");
		app.scheme.setSelectedIndex(1, true);
		app.periodLen.setString(""); // keeps the old length
		app.week.setSelectedIndex(1, true);
		app.commandAction(app.okCmd, form);
		assertTrue(app.canvas.getTitle().endsWith("  Eva"));
		assertEquals(0x000000, color(today)); // the dark scheme's days with no information
		assertEquals(cal.color.weekendBack, pixel(3, 1)); // Sunday's initial comes first
		assertEquals(5, app.data.activeProfile().periodLen);
	}

	@Test
	public void dataIsSavedOnExitAndLoadedOnStart() {
		key(Canvas.FIRE, 1);
		app.commandAction(app.exitCmd, app.canvas);
		app = new Calrara();
		app.startApp();
		cal = app.calDraw;
		assertEquals(1, app.data.size());
		assertEquals(cal.color.red, color(today));
	}

	void send(String number) throws InterruptedException {
		app.commandAction(app.sendCmd, app.canvas);
		TextBox box = (TextBox) shown(TextBox.class);
		box.setString(number);
		// OK on the box starts the sender and returns to the canvas; the result arrives as an
		// Alert.
		app.commandAction(app.okCmd, box);
	}

	@Test
	public void sendWritesTheDataAsSmsOrReportsTheFailure() throws Exception {
		File dir = Files.createTempDirectory("sms").toFile();
		System.setProperty("sms.dir", dir.getPath());
		key(Canvas.FIRE, 1);
		send("5551234");
		assertEquals(L.s[20], ((Alert) shown(Alert.class)).getString());
		// The file's payload is the serialized Data, so it parses back.
		Data sent = new Data(Files.readAllBytes(new File(dir, "5551234_" + Calrara.SMS_PORT + ".sms").toPath()));
		assertTrue(sent.activeProfile().isMarked((short) today));
		// The stub's open throws when the address holds no number, so the Alert reports failure.
		send("");
		assertTrue(((Alert) shown(Alert.class)).getString().startsWith(L.s[21]));
	}
}
