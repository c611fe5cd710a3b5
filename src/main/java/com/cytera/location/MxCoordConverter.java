package com.cytera.location;

import java.util.Locale;

// Converts a WGS 84 latitude and longitude to other datums and to grid references: UTM, MGRS/USNG,
// the British and Irish national grids, the Swiss LV03 grid and Maidenhead locators. Each call
// leaves its results in the public fields.
public class MxCoordConverter
{
	// Ellipsoid indexes into ELLIPSOID
	private static final int WE = 0, RF = 1, AA = 2, AM = 3, IN = 4, CC = 5, CD = 6, BR = 7, KA = 8, AN = 9,
		SA = 10, HE = 11, FA = 12, EA = 13, EB = 14, EC = 15, EE = 16, EF = 17;

	// Semi-major axis in metres and inverse flattening (NIMA TR8350.2 appendix A)
	private static final double[][] ELLIPSOID = {
		{ 6378137.0, 298.257223563 },	// WE WGS 84
		{ 6378137.0, 298.257222101 },	// RF GRS 80
		{ 6377563.396, 299.3249646 },	// AA Airy 1830
		{ 6377340.189, 299.3249646 },	// AM Modified Airy
		{ 6378388.0, 297.0 },			// IN International 1924
		{ 6378206.4, 294.9786982 },		// CC Clarke 1866
		{ 6378249.145, 293.465 },		// CD Clarke 1880
		{ 6377397.155, 299.1528128 },	// BR Bessel 1841
		{ 6378245.0, 298.3 },			// KA Krassovsky 1940
		{ 6378160.0, 298.25 },			// AN Australian National
		{ 6378160.0, 298.25 },			// SA South American 1969
		{ 6378200.0, 298.3 },			// HE Helmert 1906
		{ 6378155.0, 298.3 },			// FA Modified Fischer 1960
		{ 6377276.345, 300.8017 },		// EA Everest (India 1830)
		{ 6377298.556, 300.8017 },		// EB Everest (Sabah Sarawak)
		{ 6377301.243, 300.8017 },		// EC Everest (India 1956)
		{ 6377304.063, 300.8017 },		// EE Everest (W Malaysia and Singapore 1948)
		{ 6377309.613, 300.8017 },		// EF Everest (Pakistan)
	};

	// Datum list for the settings screen; DatumListIndex holds each row's index as text
	public static String[] DatumShortName = {
		"WGS 84", "NAD 83", "NAD 27 CONUS", "OSGB 1936",
		"Adindan", "Afgooye", "Ain el Abd 1970 Bahrain", "Ain el Abd 1970 Saudi",
		"American Samoa 1962", "Anna 1 Astro 1965", "Antigua Astro 1943", "Arc 1950",
		"Arc 1960", "Ascension Island 1958", "Astro Beacon E 1945", "Astro DOS 71/4",
		"Astro Tern Island 1961", "Astronomical Stn 1952", "Australian Geod. 1966", "Australian Geod. 1984",
		"Ayabelle Lighthouse", "Bellevue (IGN)", "Bermuda 1957", "Bissau",
		"Bogota Observatory", "Bukit Rimpah", "Camp Area Astro", "Campo Inchauspe",
		"Canton Astro 1966", "Cape", "Cape Canaveral", "Carthage",
		"Chatham Island 1971", "Chua Astro", "Corrego Alegre", "Dabola",
		"Deception Island", "Djakarta (Batavia)", "DOS 1968", "Easter Island 1967",
		"Estonia 1937", "European 1950", "European 1950 Cyprus", "European 1950 Egypt",
		"European 1950 Fin/Nor", "European 1950 Greece", "European 1950 Iran", "European 1950 Port/Spain",
		"European 1979", "Fort Thomas 1955", "Gan 1970", "Geodetic Datum 1949",
		"Graciosa Base SW 1948", "Guam 1963", "Gunung Segara", "GUX 1 Astro",
		"Herat North", "Hjorsey 1955", "Hong Kong 1963", "Hu-Tzu-Shan",
		"Indian Bangladesh", "Indian India/Nepal", "Indian Pakistan", "Indian 1954",
		"Indian 1975", "Ireland 1965", "ISTS 073 Astro 1969", "Johnston Island 1961",
		"Kandawala", "Kerguelen Island 1949", "Kertau 1948", "L.C. 5 Astro 1961",
		"Leigon", "Liberia 1964", "Luzon", "Mahe 1971",
		"Massawa", "Merchich", "Midway Astro 1961", "Minna",
		"Nahrwan", "Naparima BWI", "NAD 27 Alaska", "NAD 27 Canada",
		"NAD 27 Caribbean", "NAD 27 Central America", "NAD 27 Mexico", "North Sahara 1959",
		"Old Egyptian 1907", "Old Hawaiian", "Oman", "Prov. S. American 1956",
		"Puerto Rico", "Pulkovo 1942", "Qatar National", "South American 1969",
		"South Asia", "Timbalai 1948", "Tokyo", "Zanderij",
	};

