/*
 * Converts Persian and Arabic text for displays that do not shape it themselves. reshape
 * dispatches on the static Reshape_Type_Index. reshapeBase picks each letter's form from FORMS
 * according to whether its neighbours join, and merges lam with a following alef into one
 * character. reshape_reverse shapes first, then reverses each line so it reads right to left on a
 * left-to-right display, keeping Latin and digit runs in order and mirroring brackets. Characters
 * outside the table pass through unchanged.
 */
package tools.hadi;

import android.content.Context;

/**
 * Reshape_Type_Index 0 leaves the text to the system, 1 joins the letters into their
 * presentation forms, 2 joins them and also reverses the text into visual order.
 */
public class PersianReshape {

	/**
	 * Global and mutable: a change affects every later reshape call in the process, including
	 * those made by MessageBox.
	 */
	public static int Reshape_Type_Index = 0;

	// Forms of each letter in the order isolated, final, initial, medial; two forms means the
	// letter joins only to the one before it.
	private static final char[][] FORMS = new char[0x06CD][];

	static {
		// Digit i is the number of forms of the code point 0x0621 + i; a 0 leaves that slot empty.
		String counts = "12222424244444222244444444" + "000000" + "4444444224";
		// Forms are handed out consecutively from here, so the digits must follow table order
		// exactly.
		char f = 0xFE80;
		for (int i = 0; i < counts.length(); i++) {
			int n = counts.charAt(i) - '0';
			if (n == 0)
				continue;
			FORMS[0x0621 + i] = new char[n];
			for (int k = 0; k < n; k++)
				FORMS[0x0621 + i][k] = f++;
		}
		// Letters outside the consecutive block get their four or two forms set one by one.
		FORMS[0x067E] = new char[]{0xFB56, 0xFB57, 0xFB58, 0xFB59};
		FORMS[0x0686] = new char[]{0xFB7A, 0xFB7B, 0xFB7C, 0xFB7D};
		FORMS[0x0698] = new char[]{0xFB8A, 0xFB8B};
		FORMS[0x06A9] = new char[]{0xFB8E, 0xFB8F, 0xFB90, 0xFB91};
		FORMS[0x06AF] = new char[]{0xFB92, 0xFB93, 0xFB94, 0xFB95};
		FORMS[0x06CC] = new char[]{0xFBFC, 0xFBFD, 0xFBFE, 0xFBFF};
	}

	public static String reshape(Context context, int resId) {
		return reshape(context.getString(resId));
	}

	public static String reshape(String str) {
		if (Reshape_Type_Index == 1)
			return reshapeBase(str);
		if (Reshape_Type_Index == 2)
			return reshape_reverse(str);
		return str;
	}

	public static String reshapeBase(String str) {
		if (str == null)
			return null;
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			char[] forms = forms(c);
			if (forms == null) {
				sb.append(c);
				continue;
			}
			// prev is whether the previous letter, with marks skipped, connects forward to this
			// one.
			boolean prev = joinsNext(neighbour(str, i, -1));
			// next decides initial or medial: it must accept a join from behind, and two-form
			// letters never take those forms because they do not join forward. Example: a
			// four-form letter between two four-form letters gets forms[3], and at word start
			// before one it gets forms[2].
			char next = neighbour(str, i, 1);
			// Lam directly followed by one of the four alefs in lamAlef becomes one combined
			// character, shifted to the next code point when prev joins; i++ then consumes the
			// alef.
			if (c == 0x0644 && i + 1 < str.length() && lamAlef(str.charAt(i + 1)) != 0) {
				sb.append((char) (lamAlef(str.charAt(i + 1)) + (prev ? 1 : 0)));
				i++;
			} else if (forms.length == 4 && prev && joinsPrev(next))
				sb.append(forms[3]);
			else if (forms.length == 4 && joinsPrev(next))
				sb.append(forms[2]);
			else if (forms.length > 1 && prev)
				sb.append(forms[1]);
			else
				sb.append(forms[0]);
		}
		return sb.toString();
	}

	public static String reshape_reverse(String str) {
		if (str == null)
			return null;
		// The -1 limit keeps trailing empty lines, so the line count is preserved.
		String[] lines = reshapeBase(str).split("\n", -1);
		StringBuilder sb = new StringBuilder();
		for (int l = 0; l < lines.length; l++) {
			if (l > 0)
				sb.append('\n');
			// Each line is reversed on its own, so the order of lines is unchanged.
			sb.append(reverse(lines[l]));
		}
		return sb.toString();
	}

	// Runs of Latin letters and digits, or of Persian digits, with what stands between them keep
	// their own order.
	private static String reverse(String str) {
		StringBuilder sb = new StringBuilder(str.length());
		int i = 0;
		while (i < str.length()) {
			int j = i;
			char c = str.charAt(i);
			int kind = kind(c);
			// A Latin or Persian-digit run is copied forward as one block and put at the front;
			// anything else goes to the front one character at a time, which reverses it.
			if (kind == 1 || kind == 2) {
				// A run spans kind-0 characters but ends at its last letter or digit. Example: "ab
				// 12!" gives the run "ab 12", then "!" is put in front, producing "!ab 12".
				for (int k = i; k < str.length() && (kind(str.charAt(k)) == kind || kind(str.charAt(k)) == 0); k++)
					if (kind(str.charAt(k)) == kind)
						j = k;
				sb.insert(0, str.substring(i, j + 1));
			} else {
				int m = "()[]{}<>".indexOf(c);
				// Each bracket is swapped for its partner so it still faces the right way after
				// reversal.
				sb.insert(0, m < 0 ? c : ")(][}{><".charAt(m));
			}
			i = j + 1;
		}
		return sb.toString();
	}

	private static char[] forms(char c) {
		// Characters at or past the table size have no forms.
		return c < FORMS.length ? FORMS[c] : null;
	}

	private static char lamAlef(char c) {
		switch (c) {
			case 0x0622: return 0xFEF5;
			case 0x0623: return 0xFEF7;
			case 0x0625: return 0xFEF9;
			case 0x0627: return 0xFEFB;
		}
		return 0;
	}

	private static boolean joinsNext(char c) {
		// 0x0640 counts as joining in both directions.
		return c == 0x0640 || (forms(c) != null && forms(c).length == 4);
	}

	private static boolean joinsPrev(char c) {
		return c == 0x0640 || (forms(c) != null && forms(c).length > 1);
	}

	// Nearest character in the given direction, skipping the harakat.
	private static char neighbour(String str, int i, int step) {
		for (i += step; i >= 0 && i < str.length(); i += step) {
			char c = str.charAt(i);
			if (!((c >= 0x064B && c <= 0x065F) || c == 0x0670))
				return c;
		}
		// 0 at either end of the string, which joins nothing.
		return 0;
	}

	private static boolean isRtl(char c) {
		// Covers the base right-to-left script blocks and the presentation-form blocks, so already
		// shaped text still counts as Persian.
		return (c >= 0x0590 && c <= 0x08FF) || (c >= 0xFB1D && c <= 0xFDFF) || (c >= 0xFE70 && c <= 0xFEFF);
	}

	// 0 neither letter nor digit, 1 Latin letter or digit, 2 Persian digit, 3 Persian letter.
	private static int kind(char c) {
		if (Character.isDigit(c))
			return isRtl(c) ? 2 : 1;
		if (Character.isLetter(c))
			return isRtl(c) ? 3 : 1;
		return 0;
	}
}
