package sg.prirarel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

public class Welcome extends Activity {
	private boolean isuse;
	private Handler handler = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		SharedPreferences psw=this.getSharedPreferences("password", MODE_PRIVATE);
    	isuse=psw.getBoolean("isuse", false);
		// Shows the splash for 2000 ms, then opens SelfTestActivity and finishes so Back does not
		// return here. Leaving earlier (Back) drops the pending step in onDestroy.
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(Welcome.this,
						SelfTestActivity.class);
				startActivity(intent);
				finish();
			}
		}, 2000);
	}
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
