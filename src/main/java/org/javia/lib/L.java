package org.javia.lib;

/**
 * The user-visible strings, English only.
 */
public class L {
	public static final String[] s = {
		// 0-9: the MIDlet's commands and settings
		"Profiles", "Settings", "Send", "Exit", "OK", "Back", "Name", "Colour scheme", "Light", "Dark",
		// 10-21
		"Goal", "All days", "Fertile days", "Nonfertile days", "Period length", "Luteal length",
		"Week starts on", "Monday", "Sunday", "Phone number", "Sent", "Not sent: ",
		null, null, null, null, null, null, null, null, null, null, null, null, // 22-33
		null, null, null, null, null, null, null, null, null, null, null, null, // 34-45
		"active", "new profile", // 46-47
		null, null, null, null, null, null, null, null, null, // 48-56
		"January", "February", "March", "April", "May", "June", "July", "August", "September",
		"October", "November", "December",
		// 69: day initials from Monday; Sunday takes the last two
		"MTWTFSSu" };
}
