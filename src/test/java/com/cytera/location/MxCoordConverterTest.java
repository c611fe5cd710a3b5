/*
 * Checks MxCoordConverter against reference positions for UTM, MGRS, USNG, datum shifts, the
 * British and Irish grids, CH1903 and Maidenhead, and also checks MxLLConvert's
 * degrees-minutes-seconds split. Conversions return zero on success and leave their results in
 * public fields such as mZone, mZoneLetter, mEasting and mNorthing. Every assertion therefore
 * reads what the latest call on the shared instance wrote.
 */
package com.cytera.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Expected values were taken from GeoConvert and cs2cs (PROJ)
public class MxCoordConverterTest
{
	/**
	 * Datum indexes passed as the first argument of the conversion methods.
	 */
	private static final int WGS84 = 0, ED50 = 41, NAD27 = 2;
	private final MxCoordConverter c = new MxCoordConverter();

	private void assertGrid(String letter, double e, double n, double tol)
	{
		assertEquals(letter, c.mZoneLetter);
		assertEquals(e, c.mEasting, tol);
		assertEquals(n, c.mNorthing, tol);
	}

	@Test
	public void utmAndMgrsReferences()
	{
		assertEquals(0, c.LLToUTM(WGS84, 51.4778, -0.0014));
		assertEquals(30, c.mZone);
		assertGrid("U", 708220.9, 5707224.8, 1);
		// MGRS keeps the position inside the 100 km square, truncated, so 708220.9 gives 8220 and
		// 5707224.8 gives 7224. The square letters are appended to the band letter.
		assertEquals(0, c.LLToMGRS(WGS84, 51.4778, -0.0014, 5));
		assertGrid("U YC", 8220, 7224, 0);
		// The leading zero comes only from formatting, because the field holds a number.
		assertEquals("08220", String.format("%05.0f", c.mEasting));
		assertEquals(0, c.LLToUSNG(WGS84, 51.4778, -0.0014, 5));
		assertGrid("U YC", 8220, 7224, 0);
		// Fewer digits truncate further
		c.LLToMGRS(WGS84, 51.4778, -0.0014, 3);
		// Three digits cut the values to 100 m but keep them in metres, so 8220 becomes 8200, not
		// 82.
		assertGrid("U YC", 8200, 7200, 0);
	}

	@Test
	public void southernHemisphere()
	{
		assertEquals(0, c.LLToUTM(WGS84, -33.8568, 151.2153));
		assertEquals(56, c.mZone);
		assertGrid("H", 334900.6, 6252288.8, 1);
		assertEquals(0, c.LLToMGRS(WGS84, -33.8568, 151.2153, 5));
		// Within the square, 334900.6 truncates to 34900 and 6252288.8 to 52288.
		assertGrid("H LH", 34900, 52288, 0);
	}

	@Test
	public void datumShift()
	{
		assertEquals(0, c.LLToLL(ED50, 48.8584, 2.2945));
		assertEquals(48.859315, c.mCorrectedLatitude, 1e-6);
		assertEquals(2.295787, c.mCorrectedLongitude, 1e-6);
		// Read as ED50, the same numbers land about 93 m east and 208 m north of the WGS84 result
		// below.
		assertEquals(0, c.LLToUTM(ED50, 48.8584, 2.2945));
		assertGrid("U", 448344.9, 5412162.9, 1);
		c.LLToUTM(WGS84, 48.8584, 2.2945);
		assertGrid("U", 448252.0, 5411954.9, 1);
		// Clarke 1866 datums take the older MGRS row lettering
		assertEquals(0, c.LLToMGRS(NAD27, 38.8895, -77.0353, 5));
		assertGrid("S UU", 23445, 6272, 0);
	}

	@Test
	public void zoneExceptions()
	{
		// Plain zones, floor((lon + 180) / 6) + 1, would give 31 here and 32, 34 and 36 for the
		// points at latitude 78 below. The checks expect 32, 31, 35 and 37.
		c.LLToUTM(WGS84, 60.3913, 5.3221);
		assertEquals(32, c.mZone);
		assertGrid("V", 297353.9, 6700648.3, 1);
		c.LLToUTM(WGS84, 78.2232, 15.6267);
		assertEquals(33, c.mZone);
		assertGrid("X", 514278.7, 8683355.5, 1);
		c.LLToUTM(WGS84, 78, 8.9);
		assertEquals(31, c.mZone);
		c.LLToUTM(WGS84, 78, 21);
		assertEquals(35, c.mZone);
		c.LLToUTM(WGS84, 78, 33);
		assertEquals(37, c.mZone);
	}

	@Test
	public void failsOutsideUtmAndForBadInput()
	{
		assertNotEquals(0, c.LLToUTM(WGS84, 85, 10));
		assertNotEquals(0, c.LLToUTM(WGS84, -81, 10));
		assertNotEquals(0, c.LLToMGRS(WGS84, 85, 10, 5));
		assertNotEquals(0, c.LLToUSNG(WGS84, -81, 10, 5));
		// An index one past the last datum is rejected, and so is a latitude over 90.
		assertNotEquals(0, c.LLToLL(MxCoordConverter.DatumShortName.length, 51, 0));
		assertNotEquals(0, c.LLToLL(WGS84, 91, 0));
	}

