/*
 * Builds a forum post: a title, content and a list of chosen pictures, then a multipart POST.
 * Pictures are kept in two parallel lists, full-size file paths and small grid thumbnails, and
 * every add, replace or remove touches both at the same index. Picking starts from a broadcast,
 * which opens a choice between album and camera. The album picker or camera comes back through
 * onActivityResult, and its request code says whether to append or to replace the entry at
 * CHANGE_PHOTO_NO. On send, saveToLocal rewrites the paths to compressed copies before sendpost
 * uploads them.
 */
package sg.prirarel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sg.prirarel.adpter.SendAPostGalleryAdapter;
import sg.prirarel.communication.PicbookActivity;

/**
 * New post of a forum (extra "forum"): title, content and up to five pictures from the album or
 * the camera. On success the forum list reloads when it is shown again.
 */
public class SendAPostActivity extends Activity {

	/**
	 * Request codes, matched in onActivityResult. 5 and 6 append from the album or the camera; 7
	 * and 8 replace an existing picture from the album or the camera.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_IMG_CHANGE = 7;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_CHOOSE_PHONE_CHANGE = 8;
	/**
	 * Index of the picture being replaced. It is set when a replacement starts and read by
	 * addFilePath only when isadd is false. It is static, so it outlives this activity instance.
	 */
	private static int CHANGE_PHOTO_NO = 0;
	/**
	 * Set by takePhoto before the camera starts and read back in onActivityResult to rebuild the
	 * photo's path; both must point at the same file.
	 */
	private static String localTempImageFileName = ""; // 拍照文件名

	private Button back_btn; // 返回按钮
	private Button send_btn; // 发帖按钮
	private EditText edit_title; // 标题
	private EditText edit_content; // 内容
	private GridView gridview; // 已选图片
	private SendAPostGalleryAdapter adapter;
	private SendAPostReceiver mReceiver; // 广播接受者
	private ProgressDialog progressDialog; // 上传进度条
	private HttpUtils posthttp;
	private String s_forum = ""; // 论坛ID