	/**
	 * The order and length must match DatumShortName and DATUM: row i of each describes the same
	 * datum.
	 */
	public static String[] DatumLongName = {
		"World Geodetic System 1984",
		"North American 1983 - Alaska, Canada, CONUS, Mexico, Central America",
		"North American 1927 - Mean for CONUS",
		"Ordnance Survey Great Britain 1936 - Mean for England, Isle of Man, Scotland, Shetland Islands, Wales",
		"Adindan - Mean for Ethiopia, Sudan",
		"Afgooye - Somalia",
		"Ain el Abd 1970 - Bahrain",
		"Ain el Abd 1970 - Saudi Arabia",
		"American Samoa 1962 - American Samoa Islands",
		"Anna 1 Astro 1965 - Cocos Islands",
		"Antigua Island Astro 1943 - Antigua, Leeward Islands",
		"Arc 1950 - Mean for Botswana, Lesotho, Malawi, Swaziland, Zaire, Zambia, Zimbabwe",
		"Arc 1960 - Mean for Kenya, Tanzania",
		"Ascension Island 1958 - Ascension Island",
		"Astro Beacon E 1945 - Iwo Jima",
		"Astro DOS 71/4 - St Helena Island",
		"Astro Tern Island (FRIG) 1961 - Tern Island",
		"Astronomical Station 1952 - Marcus Island",
		"Australian Geodetic 1966 - Australia, Tasmania",
		"Australian Geodetic 1984 - Australia, Tasmania",
		"Ayabelle Lighthouse - Djibouti",
		"Bellevue (IGN) - Efate and Erromango Islands",
		"Bermuda 1957 - Bermuda",
		"Bissau - Guinea-Bissau",
		"Bogota Observatory - Colombia",
		"Bukit Rimpah - Indonesia (Bangka and Belitung Islands)",
		"Camp Area Astro - Antarctica (McMurdo Camp Area)",
		"Campo Inchauspe - Argentina",
		"Canton Astro 1966 - Phoenix Islands",
		"Cape - South Africa",
		"Cape Canaveral - Bahamas, Florida",
		"Carthage - Tunisia",
		"Chatham Island Astro 1971 - New Zealand (Chatham Island)",
		"Chua Astro - Paraguay",
		"Corrego Alegre - Brazil",
		"Dabola - Guinea",
		"Deception Island - Deception Island, Antarctica",
		"Djakarta (Batavia) - Indonesia (Sumatra)",
		"DOS 1968 - New Georgia Islands (Gizo Island)",
		"Easter Island 1967 - Easter Island",
		"Estonia Coordinate System 1937 - Estonia",
		"European 1950 - Mean for Austria, Belgium, Denmark, Finland, France, W Germany, Gibraltar, Greece, Italy, Luxembourg, Netherlands, Norway, Portugal, Spain, Sweden, Switzerland",
		"European 1950 - Cyprus",
		"European 1950 - Egypt",
		"European 1950 - Finland, Norway",
		"European 1950 - Greece",
		"European 1950 - Iran",
		"European 1950 - Portugal, Spain",
		"European 1979 - Mean for Austria, Finland, Netherlands, Norway, Spain, Sweden, Switzerland",
		"Fort Thomas 1955 - Nevis, St Kitts (Leeward Islands)",
		"Gan 1970 - Republic of Maldives",
		"Geodetic Datum 1949 - New Zealand",
		"Graciosa Base SW 1948 - Azores (Faial, Graciosa, Pico, Sao Jorge, Terceira)",
		"Guam 1963 - Guam",
		"Gunung Segara - Indonesia (Kalimantan)",
		"GUX 1 Astro - Guadalcanal Island",
		"Herat North - Afghanistan",
		"Hjorsey 1955 - Iceland",
		"Hong Kong 1963 - Hong Kong",
		"Hu-Tzu-Shan - Taiwan",
		"Indian - Bangladesh",
		"Indian - India, Nepal",
		"Indian - Pakistan",
		"Indian 1954 - Thailand",
		"Indian 1975 - Thailand",
		"Ireland 1965 - Ireland",
		"ISTS 073 Astro 1969 - Diego Garcia",
		"Johnston Island 1961 - Johnston Island",
		"Kandawala - Sri Lanka",
		"Kerguelen Island 1949 - Kerguelen Island",
		"Kertau 1948 - West Malaysia and Singapore",
		"L.C. 5 Astro 1961 - Cayman Brac Island",
		"Leigon - Ghana",
		"Liberia 1964 - Liberia",
		"Luzon - Philippines (excluding Mindanao)",
		"Mahe 1971 - Mahe Island",
		"Massawa - Ethiopia (Eritrea)",
		"Merchich - Morocco",
		"Midway Astro 1961 - Midway Islands",
		"Minna - Nigeria",
		"Nahrwan - United Arab Emirates",
		"Naparima BWI - Trinidad and Tobago",
		"North American 1927 - Alaska (excluding Aleutian Islands)",
		"North American 1927 - Mean for Canada",
		"North American 1927 - Mean for Antigua, Barbados, Barbuda, Caicos Islands, Cuba, Dominican Republic, Grand Cayman, Jamaica, Turks Islands",
		"North American 1927 - Mean for Belize, Costa Rica, El Salvador, Guatemala, Honduras, Nicaragua",
		"North American 1927 - Mexico",
		"North Sahara 1959 - Algeria",
		"Old Egyptian 1907 - Egypt",
		"Old Hawaiian - Mean for Hawaii, Kauai, Maui, Oahu",
		"Oman - Oman",
		"Provisional South American 1956 - Mean for Bolivia, Chile, Colombia, Ecuador, Guyana, Peru, Venezuela",
		"Puerto Rico - Puerto Rico, Virgin Islands",
		"Pulkovo 1942 - Russia",
		"Qatar National - Qatar",
		"South American 1969 - Mean for Argentina, Bolivia, Brazil, Chile, Colombia, Ecuador, Guyana, Paraguay, Peru, Trinidad and Tobago, Venezuela",
		"South Asia - Singapore",
		"Timbalai 1948 - Brunei, East Malaysia (Sabah, Sarawak)",
		"Tokyo - Mean for Japan, South Korea, Okinawa",
		"Zanderij - Suriname",
	};

