/*
 * Loads the saved profiles from the record store, builds the canvas with its CalDraw and
 * off-screen graphics, and handles every command in commandAction. The profile list, the settings
 * form and the phone-number box are built fresh each time and shown with show(). Their answers
 * come back to commandAction, which then returns to the canvas. The form's items are kept in
 * fields so that its OK can read them. Data is saved in destroyApp, and sending passes the
 * serialized data to an SmsSender whose listener is run().
 */
package org.calrara.midp;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.calrara.AbsStore;
import org.calrara.CalDraw;
import org.calrara.Data;
import org.calrara.Profile;
import org.javia.lib.L;
import org.javia.lib.Log;

/**
 * The app's start: loads the data, shows the month calendar, and runs its commands.
 */
public class Calrara extends MIDlet implements CommandListener, Runnable {
	// the port that the data's binary SMS is addressed to
	static final int SMS_PORT = 16016;
	/**
	 * Name of the record store that holds the serialized Data.
	 */
	static final String STORE = "calrara";
	static Display display;

	AbsStore store = new RmsStore();
	Data data;
	CalCanvas canvas;
	CalDraw calDraw;
	SmsSender sender;

	Command profilesCmd = new Command(L.s[0], Command.SCREEN, 1);
	Command settingsCmd = new Command(L.s[1], Command.SCREEN, 2);
	Command sendCmd = new Command(L.s[2], Command.SCREEN, 3);
	Command exitCmd = new Command(L.s[3], Command.EXIT, 4);
	Command okCmd = new Command(L.s[4], Command.OK, 1);
	Command backCmd = new Command(L.s[5], Command.BACK, 2);

	// the settings form's fields
	TextField name, periodLen, lutealLen;
	ChoiceGroup scheme, goal, week;

	static void callSerially(Runnable r) {
		display.callSerially(r);
	}

	protected void startApp() {
		// startApp runs again when the app resumes from a pause, and the state that already exists
		// is kept.
		if (calDraw != null)
			return;
		display = Display.getDisplay(this);
		try {
			data = new Data(store.load(STORE));
		} catch (IOException e) {
			Log.log("" + e);
			data = new Data();
		}
		// With no profiles, setActive(0) is one past the end, so it makes the first profile.
		if (data.size() == 0)
			data.setActive(0);
		canvas = new CalCanvas();
		canvas.addCommand(profilesCmd);
		canvas.addCommand(settingsCmd);
		canvas.addCommand(sendCmd);
		canvas.addCommand(exitCmd);
		canvas.setCommandListener(this);
		int w = canvas.getWidth(), h = canvas.getHeight();
		canvas.screen = new MidpGraphics(canvas, display, w, h);
		canvas.calDraw = calDraw = new CalDraw(canvas.screen, w, h, data);
		calDraw.notifyChanged();
		display.setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		try {
			store.save(STORE, data.serialize());
		} catch (IOException e) {
			Log.log("" + e);
		}
	}

	private ChoiceGroup choice(int label, int firstOption, int nOptions, int selected) {
		ChoiceGroup g = new ChoiceGroup(L.s[label], Choice.EXCLUSIVE);
		for (int i = 0; i < nOptions; i++)
			g.append(L.s[firstOption + i], null);
		g.setSelectedIndex(selected, true);
		return g;
	}

	// the number in f, or old when f holds none
	private static int number(TextField f, int old) {
		try {
			// An empty or non-numeric string throws, so the old value stays; the settings test
			// clears the period length and keeps 5.
			return Integer.parseInt(f.getString());
		} catch (NumberFormatException e) {
			return old;
		}
	}

	private void show(Displayable d, boolean ok) {
		if (ok)
			d.addCommand(okCmd);
		d.addCommand(backCmd);
		d.setCommandListener(this);
		display.setCurrent(d);
	}

	public void commandAction(Command c, Displayable d) {
		Profile p = data.activeProfile();
		if (c == exitCmd) {
			// notifyDestroyed does not call destroyApp, so the data is saved here first.
			destroyApp(true);
			notifyDestroyed();
			return;
		} else if (c == profilesCmd) {
			// A line's index is its profile's index, and the last line makes a new profile; an
			// implicit List reports a choice as SELECT_COMMAND.
			show(new List(L.s[0], List.IMPLICIT, data.profileLines(), null), false);
			return;
		} else if (c == settingsCmd) {
			Form f = new Form(L.s[1]);
			f.append(name = new TextField(L.s[6], p.name, 32, TextField.ANY));
			// The arguments are L.s indices: label 7 with options 8 and 9, whose order matches
			// colorScheme's values.
			f.append(scheme = choice(7, 8, 2, p.colorScheme));
			f.append(goal = choice(10, 11, 3, p.goal));
			f.append(periodLen = new TextField(L.s[14], "" + p.periodLen, 2, TextField.NUMERIC));
			f.append(lutealLen = new TextField(L.s[15], "" + p.lutealLen, 2, TextField.NUMERIC));
			f.append(week = choice(16, 17, 2, data.mondayFirst ? 0 : 1));
			show(f, true);
			return;
		} else if (c == sendCmd) {
			show(new TextBox(L.s[19], "", 20, TextField.PHONENUMBER), true);
			return;
		} else if (c == List.SELECT_COMMAND) {
			// Choosing the line one past the last profile makes a new profile.
			data.setActive(((List) d).getSelectedIndex());
			calDraw.notifyChanged();
		} else if (c == okCmd && d instanceof TextBox) {
			sender = new SmsSender(((TextBox) d).getString(), SMS_PORT, data.serialize());
			sender.setListener(this);
			// the canvas goes first, so the listener's Alert comes after it
			display.setCurrent(canvas);
			sender.start();
			return;
		} else if (c == okCmd) {
			p.name = name.getString();
			p.colorScheme = scheme.getSelectedIndex();
			p.goal = goal.getSelectedIndex();
			p.periodLen = number(periodLen, p.periodLen);
			p.lutealLen = number(lutealLen, p.lutealLen);
			data.mondayFirst = week.getSelectedIndex() == 0;
			calDraw.notifyChanged();
		}
		// Back from any screen passes every branch and ends here, changing nothing.
		display.setCurrent(canvas);
	}

	/**
	 * The SMS sender's listener, on the UI thread: says whether the data was sent.
	 */
	public void run() {
		// exception is null when the sending succeeded; after the Alert, the canvas is shown.
		Exception e = sender.exception;
		display.setCurrent(new Alert(L.s[2], e == null ? L.s[20] : L.s[21] + e, null,
				e == null ? AlertType.CONFIRMATION : AlertType.ERROR), canvas);
	}
}
