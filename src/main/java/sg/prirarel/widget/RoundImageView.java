/*
 * Draws its image as a disc: the bitmap is scaled so its shorter side matches the smaller view
 * side, centred, and painted through a shader into the circle inscribed in the view. A drawable
 * that is not a non-empty BitmapDrawable, or a view with a zero side, falls back to plain
 * ImageView drawing. The paint and matrix are reused across draws, and the shader is rebuilt on
 * every draw.
 */
package sg.prirarel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按中心裁成正方形后画在内切圆里
 */
public class RoundImageView extends ImageView {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix matrix = new Matrix();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth(), h = getHeight();
		// Falls back before layout, when a zero view side would make the scale and circle zero,
		// and for drawables with no bitmap to shade.
		if (!(drawable instanceof BitmapDrawable) || w == 0 || h == 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// A bitmap side of zero would make the float scale infinite.
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		int size = Math.min(w, h);
		// Example: a 200 x 100 view and a 400 x 200 bitmap give size 100 and scale 0.5, so the
		// bitmap is drawn 200 x 100.
		float scale = (float) size / Math.min(bitmap.getWidth(), bitmap.getHeight());
		matrix.reset();
		matrix.setScale(scale, scale);
		// In the example both offsets are 0, and the circle of radius 50 at (100, 50) shows the
		// centre 200 x 200 square of the original picture.
		matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f,
				(h - bitmap.getHeight() * scale) / 2f);
		// The scaled bitmap is at least size wide and tall around the view centre, so the circle
		// always lies inside it.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(w / 2f, h / 2f, size / 2f, paint);
	}
}