	/**
	 * Same length and order as s_pathList; the grid adapter shows this list.
	 */
	private ArrayList<Bitmap> pathList = new ArrayList<Bitmap>(); // 已选图片缩略图列表
	/**
	 * Holds up to five paths. saveToLocal replaces the entries in place with the paths of
	 * compressed copies just before upload.
	 */
	private List<String> s_pathList = new ArrayList<String>(); // 传递给接口路径列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Forwarded unchanged as the forum_id body parameter of the post.
		s_forum = getIntent().getStringExtra("forum");
		setContentView(R.layout.activity_sendapost);
		findViews();
		setAdapter();
		setListener();
		mReceiver = new SendAPostReceiver();
		// Lives as long as the activity: registered here and unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter("com.example.SendAPostReceiver");
		registerReceiver(mReceiver, intentFilter);
	}

	private void findViews() {
		back_btn = (Button) findViewById(R.id.title_back);
		send_btn = (Button) findViewById(R.id.sendpost_post_btn);
		edit_title = (EditText) findViewById(R.id.sendpost_edit1);
		edit_content = (EditText) findViewById(R.id.sendpost_edit2);
		gridview = (GridView) findViewById(R.id.sendpost_gridview);
	}

	private void setAdapter() {
		adapter = new SendAPostGalleryAdapter(this, pathList, true);
		gridview.setAdapter(adapter);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	private void setListener() {
		// 发帖按钮
		send_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login state is kept in the "logmes" preferences. A user who is not logged in is
				// sent to RegAndLoginActivity, and nothing is posted.
				SharedPreferences userInfo = getSharedPreferences("logmes", MODE_PRIVATE);
				boolean islog = userInfo.getBoolean("islog", false);
				if (!islog) {
					Intent i = new Intent(SendAPostActivity.this, RegAndLoginActivity.class);
					startActivity(i);
					return;
				}
				String s_uid = userInfo.getString("uid", null);
				String s_uname = userInfo.getString("uname", null);
				String s_face = userInfo.getString("face", null);
				// An empty or missing face is sent as the literal "noface" in upic.
				if (s_face == null || s_face.equals("")) {
					s_face = "noface";
				}
				String s_title = edit_title.getText().toString();
				String s_content = edit_content.getText().toString();
				if (s_title.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入标题", Toast.LENGTH_SHORT).show();
				} else if (s_content.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_SHORT).show();
				} else {
					// Runs on the UI thread before the upload and changes s_pathList itself, so
					// the request carries the compressed files rather than the originals.
					saveToLocal(s_pathList);
					sendpost(s_title, s_content, s_uid, s_uname, s_face, s_pathList);
				}
			}
		});
		// 返回按钮
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 点击已选图片，移除或者更换
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, final int position, long id) {
				// Only cells that hold a chosen picture open the dialog.
				if (position < s_pathList.size()) {
					new AlertDialog.Builder(SendAPostActivity.this)
					.setTitle("请选择")
					.setItems(new String[]{"移除图片", "从相册选择更换图片", "拍照更换图片"}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								// Removing at the same position in both lists keeps paths and
								// thumbnails aligned.
								s_pathList.remove(position);
								pathList.remove(position);
								adapter.notifyDataSetChanged();
							} else if (which == 1) {
								Intent intent = new Intent(SendAPostActivity.this, PicbookActivity.class);
								intent.putExtra("allphoto", 1);
								startActivityForResult(intent, FLAG_CHOOSE_IMG_CHANGE);
								// This is safe after startActivityForResult because the result is
								// delivered later, on this same thread.
								CHANGE_PHOTO_NO = position;
							} else if (which == 2) {
								takePhoto(FLAG_CHOOSE_PHONE_CHANGE, position);
							}
						}
					}).show();
				}
			}
		});
	}

	/**
	 * 拍照，照片存到截屏文件夹，回来时由onActivityResult读取
	 */
	private void takePhoto(int requestCode, int position) {
		// Without mounted external storage, and when no camera activity exists (the empty catch),
		// the request does nothing and shows no message.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				// The name comes from the current time in milliseconds plus ".png", so each photo
				// gets its own file in the screenshot folder.
				localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
				File filePath = PostActivity.FILE_PIC_SCREENSHOT;
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(filePath, localTempImageFileName);
				Uri u = Uri.fromFile(f);
				intent.putExtra("orientation", 0);
				// The camera is asked to write the photo to this file; onActivityResult reads the
				// file and ignores the returned intent's data.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, requestCode);
				CHANGE_PHOTO_NO = position;
			} catch (ActivityNotFoundException e) {

			}
		}
	}

	private void sendpost(String title, String content, String uid, String uname,
			String upic, List<String> img_list) {
		posthttp = new HttpUtils();
		String uploadHost = "http://sgadmin.example/plus/api/api.php?dopost=forum_article_add";
		RequestParams params = new RequestParams();
		params.addBodyParameter("forum_id", s_forum);
		params.addBodyParameter("title", title);
		params.addBodyParameter("content", content);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("uname", uname);
		params.addBodyParameter("upic", upic);
		// Files go up as image[0], image[1], ... in list order.
		for (int i = 0; i < img_list.size(); i++) {
			params.addBodyParameter("image[" + i + "]", new File(img_list.get(i)));
		}
		posthttp.send(HttpMethod.POST, uploadHost, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// The dialog is built on the first send and reused on later ones. It is not
				// cancelable, so the user stays on the page until a callback dismisses it.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(SendAPostActivity.this);
					progressDialog.setCancelable(false);
				}
				progressDialog.setMessage("帖子上传中...");
				progressDialog.show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Stays 0 when the body is not JSON or has no integer status, so those responses
				// are reported as failure just like any status other than 1.
				int status = 0;
				try {
					status = new JSONObject(responseInfo.result).getInt("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (status == 1) {
					Toast.makeText(getApplicationContext(), "发帖成功", Toast.LENGTH_SHORT).show();
					// 回到帖子列表时刷新
					CommuniListActivity.issendapostupdate = true;
					finish();
				} else {
					Toast.makeText(SendAPostActivity.this, "发帖失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(SendAPostActivity.this, "发帖失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK) { // 从相册获得图片
			ArrayList<String> list = data.getStringArrayListExtra("morepath");
			// Stops when five pictures are reached. Example: with 3 chosen and 4 returned, only
			// the first 2 are added.
			for (int i = 0; i < list.size() && s_pathList.size() < 5; i++) {
				addFilePath(list.get(i), true);
			}
			return;
		}
		if (requestCode == FLAG_CHOOSE_IMG_CHANGE && resultCode == Activity.RESULT_OK) { // 从相册更换图片
			ArrayList<String> list = data.getStringArrayListExtra("morepath");
			// A replacement uses only the first returned path.
			if (list.size() > 0) {
				addFilePath(list.get(0), false);
			}
			return;
		}
		// Both camera codes read the same temp file. FLAG_CHOOSE_PHONE appends it;
		// FLAG_CHOOSE_PHONE_CHANGE replaces the entry at CHANGE_PHOTO_NO.
		if ((requestCode == FLAG_CHOOSE_PHONE || requestCode == FLAG_CHOOSE_PHONE_CHANGE) && resultCode == RESULT_OK) { // 从照相机获得图片
			File f = new File(PostActivity.FILE_PIC_SCREENSHOT, localTempImageFileName);
			addFilePath(f.getAbsolutePath(), requestCode == FLAG_CHOOSE_PHONE);
		}
	}

	private void addFilePath(String path, boolean isadd) {
		// 40dp in pixels, rounded: the thumbnail's target side.
		int dp = (int) (40 * getResources().getDisplayMetrics().density + 0.5f);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 只读图片的宽高
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Example: at density 2, dp is 80. A 3000x2000 photo gives wratio 38 and hratio 25, so
		// scale is 38; the decoder may lower it to the power of two 32, which gives about 93x62.
		int wratio = (int) Math.ceil(options.outWidth / (float) dp);
		int hratio = (int) Math.ceil(options.outHeight / (float) dp);
		int scale = 1;
		if (hratio > 1 || wratio > 1) {
			scale = Math.max(hratio, wratio);
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		Bitmap newbitmap = BitmapFactory.decodeFile(path, o2);
		if (isadd) {
			s_pathList.add(path);
			pathList.add(newbitmap);
		} else {
			s_pathList.set(CHANGE_PHOTO_NO, path);
			pathList.set(CHANGE_PHOTO_NO, newbitmap);
		}
		// Passes the same list the adapter already holds, then redraws the grid.
		adapter.setList(pathList);
		adapter.notifyDataSetChanged();
	}

	// 将选择的图片压缩后保存到本地，并替换为新路径
	private void saveToLocal(List<String> s_img) {
		File dir = PostActivity.FILE_PIC_SCREENSHOT;
		if (!dir.exists()) {
			dir.mkdirs();
		}
		for (int i = 0; i < s_img.size(); i++) {
			// Names are taken by index, sendapost0.jpg and up, so each send overwrites the copies
			// from the previous one.
			String newpath = new File(dir, "sendapost" + i + ".jpg").getAbsolutePath();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(s_img.get(i), options);
			int width = options.outWidth;
			int height = options.outHeight;
			// 横图宽不超过800，竖图宽不超过400，方图不超过600
			int max = width > height ? 800 : (width < height ? 400 : 600);
			// Example: a 3000x2000 landscape photo has max 800, so scale is ceil(3.75) = 4 and the
			// copy is 750x500. A portrait 1080 wide has max 400, so scale is 3, which the decoder
			// may lower to 2.
			int scale = width <= max ? 1 : (int) Math.ceil(width / (float) max);
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			Bitmap newbitmap = BitmapFactory.decodeFile(s_img.get(i), o2);
			try {
				FileOutputStream fos = new FileOutputStream(newpath);
				newbitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
				fos.flush();
				fos.close();
				// The path is swapped only after the JPEG (quality 75) was written; on IOException
				// the entry keeps its original path.
				s_img.set(i, newpath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Page statistics start here and end in onPause under the same page name.
		StatService.onPageStart(this, "发帖");
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "发帖");
		super.onPause();
	}

	/**
	 * Shows the album-or-camera choice for adding pictures whenever its action is broadcast.
	 */
	public class SendAPostReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.example.SendAPostReceiver")) {
				new AlertDialog.Builder(SendAPostActivity.this)
				.setTitle("请选择图片来源")
				.setItems(new String[]{"相册", "相机"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(SendAPostActivity.this, PicbookActivity.class);
							// Passes the number of free slots out of five; for example, 2 chosen
							// gives 3.
							intent.putExtra("allphoto", 5 - s_pathList.size());
							startActivityForResult(intent, FLAG_CHOOSE_IMG);
						} else if (which == 1) {
							// Position 0 is passed but unused, because the add path appends.
							takePhoto(FLAG_CHOOSE_PHONE, 0);
						}
					}
				}).show();
			}
		}
	}
}