	@Test
	public void britishAndIrishGrids()
	{
		assertEquals(0, c.LLToOSGB(51.4778, -0.0014));
		assertEquals(538890.1, c.mEasting, 2);
		assertEquals(177320.5, c.mNorthing, 2);
		// The metre values split into a two-letter 100 km square and truncated remainders, so
		// 538890.1 gives TQ 38890. Passing false, as below, drops the spaces.
		assertEquals("TQ 38890 77320", c.OSGBRefToLetter(c.mEasting, c.mNorthing, 0, true));
		assertEquals(0, c.LLToOSGB(55.9533, -3.1883));
		assertEquals(325897.2, c.mEasting, 2);
		assertEquals(674001.2, c.mNorthing, 2);
		assertEquals("NT2589774001", c.OSGBRefToLetter(c.mEasting, c.mNorthing, 0, false));

		// The Irish grid names each 100 km square with one letter.
		assertEquals(0, c.LLToOSNI(54.5973, -5.9301));
		assertEquals(333828.3, c.mEasting, 2);
		assertEquals(374087.5, c.mNorthing, 2);
		assertEquals("J 33828 74087", c.OSNIRefToLetter(c.mEasting, c.mNorthing, 0, true));
		assertEquals(0, c.LLToOSNI(53.3498, -6.2603));
		assertEquals(315900.6, c.mEasting, 2);
		assertEquals(234671.4, c.mNorthing, 2);
		assertEquals("O 15900 34671", c.OSNIRefToLetter(c.mEasting, c.mNorthing, 0, true));
	}

	@Test
	public void letteredRefAtEachPrecision()
	{
		String[] gb = { "TQ 38890 77320", "TQ 3889 7732", "TQ 388 773", "TQ 38 77", "TQ 3 7" };
		String[] ni = { "J 33828 74087", "J 3382 7408", "J 338 740", "J 33 74", "J 3 7" };
		// Precision p floors away p digits, so at p = 2, 38890 / 100 = 388.9 gives 388. The
		// lettered call also leaves the unspaced letters and the shortened digits in the fields.
		for (int p = 0; p <= 4; p++)
		{
			double d = Math.pow(10, p);
			assertEquals(gb[p], c.OSGBRefToLetter(538890.1, 177320.5, p, true));
			assertGrid("TQ", Math.floor(38890 / d), Math.floor(77320 / d), 0);
			assertEquals(ni[p], c.OSNIRefToLetter(333828.3, 374087.5, p, true));
			assertGrid("J", Math.floor(33828 / d), Math.floor(74087 / d), 0);
		}
	}

	@Test
	public void failsOutsideEachGrid()
	{
		assertNotEquals(0, c.LLToOSGB(48.8566, 2.3522));				// Paris
		assertEquals("", c.OSGBRefToLetter(-10, 177320, 0, true));
		assertEquals("", c.OSGBRefToLetter(538890, 1300000, 0, true));
		assertNotEquals(0, c.LLToOSNI(51.5074, -0.1278));			// London
		assertEquals("", c.OSNIRefToLetter(500000, 374087, 0, true));
		assertNotEquals(0, c.LLToCH1903(51.5074, -0.1278));
		assertEquals("", c.LLToMaidenhead(91, 0));
	}

	@Test
	public void ch1903AndMaidenhead()
	{
		assertEquals(0, c.LLToCH1903(46.9511, 7.4386));
		assertEquals(599998, c.mEasting, 2);
		assertEquals(200002, c.mNorthing, 2);
		assertEquals(0, c.LLToCH1903(46.2044, 6.1432));
		assertEquals(500016, c.mEasting, 2);
		assertEquals(117821, c.mNorthing, 2);
		assertEquals("IO91xl", c.LLToMaidenhead(51.4778, -0.0014));
		assertEquals("QF56od", c.LLToMaidenhead(-33.8568, 151.2153));
	}

	@Test
	public void dmsOfNegativeValue()
	{
		// -0.0014 degrees is 5.04 seconds, or 0.084 minutes. The sign goes to mNegative and none
		// of the parts is negative.
		MxLLConvert d = new MxLLConvert();
		d.mDecimal = -0.0014;
		d.decimalToDMS();
		assertTrue(d.mNegative);
		assertEquals(0, d.mDegrees, 0);
		assertEquals(0, d.mMinutes, 0);
		assertEquals(5.04, d.mSeconds, 1e-9);
		assertEquals(0.084, d.mDecimalMinutes, 1e-9);
	}

	@Test
	public void dmsCarriesInsteadOfShowingSixty()
	{
		MxLLConvert d = new MxLLConvert();
		d.mDecimal = 12.9999999;	// 12 59 59.9996
		d.decimalToDMS();
		assertFalse(d.mNegative);
		// 59.9996 seconds would print as 60.00, so they carry into minutes and then into degrees.
		assertEquals("13 00 00.00 00.000", String.format("%02.0f %02.0f %05.2f %06.3f", d.mDegrees, d.mMinutes, d.mSeconds, d.mDecimalMinutes));
		d.mDecimal = 0.0166666;		// 0 00 59.99976
		d.decimalToDMS();
		assertEquals("00 01 00.00 01.000", String.format("%02.0f %02.0f %05.2f %06.3f", d.mDegrees, d.mMinutes, d.mSeconds, d.mDecimalMinutes));
		d.mDecimal = 10.999995;		// seconds stay at 59.98, so decimal minutes stop at 59.999
		d.decimalToDMS();
		assertEquals("10 59 59.98 59.999", String.format("%02.0f %02.0f %05.2f %06.3f", d.mDegrees, d.mMinutes, d.mSeconds, d.mDecimalMinutes));
	}
}
