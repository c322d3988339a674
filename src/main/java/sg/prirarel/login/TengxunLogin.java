/*
 * Runs a login through the Tencent SDK, then signs the user into the member server using part of
 * the returned openid, and registers it when the server refuses it. LoginTengxun creates the
 * shared Tencent instance and starts the login from the activity that type selects.
 * BaseUiListener.onComplete takes the first ten characters of openid, hands them to LogPostdate
 * and logs out of the SDK. LogPostdate and RegPostdate then store the profile in the "logmes"
 * preferences and send broadcasts, sharing one progress dialog.
 */
package sg.prirarel.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import sg.prirarel.LoginActivity;
import sg.prirarel.RegAndLoginActivity;

public class TengxunLogin{
	private String mAppid="YOUR_QQ_APP_ID";
	/**
	 * Static and replaced on every LoginTengxun call, so all instances share whichever one was
	 * created last; the listener also uses it to log out.
	 */
	public static Tencent mTencent;
	private Context context;//所在界面的上下文
	private ProgressDialog progressDialog; // 进度提示工具
	/**
	 * Only the activity that type picks is used, for both login and logout: 0 selects l_activity,
	 * and any other value selects r_activity.
	 */
	private LoginActivity l_activity;
	private RegAndLoginActivity r_activity;
	private String logurl="https://www.memberhost.example/member/phonelogin.php?dopost=login";
	private String newloguid;
	/**
	 * Also gates the extra "com.example.login" broadcast, which only type 0 sends here, while
	 * SinaLogin checks for 1.
	 */
	private int type=0;
	public TengxunLogin(Context context,LoginActivity l_activity,RegAndLoginActivity r_activity,int type){
		this.context=context;
		this.l_activity=l_activity;
		this.r_activity=r_activity;
		this.type=type;
	}
	