	// Per datum: ellipsoid, then dX, dY, dZ in metres from the datum to WGS 84 (NIMA TR8350.2)
	private static final int[][] DATUM = {
		{ WE, 0, 0, 0 },	// 0 WGS 84
		{ RF, 0, 0, 0 },	// 1 NAD 83
		{ CC, -8, 160, 176 },	// 2 NAD 27 CONUS
		{ AA, 375, -111, 431 },	// 3 OSGB 1936
		{ CD, -166, -15, 204 },	// 4 Adindan
		{ KA, -43, -163, 45 },	// 5 Afgooye
		{ IN, -150, -250, -1 },	// 6 Ain el Abd 1970 Bahrain
		{ IN, -143, -236, 7 },	// 7 Ain el Abd 1970 Saudi
		{ CC, -115, 118, 426 },	// 8 American Samoa 1962
		{ AN, -491, -22, 435 },	// 9 Anna 1 Astro 1965
		{ CD, -270, 13, 62 },	// 10 Antigua Astro 1943
		{ CD, -143, -90, -294 },	// 11 Arc 1950
		{ CD, -160, -6, -302 },	// 12 Arc 1960
		{ IN, -205, 107, 53 },	// 13 Ascension Island 1958
		{ IN, 145, 75, -272 },	// 14 Astro Beacon E 1945
		{ IN, -320, 550, -494 },	// 15 Astro DOS 71/4
		{ IN, 114, -116, -333 },	// 16 Astro Tern Island 1961
		{ IN, 124, -234, -25 },	// 17 Astronomical Stn 1952
		{ AN, -133, -48, 148 },	// 18 Australian Geod. 1966
		{ AN, -134, -48, 149 },	// 19 Australian Geod. 1984
		{ CD, -79, -129, 145 },	// 20 Ayabelle Lighthouse
		{ IN, -127, -769, 472 },	// 21 Bellevue (IGN)
		{ CC, -73, 213, 296 },	// 22 Bermuda 1957
		{ IN, -173, 253, 27 },	// 23 Bissau
		{ IN, 307, 304, -318 },	// 24 Bogota Observatory
		{ BR, -384, 664, -48 },	// 25 Bukit Rimpah
		{ IN, -104, -129, 239 },	// 26 Camp Area Astro
		{ IN, -148, 136, 90 },	// 27 Campo Inchauspe
		{ IN, 298, -304, -375 },	// 28 Canton Astro 1966
		{ CD, -136, -108, -292 },	// 29 Cape
		{ CC, -2, 151, 181 },	// 30 Cape Canaveral
		{ CD, -263, 6, 431 },	// 31 Carthage
		{ IN, 175, -38, 113 },	// 32 Chatham Island 1971
		{ IN, -134, 229, -29 },	// 33 Chua Astro
		{ IN, -206, 172, -6 },	// 34 Corrego Alegre
		{ CD, -83, 37, 124 },	// 35 Dabola
		{ CD, 260, 12, -147 },	// 36 Deception Island
		{ BR, -377, 681, -50 },	// 37 Djakarta (Batavia)
		{ IN, 230, -199, -752 },	// 38 DOS 1968
		{ IN, 211, 147, 111 },	// 39 Easter Island 1967
		{ BR, 374, 150, 588 },	// 40 Estonia 1937
		{ IN, -87, -98, -121 },	// 41 European 1950
		{ IN, -104, -101, -140 },	// 42 European 1950 Cyprus
		{ IN, -130, -117, -151 },	// 43 European 1950 Egypt
		{ IN, -87, -95, -120 },	// 44 European 1950 Fin/Nor
		{ IN, -84, -95, -130 },	// 45 European 1950 Greece
		{ IN, -117, -132, -164 },	// 46 European 1950 Iran
		{ IN, -84, -107, -120 },	// 47 European 1950 Port/Spain
		{ IN, -86, -98, -119 },	// 48 European 1979
		{ CD, -7, 215, 225 },	// 49 Fort Thomas 1955
		{ IN, -133, -321, 50 },	// 50 Gan 1970
		{ IN, 84, -22, 209 },	// 51 Geodetic Datum 1949
		{ IN, -104, 167, -38 },	// 52 Graciosa Base SW 1948
		{ CC, -100, -248, 259 },	// 53 Guam 1963
		{ BR, -403, 684, 41 },	// 54 Gunung Segara
		{ IN, 252, -209, -751 },	// 55 GUX 1 Astro
		{ IN, -333, -222, 114 },	// 56 Herat North
		{ IN, -73, 46, -86 },	// 57 Hjorsey 1955
		{ IN, -156, -271, -189 },	// 58 Hong Kong 1963
		{ IN, -637, -549, -203 },	// 59 Hu-Tzu-Shan
		{ EA, 282, 726, 254 },	// 60 Indian Bangladesh
		{ EC, 295, 736, 257 },	// 61 Indian India/Nepal
		{ EF, 283, 682, 231 },	// 62 Indian Pakistan
		{ EA, 217, 823, 299 },	// 63 Indian 1954
		{ EA, 210, 814, 289 },	// 64 Indian 1975
		{ AM, 506, -122, 611 },	// 65 Ireland 1965
		{ IN, 208, -435, -229 },	// 66 ISTS 073 Astro 1969
		{ IN, 189, -79, -202 },	// 67 Johnston Island 1961
		{ EA, -97, 787, 86 },	// 68 Kandawala
		{ IN, 145, -187, 103 },	// 69 Kerguelen Island 1949
		{ EE, -11, 851, 5 },	// 70 Kertau 1948
		{ CC, 42, 124, 147 },	// 71 L.C. 5 Astro 1961
		{ CD, -130, 29, 364 },	// 72 Leigon
		{ CD, -90, 40, 88 },	// 73 Liberia 1964
		{ CC, -133, -77, -51 },	// 74 Luzon
		{ CD, 41, -220, -134 },	// 75 Mahe 1971
		{ BR, 639, 405, 60 },	// 76 Massawa
		{ CD, 31, 146, 47 },	// 77 Merchich
		{ IN, 912, -58, 1227 },	// 78 Midway Astro 1961
		{ CD, -92, -93, 122 },	// 79 Minna
		{ CD, -249, -156, 381 },	// 80 Nahrwan
		{ IN, -10, 375, 165 },	// 81 Naparima BWI
		{ CC, -5, 135, 172 },	// 82 NAD 27 Alaska
		{ CC, -10, 158, 187 },	// 83 NAD 27 Canada
		{ CC, -3, 142, 183 },	// 84 NAD 27 Caribbean
		{ CC, 0, 125, 194 },	// 85 NAD 27 Central America
		{ CC, -12, 130, 190 },	// 86 NAD 27 Mexico
		{ CD, -186, -93, 310 },	// 87 North Sahara 1959
		{ HE, -130, 110, -13 },	// 88 Old Egyptian 1907
		{ CC, 61, -285, -181 },	// 89 Old Hawaiian
		{ CD, -346, -1, 224 },	// 90 Oman
		{ IN, -288, 175, -376 },	// 91 Prov. S. American 1956
		{ CC, 11, 72, -101 },	// 92 Puerto Rico
		{ KA, 28, -130, -95 },	// 93 Pulkovo 1942
		{ IN, -128, -283, 22 },	// 94 Qatar National
		{ SA, -57, 1, -41 },	// 95 South American 1969
		{ FA, 7, -10, -26 },	// 96 South Asia
		{ EB, -679, 669, -48 },	// 97 Timbalai 1948
		{ BR, -148, 507, 685 },	// 98 Tokyo
		{ IN, -265, 120, -358 },	// 99 Zanderij
	};

