/*
 * Shows the sign-in screen. It offers an account and password form that is posted to a server,
 * plus Sina Weibo sign-in through ShareSDK and Tencent sign-in through TengxunLogin. A successful
 * form login saves the returned profile fields in the "logmes" preferences, hides the keyboard,
 * sends a "com.example.otherlogin" broadcast and closes the screen. Weibo results reach
 * handleMessage through UIHandler, with arg1 0 for success and 1 for error. A receiver registered
 * in onCreate and removed in onDestroy closes the screen when a "com.example.login" broadcast
 * reports islog true.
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
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import sg.prirarel.login.SinaLogin;
import sg.prirarel.login.TengxunLogin;

public class LoginActivity extends Activity implements PlatformActionListener, Handler.Callback{
	private Button btn1,btn_back;
	private LinearLayout lin1,lin2;
	private EditText edit1,edit2;
	private String s_edit1,s_edit2;
	/**
	 * Endpoint for the account and password POST in Postdate.
	 */
	private String url="https://www.app-site.example/member/phonelogin.php?dopost=login";
	private ProgressDialog progressDialog;
	private LoginBroadcast mReceiver;
	private IntentFilter intentFilter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViews();
		setListener();
		mReceiver = new LoginBroadcast();
		intentFilter = new IntentFilter("com.example.login");
		// The receiver must stay registered until onDestroy unregisters it; registering it
		// anywhere else would unbalance that call.
		registerReceiver(mReceiver, intentFilter);
	}
	
	protected void onPause() {
		StatService.onPageEnd(this, "登录");
		super.onPause();
	}

	protected void onResume() {
		StatService.onPageStart(this, "登录");
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void setListener() {
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				s_edit1 = edit1.getText().toString();
				s_edit2 = edit2.getText().toString();
				// An empty account shows the account prompt; the password is checked only once the
				// account is filled in.
				if(!"".equals(s_edit1)&&s_edit1!=null){
					if(!"".equals(s_edit2)&&s_edit2!=null){
						Postdate();
					}else{
						Toast.makeText(LoginActivity.this, "请输入您的密码", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(LoginActivity.this, "请输入您的账号", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		lin1.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				Platform p = ShareSDK.getPlatform("SinaWeibo");
				p.setPlatformActionListener(LoginActivity.this);
				p.SSOSetting(true);
				p.showUser(null);
			}
		});
		
		lin2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TengxunLogin tl = new TengxunLogin(LoginActivity.this, LoginActivity.this, null, 0);
				tl.LoginTengxun();
			}
		});
		
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
	}

	private void Postdate() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams(); 
		params.addBodyParameter("userid", s_edit1);
		params.addBodyParameter("pwd", s_edit2);
		// The callbacks run in this order: onStart shows the dialog, then either onSuccess or
		// onFailure dismisses it.
		http.send(HttpRequest.HttpMethod.POST,
			url,
			params,
			new RequestCallBack<String>() {
				@Override
				public void onStart() {
					showProgress("提交中....",LoginActivity.this);
				}
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if(progressDialog!=null){
						progressDialog.dismiss();
					}
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						String status = jsonObject.getString("status");
						// A status of "1" means the login succeeded, and any other value shows the
						// wrong-credentials toast. If a required key is missing, getString throws
						// JSONException, which shows the generic failure toast.
						if(status.equals("1")){
							String uid = jsonObject.getString("uid");
							String userid = jsonObject.getString("userid");
							String pwd = jsonObject.getString("pwd");
							String uname = jsonObject.getString("uname");
							String face = jsonObject.getString("face");
							SharedPreferences userInfo = getSharedPreferences("logmes", MODE_PRIVATE);
							// Each value is written by its own edit and commit, so the keys are
							// saved one after another rather than all at once.
							userInfo.edit().putBoolean("islog", true).commit();
							userInfo.edit().putString("uid", uid).commit();
							userInfo.edit().putString("userid", userid).commit();
							userInfo.edit().putString("pwd", pwd).commit();
							userInfo.edit().putString("uname", uname).commit();
							userInfo.edit().putString("face", face).commit();
							setInputMethod();
							// The broadcast with islog true is sent before finish, so other
							// screens can react to the new login.
							Intent intent = new Intent("com.example.otherlogin");
							intent.putExtra("islog", true);
							sendBroadcast(intent);
							finish();
						}else{
							Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(LoginActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(LoginActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
					if(progressDialog!=null){
						progressDialog.dismiss();
					}
				}
			});
	}
	
	private void setInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any exception is caught, for example when no view has focus and getCurrentFocus returns
		// null, so a failure to hide the keyboard does not stop the login from completing.
		if (imm.isActive()) {
			try {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
		}
	}
	
	public void showProgress(String message,Context con) {
        // The dialog is created once, cannot be cancelled by the user, and is reused with a new
        // message on each request.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(con);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
	
	private void findViews() {
		edit1 = (EditText) findViewById(R.id.log_edit_1);
		edit2 = (EditText) findViewById(R.id.log_edit_2);
		btn1 = (Button) findViewById(R.id.login_btn1);
		lin1 = (LinearLayout) findViewById(R.id.login_lin1);
		lin2 = (LinearLayout) findViewById(R.id.login_lin2);
		btn_back = (Button) findViewById(R.id.title_back);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// arg1 chooses the branch: 0 comes from onComplete and carries the token tail in obj, and
		// 1 comes from onError.
		switch (msg.arg1) {
		case 0:
			String token = (String) msg.obj;
			SinaLogin sl = new SinaLogin(this, 1, token);
			sl.LogSinaWeibo();
			break;
		case 1:
			Toast.makeText(LoginActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		// Returning false leaves the message unconsumed, so the handler's own handleMessage may
		// also process it.
		return false;
	}
	
	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		String token = platform.getDb().getToken();
		// Only the last ten characters of the Weibo token are passed on; for example, a
		// 32-character token yields characters 22 to 31.
		String token1 = token.substring(token.length()-10, token.length());
		Message msg = new Message();
		msg.arg1 = 0;
		msg.obj = token1;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onError(Platform platform, int action, Throwable arg2) {
		Message msg = new Message();
		msg.arg1 = 1;
		UIHandler.sendMessage(msg, this);
	}
	
	public class LoginBroadcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.example.login")){
				// The screen closes only when the islog extra is true; when the extra is absent it
				// defaults to false and the screen stays open.
				if(intent.getExtras().getBoolean("islog", false)){
					finish();
				}
			}
		}
	}
}
