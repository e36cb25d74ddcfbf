package org.calrara;

/**
 * One stretch of days: a cycle, or days with no information.
 */
public class Region {
	// length in days
	public int len;
	public boolean noInfo;
	// shortest and longest complete cycles, for the nonfertile bounds
	public int min1, max1;
	// cycle lengths that bound the fertile window around ovulation
	public int min2, max2;
}