	/**
	 * The text "i" stands for DATUM row i, so this list and the name lists must stay in step.
	 */
	public static String[] DatumListIndex = new String[DatumShortName.length];
	static
	{
		for (int i = 0; i < DatumListIndex.length; i++) DatumListIndex[i] = String.valueOf(i);
	}

	/**
	 * 25 letters fill the 5 x 5 layout of 100 km squares used by the British and Irish grids.
	 */
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTUVWXYZ";	// A to Z without I

	// Results
	public int		mZone;
	public String	mZoneLetter = "";
	public double	mEasting, mNorthing;
	/**
	 * Only set by LLToLL, and so by LLToUTM and LLToMGRS. The OSGB, OSNI and CH1903 calls leave
	 * them as they were.
	 */
	public double	mCorrectedLatitude, mCorrectedLongitude;

	// WGS 84 to the datum's latitude and longitude by a three-parameter geocentric shift. A datum
	// with no shift (WGS 84, NAD 83) keeps the input as it is, so zone edges are not moved by rounding.
	public int LLToLL(int datum, double lat, double lon)
	{
		// Returns 1 for an unknown datum or a position off the globe. The result fields are then
		// left as they were.
		if (datum < 0 || datum >= DATUM.length || !valid(lat, lon)) return 1;
		int[] d = DATUM[datum];
		// DATUM holds shifts from the datum to WGS 84, so they are negated for WGS 84 to the
		// datum. For OSGB 1936, tx is -375.
		double[] ll = d[1] == 0 && d[2] == 0 && d[3] == 0 ? new double[] { lat, lon }
			: helmert(lat, lon, ELLIPSOID[d[0]], -d[1], -d[2], -d[3], 0, 0, 0, 0);
		mCorrectedLatitude = ll[0];
		mCorrectedLongitude = ll[1];
		return 0;
	}

