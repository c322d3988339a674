/*
 * Runs a ten-question self test one question at a time, adding each answer's value from
 * Data.getScore to a running score. The question index and score are saved in the "self_test"
 * preferences after every answer, so a restarted screen resumes where it stopped. If "ismain" is
 * set, the screen opens MainActivity instead. When the tenth answer is given, or saved progress
 * already shows ten answered, SelfTestResultActivity is opened with the score and this screen
 * finishes.
 */
package sg.prirarel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.List;

import sg.prirarel.adpter.SelfTestAdapter;
import sg.prirarel.utility.Data;

public class SelfTestActivity extends Activity {
	private ProgressBar progressbar;
	private TextView progressbar_tv,title;
	private Button btn,btn_back;
	private SelfTestAdapter adapter;
	private ListView listview;
	private List<String>Questionlist;
	/**
	 * QuestionNo is the zero-based current question, Score the running total, and checkNo the
	 * chosen option, with -1 meaning none.
	 */
	private int QuestionNo=0,Score=0,checkNo=-1;
	private SharedPreferences userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selftest);
		userInfo=getSharedPreferences("self_test", MODE_PRIVATE);
		boolean ismain=userInfo.getBoolean("ismain", false);
		// With ismain set, the views are never looked up and the screen closes right after
		// starting MainActivity.
		if(ismain){
			Intent i=new Intent(this,MainActivity.class);
			startActivity(i);
			finish();
		}else{
			findViews();
			firstset(true);
			setListener();
		}
	}
	@Override
	protected void onResume() {
		StatService.onPageStart(this, "性能自测");
		super.onResume();
	}
	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "性能自测");
		super.onPause();
	}
	private void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The back button restarts the test instead of leaving: it clears the saved and
				// in-memory progress, then firstset(false) rebuilds question 0.
				userInfo.edit().putInt("questionNo", 0).commit();
				userInfo.edit().putInt("score", 0).commit();
				
				checkNo=-1;
				QuestionNo=0;
				Score=0;
				firstset(false);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				adapter.setCheckNo(position);
				adapter.notifyDataSetChanged();
				checkNo=position;
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkNo==-1){
					Toast.makeText(SelfTestActivity.this, "请选择测试选项！", Toast.LENGTH_SHORT).show();
				}else{
					// Score and index are updated and saved before the check, so after answer
					// index 2 on question 0, Data.getScore(0,2) is added and 1 is stored.
					Score+=Data.getScore(QuestionNo,checkNo);
					QuestionNo++;
					userInfo.edit().putInt("questionNo", QuestionNo).commit();
					userInfo.edit().putInt("score", Score).commit();
					if(QuestionNo==10){
						Intent i=new Intent(SelfTestActivity.this, SelfTestResultActivity.class);
						i.putExtra("score", Score);
						SelfTestActivity.this.startActivity(i);
						SelfTestActivity.this.finish();
					}else{
						title.setText(Data.getSelftestTitle(QuestionNo));
						progressbar_tv.setText((QuestionNo+1)+"");
						// The shown number is QuestionNo+1 and the bar is ten times it, so the
						// tenth question fills the bar to 100.
						progressbar.setProgress((QuestionNo+1)*10);
						Questionlist=Data.getTestXuanxiang(QuestionNo);
						adapter.setList(Questionlist);
						// Clears the choice so the next question needs a fresh selection before
						// the button accepts it.
						checkNo=-1;
						adapter.setCheckNo(checkNo);
						adapter.notifyDataSetChanged();
					}
					
				}
			}
		});
	}
	// isfist: true restores the saved progress, false shows the current question again
	public void firstset(boolean isfist){
		if(isfist){
			QuestionNo=userInfo.getInt("questionNo", 0);
			Score=userInfo.getInt("score", 0);
			
			// Saved progress of ten answers goes straight to the result, and the return skips
			// building the question view.
			if(QuestionNo>=10){
				Intent i=new Intent(this, SelfTestResultActivity.class);
				i.putExtra("score", Score);
				startActivity(i);
				SelfTestActivity.this.finish();
				return;
			}
		}
		
		
		title.setText(Data.getSelftestTitle(QuestionNo));
		int qn=QuestionNo+1;
		progressbar_tv.setText(qn+"");
		progressbar.setProgress(qn*10);
		Questionlist=Data.getTestXuanxiang(QuestionNo);
		// A new adapter is made on each call, starting with no option selected.
		adapter=new SelfTestAdapter(this, Questionlist, -1);
		listview.setDivider(null);
		listview.setAdapter(adapter);
	}
	private void findViews() {
		progressbar=(ProgressBar) findViewById(R.id.selftest_progressBar);
		progressbar_tv=(TextView) findViewById(R.id.selftest_tv);
		btn_back=(Button) findViewById(R.id.title_back);
		title=(TextView) findViewById(R.id.selftest_title);
		listview=(ListView) findViewById(R.id.selftest_listview);
		btn=(Button) findViewById(R.id.selftest_btn);
	}

}
