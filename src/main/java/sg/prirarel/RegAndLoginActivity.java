/*
 * Entry screen that offers registration, password login and two third-party logins. Two buttons
 * open RegisterActivity or LoginActivity. lin1 authorizes through a ShareSDK platform with this
 * activity as its PlatformActionListener; onComplete and onError pack the result into a Message
 * that UIHandler delivers to handleMessage, where arg1 0 starts SinaLogin with part of the token
 * and arg1 1 shows a failure toast. lin2 hands login to TengxunLogin. A receiver registered in
 * onCreate and unregistered in onDestroy closes this screen when a "com.example.otherlogin"
 * broadcast arrives with islog true, which RegisterActivity sends after a successful registration.
 */
package sg.prirarel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.baidu.mobstat.StatService;

import java.util.HashMap;

import sg.prirarel.login.SinaLogin;
import sg.prirarel.login.TengxunLogin;

/**
 * 登陆頁面(登录/注册)
 */
public class RegAndLoginActivity extends Activity implements PlatformActionListener, Handler.Callback {
	
	/**
	 * Kept as a field so onDestroy unregisters the same instance that onCreate registered.
	 */
	private RegAndLoginBroadcast mReceiver;//广播
	private IntentFilter intentFilter;
	
	private Button btn_back;
	/** 中間內容区域 */
	private Button btn1;
	private Button btn2;
	private LinearLayout lin1;
	private LinearLayout lin2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regandlogin);
		findViews();
		setListener();
		
		// 动态注册广播
		mReceiver=new RegAndLoginBroadcast();
		// This action string must match the one RegisterActivity broadcasts, or the screen will
		// not close after registering.
		intentFilter=new IntentFilter("com.example.otherlogin");
		registerReceiver(mReceiver, intentFilter);
	}
	
	

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "登录注册");
		super.onPause();
	}



	@Override
	protected void onDestroy() {
		// 注销该广播
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		StatService.onPageStart(this, "登录注册");
		super.onResume();
	}



	private void setListener() {
		btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(RegAndLoginActivity.this, RegisterActivity.class);
				startActivity(i);
			}
		});
		
		btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(RegAndLoginActivity.this, LoginActivity.class);
				startActivity(i);
			}
		});
		
		lin1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Platform p = ShareSDK.getPlatform("Wechat");
				// The listener is attached before authorize, so the platform's onComplete, onError
				// and onCancel callbacks come to this activity.
				p.setPlatformActionListener(RegAndLoginActivity.this); // 设置分享事件回调
				p.authorize();
				p.SSOSetting(true);// 设置false表示使用SSO授权方式
				p.showUser(null);// 授权并获取用户信息
				Log.i("mylog", "aa");
			}
		});
		lin2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This screen only starts the login; TengxunLogin gets this activity both as its
				// context and as its callback, together with mode 1.
				TengxunLogin tl = new TengxunLogin(RegAndLoginActivity.this, null,
						RegAndLoginActivity.this, 1);
				tl.LoginTengxun();
			}
		});
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void findViews() {
		btn1=(Button) findViewById(R.id.reglogin_btn1);
		btn2=(Button) findViewById(R.id.reglogin_btn2);
		lin1=(LinearLayout) findViewById(R.id.reglogin_lin1);
		lin2=(LinearLayout) findViewById(R.id.reglogin_lin2);
		btn_back=(Button) findViewById(R.id.title_back);
	}

	// 取消操作
	@Override
	public void onCancel(Platform arg0, int arg1) {
	}

	// 微信认证成功,触发该事件
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> arg2) {
		// 截取后十位
		String token = platform.getDb().getToken();
		// Keeps only the last ten characters of the token; for example, a 32-character token gives
		// substring(22, 32).
		String token1 = token.substring(token.length() - 10, token.length());

		Message msg = new Message();
		// arg1 is the status code that handleMessage switches on: 0 means authorized and carries
		// the shortened token in obj, and 1 means failed.
		msg.arg1 = 0; // 认证成功标识
		msg.obj = token1;// token
		UIHandler.sendMessage(msg, this);
	}

	// 认证失败
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Message msg = new Message();
		msg.arg1 = 1;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every third-party result goes through this method, so the follow-up login and the
		// failure toast run here rather than inside the platform callbacks.
		switch (msg.arg1) {
		case 0:
			SinaLogin sl = new SinaLogin(RegAndLoginActivity.this, 0, (String) msg.obj);
			sl.LogSinaWeibo();
			break;
		case 1:
			Toast.makeText(RegAndLoginActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
		return false;
	}
	
	// 广播
		public class RegAndLoginBroadcast extends BroadcastReceiver{
			// 接收广播
			@Override
			public void onReceive(Context context, Intent intent) {
				// Both the action and the islog extra are checked, and islog defaults to false, so
				// a broadcast without that extra leaves the screen open.
				if(intent.getAction().equals("com.example.otherlogin")){
					//当是登录操作时收到广播
					if(intent.getExtras().getBoolean("islog", false)){
						finish();
					}
				}
			}
		}
}
