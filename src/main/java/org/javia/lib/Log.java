/*
 * Writes each log line to standard output.
 */
package org.javia.lib;

public class Log {
	public static void log(String line) {
		System.out.println(line);
	}
}
