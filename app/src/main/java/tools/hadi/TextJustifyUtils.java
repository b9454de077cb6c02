/*
 * Rewrites a TextView's text with explicit line breaks and padded spaces so each line spans the
 * content width. All measuring uses the view's own Paint inside a post, so the view must be
 * attached and laid out. The result replaces the text, so a second call works on text that is
 * already padded.
 */
package tools.hadi;

import android.graphics.Paint;
import android.widget.TextView;

public class TextJustifyUtils {

	/**
	 * Once the view has its width, breaks its text into lines that fit and widens the spaces of
	 * every line but the last of each paragraph to fill the width.
	 */
	public static void Simplejustify(final TextView textView) {
		textView.post(new Runnable() {
			@Override
			public void run() {
				int width = textView.getWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
				// A width of zero or less means the view has no usable size yet, and the text is
				// left unchanged.
				if (width <= 0 || textView.getText() == null)
					return;
				Paint paint = textView.getPaint();
				StringBuilder sb = new StringBuilder();
				String[] paragraphs = textView.getText().toString().split("\n", -1);
				for (int p = 0; p < paragraphs.length; p++) {
					if (p > 0)
						sb.append('\n');
					String[] words = paragraphs[p].split(" ");
					String line = "";
					for (String word : words) {
						// A word wider than the whole width still gets a line of its own, since an
						// empty line always takes the next word.
						if (line.length() > 0 && paint.measureText(line + " " + word) > width) {
							sb.append(justifyLine(line, paint, width)).append('\n');
							line = word;
						} else
							line = line.length() > 0 ? line + " " + word : word;
					}
					sb.append(line);
				}
				textView.setText(sb.toString());
			}
		});
	}

	public static void Simplejustify(TextView textView, int TextAlignment) {
		// setTextAlignment needs API level 17.
		textView.setTextAlignment(TextAlignment);
		Simplejustify(textView);
	}

	private static String justifyLine(String line, Paint paint, int width) {
		String[] words = line.split(" ");
		// A single word has no gap to widen.
		if (words.length < 2)
			return line;
		StringBuilder[] gaps = new StringBuilder[words.length - 1];
		for (int i = 0; i < gaps.length; i++)
			gaps[i] = new StringBuilder(" ");
		float space = paint.measureText(" ");
		// Two space widths are held back as a margin, and each further full space width of free
		// room adds one space, handed round the gaps from the first.
		float free = width - paint.measureText(line) - 2 * space;
		for (int i = 0; free >= 0; i = (i + 1) % gaps.length, free -= space)
			gaps[i].append(' ');
		StringBuilder sb = new StringBuilder(words[0]);
		for (int i = 0; i < gaps.length; i++)
			sb.append(gaps[i]).append(words[i + 1]);
		return sb.toString();
	}
}
