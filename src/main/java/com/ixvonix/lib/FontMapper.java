/*
 * Turns typed Latin letters into the matching glyph of a chosen decorative alphabet. init pairs
 * each name in fontNames after the first with the glyph set one place earlier in glyphSets.
 * mapChar looks up the set named by Config.coolFont and reorders the letter through indexMap,
 * falling back to the plain character when no set is found. getFontGroups splits fontNames into
 * pages for display. indexMap holds positions 0 to 25, so every glyph set needs at least 26
 * entries.
 */
package com.ixvonix.lib;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FontMapper {
	public static final String DEFAULT_NAME = "Default";
	/**
	 * Equal to the last entry of fontNames. getFontGroups hides it, and mapChar appends a period
	 * after its glyphs unless isMNC is true.
	 */
	public static final String INDIA_CODE = "\ud83c\udded \ud83c\uddee";

	/**
	 * Created when the class loads, so getInstance never returns null. The glyph maps stay empty
	 * until init runs.
	 */
	private static FontMapper instance = new FontMapper();

	private boolean initialized;
	private HashMap<String, String[]> fontMaps = new HashMap<>();

	// Maps a letter's alphabet position to its index in the QWERTY-ordered glyph sets
	private int[] indexMap = {10, 23, 21, 12, 2, 13, 14, 15, 7, 16, 17, 18, 25, 24, 8, 9, 0, 3, 11, 4, 6, 22, 1, 20, 5, 19};
	/**
	 * Index 0 is the default name and gets no glyph set, so choosing it makes mapChar return
	 * letters unchanged. Names 1 to 16 line up with glyphSets 0 to 15.
	 */
	private String[] fontNames = {"Default", "\u0266\u025b\u029f\u029f\u0585", "\u04bb\u0454\u0131\u0131o",
			"\u24d7\u24d4\u24db\u24db\u24de", "\u0124\u0114\u0139\u0139o", "\u0570\u04bd\u04c0\u04c0\u0585",
			"\u0570\u04bd\u026d\u026d\u0277", "\u0452\u0454ll\u0e4f", "\u0267\u025b\u0673\u0673\u01a1", "\u043dello",
			"\u220f\u03bell\u263b", "\u0124\u00ca\u0139\u0139\u00d5", "\u0127\u326b\u3057\u3057\u273f",
			"\u0126\u20ac\u0141\u0141\u00d8", "\u0127ELL\u3289", "\u0266\u025b\u0286\u0286\u0473",
			"\ud83c\udded \ud83c\uddee"};
	private String[] glyphSet1 = {"\u0566", "\u0561", "\u025b", "\u0280", "t", "\u028f", "\u028a", "\u0268", "\u0585", "\u0584",
			"a", "s", "\u0256", "\u0284", "\u0262", "\u0266", "\u029d", "\u04a1", "\u029f", "\u0290", "x", "\u010b",
			"\u028b", "\u026e", "\u057c", "\u028d"};
	private String[] glyphSet2 = {"\u0566", "\u0270", "\u0454", "\u044f", "\u0163", "\u028f", "u", "\u0131", "o", "p", "\u0467",
			"s", "\u0500", "\u0493", "\u0262", "\u04bb", "j", "\u04a1", "\u029f", "z", "\u00d7", "\u010b", "\u03bd",
			"\u025e", "\u0148", "m"};
	private String[] glyphSet3 = {"\u24e0", "\u24e6", "\u24d4", "\u24e1", "\u24e3", "\u24e8", "\u24e4", "\u24d8", "\u24de",
			"\u24df", "\u24d0", "\u24e2", "\u24d3", "\u24d5", "\u24d6", "\u24d7", "\u24d9", "\u24da", "\u24db",
			"\u24e9", "\u24e7", "\u24d2", "\u24e5", "\u24d1", "\u24dd", "\u24dc"};
	private String[] glyphSet4 = {"Q", "\u0174", "\u0114", "\u0154", "\u0164", "\u0176", "\u00da", "\u0128", "o", "P", "\u00c1",
			"\u015a", "\u010e", "\u0166", "\u011e", "\u0124", "\u0134", "\u0136", "\u0139", "\u0179", "\u0416",
			"\u010c", "V", "\u00df", "\u0143", "M"};
	private String[] glyphSet5 = {"\u0251", "\u0561", "\u04bd", "\u027e", "\u0535", "\u057e", "\u0574", "\u00ed", "\u0585",
			"\u0539", "\u0251", "\u054f", "\u056a", "\u0192", "\u0581", "\u0570", "\u0575", "k", "\u04c0", "\u0540",
			"\u00d7", "\u03c2", "\u0475", "\u048d", "\u0572", "\u028d"};
	private String[] glyphSet6 = {"q", "w", "\u04bd", "\u027e", "t", "\u028f", "\u0173", "\u0269", "\u0277", "p", "a", "\u0649",
			"\u0256", "\u0286", "\u0260", "\u0267", "\u025f", "k", "\u026d", "\u0291", "\u04b3", "c", "\u0475", "b",
			"\u014b", "m"};
	private String[] glyphSet7 = {"\u1ee3", "\u0e2c", "\u0454", "\u0433", "t", "y", "\u0e22", "\u0e40", "\u0e4f", "\u05e7",
			"\u0e04", "\u0e23", "\u0e54", "\uff93", "\ufeee", "\u0452", "\u05df", "\u043a", "l", "z", "\u05d0",
			"\u03c2", "\u05e9", "\u0e52", "\u0e20", "\u0e53"};
	private String[] glyphSet8 = {"\u0566", "\u026f", "\u025b", "\u0159", "\u0167", "\u10e7", "\u0173", "\u0131", "\u01a1",
			"\u05e7", "\u0105", "\u015e", "\u0256", "\u0284", "\u0260", "\u0267", "\u029d", "\u04a0", "\u0673",
			"\u0291", "\u04b3", "\u0106", "\u06f7", "\u10ea", "\u014b", "m"};
	private String[] glyphSet9 = {"q", "w", "e", "r", "\u0442", "y", "\u03c5", "\u03b9", "o", "p", "a", "\u0455", "d", "\u0493",
			"g", "\u043d", "j", "\u0138", "l", "z", "\u0445", "c", "v", "\u0432", "n", "\u043c"};
	private String[] glyphSet10 = {"\u03c3", "w", "\u03be", "\u00ae", "t", "\u00ff", "\u222a", "\u00a1", "\u263b", "p", "\u039b",
			"\u00a7", "\u00d0", "\u222b", "g", "\u220f", "j", "k", "l", "2", "\u00d7", "\u2282", "\u03bd", "\u00de",
			"\u2229", "m"};
	private String[] glyphSet11 = {"\u00d8", "\u0174", "\u00ca", "\u0158", "\u0164", "\u0176", "\u0168", "\u0128", "\u00d5", "P",
			"\u0102", "\u015c", "\u010e", "\u0492", "\u011c", "\u0124", "\u0134", "\u049a", "\u0139", "\u017d",
			"\u04b2", "\u0108", "V", "\u0431", "\u0147", "M"};
	private String[] glyphSet12 = {"q", "\u0174", "\u326b", "r", "\u2020", "\u01b4", "\u00b5", "\u00cf", "\u273f", "p", "A",
			"\uff04", "d", "\u0192", "\uff27", "\u0127", "\ufedd", "\u0138", "\u3057", "z", "x", "\u0d8b", "v",
			"\u0299", "\u01f8", "\u0e53"};
	private String[] glyphSet13 = {"\u03a9", "\u0174", "\u20ac", "\u0158", "\u0166", "\u00a5", "\u1eee", "\u039e", "\u00d8",
			"\u0420", "\u0394", "\u015e", "\u0110", "\u20a3", "g", "\u0126", "\u0134", "\u049c", "\u0141", "\u017d",
			"\u0416", "\u0106", "V", "\u03b2", "\u0147", "\u039c"};
	private String[] glyphSet14 = {"Q", "W", "E", "R", "\u0166", "\u04b0", "U", "I", "\u3289", "P", "A", "S", "\u00d0", "\u20a3",
			"G", "\u0127", "J", "\u049e", "L", "\u01b5", "X", "C", "V", "B", "N", "M"};
	private String[] glyphSet15 = {"q", "w", "\u025b", "\u0280", "t", "y", "u", "i", "\u0473", "p", "\u0251", "\u0e23", "\u0257",
			"\u0532", "g", "\u0266", "\u029d", "k", "\u0286", "z", "x", "c", "\u0475", "\u0253", "\u0273", "\u0271"};
	private String[] glyphSet16 = {"\ud83c\uddf6", "\ud83c\uddfc", "\ud83c\uddea", "\ud83c\uddf7", "\ud83c\uddf9",
			"\ud83c\uddfe", "\ud83c\uddfa", "\ud83c\uddee", "\ud83c\uddf4", "\ud83c\uddf5", "\ud83c\udde6",
			"\ud83c\uddf8", "\ud83c\udde9", "\ud83c\uddeb", "\ud83c\uddec", "\ud83c\udded", "\ud83c\uddef",
			"\ud83c\uddf0", "\ud83c\uddf1", "\ud83c\uddff", "\ud83c\uddfd", "\ud83c\udde8", "\ud83c\uddfb",
			"\ud83c\udde7", "\ud83c\uddf3", "\ud83c\uddf2"};

	/**
	 * Order matters because init pairs fontNames[i] with glyphSets[i-1]. A set added here needs a
	 * name at the matching place in fontNames.
	 */
	private String[][] glyphSets = {
			glyphSet1,glyphSet2,glyphSet3,glyphSet4,glyphSet5,
            glyphSet6,glyphSet7,glyphSet8,glyphSet9,glyphSet10,
            glyphSet11,glyphSet12,glyphSet13,glyphSet14,glyphSet15,
            glyphSet16
	};

	private FontMapper() {
		
	}

	public static FontMapper getInstance() {
		return instance;
	}
	
	/**
	 * Repeated calls return at once because of the initialized flag. Until the first call,
	 * fontMaps is empty and mapChar returns every letter unchanged.
	 */
	public void init() {
		if (initialized) {
			return;
		}
		initialized = true;
		for (int i=1; i<fontNames.length; i++) {
			fontMaps.put(fontNames[i], glyphSets[i-1]);
		}
	}

	public String mapChar(int keyCode,boolean isMNC) {
		String result = "";
		int startoffset = 97;
		// Only A-Z and a-z are mapped, and startoffset turns either case into 0 to 25, so both
		// cases share one glyph. For example, 'a' (97) gives position 0, indexMap[0] is 10, and
		// the result is charset[10]; 'A' (65) gives the same.
		if(keyCode >= 97 && keyCode <= 122 || keyCode >= 65 && keyCode <= 90) {
			if(keyCode >= 65 && keyCode <= 90) {
				startoffset = 65;
			}
			if (TextUtils.isEmpty(Config.coolFont)) {
				result = String.valueOf(Character.toChars(keyCode)[0]);
			} else {
				String[] charset = fontMaps.get(Config.coolFont);
				if(charset != null) {
					result = charset[indexMap[keyCode - startoffset]];
					if (!isMNC && INDIA_CODE.equals(Config.coolFont)){
						result +=".";
					}
				} else {
					result = String.valueOf(Character.toChars(keyCode)[0]);
				}
			}
		} else {
			// Other codes pass through as a whole code point, so a supplementary one becomes two
			// chars. A negative or out-of-range code makes Character.toChars throw
			// IllegalArgumentException.
			result = new String(Character.toChars(keyCode));
		}
		return result;
	}

	/**
	 * Builds pages of at most n names, starting a new group at every index that is a multiple of
	 * n. With n = 5 the 17 names give groups 0-4, 5-9 and 10-14, plus a last group holding only
	 * index 15, since index 16 is skipped. n must be positive; zero throws ArithmeticException at
	 * the modulo.
	 */
	public List<ArrayList<String>> getFontGroups(int n) {
		List<ArrayList<String>> groups = new ArrayList<ArrayList<String>>();
		ArrayList<String> group = new ArrayList<String>();
		for(int i = 0 ; i<fontNames.length ; i++) {
			if(i > 0 && i % n == 0) {
				groups.add(group);
				group = new ArrayList<String>();
			}
			if (!fontNames[i].equals(INDIA_CODE)) {
				group.add(fontNames[i]);
			}
		}
		// Skipped when the tail holds nothing. With n = 16, for example, the last group would
		// contain only the hidden INDIA_CODE entry, so no empty page is added.
		if(!group.isEmpty()) {
			groups.add(group);
		}
		return groups;
	}
}
