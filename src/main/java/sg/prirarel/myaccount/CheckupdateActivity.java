/*
 * Shows the update details passed in through the launching Intent and starts an app update when
 * the update button is pressed. onCreate copies four extras into fields, then findView binds the
 * views and fills the labels, and setListener wires the buttons. The order matters because the
 * labels and the click handler read those fields. The update button packs the fields into an
 * Update and hands it to the shared UpdateManager, while the back button only finishes the
 * activity.
 */
package sg.prirarel.myaccount;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import sg.prirarel.R;
import sg.prirarel.update.Update;
import sg.prirarel.update.UpdateManager;

public class CheckupdateActivity extends Activity{
	private String appname;
	private String apkname;
	private TextView tv1;
	private TextView tv2;
	private Button Btn;
	private Button btn_back;
	private String url=null;
	private String verdescription;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkupdate);
        // A missing extra arrives as null, and findView's string concatenation then shows the text
        // "null" in the label.
        appname = getIntent().getStringExtra("appname");
        apkname = getIntent().getStringExtra("apkname");
        url = getIntent().getStringExtra("apkurl");
        verdescription = getIntent().getStringExtra("verdescription");
        findView();
        setListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	private void setListener() {
		Btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					Update update = new Update();
		            update.setAppname(appname);
		            update.setApkname(apkname);
		            update.setApkUrl(url);
		            // The version code and name are fixed values rather than values taken from the
		            // Intent.
		            update.setVerCode(5);
		            update.setVerName("1.05");
					// Only a non-empty url starts the update and shows the "updating" toast.
					// Otherwise, or when anything in the try block throws, the user sees the
					// network-error toast.
					if(!url.equals("") && url!=null)
					{
						UpdateManager.getUpdateManager().checkAppUpdate(CheckupdateActivity.this, update);
			            Toast.makeText(CheckupdateActivity.this, "版本更新中", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(CheckupdateActivity.this, "网络出错", Toast.LENGTH_SHORT).show();
				
					}
				} catch (Exception e) {
					Toast.makeText(CheckupdateActivity.this, "网络出错", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void findView() {
		tv1 = (TextView)findViewById(R.id.update_tv1);
		tv1.setText("版本名称:"+appname);
		tv2 = (TextView)findViewById(R.id.update_tv2);
		tv2.setText("版本特征：\n"+verdescription);
		Btn = (Button)findViewById(R.id.update_btn);
		btn_back = (Button)findViewById(R.id.title_back);
	}

}
