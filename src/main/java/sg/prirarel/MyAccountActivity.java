/*
 * Runs the account screen. It reads login state and profile values from the "logmes" shared
 * preferences, refreshes the header on every resume, and sends each row tap to another screen,
 * passing on the plan extras it got at launch. A nickname change makes two POSTs in a row: the
 * second is sent only after the first returns status 1, and only the second's success writes the
 * new name to preferences. An avatar change goes from the album or the camera to a crop screen,
 * then to a file upload; the image address that comes back is stored and sent in a profile POST. A
 * version check started in onCreate sets isupdate, which the update row reads later, and each
 * request replaces the shared http field.
 */
package sg.prirarel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import sg.prirarel.myaccount.CheckupdateActivity;
import sg.prirarel.myaccount.CropImageActivity;
import sg.prirarel.myaccount.LoginMes;
import sg.prirarel.myaccount.getJson;
import sg.prirarel.onekeyshare.OnekeyShare;
import sg.prirarel.widget.RoundImageView;

public class MyAccountActivity extends Activity {

	private TextView user_name, tuichu;
	private RoundImageView user_img;
	private RelativeLayout rela1, rela2, rela3, rela4, rela5, rela6, rela7;
	private Button back;

	private HttpUtils http;
	private ProgressDialog progressDialog;
	/**
	 * Request codes that onActivityResult uses to tell the three results apart: album pick (5) and
	 * camera capture (6) both lead to the crop screen, whose result (7) starts the upload.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;
	/**
	 * Static, so the camera file name survives from the capture request until onActivityResult
	 * rebuilds the same path; it is rebuilt from epoch milliseconds on each capture, e.g.
	 * 1400000000000.png.
	 */
	private static String localTempImageFileName = "";
	/**
	 * Loaded from the "islog" preference in every onResume before the screen can take taps, and
	 * flipped locally by the tuichu handler.
	 */
	private Boolean islog;

