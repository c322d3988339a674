/*
 * Lets the user turn a picture a quarter turn at a time and save it as a square avatar. onCreate
 * decodes the "path" extra at reduced size and ends with RESULT_CANCELED if it cannot. The rotate
 * buttons replace the shared bitmap field. Save hands the current bitmap to a worker thread, which
 * crops, scales and writes a PNG. The main-thread handler then either returns the file path or
 * shows a toast.
 */
package sg.prirarel.myaccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import sg.prirarel.R;

/**
 * 头像裁剪：显示"path"指向的图片，可左右旋转；保存时取图片中间的正方形，
 * 缩小后存成文件，把文件路径作为"path"返回。取消则不返回结果。
 */
public class CropImageActivity extends Activity {
	/**
	 * Upper bound for both sides of the decoded picture; decodeFile halves the sample until both
	 * sides fit.
	 */
	private static final int MAX_SIDE = 1024;
	/**
	 * Side in pixels of the saved avatar; smaller squares are saved at their own size.
	 */
	private static final int AVATAR_SIDE = 300;

	private ImageView imageView;
	private Button btn_left, btn_right, btn_save, btn_cancel;
	private Bitmap bitmap;
	private ProgressDialog progressDialog;
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_makephoto);
		findViews();
		String path = getIntent().getStringExtra("path");
		// A null bitmap here means either no path was given or the file could not be decoded; both
		// cases end the activity.
		bitmap = path == null ? null : decodeFile(path);
		if (bitmap == null) {
			Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		imageView.setImageBitmap(bitmap);
		setListener();
	}

	private void findViews() {
		imageView = (ImageView) findViewById(R.id.gl_modify_avatar_image);
		btn_left = (Button) findViewById(R.id.gl_modify_avatar_rotate_left);
		btn_right = (Button) findViewById(R.id.gl_modify_avatar_rotate_right);
		btn_save = (Button) findViewById(R.id.gl_modify_avatar_save);
		btn_cancel = (Button) findViewById(R.id.gl_modify_avatar_cancel);
	}

	private void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rotate(-90);
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rotate(90);
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void rotate(float degrees) {
		Matrix m = new Matrix();
		m.postRotate(degrees);
		// Each turn builds a new rotated bitmap from the current one, so several turns add up. For
		// example, left then right brings the picture back to its start.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), m, true);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * 在后台线程裁剪并写文件，期间显示"请稍候"
	 */
	private void save() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.gl_wait));
		progressDialog.show();
		// The worker keeps the bitmap current at the moment of the tap, so a rotation made while
		// saving cannot change what is written.
		final Bitmap source = bitmap;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = writeAvatar(source);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The dialog is not cancelable, so it stays until this main-thread step
						// dismisses it. On failure the activity stays open and the user can try
						// again.
						progressDialog.dismiss();
						if (file == null) {
							Toast.makeText(CropImageActivity.this, "保存图片失败",
									Toast.LENGTH_SHORT).show();
							return;
						}
						Intent data = new Intent();
						data.putExtra("path", file.getAbsolutePath());
						setResult(RESULT_OK, data);
						finish();
					}
				});
			}
		}).start();
	}

	private File writeAvatar(Bitmap source) {
		// Cuts the largest centered square. Example: 800x600 gives side 600 at x offset
		// (800-600)/2 = 100 and y offset 0.
		int side = Math.min(source.getWidth(), source.getHeight());
		Bitmap square = Bitmap.createBitmap(source,
				(source.getWidth() - side) / 2, (source.getHeight() - side) / 2,
				side, side);
		// Only shrinks: a 200-pixel square is saved at 200, never scaled up to 300.
		if (side > AVATAR_SIDE)
			square = Bitmap.createScaledBitmap(square, AVATAR_SIDE, AVATAR_SIDE, true);
		// The millisecond timestamp gives each save its own file name in the cache directory.
		File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".png");
		try {
			OutputStream os = new FileOutputStream(file);
			square.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			// A null return tells save to show the failure toast instead of returning a result.
			return null;
		}
	}

	private Bitmap decodeFile(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		// The bounds-only pass loads no pixels; a size of 0 or less means the file is not a
		// picture that can be decoded.
		if (o.outWidth <= 0 || o.outHeight <= 0)
			return null;
		int scale = 1;
		// Example: 3000x2000 needs scale 1 to 2 (1500 is still > 1024) and then 4 (750x500), so
		// the picture is decoded at about a quarter size.
		while (o.outWidth / scale > MAX_SIDE || o.outHeight / scale > MAX_SIDE)
			scale *= 2;
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, o2);
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that may still be showing if the activity ends during a save, so it
		// does not outlive its window.
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}
}
