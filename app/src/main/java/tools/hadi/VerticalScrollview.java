/*
 * A plain ScrollView subclass with only the XML constructor, so layouts can name it.
 */
package tools.hadi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class VerticalScrollview extends ScrollView {

	public VerticalScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
