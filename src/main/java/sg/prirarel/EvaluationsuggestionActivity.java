/*
 * Feedback form that requires at least 5 characters of text. It posts the text together with fixed
 * app-name and source fields and shows a non-cancelable progress dialog during the upload. When
 * the response comes back, the dialog is dismissed, the soft keyboard is hidden and a toast
 * reports the result. Only success clears the typed text. Page statistics start in onResume and
 * end in onPause.
 */
package sg.prirarel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

/**
 * 评价建议
 *
 */
public class EvaluationsuggestionActivity extends Activity {
	private EditText edit;
	private Button btn;
	private Button btn_back;
	/**
	 * A new instance is created on each valid submit, right before uploadMethod reads this field.
	 */
	private HttpUtils http;
	/**
	 * Created once on the first submit and reused afterwards.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluationsuggestion);
		findViews();
		setListener();
	}

	@Override
	protected void onResume() {
		StatService.onPageStart(this, "评价建议");
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "评价建议");
		super.onPause();
	}

	private void setListener() {
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String s_edit = edit.getText().toString();
				// Empty input shows a prompt toast and sends nothing.
				if ("".equals(s_edit) || s_edit == null) {
					Toast.makeText(EvaluationsuggestionActivity.this, "请输入您的反馈意见",
							Toast.LENGTH_SHORT).show();
				
				} else if (s_edit.length() < 5) {
					// The length is counted in Java chars: 4 characters are rejected, 5 are sent.
					Toast.makeText(EvaluationsuggestionActivity.this,
							"请输入多于5个字的反馈意见", Toast.LENGTH_SHORT).show();
				} else {
					http = new HttpUtils();

					String uploadHost = "http://feedback.example/plus/appfeedback.php?ac=add";
					RequestParams params = new RequestParams();
					params.addBodyParameter("content", s_edit);
					// Every submission sends the same fixed app-name and source values.
					params.addBodyParameter("appname", "android曙光男性性体能");
					params.addBodyParameter("from", "曙光android客户端");
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(
								EvaluationsuggestionActivity.this);
						// Not cancelable, so the dialog stays until one of the upload callbacks
						// dismisses it.
						progressDialog.setCancelable(false);
					}
					progressDialog.setMessage("意见上传中...");
					progressDialog.show();
					uploadMethod(params, uploadHost);
				}
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

	}

	/**
	 * Needs the http field to be set by the submit handler first; the response body is never read.
	 */
	public void uploadMethod(RequestParams params, String uploadHost) {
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
						// Success depends only on the HTTP call completing; the typed text is
						// cleared only here.
						if (progressDialog != null) {
							progressDialog.dismiss();
						}

						EvaluationsuggestionActivity.this.setInputMethod();

						edit.setText("");
						Toast.makeText(EvaluationsuggestionActivity.this,
								"发帖成功", Toast.LENGTH_SHORT).show();

					}

					// On failure the typed text is kept so the user can submit it again.
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(EvaluationsuggestionActivity.this,
								"发帖失败", Toast.LENGTH_SHORT).show();
						EvaluationsuggestionActivity.this.setInputMethod();
						if (progressDialog != null) {
							progressDialog.dismiss();
						}

					}

				});
	}

	private void findViews() {
		edit = (EditText) findViewById(R.id.evaluations_edit);
		btn = (Button) findViewById(R.id.evaluations_btn);
		btn_back = (Button) findViewById(R.id.title_back);
	}

	/**
	 * Hides the soft keyboard from the window of the currently focused view, but only when the
	 * input method reports that it is active.
	 */
	private void setInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
