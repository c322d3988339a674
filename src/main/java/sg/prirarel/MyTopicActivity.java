/*
 * Shows three tabs of the user's own posts, replies and comments, each a fragment switched by a
 * FragmentTabHostAdapter tied to the radio group. onCreate must run findView first, because
 * initData passes the radio group to the adapter and its callback colors the title strips. When
 * the selected tab changes, the callback turns the strip for that index blue and the other two
 * transparent.
 */
package sg.prirarel;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import sg.prirarel.adpter.FragmentTabHostAdapter;
import sg.prirarel.mytopic.MyIntroduceFragment;
import sg.prirarel.mytopic.MyPostFragment;
import sg.prirarel.mytopic.MyReplyFragment;

public class MyTopicActivity extends Activity {
	private TextView radioGroup_titlebar_1;
	private TextView radioGroup_titlebar_2;
	private TextView radioGroup_titlebar_3;
	private RadioGroup radioGroup;
	private Button back;
	private TextView tvzx;
	/**
	 * Filled once in initData in the order posts, replies, comments; the same list is handed to
	 * the adapter.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytopic);
		
		findView();
		setListener();
		initData();
	}

	@Override
	protected void onResume() {
		StatService.onPageStart(this, "我的话题");
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "我的话题");
		super.onPause();
	}

	private void initData() {
		fragments.add(new MyPostFragment());
		fragments.add(new MyReplyFragment());
		fragments.add(new MyIntroduceFragment());
		FragmentTabHostAdapter disfratab = 
				new FragmentTabHostAdapter(this, fragments, R.id.mytopic_framelayout, radioGroup);
		disfratab.setOnRgsExtraCheckedChangedListener(new FragmentTabHostAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
				// Indexes 0 to 2 each light one strip; any other index leaves all three strips as
				// they were.
				switch (index){
				case 0:
					radioGroup_titlebar_1.setBackgroundColor(getResources().getColor(R.color.blue));
					radioGroup_titlebar_2.setBackgroundColor(getResources().getColor(R.color.transparent));
					radioGroup_titlebar_3.setBackgroundColor(getResources().getColor(R.color.transparent));
					break;
				case 1:
					radioGroup_titlebar_1.setBackgroundColor(getResources().getColor(R.color.transparent));
					radioGroup_titlebar_2.setBackgroundColor(getResources().getColor(R.color.blue));
					radioGroup_titlebar_3.setBackgroundColor(getResources().getColor(R.color.transparent));
					break;
				case 2:
					radioGroup_titlebar_1.setBackgroundColor(getResources().getColor(R.color.transparent));
					radioGroup_titlebar_2.setBackgroundColor(getResources().getColor(R.color.transparent));
					radioGroup_titlebar_3.setBackgroundColor(getResources().getColor(R.color.blue));
					break;
				}
			}
		});

	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
	}

	private void findView() {
		
		radioGroup = (RadioGroup) findViewById(R.id.sghospital_rg);
		radioGroup_titlebar_1 = (TextView) findViewById(R.id.sghospital_rb1_titleck1);
		radioGroup_titlebar_2 = (TextView) findViewById(R.id.sghospital_rb2_titleck2);
		radioGroup_titlebar_3 = (TextView) findViewById(R.id.sghospital_rb3_titleck3);
		// The tab labels are set here in code, overriding any text in the layout.
		RadioButton rb1=(RadioButton) findViewById(R.id.sghospital_rb1);
		rb1.setText("我的帖子");
		RadioButton rb2=(RadioButton) findViewById(R.id.sghospital_rb2);
		rb2.setText("我的回复");
		RadioButton rb3=(RadioButton) findViewById(R.id.sghospital_rb3);
		rb3.setText("我的评论");
		back=(Button) findViewById(R.id.title_back);	
		
	}

}
