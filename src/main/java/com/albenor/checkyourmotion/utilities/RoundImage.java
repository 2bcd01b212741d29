/*
 * Paints the bitmap through a BitmapShader, so the oval in draw is filled with the image instead
 * of a color. onBoundsChange maps the whole bitmap onto the bounds and stores them in rectF, the
 * oval's box. rectF stays empty until bounds are first set, so nothing is painted before then.
 */
package com.albenor.checkyourmotion.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Shows a bitmap cut to the circle (or oval) that fits the drawable's bounds, for user photos.
 */
public class RoundImage extends Drawable {

	private final Bitmap bitmap;
	private final Paint paint;
	private final BitmapShader shader;
	private final RectF rectF = new RectF();

	public RoundImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		// CLAMP repeats the edge pixels beyond the bitmap; the matrix set in onBoundsChange keeps
		// the oval inside the scaled image anyway.
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);
	}

	/**
	 * Scales the bitmap to the new bounds so the whole photo fills the circle.
	 */
	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		rectF.set(bounds);
		Matrix matrix = new Matrix();
		// FILL scales each axis on its own, so a 200x100 photo in 100x100 bounds is squeezed to
		// 100x100, not cropped, and then cut to a circle.
		matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), rectF, Matrix.ScaleToFit.FILL);
		shader.setLocalMatrix(matrix);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawOval(rectF, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		// The paint is shared by every draw, so a change only shows after the redraw this
		// requests.
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Always translucent because the area outside the oval is left unpainted.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		// Reports the bitmap's own size, so a view with wrap_content sizes itself to the photo.
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}
}