	/**
	 * Taken from the launch intent (0 when absent) and passed unchanged to MyPlanActivity together
	 * with title and today.
	 */
	private int plan = 0, level = 0;// 建议计划id
	private String title, today = "";

	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, "Android/data/");
	/**
	 * Folder for camera output under external storage; it is created on demand just before a
	 * capture is started.
	 */
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"sg.prirarel.shuguangman/screenshots");
	private SharedPreferences userInfo;
	/**
	 * Cached from preferences by setImage; s_uid keys the avatar upload, and s_userid is the
	 * fallback nickname in the follow-up profile POST.
	 */
	private String s_uid, s_userid, s_pwd, s_face;

	/**
	 * Filled in only by updateMethod; until a response sets isupdate, a tap on the update row
	 * reports that the app is already up to date.
	 */
	private String apkurl, vercode, apkname, verdescription, appname;
	private boolean isupdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount);
		userInfo = getSharedPreferences("logmes", MODE_PRIVATE);
		// Missing int extras default to 0, while missing string extras stay null and are forwarded
		// as null.
		plan = this.getIntent().getIntExtra("plan", 0);
		title = this.getIntent().getStringExtra("title");
		level = this.getIntent().getIntExtra("level", 0);
		today = this.getIntent().getStringExtra("today");
		findViews();
		setListeners();
		// The version check is asynchronous and fires once per creation, so isupdate may still be
		// false for the first taps.
		getupdate();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from the login screen rereads islog and refreshes
		// the name, the avatar and the tuichu text.
		setImage();
		// Paired with onPageEnd in onPause under the same label, so each visible period is timed.
		StatService.onPageStart(this, "账号"); // 统计百度Activity名称
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "账号"); // 统计百度Activity名称
		super.onPause();
	}

	private void setListeners() {
		tuichu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logging out clears only the islog preference; uid, face, uname and the other
				// stored values are left as they are, and the avatar falls back to the placeholder
				// through an empty address.
				if (islog) {
					islog = false;
					tuichu.setText("登录");
					userInfo.edit().putBoolean("islog", false).commit();
					user_img.setTag("");
					AsyncLoaderForListView.load(user_img, "",
							R.drawable.myaccount_nophoto);
					user_name.setVisibility(View.INVISIBLE);
				}else {
					islog = true;
					tuichu.setText("退出");
					Intent i = new Intent(MyAccountActivity.this,
							RegAndLoginActivity.class);
					startActivity(i);
				}
			}
		});
		rela1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks the stored preference, not the islog field, so a tap made right after the
				// tuichu toggle still follows the saved state.
				if (userInfo.getBoolean("islog", false)) {
					Intent i = new Intent(MyAccountActivity.this,
							MyTopicActivity.class);
					startActivity(i);
				} else {
					Toast.makeText(MyAccountActivity.this, "请先登录", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		rela2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(MyAccountActivity.this,
						MyPlanActivity.class);
				i.putExtra("title", title);
				i.putExtra("plan", plan);
				i.putExtra("level", level);
				i.putExtra("today", today);
				startActivity(i);
			}
		});
		rela3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MyAccountActivity.this, MySetting.class);
				startActivity(i);
			}
		});
		rela4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(MyAccountActivity.this,
						SgHospitalActivity.class);
				startActivity(i);
			}
		});
		rela5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isupdate is set only by a successful version response, so without one the user
				// always gets the "latest version" toast.
				if (isupdate == false) {
					Toast.makeText(MyAccountActivity.this, "目前是最新版本!",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent i = new Intent(MyAccountActivity.this,
							CheckupdateActivity.class);
					i.putExtra("appname", appname);
					i.putExtra("apkname", apkname);
					i.putExtra("apkurl", apkurl);
					i.putExtra("verdescription", verdescription);
					startActivity(i);
				}
			}
		});
		rela6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Called with no platform, so the share dialog lets the user choose the target.
				showShare(false, null, false);
			}
		});
		rela7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MyAccountActivity.this,
						EvaluationsuggestionActivity.class);
				startActivity(i);
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAccountActivity.this.finish();
			}
		});
		user_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nickname editing opens only when logged in; otherwise the tap does nothing.
				if (userInfo.getBoolean("islog", false)) {
					final EditText inputServer = new EditText(
							MyAccountActivity.this);
					inputServer.setFocusable(true);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MyAccountActivity.this);
					builder.setTitle("请输入您要修改的昵称").setView(inputServer)
							.setNegativeButton("取消", null);

					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									String inputName = inputServer.getText()
											.toString();
									// The text is sent exactly as typed, including an empty
									// string.
									resetuname(inputName);// 修改昵称
								}
							});
					builder.show();
				}
			}
		});

		user_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-in user chooses an image source; anyone else is sent to the login
				// screen instead.
				if (islog) {

					new AlertDialog.Builder(MyAccountActivity.this)
							.setTitle("请选择图片来源")
							.setItems(new String[] { "相册", "相机" },
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											// which follows the order of the items array: 0 opens
											// the album picker and 1 the camera.
											if (which == 0) {
												Intent intent = new Intent();
												intent.setAction(Intent.ACTION_PICK);
												intent.setType("image/*");
												startActivityForResult(intent,
														FLAG_CHOOSE_IMG);
											} else if (which == 1) {
												// The camera option works only while external
												// storage is mounted; otherwise the choice silently
												// does nothing.
												if (Environment
														.getExternalStorageState()
														.equals(Environment.MEDIA_MOUNTED)) {
													try {
														localTempImageFileName = "";

														localTempImageFileName = new StringBuilder(
																String.valueOf(new Date()
																		.getTime()))
																.append(".png")
																.toString();
														File filePath = FILE_PIC_SCREENSHOT;
														if (!filePath.exists()) {
															filePath.mkdirs();
														}
														Intent intent = new Intent(
																MediaStore.ACTION_IMAGE_CAPTURE);
														File f = new File(
																filePath,
																localTempImageFileName);
														Uri u = Uri
																.fromFile(f);
														intent.putExtra(
																MediaStore.Images.ImageColumns.ORIENTATION,
																0);
														// EXTRA_OUTPUT makes the camera app write the image
														// to this file, so onActivityResult rebuilds the
														// path from localTempImageFileName instead of
														// reading the returned intent.
														intent.putExtra(
																MediaStore.EXTRA_OUTPUT,
																u);
														startActivityForResult(
																intent,
																FLAG_CHOOSE_PHONE);
													} catch (ActivityNotFoundException e) {
														// 没有可以拍照的应用
													}
												}
											}
										}
									}).show();
				} else {
					Intent i = new Intent(MyAccountActivity.this, RegAndLoginActivity.class);
					startActivity(i);
				}
			}
		});
	}

	private void showShare(boolean silent, String platform, boolean captureView) {
		final OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle("男性性体能app");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("男性性体能app");
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
		oks.setImageUrl("http://media.appvendor.example/plus/api/man.png");
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl("http://apk.gfan.com/Product/App203252.html");
		oks.setSilent(silent);
		// Any non-null platform string selects "SinaWeibo", whatever value was passed.
		if (platform != null) {
			oks.setPlatform("SinaWeibo");
		}
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();

		// 用于设置编辑页全局的背景图片，对所有平台生效
		oks.setEditPageBackground(null);
		oks.show(this);
	}

	private void resetuname(final String newname) {
		// Uses "000" as the uid when none is stored.
		final String uid = userInfo.getString("uid", "000");
		String face = userInfo.getString("face",
				"http://admin.appvendor.example");
		// An empty stored face is replaced by the "noface" marker before it is posted as upic.
		if (face.equals("") || face == null) {
			face = "noface";
		}
		http = new HttpUtils();
		String uploadHost = "http://admin.appvendor.example/plus/api/api.php?dopost=profile";
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("uname", newname);
		params.addBodyParameter("upic", face);
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// The dialog is created once and shared with the avatar upload; its
						// message is reset on every request, and setCancelable(false) keeps the
						// user from closing it before the response arrives.
						if (progressDialog == null) {
							progressDialog = new ProgressDialog(
									MyAccountActivity.this);
							progressDialog.setCancelable(false);// 设置progressDialog不能取消
						}
						progressDialog.setMessage("昵称上传中...");
						progressDialog.show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						// Runs after the first response, toggling the soft keyboard that the
						// nickname dialog's EditText may have left open.
						setInputMethod();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							int status = jsonObject.getInt("status");
							// Only status 1 leads to the second POST, action "editname", to
							// another host; any other status ends with the failure toast.
							if (status == 1) {

								// A local HttpUtils, so this request leaves the shared http field
								// alone.
								HttpUtils http = new HttpUtils();
								String uploadHost = "http://www.appsite.example/plus/userpic.php";
								RequestParams params = new RequestParams();
								params.addBodyParameter("action", "editname");
								params.addBodyParameter("uid", uid);
								params.addBodyParameter("uname", newname);
								http.send(HttpRequest.HttpMethod.POST,
										uploadHost, params,
										new RequestCallBack<String>() {
											@Override
											public void onStart() {

											}

											@Override
											public void onLoading(long total,
													long current,
													boolean isUploading) {

											}

											@Override
											public void onSuccess(
													ResponseInfo<String> responseInfo) {

												try {
													JSONObject jsonObject = new JSONObject(
															responseInfo.result);
													// resultcode is compared as the string "0"; only
													// then are the name saved and shown, so if the first
													// POST succeeds and this one fails, the stored name
													// stays the old one.
													if (jsonObject.getString(
															"resultcode")
															.equals("0")) {
														userInfo.edit()
																.putString(
																		"uname",
																		newname)
																.commit();
														user_name
																.setText(newname);
													} else {
														Toast.makeText(
																MyAccountActivity.this,
																"修改昵称失败！",
																Toast.LENGTH_SHORT)
																.show();
													}
												} catch (JSONException e) {
													Toast.makeText(
															MyAccountActivity.this,
															"修改昵称失败！",
															Toast.LENGTH_SHORT)
															.show();
													e.printStackTrace();
												}

											}

											@Override
											public void onFailure(
													HttpException error,
													String msg) {
												Toast.makeText(
														MyAccountActivity.this,
														"修改昵称失败！",
														Toast.LENGTH_SHORT)
														.show();
											}
										});

							} else {
								Toast.makeText(MyAccountActivity.this,
										"修改昵称失败！", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// Catches both a response body that is not JSON and a missing status
							// key, showing the same failure toast.
							Toast.makeText(MyAccountActivity.this,
									"修改昵称失败！", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(MyAccountActivity.this, "修改昵称失败！",
								Toast.LENGTH_SHORT).show();
						// The dialog is dismissed on failure as well, so the screen is never left
						// blocked.
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				});
	}

	private void setImage() {
		// Reloaded on each resume; every click handler that tests islog depends on this value.
		islog = userInfo.getBoolean("islog", false);
		if (islog) {
			tuichu.setText("退出");
			s_uid = userInfo.getString("uid", null);
			s_userid = userInfo.getString("userid", null);
			s_pwd = userInfo.getString("pwd", null);
			s_face = userInfo.getString("face", null);
			user_name.setVisibility(View.VISIBLE);
			user_name.setText(userInfo.getString("uname", null));
			// The tag is set to the same face address that is passed to the loader, with the
			// placeholder shown as the default.
			user_img.setTag(s_face);
			AsyncLoaderForListView.load(user_img, s_face,
					R.drawable.myaccount_nophoto);
		} else {
			tuichu.setText("登录");
			user_name.setVisibility(View.INVISIBLE);
		}
	}

	/*
	 * 登陆验证
	 */
	private void getLogin() {
		// Posts the stored userid and pwd; when the status is "1", it stores the returned face,
		// reloads the avatar and shows the returned name, and every failure path shows the same
		// avatar-load toast.
		http = new HttpUtils();
		String uploadHost = "http://www.appsite.example/member/phonelogin.php?dopost=login";
		RequestParams params = new RequestParams();

		params.addBodyParameter("userid", s_userid);
		params.addBodyParameter("pwd", s_pwd);

		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {

							LoginMes loginmes = getJson
									.getLogMes(responseInfo.result);
							if (loginmes.getStatus().equals("1")) {
								SharedPreferences userInfo = getSharedPreferences(
										"logmes", MODE_PRIVATE);
								s_face = loginmes.getFace();
								userInfo.edit().putString("face", s_face)
										.commit();// 存储face
								user_img.setTag(s_face);

								AsyncLoaderForListView.load(user_img, s_face,
										R.drawable.myaccount_nophoto);
								user_name.setText(loginmes.getUname());
							} else {
								Toast.makeText(MyAccountActivity.this, "加载头像失败",
										Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							Toast.makeText(MyAccountActivity.this, "加载头像失败",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(MyAccountActivity.this, "加载头像失败",
								Toast.LENGTH_SHORT).show();
					}

				});

	}

	private void findViews() {
		user_name = (TextView) findViewById(R.id.myaccout_user_name);
		user_img = (RoundImageView) findViewById(R.id.myaccout_user_img);
		rela1 = (RelativeLayout) findViewById(R.id.myaccount_rela1);
		rela2 = (RelativeLayout) findViewById(R.id.myaccount_rela2);
		rela3 = (RelativeLayout) findViewById(R.id.myaccount_rela3);
		rela4 = (RelativeLayout) findViewById(R.id.myaccount_rela4);
		rela5 = (RelativeLayout) findViewById(R.id.myaccount_rela5);
		rela6 = (RelativeLayout) findViewById(R.id.myaccount_rela6);
		rela7 = (RelativeLayout) findViewById(R.id.myaccount_rela7);
		back = (Button) findViewById(R.id.title_back);
		tuichu = (TextView) findViewById(R.id.title_tc);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch needs RESULT_OK, so a cancelled pick, capture or crop does nothing.
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				// A content URI with an authority is resolved to a file path through the DATA
				// column; a URI without one is used directly through getPath().
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(
							uri,
							new String[] { MediaStore.Images.Media.DATA },
							null,
							null,
							null);
					// 返回 没找到选择图片
					if (null == cursor) {
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (cursor != null) {
						// 光标移动至开头 获取图片路径(没有时为null,裁剪界面会提示图片没找到)
						int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						// path is null when the cursor is empty or has no DATA column, and the
						// crop screen is started with it anyway.
						String path = cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : null;
						cursor.close();

						Intent intent = new Intent(this,
								CropImageActivity.class);
						intent.putExtra("path", path);
						startActivityForResult(intent, FLAG_MODIFY_FINISH);
					}
				} else {
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}
			}
		} else if (requestCode == FLAG_CHOOSE_PHONE
				&& resultCode == RESULT_OK) {
			// Rebuilds the capture file from the static name, because the image was written to
			// EXTRA_OUTPUT and is not returned in data.
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", f.getAbsolutePath());
			startActivityForResult(intent, FLAG_MODIFY_FINISH);
		} else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {
			if (data != null) {
				// The crop screen returns the cropped file's location in the "path" extra, which
				// is uploaded as the "face" body part.
				String path = data.getStringExtra("path");

				http = new HttpUtils();
				// The 20000 ms timeout is set on the field, and uploadMethod sends with that
				// field, so http must be assigned right before the call.
				http.configTimeout(20000);
				String uploadHost = "http://www.appsite.example/plus/userpic.php";
				RequestParams params = new RequestParams();
				params.addBodyParameter("uid", s_uid);
				params.addBodyParameter("action", "pic_edit");
				params.addBodyParameter("face", new File(path));
				uploadMethod(params, uploadHost);
			}
		}
	}

	/**
	 * Sends with the current http field, so callers must set it first; on success it stores the
	 * returned image address, then replaces http for a profile POST that reuses that address.
	 */
	public void uploadMethod(RequestParams params, String uploadHost) {
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						if (progressDialog == null) {
							progressDialog = new ProgressDialog(
									MyAccountActivity.this);
							progressDialog.setCancelable(false);// 设置progressDialog不能取消
						}
						progressDialog.setMessage("头像上传中...");
						progressDialog.show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						SharedPreferences userInfo = getSharedPreferences(
								"logmes", MODE_PRIVATE);
						// Whatever getJson.gettouxiang extracts is stored as face and shown, with
						// no status check on the upload response.
						String img = getJson.gettouxiang(responseInfo.result);
						userInfo.edit().putString("face", img).commit();
						user_img.setTag(img);
						AsyncLoaderForListView.load(user_img, img,
								R.drawable.myaccount_nophoto);

						http = new HttpUtils();
						String uploadHost1 = "http://admin.appvendor.example/plus/api/api.php?dopost=profile";
						RequestParams params1 = new RequestParams();
						params1.addBodyParameter("uid", s_uid);
						// Sends the stored uname, or s_userid when none is stored, so the profile
						// keeps its name while only the picture changes.
						params1.addBodyParameter("uname", userInfo.getString("uname", s_userid));
						params1.addBodyParameter("upic", img);
						http.send(HttpRequest.HttpMethod.POST, uploadHost1,
								params1, new RequestCallBack<String>() {
									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										Toast.makeText(MyAccountActivity.this,
												"图片上传失败，请重新上传", Toast.LENGTH_SHORT)
												.show();
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										// Any HTTP success on the profile POST counts as success,
										// and its body is not read.
										Toast.makeText(MyAccountActivity.this,
												"图片上传成功", Toast.LENGTH_SHORT)
												.show();
									}
								});
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(MyAccountActivity.this,
								"图片上传失败，请重新上传", Toast.LENGTH_SHORT).show();
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				});
	}

	/**
	 * The version request sends no body parameters.
	 */
	private void getupdate() {
		http = new HttpUtils();
		String uploadHost = "http://admin.appvendor.example/plus/api/api.php?dopost=appversion";
		RequestParams params = new RequestParams();
		updateMethod(params, uploadHost);

	}

	public void updateMethod(RequestParams params, String uploadHost) {
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// When status is 1 and the data fields are present, they are copied to
							// the fields; a missing key throws JSONException, which is logged, and
							// isupdate is left as it was.
							int status = jsonObject.getInt("status");
							if (status == 1) {
								JSONObject jsonobject = jsonObject
										.getJSONObject("data");
								appname = jsonobject.getString("appname");
								apkname = jsonobject.getString("apkname");
								apkurl = jsonobject.getString("apkurl");
								vercode = jsonobject.getString("verCode");
								verdescription = jsonobject
										.getString("verdescription");

								// verCode is parsed as an int and compared with a fixed 4: "5"
								// gives 5 > 4 and sets isupdate, while "4" leaves it unchanged.
								int code = Integer.parseInt(vercode);
								Log.i("mylog", "code" + code);
								// isupdate is never reset to false here, so once set it stays true
								// for this instance.
								if (code > 4) {
									isupdate = true;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// Network failure is ignored, so isupdate keeps its current value.
					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}
	
	private void setInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's visibility, with show flags 0; HIDE_NOT_ALWAYS
        // applies only to the hide case.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