	/*
	 * 发起腾讯登录
	 */
	public void LoginTengxun(){
		// A new instance is created on every call, so a later call overwrites the static field.
		mTencent = Tencent.createInstance(mAppid, context);
		if (type==0) {
			mTencent.login(l_activity, "all", loginListener);
		}else{
			mTencent.login(r_activity, "all", loginListener);
		}
	}
	/**
	 * 腾讯登录回调监听
	 */
	IUiListener loginListener = new BaseUiListener() {
		// doComplete is empty here, so all of the login work happens in BaseUiListener.onComplete
		// before this runs.
		@Override
		protected void doComplete(JSONObject values) {

		}
	};
	
	
	/*
	 * 这个是给腾讯SDK用的，不过暂时还没用到
	 */
	private void initOpenidAndToken(JSONObject jsonObject) {
		// The token and openid are applied only when all three values are non-empty; a missing key
		// throws, the exception is ignored, and mTencent keeps its previous state.
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!(isEmpty(token) || isEmpty(expires) || isEmpty(openId))) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch(Exception e) {
		}
	}
	
	
	/**
	 * Turns the SDK's login result into a server login; subclasses add work through doComplete,
	 * which runs afterwards.
	 */
	private class BaseUiListener implements IUiListener{

		@Override
		public void onComplete(Object response) {
			//首先把唯一标志openid截取出来(access_token每次登录都会变)
			try {
				JSONObject bossObject = new JSONObject(response.toString());
				// Example: an openid of "ABCDEFGHIJKLMN" gives "ABCDEFGHIJ", which becomes both
				// the login id and the password.
				String token = bossObject.getString("openid").substring(0,10);
				//一切ＯＫ后就开始真正登陆
				LogPostdate(token);
				// Logout happens right after the request is queued; the server call runs on its
				// own and does not use the SDK session.
				if (type==0) {
					mTencent.logout(l_activity);
				}else{
					mTencent.logout(r_activity);
				}
			} catch (JSONException e) {
				Toast.makeText(context, "登录失败！", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			// doComplete is reached even when parsing failed, since the catch above does not
			// return.
			doComplete((JSONObject)response);
		}

		protected void doComplete(JSONObject values) {
		}

		/**
		 * An SDK error shows the failure toast, while a cancel does nothing at all.
		 */
		@Override
		public void onError(UiError e) {
			//登入失败后告诉用户
			Toast.makeText(context, "登录失败！", Toast.LENGTH_SHORT).show();				
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * 使用第三方id，密码登陆服务器
	 * 
	 * @param loguid
	 */
	private void LogPostdate(String loguid) {
		// Kept so the asynchronous callback can pass the same id on to RegPostdate.
		newloguid = loguid;
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid",loguid);
		params.addBodyParameter("pwd",loguid);
		// The callbacks arrive later, after this method has already returned.
		http.send(HttpRequest.HttpMethod.POST, logurl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure stops here and does not fall through to registration.
				Toast.makeText(context, "登陆失败", Toast.LENGTH_SHORT).show();
				if (progressDialog != null)
					progressDialog.dismiss();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onStart() {
				showProgress("提交中....", context);
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if (progressDialog != null)
					progressDialog.dismiss();
				try {
					JSONObject object = new JSONObject(result.result);
					// A status other than "1" leads to registration; a malformed body or a missing
					// field goes to the catch instead.
					if (object.getString("status").equals("1")) {
						String uid = object.getString("uid");
						String userid = object.getString("userid");
						String pwd = object.getString("pwd");
						String uname = object.getString("uname");
						String face = object.getString("face");

						SharedPreferences share = context.getSharedPreferences(
								"logmes", context.MODE_PRIVATE);
						// Each value is committed in its own edit, islog first, so the writes
						// happen one by one.
						share.edit().putBoolean("islog", true).commit();
						share.edit().putString("uid", uid).commit();
						share.edit().putString("userid", userid).commit();
						share.edit().putString("pwd", pwd).commit();
						share.edit().putString("uname", uname).commit();
						share.edit().putString("face", face).commit();

						String broad = "com.example.otherlogin";
						Intent intent1 = new Intent(broad);
						intent1.putExtra("islog", true);
						context.sendBroadcast(intent1);

						// Unlike SinaLogin, type 0 here adds the second broadcast, so a login
						// started from l_activity also sends com.example.login.
						if (type==0) {
							broad="com.example.login";
							Intent intent = new Intent(broad);
							intent.putExtra("islog", true);
							context.sendBroadcast(intent);
						}
					}else{
						RegPostdate(newloguid);
					}
				} catch (JSONException e) {
					Toast.makeText(context, "登陆失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}

		});

	}
	
	
	/**
	 * 使用第三方id，密码注册服务器
	 * 
	 * @param uid
	 */
	private void RegPostdate(String uid) {
		HttpUtils http = new HttpUtils();
		// The password travels as userpwd here, as opposed to pwd in the login request.
		String uploadHost = "https://www.memberhost.example/member/regnewphone.php";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", uid);
		params.addBodyParameter("userpwd", uid);
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
						if (progressDialog != null)
							progressDialog.dismiss();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onStart() {
						showProgress("提交中....", context);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						if (progressDialog != null)
							progressDialog.dismiss();
						try {
							JSONObject object = new JSONObject(result.result);
							// msg, uid and userid must all exist, or getString throws into the
							// catch.
							if (object.getString("status").equals("1")) {
								String msg = object.getString("msg");
								String uid = object.getString("uid");
								String userid = object.getString("userid");

								SharedPreferences share = context
										.getSharedPreferences("logmes",
												context.MODE_PRIVATE);
								share.edit().putBoolean("islog", true).commit();
								share.edit().putString("uid", uid).commit();
								share.edit().putString("userid", userid)
										.commit();
								// Since the registration reply has no password or name, both pwd
								// and uname are set to userid, and face is left empty.
								share.edit().putString("pwd", userid)
										.commit();
								share.edit().putString("uname", userid)
										.commit();
								share.edit().putString("face", "").commit();
								
								String broad = "com.example.otherlogin";
								Intent intent1 = new Intent(broad);
								intent1.putExtra("islog", true);
								context.sendBroadcast(intent1);

								if (type==0) {
									broad="com.example.login";
									Intent intent = new Intent(
											broad);
									intent.putExtra("islog", true);
									context.sendBroadcast(intent);
								}
							} else {
								// A refusal only produces a toast; no retry follows.
								Toast.makeText(context, "注册失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(context, "注册失败",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}

					}

				});

	}

	/**
	 * Creates the dialog on first use from the given Context and reuses it afterwards;
	 * setCancelable(false) stops back presses from closing it.
	 */
	public void showProgress(String message, Context con) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(con);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	/**
	 * Safe to call before any request, because the dialog may still be null.
	 */
	public void hideProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * 判断字符串是否为null或空串
	 * @param str 要判断的字符串
	 * @return true表示空，false表示不为空
	 */
	public static boolean isEmpty(CharSequence str) {
		// Only null or a zero length count as empty, so a string of spaces returns false.
		if (str == null || str.length() == 0)
			return true;

		return false;
	}
	
}
