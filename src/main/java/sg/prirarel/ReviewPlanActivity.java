/*
 * Lets a logged-in user post a text review with up to four tags for the plan named by the "name"
 * extra, and on a reply with status 1 clears stored self-test and sport progress and sends the
 * user back to the self test. onCreate reads the name, then findView maps that name to an article
 * id and a preset star rating, setAdapter fills the tag grid and setListener wires the clicks. The
 * ischeck array is the selection state shared by the grid clicks, the adapter and the submit
 * button, which joins the checked labels into one comma-separated string. replypost sends the
 * POST, and its callbacks show a progress dialog and handle the JSON reply.
 */
package sg.prirarel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sg.prirarel.adpter.ReviewPlanGridAdapter;
import sg.prirarel.dao.DBHelper;
import sg.prirarel.dao.recordBean;

public class ReviewPlanActivity extends Activity {
	private TextView tv_name;
	private RatingBar ratingbar;
	private GridView gridview;
	private EditText edittext;
	private Button btn,btn_back;
	private List<String>list;
	private HttpUtils posthttp;
	private ProgressDialog progressDialog;
	private String name;
	private ReviewPlanGridAdapter adapter;
	/**
	 * One flag per tag, at the same index as the label in list; all eight start false, so nothing
	 * is checked at first.
	 */
	private Boolean ischeck[]={false,false,false,false,false,false,false,false};
    private int icheckcount=0;
    /**
     * Sent as article_id; findView replaces it with 222 to 225 for the four known plan names, and
     * any other name keeps 225.
     */
    private String s_id="225";
	
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reviewplan);
		// Read before findView, because findView shows the name and picks s_id and the rating from
		// it.
		name=getIntent().getStringExtra("name");
		findView();
		// Must follow findView, since it needs gridview to be assigned.
		setAdapter();
		setListener();
	
	}
	@Override
	protected void onResume() {
		StatService.onPageStart(this, "评论方案");
		super.onResume();
	}
	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "评论方案");
		super.onPause();
	}
	private void setListener() {
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The count is rebuilt from ischeck on every click instead of being kept between
				// clicks. With three tags checked, tapping an unchecked one makes four; with four
				// checked, tapping a fifth shows the toast and returns before the adapter is
				// updated.
				icheckcount=0;
				for(int i=0;i<ischeck.length;i++){
					if(ischeck[i]){
						icheckcount++;
					}
				}
				// at most 4 tags may be selected; a selected one can still be cleared
				if(icheckcount>=4){
					if(ischeck[position]){
						ischeck[position]=false;
					}else{
						Toast.makeText(ReviewPlanActivity.this, "最多选择4个标签！", Toast.LENGTH_SHORT).show();
						return;
					}
				}else{
					if(ischeck[position]){
						ischeck[position]=false;
					}else{
						ischeck[position]=true;
					}
				}
				
				// Hands the changed flags to the adapter and redraws the grid so the checked state
				// shows.
				adapter.setCheck(ischeck);
				adapter.notifyDataSetChanged();
			}
			
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();	
			
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Login state comes from the "logmes" preferences; a user who is not logged in is
				// sent to the login screen and nothing is posted.
				SharedPreferences userInfo=getSharedPreferences("logmes", MODE_PRIVATE);
				boolean islog=userInfo.getBoolean("islog", false);
			    if(islog==false){
			    	Intent i=new Intent(ReviewPlanActivity.this,RegAndLoginActivity.class);
					startActivity(i);
			    }else{
			    	String s_uid=userInfo.getString("uid", null);
					String s_uname=userInfo.getString("uname", null);
					String s_face=userInfo.getString("face", null);
					if(s_face==null||s_face.equals("")){
						s_face="noface";
					}
					String s_content=edittext.getText().toString();
					if(s_content.equals("")){
						Toast.makeText(getApplicationContext(), "请输入回复内容", Toast.LENGTH_SHORT).show();
						return ;
					}
					// Joins the checked labels in grid order: with positions 0 and 2 checked this
					// gives "省心,见效快," and the trailing comma is then cut off. With no tags checked
					// the string stays empty and the cut is skipped.
					StringBuffer rable=new StringBuffer();
					for(int i=0;i<list.size();i++){
						if(ischeck[i]){
							rable.append(list.get(i));
							rable.append(",");
						}
					}
					String s_rable=rable.toString();
					if(!s_rable.equals("")){
						s_rable=s_rable.substring(0, s_rable.length()-1);
					}
					Log.i("mylog",s_rable);
					replypost(s_content,s_uid,s_uname,s_face,s_rable);
					
			    }
			}
		});
	}
	private void replypost(String content,String uid,String uname,String upic,String rable) {
		// Sends a POST with a fixed forum_id of 27, the plan's s_id as article_id, and the user
		// fields and tag string from the submit button.
		posthttp=new HttpUtils();
		String uploadHost="http://api.example/plus/api/api.php?dopost=forum_reply";
		RequestParams params=new RequestParams();
		params.addBodyParameter("forum_id", "27");
		params.addBodyParameter("article_id", s_id);
		params.addBodyParameter("content", content+"");
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("uname", uname);
		params.addBodyParameter("upic",upic);
		params.addBodyParameter("tags",rable);
		posthttp.send(HttpRequest.HttpMethod.POST, uploadHost, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// The dialog is created once and reused on later posts; it cannot be cancelled, so
				// the user waits for the reply.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(
							ReviewPlanActivity.this);
					progressDialog.setCancelable(false);
				}
				progressDialog.setMessage("帖子上传中...");
				progressDialog.show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The reply must be JSON with an integer "status"; only 1 counts as success,
					// and any other value or a parse error shows the failure toast.
					JSONObject jo=new JSONObject(responseInfo.result);
					int i=jo.getInt("status");
					if(i==1){
						edittext.setText("");
						Toast.makeText(ReviewPlanActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
						
						// Stored records are removed through DBHelper for every plan except
						// 全面提升型方案.
						if(!name.equals("全面提升型方案")){
							DBHelper helper=new DBHelper(getApplicationContext());
							recordBean info=new recordBean();
							info.removeAll(helper);
						}
						
						// reset the self test and sport progress so a new plan starts
						SharedPreferences userInfo=getSharedPreferences("self_test", MODE_PRIVATE);
						// Every key is written and committed on its own, so each value is saved as
						// soon as its line runs.
						userInfo.edit().putInt("score", 0).commit();
						userInfo.edit().putInt("totalday", 0).commit();
						userInfo.edit().putString("firstday", "").commit();
						userInfo.edit().putInt("level", 0).commit();
						userInfo.edit().putInt("questionNo", 0).commit();
						userInfo.edit().putInt("plan", 0).commit();
						userInfo.edit().putBoolean("ismain", false).commit();
						
						SharedPreferences sportinfo=getSharedPreferences("sport_info", MODE_PRIVATE);
						sportinfo.edit().putString("pauseday", "").commit();
						sportinfo.edit().putString("pausetime","").commit();
						sportinfo.edit().putInt("sporttime", 0).commit();
						sportinfo.edit().putInt("sportstate", 0).commit();
						sportinfo.edit().putBoolean("ispause", false).commit();
						
						
						// This opens the test first, then closes this screen, then broadcasts
						// isfinish=true on the "sg.prirarel.mainactivity" action.
						Intent testIntent=new Intent(ReviewPlanActivity.this,SelfTestActivity.class);
						startActivity(testIntent);
						ReviewPlanActivity.this.finish();
						
						Intent intent=new Intent("sg.prirarel.mainactivity");
						intent.putExtra("isfinish", true);
						sendBroadcast(intent);

					}else{
						Toast.makeText(ReviewPlanActivity.this, "评价失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(ReviewPlanActivity.this, "评价失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				// Runs after both the success and the failure branch, so the dialog closes
				// whatever the reply was.
				if (progressDialog != null)  {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(ReviewPlanActivity.this, "评价失败", Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	/**
	 * Eight fixed labels, one for each ischeck slot, so a tag's index is the same in list and in
	 * the flag array.
	 */
	private void setAdapter() {
		list=new ArrayList<String>();
		list.add("省心");
		list.add("时间短");
		list.add("见效快");
		list.add("时间较长");
		list.add("效果不错");
		list.add("时间长");
		list.add("长期坚持");
		list.add("没这厨艺");
		adapter=new ReviewPlanGridAdapter(this, list);
		adapter.setCheck(ischeck);
		gridview.setAdapter(adapter);
	}
	private void findView() {
		tv_name=(TextView) findViewById(R.id.reviewplan_name);
		tv_name.setText(name);
		ratingbar=(RatingBar) findViewById(R.id.reviewplan_rating);
		gridview=(GridView) findViewById(R.id.reviewplan_gridview);
		edittext=(EditText) findViewById(R.id.reviewplan_edit);
		btn=(Button) findViewById(R.id.reviewplan_btn);
		
		btn_back=(Button) findViewById(R.id.title_back);
		
		// Each known name sets five stars and a preset rating from 5 down to 2; an unmatched name
		// keeps the layout's rating.
		if(name.equals("全面提升型方案")){
			s_id="222";
			ratingbar.setNumStars(5);
			ratingbar.setRating(5);
		}else if(name.equals("迅速持久型方案")){
			s_id="223";
			ratingbar.setNumStars(5);
			ratingbar.setRating(4);
		}else if(name.equals("活力性体能方案")){
			s_id="224";
			ratingbar.setNumStars(5);
			ratingbar.setRating(3);
		}else if(name.equals("补充性体能方案")){
			s_id="225";
			ratingbar.setNumStars(5);
			ratingbar.setRating(2);
		}
		
	}

}
