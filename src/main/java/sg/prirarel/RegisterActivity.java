/*
 * Registration screen. btn1 checks the three input fields in a fixed order, and only when all
 * checks pass does Postdate POST the account and password with xUtils HttpUtils. On a "status" of
 * "1" the reply's uid and userid are saved in the "logmes" SharedPreferences as a logged-in state.
 * The keyboard is then hidden, the screen finishes, and a "com.example.otherlogin" broadcast with
 * islog true is sent so that RegAndLoginActivity and this screen's own receiver close.
 * progressDialog is shared: showProgress creates and shows it when the request starts, and the
 * success and failure callbacks dismiss it.
 */
package sg.prirarel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the same instance must be kept
	 * here.
	 */
	private RegisterBroadcast mReceiver;//广播
	private IntentFilter intentFilter;
	
	// 进度对话框
	private ProgressDialog progressDialog = null;
	
	private Button btn_back;
	/** 中間區域控件 */
	private EditText edit1;
	private EditText edit2;
	private EditText edit3;
	private Button btn1;//注册按钮
	private Button btn2;//跳转到登陆
	/** 获取得到的字符串 */
	private String s_edit1;
	private String s_edit2;
	private String s_edit3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		findViews();
		setListener();
		
		// 动态注册广播
		mReceiver=new RegisterBroadcast();
		intentFilter=new IntentFilter("com.example.otherlogin");
		registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		StatService.onPageStart(this, "注册");
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "注册");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 注销该广播
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//注册按钮
		btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 先取得输入框的内容
				s_edit1 = edit1.getText().toString();
				s_edit2 = edit2.getText().toString();
				s_edit3 = edit3.getText().toString();
				// Checks run in this order: empty account, account too long, empty password,
				// passwords that differ, password too short; the first failure shows its toast and
				// nothing is sent.
				if ("".equals(s_edit1) || s_edit1==null) {
					Toast.makeText(RegisterActivity.this, "请输入您的账号",
							Toast.LENGTH_SHORT).show();
				} else {
					// The length counts characters, so an account of at most 6 characters passes;
					// "abcdefg" (7) is rejected.
					if (s_edit1.length()>6) {
						Toast.makeText(RegisterActivity.this,
								"请输入6个字以内的账号", Toast.LENGTH_SHORT).show();
					}else{
						if ("".equals(s_edit2) || s_edit2==null) {
							Toast.makeText(RegisterActivity.this, "请输入您的密码",
									Toast.LENGTH_SHORT).show();
						}else{
							if (!s_edit2.equals(s_edit3)) {
								Toast.makeText(RegisterActivity.this, "您两次输入的密码不一致",
										Toast.LENGTH_SHORT).show();
							}else{
								// Passwords must have at least 6 characters: a matching "12345" is
								// rejected here, while "123456" goes on to Postdate.
								if (s_edit2.length() < 6) {
									Toast.makeText(RegisterActivity.this, "请输入长度超过5位数的密码",
											Toast.LENGTH_SHORT).show();
								}else{
									Postdate();
								}
							}
						}
					}
				}
			}
		});
		//跳转登陆
		btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
				startActivity(i);
			}
		});
	}

	// 提交数据
	private void Postdate() {
		HttpUtils http = new HttpUtils();
		// Only userid and userpwd are sent as body parameters; the confirmation field is used only
		// for the local match check.
		String uploadHost = "https://www.fitplan.example/member/regnewphone.php";
		RequestParams params = new RequestParams(); // 默认编码UTF-8
		params.addBodyParameter("userid", s_edit1);
		params.addBodyParameter("userpwd", s_edit2);
		//提交
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showProgress("提交中....", RegisterActivity.this);
					}

					@Override
					public void onLoading(long total, long current,boolean isUploading) {}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is dismissed before parsing, so it also closes when the reply
						// is not valid JSON.
						if (null != progressDialog) {
							progressDialog.dismiss();
						}
						try {
							// Any status other than "1" is reported as an existing user name, and
							// a missing status, msg, uid or userid key throws a JSONException that
							// leads to the "注册失败" toast.
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// 获取status的状态
							String status = jsonObject.getString("status");
							// 当注册成功的时候
							if (status.equals("1")) {
								// 获取服务器返回的消息(不用提示注册已成功)
								jsonObject.getString("msg");
								// 获取uid
								String uid = jsonObject.getString("uid");
								// 获取userId
								String userid = jsonObject.getString("userid");

								// 将信息存储在手机userInfo里面
								SharedPreferences userInfo = RegisterActivity.this.getSharedPreferences("logmes",Context.MODE_PRIVATE);
								// 判断是否登录成功
								userInfo.edit().putBoolean("islog", true).commit();
								// 存储uid
								userInfo.edit().putString("uid", uid).commit();
								// 存储用户名
								userInfo.edit().putString("userid", userid).commit();
								// 不存储密码
								userInfo.edit().remove("pwd").commit();
								// 存储uname
								userInfo.edit().putString("uname", userid).commit();
								// 存储face
								userInfo.edit().putString("face", "").commit();

								//隐藏输入框
								setInputMethod();
								// The preferences are written before this point, so by the time
								// the broadcast goes out, logmes already holds islog true, uid,
								// userid, uname (equal to userid) and an empty face, and pwd has
								// been removed; finish does not stop this method, so the broadcast
								// below is still sent.
								finish();
								//發送廣播
								//创建广播
								Intent intent=new Intent("com.example.otherlogin");
								// Receivers act only when islog is true, and that includes this
								// activity's own RegisterBroadcast.
								intent.putExtra("islog", true);
								sendBroadcast(intent);
								
							} else {
								// 该用户名已存在
								Toast.makeText(RegisterActivity.this, "用户名已存在",Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// 捕获异常的情况
							Toast.makeText(RegisterActivity.this, "注册失败",Toast.LENGTH_SHORT).show();
							// A reply that cannot be parsed gets the same "注册失败" toast as a
							// network failure.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure shows the toast first and then dismisses the dialog.
						Toast.makeText(RegisterActivity.this, "注册失败",Toast.LENGTH_SHORT).show();
						if (null != progressDialog) {
							progressDialog.dismiss();
						}
					}
				});
	}

	/*
	 * 隐藏输入法
	 */
	private void setInputMethod() {
		// 隐藏输入法
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any exception while hiding the keyboard, such as when no view has focus, is caught and
		// ignored, so it does not stop the finish and broadcast that follow in onSuccess.
		if (imm.isActive()) {
			try {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {

			}
		}
	}

	// 显示进度对话框方法
	public void showProgress(String message, Context con) {
		// The dialog cannot be cancelled, so the user cannot dismiss it while the request is still
		// running.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(con);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	// 取消进度对话框
	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	//按钮显示
	private void findViews() {
		edit1 = (EditText) findViewById(R.id.reg_edit_1);
		edit2 = (EditText) findViewById(R.id.reg_edit_2);
		edit3 = (EditText) findViewById(R.id.reg_edit_3);
		btn1 = (Button) findViewById(R.id.reg_btn1);
		btn2 = (Button) findViewById(R.id.reg_btn2);
		btn_back=(Button)findViewById(R.id.title_back);
	}
	
	// 广播
	public class RegisterBroadcast extends BroadcastReceiver{
		// 接收广播
		@Override
		public void onReceive(Context context, Intent intent) {
			// The same check as RegAndLoginActivity's receiver: this screen closes when a login or
			// registration broadcast with islog true arrives, including its own.
			if(intent.getAction().equals("com.example.otherlogin")){
				//当是登录操作时收到广播
				if(intent.getExtras().getBoolean("islog", false)){
					finish();
				}
			}
		}
	}
}