	// UTM on the datum's ellipsoid; fails outside 80S to 84N
	public int LLToUTM(int datum, double lat, double lon)
	{
		if (LLToLL(datum, lat, lon) != 0) return 1;
		lat = mCorrectedLatitude;
		lon = mCorrectedLongitude;
		if (lat < -80 || lat > 84) return 2;
		// Longitude 180 would give zone 61, so it is held at 60. Longitude -180 gives zone 1 and 0
		// gives zone 31.
		int zone = Math.min(60, (int)Math.floor((lon + 180) / 6) + 1);
		if (lat >= 56 && lat < 64 && lon >= 3 && lon < 12) zone = 32;					// Norway
		// (lon + 3) / 12 is 0 to 3 over 0 to 42 degrees. For example, lon 20 gives 1 and so zone
		// 33.
		if (lat >= 72 && lon >= 0 && lon < 42) zone = 31 + 2 * (int)((lon + 3) / 12);	// Svalbard 31, 33, 35, 37
		mZone = zone;
		// Bands are 8 degrees from 80S, and X appears twice so that 72N to 84N is all X. Latitude
		// 84 gives index 20, the second X.
		mZoneLetter = String.valueOf("CDEFGHJKLMNPQRSTUVWXX".charAt((int)Math.floor((lat + 80) / 8)));
		// Central meridian for zone 31: 31 * 6 - 183 = 3 degrees. A false northing of 10,000,000 m
		// keeps southern northings positive.
		tm(lat, lon, ELLIPSOID[DATUM[datum][0]], 0.9996, 0, zone * 6 - 183, 500000, lat < 0 ? 10000000 : 0);
		return 0;
	}

