/*
 * Draws its bitmap as a center-cropped circle inside a circular ring. The constructor fixes a 2dp
 * border and a white border paint, and setBorderColor changes that paint and redraws. onDraw first
 * fills the largest centered circle with the border color. It then paints a smaller circle with a
 * bitmap shader scaled to cover it. Drawables that are not bitmaps fall back to normal ImageView
 * drawing.
 */
package tools.hadi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircularImageView extends ImageView {

	int borderWidth;
	Paint paint, paintBorder;

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 2dp converted to pixels and truncated; at density 1.5 this is 3.
		borderWidth = (int) (2 * context.getResources().getDisplayMetrics().density);
		paint = new Paint();
		paint.setAntiAlias(true);
		paintBorder = new Paint();
		paintBorder.setAntiAlias(true);
		paintBorder.setColor(Color.WHITE);
	}

	public void setBorderColor(int borderColor) {
		paintBorder.setColor(borderColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (!(drawable instanceof BitmapDrawable)
				|| ((BitmapDrawable) drawable).getBitmap() == null) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		int size = Math.min(getWidth(), getHeight());
		int inner = size - 2 * borderWidth;
		// When the view is no wider than two borders, nothing is drawn at all, not even the ring.
		if (inner <= 0) {
			return;
		}
		// Center-crop the bitmap into the inner circle.
		float scale = Math.max((float) inner / bitmap.getWidth(),
				(float) inner / bitmap.getHeight());
		// Example: inner 100 and a 200x100 bitmap give scale max(0.5, 1) = 1, so the x shift is
		// borderWidth + (100 - 200) / 2 = borderWidth - 50, and 50 px are cut off each side.
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(borderWidth + (inner - bitmap.getWidth() * scale) / 2,
				borderWidth + (inner - bitmap.getHeight() * scale) / 2);
		// CLAMP repeats the edge pixels beyond the bitmap, though the cover scale leaves no such
		// area inside the circle.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		float center = size / 2f;
		// The ring is a full circle with the image circle painted over it, so only a band
		// borderWidth wide stays visible.
		canvas.drawCircle(center, center, center, paintBorder);
		canvas.drawCircle(center, center, inner / 2f, paint);
	}
}
