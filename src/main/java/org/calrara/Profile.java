package org.calrara;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One person's settings and the marked first days of her cycles.
 */
public class Profile {
	public String name;
	// 0 light, 1 dark: the rows of ColorScheme
	public int colorScheme = 0;
	// 0 both shadings, 1 no nonfertile shading, 2 no fertile shading
	public int goal = 0;
	public int periodLen = 5;
	public int lutealLen = 14;

	// marked first days of cycles, in rising order; day numbers since 1970 (Cal)
	private short[] marks = new short[8];
	private int count = 0;

	public Profile(String name) {
		this.name = name;
	}

	public Profile(DataInput is, int version) throws IOException {
		name = is.readUTF();
		colorScheme = is.readByte();
		goal = is.readByte();
		periodLen = is.readByte();
		lutealLen = is.readByte();
		count = is.readShort();
		marks = new short[count + 8];
		for (int i = 0; i < count; i++)
			marks[i] = is.readShort();
	}

	public void writeTo(DataOutput os) throws IOException {
		os.writeUTF(name);
		os.writeByte(colorScheme);
		os.writeByte(goal);
		os.writeByte(periodLen);
		os.writeByte(lutealLen);
		os.writeShort(count);
		for (int i = 0; i < count; i++)
			os.writeShort(marks[i]);
	}

	// index of the first mark not before date
	private int find(int date) {
		int i = 0;
		while (i < count && marks[i] < date)
			i++;
		return i;
	}

	public boolean isMarked(short date) {
		int i = find(date);
		return i < count && marks[i] == date;
	}

	/**
	 * Marks date as a cycle's first day, or unmarks it when it was marked.
	 */
	public void toggle(int date) {
		int i = find(date);
		if (i < count && marks[i] == date) {
			System.arraycopy(marks, i + 1, marks, i, count - i - 1);
			count--;
			return;
		}
		if (count == marks.length) {
			short[] bigger = new short[count * 2];
			System.arraycopy(marks, 0, bigger, 0, count);
			marks = bigger;
		}
		System.arraycopy(marks, i, marks, i + 1, count - i);
		marks[i] = (short) date;
		count++;
	}

	/**
	 * Fills regions in date order, without gaps, from the region that holds dateStart until past
	 * day 31 of the month. Returns the month-relative day (1 = dateStart) on which regions[0]
	 * begins.
	 */
	public int getDaysInfo(short dateStart, Region[] regions) {
		// shortest, longest and total length of the complete cycles
		int min = 0, max = 0, sum = 0;
		for (int i = 1; i < count; i++) {
			int len = marks[i] - marks[i - 1];
			if (i == 1 || len < min)
				min = len;
			if (len > max)
				max = len;
			sum += len;
		}
		int end = dateStart + CalDraw.N_DAYS;
		int date = dateStart;
		int first = 1;
		for (int k = 0; k < regions.length && date < end; k++) {
			int i = find(date + 1) - 1; // the last mark on or before date
			int start = i < 0 ? date : marks[i];
			Region r = regions[k];
			r.noInfo = i < 0 || count == 1;
			r.min1 = min;
			r.max1 = max;
			if (i < 0) {
				r.len = (count == 0 ? end : marks[0]) - date;
			} else if (i < count - 1) {
				r.len = r.min2 = r.max2 = marks[i + 1] - start;
			} else if (count == 1) {
				r.len = end - start;
			} else {
				// predicted cycles of the average complete length
				r.len = (sum + (count - 1) / 2) / (count - 1);
				start += (date - start) / r.len * r.len;
				r.min2 = min;
				r.max2 = max;
			}
			if (k == 0)
				first = start - dateStart + 1;
			date = start + r.len;
		}
		return first;
	}
}