	// MGRS: mZoneLetter gets the band and 100 km square letters, mEasting/mNorthing the metres within
	// the square, truncated and cut to the given number of digits
	public int LLToMGRS(int datum, double lat, double lon, int digits)
	{
		if (LLToUTM(datum, lat, lon) != 0) return 1;
		// Flooring first makes the square and the digits truncate rather than round.
		double e = Math.floor(mEasting), n = Math.floor(mNorthing);
		// Clarke 1866, Clarke 1880 and Bessel 1841 datums use the older lettering, 10 rows further on
		int ell = DATUM[datum][0], row = (int)(n / 100000) + (mZone % 2 == 0 ? 5 : 0) + (ell == CC || ell == CD || ell == BR ? 10 : 0);
		// The zone's set of three gives the block of 8 column letters. The easting's 100 km digit,
		// 1 to 8, picks within it. For zone 31 at 448,000 E, the index is 0 + 4 - 1 = 3, giving D.
		mZoneLetter += " " + "ABCDEFGHJKLMNPQRSTUVWXYZ".charAt((mZone - 1) % 3 * 8 + (int)(e / 100000) - 1)
			+ "ABCDEFGHJKLMNPQRSTUV".charAt(row % 20);
		// digits is held to 0 to 5. With 3 digits m is 100, so 12,345 m within the square becomes
		// 12,300. The value stays in metres.
		double m = Math.pow(10, 5 - Math.max(0, Math.min(5, digits)));
		mEasting = Math.floor(e % 100000 / m) * m;
		mNorthing = Math.floor(n % 100000 / m) * m;
		return 0;
	}

	// USNG uses the same grid as MGRS
	public int LLToUSNG(int datum, double lat, double lon, int digits)
	{
		return LLToMGRS(datum, lat, lon, digits);
	}

	// British National Grid from WGS 84 (OSGB36 by the Ordnance Survey Helmert transformation)
	public int LLToOSGB(double lat, double lon)
	{
		if (!valid(lat, lon)) return 1;
		// These parameters already run from WGS 84 to OSGB36, so no negation is applied here,
		// unlike LLToLL.
		double[] ll = helmert(lat, lon, ELLIPSOID[AA], -446.448, 125.157, -542.060, -0.1502, -0.2470, -0.8421, 20.4894);
		// True origin 49N 2W. The false origin is 400,000 m east and 100,000 m north of it.
		tm(ll[0], ll[1], ELLIPSOID[AA], 0.9996012717, 49, -2, 400000, -100000);
		// Returns 2 outside the grid, but mEasting and mNorthing are still set.
		return inGrid(700000, 1300000) ? 0 : 2;
	}

	// Lettered British grid reference, e.g. "TQ 38890 77320"; precision 0 to 4 keeps 5 to 1 digits
	public String OSGBRefToLetter(double easting, double northing, int precision, boolean spaced)
	{
		if (easting < 0 || easting >= 700000 || northing < 0 || northing >= 1300000) return "";
		// n counts 100 km rows down from the top. For "TQ 38890 77320", e is 5 and n is 19 - 1 =
		// 18.
		int e = (int)(easting / 100000), n = 19 - (int)(northing / 100000);
		// First letter: 18 - 3 + (5 + 10) / 5 = 18, giving T. Second letter: 90 % 25 + 0 = 15,
		// giving Q. The false origin lands in SV.
		String sq = "" + LETTERS.charAt(n - n % 5 + (e + 10) / 5) + LETTERS.charAt(n * 5 % 25 + e % 5);
		return gridRef(sq, easting, northing, precision, spaced);
	}

