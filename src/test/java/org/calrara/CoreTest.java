package org.calrara;

import static org.junit.Assert.*;

import org.junit.Test;

public class CoreTest {
	static final short NOV = Cal.getDate(2026, 10, 1);

	static Region[] regions() {
		Region[] r = new Region[CalDraw.N_REGS];
		for (int i = 0; i < r.length; i++)
			r[i] = new Region();
		return r;
	}

	static void assertCycle(Region r, int len, int min1, int max1, int min2, int max2) {
		assertFalse(r.noInfo);
		assertArrayEquals(new int[] { len, min1, max1, min2, max2 },
				new int[] { r.len, r.min1, r.max1, r.min2, r.max2 });
	}

	@Test
	public void regionsOfAMonth() {
		Profile p = new Profile("a");
		Region[] r = regions();
		// no marks: no information over the whole month
		assertEquals(1, p.getDaysInfo(NOV, r));
		assertTrue(r[0].noInfo && r[0].len >= 31);

		// one mark on the 18th: no information before it, and none after it
		p.toggle(NOV + 17);
		assertEquals(1, p.getDaysInfo(NOV, r));
		assertTrue(r[0].noInfo && r[0].len == 17 && r[1].noInfo && 17 + r[1].len >= 31);

		// marks on 22 Oct, 18 Nov and 17 Dec, made out of order: complete cycles of 27 and 29 days
		p.toggle(NOV + 46);
		p.toggle(NOV - 10);
		assertEquals(-9, p.getDaysInfo(NOV, r));
		assertCycle(r[0], 27, 27, 29, 27, 27);
		assertCycle(r[1], 29, 27, 29, 29, 29);

		// January: predicted cycles of the average length go on from 17 Dec
		assertEquals(-14, p.getDaysInfo(Cal.getDate(2027, 0, 1), r));
		assertCycle(r[0], 28, 27, 29, 27, 29);
		assertCycle(r[1], 28, 27, 29, 27, 29);

		// unmarking 18 Nov joins its two cycles
		p.toggle(NOV + 17);
		assertFalse(p.isMarked((short) (NOV + 17)));
		assertEquals(-9, p.getDaysInfo(NOV, r));
		assertCycle(r[0], 56, 56, 56, 56, 56);
	}

	@Test
	public void dataRoundTripAndProfiles() throws Exception {
		Data d = new Data();
		d.setActive(0);
		d.setActive(1); // one past the end makes a new profile
		Profile p = d.activeProfile();
		p.colorScheme = 1;
		p.goal = 2;
		p.periodLen = 4;
		p.lutealLen = 12;
		p.toggle(20029);
		p.toggle(20000);
		d.mondayFirst = false;

		Data e = new Data(d.serialize());
		assertEquals(2, e.size());
		assertFalse(e.mondayFirst);
		Profile q = e.activeProfile();
		assertEquals("#2", q.name);
		assertArrayEquals(new int[] { 1, 2, 4, 12 },
				new int[] { q.colorScheme, q.goal, q.periodLen, q.lutealLen });
		assertTrue(q.isMarked((short) 20000) && q.isMarked((short) 20029) && !q.isMarked((short) 20001));
		assertArrayEquals(new String[] { "1 #1", "2 #2 (active)", "3 (new profile)" }, e.profileLines());

		e.merge(d);
		assertEquals(4, e.size());
		assertSame(p, e.getProfile(3));
		assertEquals(1, e.active);
		try {
			e.setActive(6);
			fail();
		} catch (Error expected) {
		}
		// an active index past the profiles falls back to the first
		e.active = 9;
		assertSame(e.getProfile(0), e.activeProfile());

		// a legacy stream keeps an odd selected profile
		assertEquals(1, new Data(new java.io.DataInputStream(new java.io.ByteArrayInputStream(new byte[] { 1, 1, 0 })), 1).active);
	}

	@Test
	public void mixedColorsAndDates() {
		assertEquals(0xff0000, CalDraw.mixedColor(0xff0000, 0x0000ff, 0, 4));
		assertEquals(0xbf003f, CalDraw.mixedColor(0xff0000, 0x0000ff, 1, 4));
		assertEquals(0x0000ff, CalDraw.mixedColor(0xff0000, 0x0000ff, 4, 4));
		assertEquals(0x123456, CalDraw.mixedColor(0x123456, 0, 3, 0));
		assertEquals(0, Cal.getDate(1970, 0, 1));
		assertEquals(20803, Cal.getDate(2026, 11, 16));
		int[] ymd = new int[3];
		Cal.toYMD(Cal.getDate(2000, 1, 29), ymd);
		assertArrayEquals(new int[] { 2000, 1, 29 }, ymd);
	}
}
