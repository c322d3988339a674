/*
 * Both extras are read once in onCreate, and the page loads into an in-app WebView with JavaScript
 * on. A null extra reaches setText or loadUrl as it is.
 */
package sg.prirarel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the page of the "url" extra under the title of the "title" extra; the title bar's back
 * closes it.
 */
public class WebViewActivity extends Activity {
	private Button btn_back;
	private TextView tv_title;
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		btn_back = (Button) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.webview_title);
		web = (WebView) findViewById(R.id.onlcon_web);
		tv_title.setText(getIntent().getStringExtra("title"));
		// WebView runs no script by default, so pages that build their content with JavaScript
		// need this.
		web.getSettings().setJavaScriptEnabled(true);
		// Links open in this view, not in a browser.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("url"));
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