	// Irish Grid from WGS 84 (Ireland 1965 by the OSNI/OSi Helmert transformation)
	public int LLToOSNI(double lat, double lon)
	{
		if (!valid(lat, lon)) return 1;
		// Parameters from WGS 84 to Ireland 1965, applied as given.
		double[] ll = helmert(lat, lon, ELLIPSOID[AM], -482.530, 130.596, -564.557, 1.042, 0.214, 0.631, -8.15);
		tm(ll[0], ll[1], ELLIPSOID[AM], 1.000035, 53.5, -8, 200000, 250000);
		return inGrid(500000, 500000) ? 0 : 2;
	}

	// Lettered Irish grid reference, e.g. "J 33828 74087"; precision as for OSGBRefToLetter
	public String OSNIRefToLetter(double easting, double northing, int precision, boolean spaced)
	{
		if (easting < 0 || easting >= 500000 || northing < 0 || northing >= 500000) return "";
		// A single letter on a 5 x 5 layout from the top left. At 333828 E, 374087 N the index is
		// (4 - 3) * 5 + 3 = 8, giving J.
		String sq = "" + LETTERS.charAt((4 - (int)(northing / 100000)) * 5 + (int)(easting / 100000));
		return gridRef(sq, easting, northing, precision, spaced);
	}

	// Swiss LV03 by swisstopo's approximate formulas from WGS 84
	public int LLToCH1903(double lat, double lon)
	{
		// Returns 1 outside the box the approximate formulas are applied to. The !(...) form also
		// rejects NaN.
		if (!(lat >= 45.5 && lat <= 48.0 && lon >= 5.5 && lon <= 11.0)) return 1;
		// Offsets from 169028.66 and 26782.5 arc-seconds, in units of 10,000 arc-seconds. At p = l
		// = 0 the result is 600072.37, 200147.07.
		double p = (lat * 3600 - 169028.66) / 10000, l = (lon * 3600 - 26782.5) / 10000;
		mEasting = 600072.37 + 211455.93 * l - 10938.51 * l * p - 0.36 * l * p * p - 44.54 * l * l * l;
		mNorthing = 200147.07 + 308807.95 * p + 3745.25 * l * l + 76.63 * p * p - 194.56 * l * l * p + 119.79 * p * p * p;
		return 0;
	}

	// Six-character Maidenhead locator, e.g. "IO91xl"; "" for an invalid position
	public String LLToMaidenhead(double lat, double lon)
	{
		if (!valid(lat, lon)) return "";
		// Without the cap, longitude 180 would give x / 20 = 18, the letter 'S', past the last
		// field letter 'R'.
		double x = Math.min(lon + 180, 359.99999), y = Math.min(lat + 90, 179.99999);
		// Fields are 20 x 10 degrees, squares 2 x 1 degrees, and subsquares 2/24 x 1/24 degrees,
		// lettered a to x.
		return "" + (char)('A' + (int)(x / 20)) + (char)('A' + (int)(y / 10))
			+ (int)(x % 20 / 2) + (int)(y % 10)
			+ (char)('a' + (int)(x % 2 * 12)) + (char)('a' + (int)(y % 1 * 24));
	}

	// Helpers *********************************************************************************************************************

	private static boolean valid(double lat, double lon)
	{
		return lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180;
	}

	/**
	 * Checks the fields left by the last tm call.
	 */
	private boolean inGrid(double maxE, double maxN)
	{
		return mEasting >= 0 && mEasting < maxE && mNorthing >= 0 && mNorthing < maxN;
	}

	// Square letters plus easting and northing within the 100 km square, truncated to 5 - precision digits
	private String gridRef(String sq, double easting, double northing, int precision, boolean spaced)
	{
		// Precision is held to 0 to 4, so at least one digit is always kept.
		precision = Math.max(0, Math.min(4, precision));
		double d = Math.pow(10, precision);
		mZoneLetter = sq;
		// The result is kept as the shortened digits, not metres, unlike LLToMGRS. With precision
		// 2, 538890 gives 388, printed "%03d" as "388".
		mEasting = Math.floor(easting % 100000 / d);
		mNorthing = Math.floor(northing % 100000 / d);
		String f = "%0" + (5 - precision) + "d", s = spaced ? " " : "";
		// Locale.ROOT keeps the digits ASCII whatever the default locale.
		return sq + s + String.format(Locale.ROOT, f, (int)mEasting) + s + String.format(Locale.ROOT, f, (int)mNorthing);
	}

