/*
 * Logs into the member server with a token the caller supplies, and registers that token as a new
 * account when the login is refused. LogSinaWeibo posts the token as both userid and pwd. On
 * status "1" the returned profile is written to the "logmes" preferences and login broadcasts are
 * sent; otherwise RegPostdate posts the same token to the registration endpoint and stores its
 * answer the same way. Both requests share one progress dialog, which is created lazily, shown in
 * onStart and dismissed on success or failure.
 */
package sg.prirarel.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaLogin {

	private Context context;
	private ProgressDialog progressDialog; // 进度提示工具
	private String logurl="https://www.memberhost.example/member/phonelogin.php?dopost=login";
	/**
	 * Holds the token of the latest login attempt so that the asynchronous success callback can
	 * pass it to RegPostdate once the server refuses it.
	 */
	private String newloguid;
	/**
	 * Decides whether a second "com.example.login" broadcast follows the "com.example.otherlogin"
	 * one; only the value 1 sends it.
	 */
	private int type=0;
	private String token;
	
	public SinaLogin(Context context,int type,String token) {
		this.context=context;
		this.type=type;
		this.token=token;
	}
	
/**
 * 开始
 */
	public void LogSinaWeibo(){
		// The token is used as both the login id and the password, so this one call may end up
		// registering it.
		LogPostdate(token);
	}
	
	
	/**
	 * 使用第三方id，密码登陆服务器
	 * 
	 * @param loguid
	 */
	private void LogPostdate(String loguid) {
		newloguid = loguid;
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid",loguid);
		params.addBodyParameter("pwd",loguid);
		// xUtils runs the request off the calling thread and calls back later, so this method
		// returns before any result exists.
		http.send(HttpRequest.HttpMethod.POST, logurl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network or HTTP error ends the flow here, and no registration is attempted.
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
					// Any status other than "1" is treated as an unknown account and leads to
					// registration; a body that is not JSON, or that lacks any of the fields read
					// below, lands in the catch and shows the failure toast instead.
					if (object.getString("status").equals("1")) {
						String uid = object.getString("uid");
						String userid = object.getString("userid");
						String pwd = object.getString("pwd");
						String uname = object.getString("uname");
						String face = object.getString("face");

						SharedPreferences share = context.getSharedPreferences(
								"logmes", context.MODE_PRIVATE);
						// Each key is committed through its own edit, so the six writes land one
						// after another, with islog first.
						share.edit().putBoolean("islog", true).commit();
						share.edit().putString("uid", uid).commit();
						share.edit().putString("userid", userid).commit();
						share.edit().putString("pwd", pwd).commit();
						share.edit().putString("uname", uname).commit();
						share.edit().putString("face", face).commit();

						Log.i("mylog", "成功uid");
						// This action is broadcast on every successful login, whatever type is.
						String broad = "com.example.otherlogin";
						Intent intent1 = new Intent(broad);
						intent1.putExtra("islog", true);
						context.sendBroadcast(intent1);

						// Example: built with type 1, a success sends both broadcasts; with type
						// 0, it sends only the otherlogin one.
						if (type == 1) {
							broad = "com.example.login";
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
		// Registration sends the password under userpwd, where login uses pwd.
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
							// msg, uid and userid must all be present, otherwise getString throws
							// and the catch shows the failure toast.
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
								// The registration reply carries no password, name or face, so pwd
								// and uname both take the returned userid and face is stored
								// empty.
								share.edit().putString("pwd", userid)
										.commit();
								share.edit().putString("uname", userid)
										.commit();
								share.edit().putString("face", "").commit();
								
								String broad = "com.example.otherlogin";
								Intent intent1 = new Intent(broad);
								intent1.putExtra("islog", true);
								context.sendBroadcast(intent1);

								if (type==1) {
									broad="com.example.login";
									Intent intent = new Intent(
											broad);
									intent.putExtra("islog", true);
									context.sendBroadcast(intent);
								}
							} else {
								// A refused registration only shows a toast; nothing is retried.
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
	 * The dialog is built once from the first Context passed in and then reused, with back-press
	 * cancelling turned off while a request runs.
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
	 * Does nothing when no request has shown the dialog yet.
	 */
	public void hideProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}
	
}