	// WGS 84 degrees to another ellipsoid through geocentric coordinates (height 0), with translation
	// in metres, position-vector rotations in arc-seconds and scale in ppm; returns latitude, longitude
	private static double[] helmert(double lat, double lon, double[] ell, double tx, double ty, double tz,
		double rx, double ry, double rz, double s)
	{
		double[] p = toXYZ(Math.toRadians(lat), Math.toRadians(lon), ELLIPSOID[WE]);
		// k is the scale factor from ppm. r is one arc-second in radians (pi / 648000).
		double k = 1 + s * 1e-6, r = Math.PI / 648000;
		rx *= r; ry *= r; rz *= r;
		// Small-angle rotation: each term is the rotation matrix to first order in rx, ry and rz.
		double x = tx + k * (p[0] - rz * p[1] + ry * p[2]);
		double y = ty + k * (rz * p[0] + p[1] - rx * p[2]);
		double z = tz + k * (-ry * p[0] + rx * p[1] + p[2]);
		// Starting value for latitude. The height from the shift is ignored throughout.
		double a = ell[0], e2 = e2(ell), q = Math.hypot(x, y), phi = Math.atan2(z, q * (1 - e2));
		// A fixed 10 iterations rather than a tolerance test.
		for (int i = 0; i < 10; i++)
		{
			double sin = Math.sin(phi);
			phi = Math.atan2(z + e2 * a / Math.sqrt(1 - e2 * sin * sin) * sin, q);
		}
		// atan2 keeps longitude within -180 to 180.
		return new double[] { Math.toDegrees(phi), Math.toDegrees(Math.atan2(y, x)) };
	}

	private static double e2(double[] ell)
	{
		double f = 1 / ell[1];
		// Squared eccentricity from the flattening. For WGS 84, f is 1/298.257223563 and e2 is
		// about 0.0066944.
		return f * (2 - f);
	}

	private static double[] toXYZ(double phi, double lam, double[] ell)
	{
		double e2 = e2(ell), sin = Math.sin(phi), n = ell[0] / Math.sqrt(1 - e2 * sin * sin);
		// Geodetic to geocentric at height 0.
		return new double[] { n * Math.cos(phi) * Math.cos(lam), n * Math.cos(phi) * Math.sin(lam), n * (1 - e2) * sin };
	}

	// Transverse Mercator by Krueger's series to fourth order in n, into mEasting/mNorthing
	private void tm(double lat, double lon, double[] ell, double k0, double lat0, double lon0, double e0, double n0)
	{
		// n is the third flattening, f / (2 - f).
		double f = 1 / ell[1], n = f / (2 - f), n2 = n * n, n3 = n2 * n, n4 = n3 * n;
		// k0 times the rectifying radius, to fourth order in n.
		double ka = k0 * ell[0] / (1 + n) * (1 + n2 / 4 + n4 / 64);
		double[] al = { n / 2 - 2 * n2 / 3 + 5 * n3 / 16 + 41 * n4 / 180, 13 * n2 / 48 - 3 * n3 / 5 + 557 * n4 / 1440,
			61 * n3 / 240 - 103 * n4 / 140, 49561 * n4 / 161280 };
		double e = Math.sqrt(e2(ell));
		// Subtracting the origin latitude's xi makes lat0 map onto the false northing n0.
		double[] p = krueger(Math.toRadians(lat), Math.toRadians(lon - lon0), e, al), p0 = krueger(Math.toRadians(lat0), 0, e, al);
		mEasting = e0 + ka * p[1];
		mNorthing = n0 + ka * (p[0] - p0[0]);
	}

	// Returns xi, eta for latitude phi and longitude dl from the central meridian (radians)
	private static double[] krueger(double phi, double dl, double e, double[] al)
	{
		// t is the tangent of the conformal latitude. At latitude +-90, atanh(sin) is infinite.
		double sin = Math.sin(phi), t = Math.sinh(atanh(sin) - e * atanh(e * sin));
		double xi = Math.atan2(t, Math.cos(dl)), eta = asinh(Math.sin(dl) / Math.hypot(t, Math.cos(dl)));
		double x = xi, y = eta;
		for (int j = 1; j <= 4; j++)
		{
			x += al[j - 1] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
			y += al[j - 1] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
		}
		return new double[] { x, y };
	}

	private static double atanh(double x)
	{
		// Only defined for |x| < 1.
		return 0.5 * Math.log((1 + x) / (1 - x));
	}

	private static double asinh(double x)
	{
		return Math.log(x + Math.sqrt(x * x + 1));
	}
}
