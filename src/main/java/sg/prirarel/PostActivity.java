/*
 * Shows one forum post with its replies and lets a logged-in user answer the post, with up to five
 * pictures, or answer a single reply with text only. onCreate reads the post id and title from the
 * launching intent, builds the views and calls getjson. getjson posts a paged request, and
 * uploadMethod parses the JSON answer into louzhu and reply_list for PostOneAdapter;
 * pull-to-refresh reloads page 0 and load-more asks for the next page. Picked pictures live in two
 * parallel lists, s_pathList of file paths and pathList of thumbnails, which are always changed
 * together at the same index. A broadcast with action "com.example.PostActivity" either opens the
 * picture-source chooser or switches the editor into sub-reply mode, and the keyboard listener
 * together with isitem and isgetphone decides when the reply panel is shown.
 */
package sg.prirarel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.prirarel.adpter.PostOneAdapter;
import sg.prirarel.adpter.SendAPostGalleryAdapter;
import sg.prirarel.communication.PicbookActivity;
import sg.prirarel.dao.PostLouzhu;
import sg.prirarel.dao.PostReply;
import sg.prirarel.dao.PostReplyChild;
import sg.prirarel.utility.Data;
import sg.prirarel.utility.Utility;
import sg.prirarel.widget.CustomListView;
import sg.prirarel.widget.CustomListView.OnLoadMoreListener;
import sg.prirarel.widget.CustomListView.OnRefreshListener;
import sg.prirarel.widget.KeyboardListenRelativeLayout;
import sg.prirarel.widget.KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener;

public class PostActivity extends Activity {

	/**
	 * These request codes route onActivityResult: 5 and 6 append a new picture from the album or
	 * the camera, while 7 and 8 replace the picture at CHANGE_PHOTO_NO.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_IMG_CHANGE = 7;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_CHOOSE_PHONE_CHANGE = 8;
	public static Boolean isnewphoto = false;
	/**
	 * Index in s_pathList and pathList of the picture being replaced; it is static, so every
	 * instance of this activity shares it, and it is set before the picker's result for codes 7 or
	 * 8 can arrive.
	 */
	private static int CHANGE_PHOTO_NO = 0;
	/**
	 * Static so the name picked before launching the camera is still known in onActivityResult;
	 * each capture gets a fresh name built from the current time in milliseconds plus ".png".
	 */
	private static String localTempImageFileName = ""; // 截屏文件名
	// 在sd卡中新建文件夹
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(PostActivity.FILE_SDCARD, "Android/data/");
	/**
	 * Camera shots are written here, and saveToLocal stores the compressed upload copies in the
	 * same directory.
	 */
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "sg.prirarel.shuguangman/screenshots");
	
	
	private KeyboardListenRelativeLayout relativeLayout;// 主页整个大布局
	private RelativeLayout relative;//发帖布局
	private PostActivityReceiver mReceiver;//广播接受者
	private LinearLayout lin;  //加载出错布局
	private TextView send_btn ;//发送按钮
	private EditText edit;//回复编辑框
	private TextView title,posttitle;//顶部标题
	private GridView gridview;//gridview
	private SendAPostGalleryAdapter adapter;//发帖显示图片gridview适配器
	private CustomListView listview;//帖子列表
	private PostOneAdapter postadapter;//帖子列表adapter
	
	private ProgressBar progress; // 加载动画
	private TextView loading_tv; // 加载文字
	private RelativeLayout all_relative; // 都加载好后才显示的布局
	private Button back_btn; // 返回按钮
	
	/**
	 * Filled from the broadcast's "list_count" extra and sent as the "parent" field by
	 * replysubpost.
	 */
	private String replay_id; // 子回复所回复的评论ID

	private ProgressDialog progressDialog;//上传进度条
	private Handler handler = new Handler();
	
	private List<String> louzhu_img; // 楼主图片
	private PostLouzhu louzhu; // 楼主内容
	/**
	 * PostOneAdapter is built over this same list object, so the list is cleared and refilled in
	 * place rather than replaced, and notifyDataSetChanged then shows the new contents.
	 */
	private List<PostReply> reply_list = new ArrayList<PostReply>(); // 所有回复
	private HttpUtils http; // HTTP
	/**
	 * Taken from forum_id on the first successful load; a reply sent before that load finishes
	 * carries the empty default.
	 */
	private String s_forum ="";// 论坛ID
	/**
	 * Replaced in onCreate by the "id" extra, which is null when the launching intent has none.
	 */
	private String s_id = "8"; // 文章ID
	private String s_title;//文章标题
	/**
	 * Zero-based page of the last load-more; it is raised before each load-more request, stepped
	 * back by one when that request fails, and reset to 0 after a refresh.
	 */
	private int s_page = 0; // 页码
	/**
	 * True just after a picture was picked, so the keyboard hiding while another activity is in
	 * front does not also hide the reply panel; the next keyboard-hide clears it.
	 */
	private boolean isgetphone = false; // 是否从相机回来
	private HttpUtils posthttp;

	/**
	 * Element i is the thumbnail of the file at index i of s_pathList; the gridview shows these.
	 */
	private ArrayList<Bitmap> pathList = new ArrayList<Bitmap>();//已选图片缩略图列表
	/**
	 * Paths of the picked pictures; saveToLocal replaces each one with the path of its compressed
	 * copy before upload.
	 */
	private List<String> s_pathList = new ArrayList<String>();//传递给接口路径列表
	/**
	 * Set when the broadcast asks for a sub-reply: the send button then calls replysubpost with
	 * replay_id instead of replypost, and the keyboard-show case leaves the picture panel hidden.
	 * It is cleared when the keyboard hides.
	 */
	private boolean isitem = false; //是否是子回复
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The extras are read before findViews because findViews writes s_title into posttitle.
		s_id = getIntent().getStringExtra("id");
		s_title = getIntent().getStringExtra("title");
		setContentView(R.layout.activity_post);
		findViews();
		setAdapter();
		setListener();
		// The first load uses isfirst, so uploadMethod also parses the post body and creates the
		// list adapter.
		getjson(s_page,true,false,false);
		mReceiver = new PostActivityReceiver();
		IntentFilter intentFilter = new IntentFilter("com.example.PostActivity");
		// Registered here and unregistered in onDestroy, so the broadcasts are handled only while
		// this activity exists.
		registerReceiver(mReceiver,intentFilter);
	}
	/**
	 * Exactly one of the three flags is passed as true, and it tells uploadMethod how to treat the
	 * answer. The limit of 10 matches the replycount < 10 test that ends load-more.
	 */
	private void getjson(int page, final boolean isfirst, final boolean isloadmore, final boolean isupdate) {
		http = new HttpUtils();
		String uploadHost = "http://sgadmin.example/plus/api/api.php?dopost=forum_article_detail";
		RequestParams params = new RequestParams();
		params.addBodyParameter("limit", "10");
		params.addBodyParameter("id", s_id);
		params.addBodyParameter("page", page+"");
		uploadMethod(params,uploadHost,isfirst, isloadmore, isupdate);
	}
	/**
	 * On status 1 the answer's data.body is parsed only on the first load, while data.reply is
	 * parsed every time. On any other status, a JSON error or a network failure, each mode undoes
	 * its own state: the first load shows the error layout, load-more stops its footer and steps
	 * s_page back, and refresh stops its indicator.
	 */
	public void uploadMethod(RequestParams params,String uploadHost,final boolean isfirst, final boolean isloadmore, final boolean isupdate){
		http.send(HttpMethod.POST, uploadHost, params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject body;
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// The error layout is hidden and the content shown as soon as the answer
					// parses as JSON; a first load with a bad status then calls loadingfail, which
					// shows the error layout again.
					lin.setVisibility(View.GONE);
					all_relative.setVisibility(View.VISIBLE);
					int status = jsonObject.getInt("status");
					if(status==1){
						JSONObject data = jsonObject.getJSONObject("data");
						body = data.getJSONObject("body");
						if(isfirst){
							s_forum = body.getString("forum_id");
							String title = body.getString("title");
							String content = body.getString("content");
							String createtime = Utility.getTime(body.getString("createtime"));
							String uname = body.getString("uname");
							String upic = body.getString("upic");
							JSONArray img = body.getJSONArray("image");
							louzhu_img = new ArrayList<String>();
							// An image array holding a single empty string is the server's "no
							// pictures" marker and leaves the list empty; otherwise each name gets
							// Data.firsturl prepended, so ["a.jpg","b.jpg"] gives two entries.
							if(!img.toString().equals("[\"\"]")){
								for (int i = 0; i < img.length(); i++) {
									louzhu_img.add(Data.firsturl+img.getString(i));
								}
							}
							louzhu = new PostLouzhu(s_forum, title, content, louzhu_img, createtime, uname, upic);
						}
						JSONArray reply = data.getJSONArray("reply");
						int replycount = reply.length();
						// A refresh fetches page 0 again, so the old replies are removed first and
						// load-more is re-enabled; in the other modes the new page is appended
						// after the replies already held.
						if(isupdate){
							listview.setCanLoadMore(true);
							for (int i = reply_list.size()-1; i >=0 ; i--) {
								reply_list.remove(i);
							}
						}
						// Counts the replies with sort "1" seen so far on this page, and each
						// PostReply receives the running count: sorts "1","0","1" give the three
						// replies 1, 1 and 2.
						int zhuanjia = 0;
						for (int i = 0; i < replycount; i++) {
							JSONObject r_object = reply.getJSONObject(i);
							String r_id = r_object.getString("id");
							String r_content = r_object.getString("content");
							JSONArray r_img = r_object.getJSONArray("image");
							List<String> r_img_list = new ArrayList<String>();
							if(!r_img.toString().equals("[\"\"]")){
								for (int j = 0; j < r_img.length(); j++) {
									r_img_list.add(Data.firsturl+r_img.getString(j));
								}
							}
							String r_createtime = Utility.getTime(r_object.getString("createtime"));
							String r_uname = r_object.getString("uname");
							String r_upic = r_object.getString("upic");
							String r_sort = r_object.getString("sort");
							if(r_sort.equals("1")){
								zhuanjia++;
							}
							JSONArray r_subreply = r_object.getJSONArray("subreply");
							List<PostReplyChild> r_subreply_list = new ArrayList<PostReplyChild>();
							// The same single-empty-string marker means no sub-replies; otherwise
							// each child keeps only upic, uname and content.
							if(!r_subreply.toString().equals("[\"\"]")){
								for (int k = 0; k < r_subreply.length(); k++) {
									JSONObject c_child = r_subreply.getJSONObject(k);
									
									String c_upic = c_child.getString("upic");
									String c_uname = c_child.getString("uname");
									String c_content = c_child.getString("content");
									PostReplyChild child = new PostReplyChild(c_upic, c_uname, c_content);
									r_subreply_list.add(child);
								}
							}
							PostReply postreply = new PostReply(r_id, r_content, r_img_list, r_createtime, r_uname, r_upic, zhuanjia, r_subreply_list);
							reply_list.add(postreply);
						}
						// Only the first load builds the adapter over reply_list and louzhu; the
						// later modes just notify it and stop their list indicator.
						if(isfirst){
							
							postadapter = new PostOneAdapter(PostActivity.this,reply_list,louzhu);
							listview.setAdapter(postadapter);
						}else if(isloadmore){
							listview.onLoadMoreComplete();
							postadapter.notifyDataSetChanged();
						}else if(isupdate){
							postadapter.notifyDataSetChanged();
							listview.onRefreshComplete();
							// After a refresh the list holds page 0 only, so the next load-more
							// asks for page 1.
							s_page = 0;
						}
						// A page with fewer than 10 replies is taken as the last one, so load-more
						// stays off until the next refresh. A last page with exactly 10 replies
						// leaves it on, and the empty page that follows then turns it off.
						if(replycount<10){
							listview.setCanLoadMore(false);
						}
					}else{
						if(isfirst){
							loadingfail();
						}else if(isloadmore){
							listview.onLoadMoreComplete();
							s_page = s_page - 1;
						}else if(isupdate){
							listview.onRefreshComplete();
						}
					}
				} catch (JSONException e) {
					// A malformed answer gets the same per-mode recovery as a status other than 1.
					if(isfirst){
						loadingfail();
					}else if(isloadmore){
						listview.onLoadMoreComplete();
						s_page = s_page - 1;
					}else if(isupdate){
						listview.onRefreshComplete();
					}
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				if(isfirst){
					loadingfail();
				}else if(isloadmore){
					listview.onLoadMoreComplete();
					s_page = s_page - 1;
				}else if(isupdate){
					listview.onRefreshComplete();
				}
			}
		});
	}
	/**
	 * Shows the error layout and makes it tappable: a tap restores the spinner and repeats the
	 * first load with s_page, which is still 0 when the first load failed.
	 */
	private void loadingfail() {
		lin.setVisibility(View.VISIBLE);
		all_relative.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		loading_tv.setText("网络不给力，请点击重新加载");
		lin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				progress.setVisibility(View.VISIBLE);
				loading_tv.setText("加载中...");
				getjson(s_page,true,false,false);
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	private void setAdapter() {
		listview.setDivider(null);
		// Lifting a finger on the list hides the keyboard; returning false lets the list still
		// scroll and take clicks.
		listview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					setInputMethod();
				}
				return false;
			}
		});
		// The grid adapter wraps pathList, the thumbnails, not the paths.
		adapter = new SendAPostGalleryAdapter(this,pathList,false);
		gridview.setAdapter(adapter);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	private void setListener() {
		//回复按钮
		send_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断用户登录
				SharedPreferences userInfo = getSharedPreferences("logmes",MODE_PRIVATE);
				// Login state comes from the "logmes" preferences; without islog true the user is
				// sent to RegAndLoginActivity and nothing is posted.
				boolean islog = userInfo.getBoolean("islog", false);
				if(islog){
					String s_uid = userInfo.getString("uid", null);
					String s_uname = userInfo.getString("uname", null);
					String s_face = userInfo.getString("face", null);
					// A missing or empty face is sent as "noface".
					if(s_face == null || s_face.equals("")){
						s_face = "noface";
					}
					
					String s_content = edit.getText().toString();
					// Only an empty string is refused; the text is not trimmed, so whitespace
					// alone is sent.
					if(s_content.equals("")){
						Toast.makeText(getApplicationContext(), "请输入回复内容", Toast.LENGTH_SHORT).show();
					}else{
						if(!isitem){
							// saveToLocal runs on the UI thread before replypost and rewrites
							// s_pathList in place, so replypost uploads the compressed copies.
							saveToLocal(s_pathList);
							replypost(s_content,s_uid,s_uname,s_face,s_pathList);
						}else{
							replysubpost(s_content,replay_id,s_uid,s_uname,s_face);
						}
						// The panel hides as soon as the request is queued, before any answer;
						// isgetphone is reset so the next keyboard-hide may hide the panel too.
						relative.setVisibility(View.INVISIBLE);
						isgetphone = false;
					}
					
				}else{
					Intent i = new Intent(PostActivity.this, RegAndLoginActivity.class);
					startActivity(i);
				}
			}
		});
		//下拉刷新
		listview.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh asks for page 0 directly and leaves s_page alone; uploadMethod resets
				// s_page only when the refresh succeeds.
				getjson(0,false,false,true);
			}
		});
		//上拉加载更多
		listview.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The page is advanced before the request; every failure path in uploadMethod
				// steps it back.
				s_page = s_page + 1;
				getjson(s_page,false,true,false);
			}
		});
		//监听软键盘弹起
		relativeLayout.setOnKeyboardStateChangedListener(new IOnKeyboardStateChangedListener() {
			public void onKeyboardStateChanged(int state) {
				switch (state) {
				// When the keyboard opens, the picture panel appears only for a top-level reply,
				// because sub-replies carry no pictures.
				case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW: // 软键盘弹起
					if(!isitem){
						relative.setVisibility(View.VISIBLE);
					}
					break;
				case KeyboardListenRelativeLayout.KEYBOARD_STATE_HIDE: // 软键盘收起
					// The panel stays up when the keyboard hides right after a picture was picked;
					// both flags are then cleared, so sub-reply mode ends whenever the keyboard
					// closes.
					if(!isgetphone){
						relative.setVisibility(View.INVISIBLE);
					}
					isgetphone = false;
					isitem = false;
					break;
				}
			}
		});
		//返回按钮
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//点击分享帖子gridview，修改或者移除图片
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> a, View v, final int position, long id) {  
            	// Only cells backed by a picked picture open the menu; every other position is
            	// ignored.
            	if(position<s_pathList.size()){
            		new AlertDialog.Builder(PostActivity.this)
    				.setTitle("请选择")
    				.setItems(new String[]{"移除图片","从相册选择更换图片","拍照更换图片"}, new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						// Removal drops the same index from both lists; when none remain the
    						// panel is hidden.
    						if(which==0){
    							s_pathList.remove(position);
    							pathList.remove(position);
    							adapter.notifyDataSetChanged();
    							if(s_pathList.size()==0){
    								relative.setVisibility(View.INVISIBLE);
    							}
    						}else if(which==1){
    							Intent intent = new Intent(PostActivity.this,PicbookActivity.class);
    							intent.putExtra("allphoto", 1);
    							startActivityForResult(intent, FLAG_CHOOSE_IMG_CHANGE);
    							// Set right after starting the picker but before its result can
    							// arrive, so onActivityResult with code 7 replaces this position.
    							CHANGE_PHOTO_NO = position;
    						}else if(which==2){
    							// The camera is used only when external storage is mounted, and
    							// otherwise the choice does nothing. The shot's name is kept in
    							// localTempImageFileName so onActivityResult can find the file.
    							// ActivityNotFoundException is swallowed, so with no camera app
    							// nothing happens.
    							if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    								try {
    									localTempImageFileName = "";  
    					                localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";  
    					                File filePath = FILE_PIC_SCREENSHOT;
    									if(!filePath.exists()) {  
    										filePath.mkdirs();  
    									}  
    									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
    									File f = new File(filePath, localTempImageFileName);  
    									Uri u = Uri.fromFile(f);  
    									intent.putExtra("orientation", 0);
    									intent.putExtra(MediaStore.EXTRA_OUTPUT, u);  
    									startActivityForResult(intent, FLAG_CHOOSE_PHONE_CHANGE);  
    									CHANGE_PHOTO_NO = position;
    								} catch (ActivityNotFoundException e) {
    									
    								}
    							}
    						}
    					}
    				}).show();
            	}
            }  
        });
	}
	/**
	 * Posts a top-level reply as a multipart form. Each path in img_list becomes a file part named
	 * image[0], image[1] and so on, in list order.
	 */
	private void replypost(String content, String uid, String uname,
			String upic, List<String> img_list) {
		posthttp = new HttpUtils();
		String uploadHost = "http://sgadmin.example/plus/api/api.php?dopost=forum_reply";
		RequestParams params = new RequestParams();
		params.addBodyParameter("forum_id", s_forum);
		params.addBodyParameter("article_id", s_id);
		params.addBodyParameter("content", content+"");
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("uname", uname);
		params.addBodyParameter("upic", upic);
		
		for (int i = 0; i < img_list.size(); i++) {
			params.addBodyParameter("image["+i+"]", new File(img_list.get(i)));
		}
		posthttp.send(HttpMethod.POST, uploadHost,params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				
				// One dialog is reused across sends and made non-cancelable so it cannot be
				// dismissed while the upload runs.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(PostActivity.this);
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
				// A status other than 1 is a refused reply: shown as a failure, with the text
				// and pictures kept.
				if (!isStatusOne(responseInfo.result)) {
					onFailure(null, responseInfo.result);
					return;
				}
				// Both picture lists are emptied from the end at matching indices, and only on
				// success, so a failed upload keeps the pictures, now pointing at their compressed
				// copies, for another try.
				for (int i = pathList.size()-1; i >= 0; i--) {
					pathList.remove(i);
					s_pathList.remove(i);
				}
				adapter.setList(pathList);
				adapter.notifyDataSetChanged();
				setInputMethod();
				// Reloads page 0 as a refresh so the new reply appears.
				getjson(0, false, false, true);
				edit.setText("");
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(PostActivity.this, "上传成功", Toast.LENGTH_SHORT)
						.show();
				relative.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(PostActivity.this, "上传失败", Toast.LENGTH_SHORT)
						.show();
			}
		});
		
	}

	//回复评论
	private void replysubpost(String content,String parent_id, String uid, String uname,
			String upic) {
		// Sends a text-only answer to reply parent_id; it never touches the picture lists, and on
		// success it reloads page 0 like replypost.
		posthttp = new HttpUtils();
		String uploadHost = "http://sgadmin.example/plus/api/api.php?dopost=sub_reply";
		RequestParams params = new RequestParams();
		params.addBodyParameter("forum_id", s_forum);
		params.addBodyParameter("article_id", s_id);
		params.addBodyParameter("content", content);
		params.addBodyParameter("parent", parent_id);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("uname", uname);
		params.addBodyParameter("upic", upic);
		posthttp.send(HttpMethod.POST,uploadHost,params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(PostActivity.this);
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
				if (!isStatusOne(responseInfo.result)) {
					onFailure(null, responseInfo.result);
					return;
				}
				setInputMethod();
				getjson(0, false, false, true);
				edit.setText("");
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(PostActivity.this, "上传成功", Toast.LENGTH_SHORT)
						.show();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(PostActivity.this, "上传失败", Toast.LENGTH_SHORT)
						.show();
			}
		});
		
	}
	
	/** Whether an answer is JSON whose status is 1, the backend's success. */
	private static boolean isStatusOne(String result) {
		try {
			return new JSONObject(result).getInt("status") == 1;
		} catch (JSONException e) {
			return false;
		}
	}

	private void findViews() {
		// Must run after setContentView; it also writes s_title, so the extras must already be
		// read.
		relativeLayout = (KeyboardListenRelativeLayout)findViewById(R.id.keyboardRelativeLayout);
		relative = (RelativeLayout) findViewById(R.id.post_relative);
		title = (TextView) findViewById(R.id.post_title);
		posttitle = (TextView) findViewById(R.id.post_title2);
		back_btn = (Button) findViewById(R.id.title_back);
		posttitle.setText(s_title);
		listview = (CustomListView) findViewById(R.id.post_listview);
		gridview = (GridView) findViewById(R.id.sendpost_gridview);
		edit = (EditText) findViewById(R.id.post_edit);
		send_btn = (TextView) findViewById(R.id.post_btn);
		
		
		lin = (LinearLayout) findViewById(R.id.post_lin_all);
		all_relative = (RelativeLayout) findViewById(R.id.post_relative_all);
		progress = (ProgressBar) findViewById(R.id.loading_progress);
		loading_tv = (TextView) findViewById(R.id.loading_tv);
	}
	/**
	 * 隐藏输入法
	 */
	private void setInputMethod() {
		InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus returns null when no view has focus; the resulting exception is
		// swallowed, so the keyboard then simply stays as it is.
		if (imm.isActive()) {
			try {
				InputMethodManager inputMethodManager = (InputMethodManager)  this.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The album picker returns its choices under "morepath", and each is appended in order.
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK) {  // 从相册获得图片
			ArrayList<String> list = data.getStringArrayListExtra("morepath");
			for (int i = 0; i < list.size(); i++) {
				addFilePath(list.get(i),true);
			}
			return;
		}
		// Each returned path overwrites CHANGE_PHOTO_NO, so if several come back the last one
		// wins; the picker was started with allphoto 1.
		if(requestCode == FLAG_CHOOSE_IMG_CHANGE&& resultCode == Activity.RESULT_OK){ //从相册获取来的图片
			ArrayList<String> list = data.getStringArrayListExtra("morepath");
			for (int i = 0; i < list.size(); i++) {
				addFilePath(list.get(i),false);
			}
			return;
		}
		if ((requestCode == FLAG_CHOOSE_PHONE||requestCode == FLAG_CHOOSE_PHONE_CHANGE) && resultCode == RESULT_OK) {   //从照相机获得图片
			// The camera wrote to FILE_PIC_SCREENSHOT under the static name chosen before launch,
			// so the same file is rebuilt here.
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			if(requestCode == FLAG_CHOOSE_PHONE_CHANGE){
				addFilePath(f.getAbsolutePath(),false);
			}else{
				addFilePath(f.getAbsolutePath(),true);
			}
		}
	}
	
	private void addFilePath(String path ,boolean isadd) {
		// Decodes a small thumbnail of path and either appends it or replaces the entry at
		// CHANGE_PHOTO_NO, then shows the panel and sets isgetphone.
		int dp = MainActivity.dip2px(40);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 不去真的解析图片，只是获取图片的头部信息，包含宽高等；
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// 得到图片的宽，高
		int width = options.outWidth;
		int height = options.outHeight;
		// A bounds-only decode gives the size; each side is divided by dp and rounded up, and the
		// larger ratio becomes inSampleSize. If dp were 120, a 1200x3000 image would give wratio
		// 10, hratio 25 and scale 25.
		int wratio = (int) Math.ceil(width / (float)dp);
		int hratio = (int) Math.ceil(height / (float)dp);
		// 如果超过指定大小的话就缩小相应的比例
		int scale = 1;  
		if (hratio > 1 || wratio > 1) {
			if (hratio > wratio) {
				// 设置好scale后，在次使用decodeFile()方法，就可以得到你想要的大图图片了。
				// scale的经验值：2、4、8等，就为缩小2倍，4倍，8倍：
				// 注意：scale只能为2的次幂，其他数字将被向下取值到离它最近的2的次幂上；
				scale = hratio;
			} else {
				scale = wratio;
			}
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		o2.inJustDecodeBounds = false;
		Bitmap newbitmap = BitmapFactory.decodeFile(path, o2);
		if(isadd){
			s_pathList.add(path);
			pathList.add(newbitmap);
		}else{
			// Replacement assumes CHANGE_PHOTO_NO still indexes an existing entry in both lists.
			s_pathList.set(CHANGE_PHOTO_NO, path);
			pathList.set(CHANGE_PHOTO_NO, newbitmap);
		}
		
		adapter.setList(pathList);
		adapter.notifyDataSetChanged();
		//把发帖布局设为显示
		if(relative.getVisibility()==View.INVISIBLE){
			relative.setVisibility(View.VISIBLE);
		}
		// Keeps the panel visible through the keyboard-hide that follows returning from the
		// picker.
		isgetphone = true;
	}
	 //将选择的图片压缩后保存到本地，并替换为新路径
	 public void saveToLocal(List<String> s_img) {
			// Each picture is compressed to JPEG at quality 75 as i.jpg under FILE_PIC_SCREENSHOT,
			// and entry i is replaced with that path. The names come from the index, so each send
			// overwrites the copies left by the previous one. An IOException stops the loop,
			// leaving later entries on their original paths.
			if (!FILE_PIC_SCREENSHOT.exists()) {
				FILE_PIC_SCREENSHOT.mkdirs();
			}
			try {
				for (int i = 0; i < s_img.size(); i++) {
					String newpath = FILE_PIC_SCREENSHOT + "/"+i+".jpg";
					BitmapFactory.Options options = new BitmapFactory.Options();
					// 不去真的解析图片，只是获取图片的头部信息，包含宽高等；
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(s_img.get(i), options);
					// 得到图片的宽，高
					int width = options.outWidth;
					int height = options.outHeight;
					// 如果超过指定大小的话就缩小相应的比例
					int scale = 1;  
					// The target width depends on the shape: landscape 800, portrait 400, square
					// 600, and the scale is width over target rounded up. A 3000x2000 image gives
					// ceil(3000/800) = 4; a 1080x1920 image gives ceil(1080/400) = 3.
					if(width>height){
						if(width<=800){
							scale = 1;
						}else{
							scale = (int) Math.ceil(width / 800f);
						}
					}else if(width<height){
						if(width<=400){
							scale = 1;
						}else{
							scale = (int) Math.ceil(width / 400f);
						}
					}else if(width==height){
						if(width<=600){
							scale = 1;
						}else{
							scale = (int) Math.ceil(width / 600f);
						}
					}
					
					BitmapFactory.Options o2 = new BitmapFactory.Options();
					o2.inSampleSize = scale;
					o2.inJustDecodeBounds = false;
					Bitmap newbitmap = BitmapFactory.decodeFile(s_img.get(i), o2);
					FileOutputStream fos = new FileOutputStream(newpath);
					newbitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
					s_img.set(i, newpath);
					fos.flush();
					fos.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	/**
	 * Handles the "com.example.PostActivity" broadcast: the extra "isgridview" true opens the
	 * album-or-camera chooser, and false enters sub-reply mode for the reply id in "list_count".
	 */
	public class PostActivityReceiver extends BroadcastReceiver {  
		  
	      @Override  
	      public void onReceive(Context context, Intent intent) {  
	    	  if (intent.getAction().equals("com.example.PostActivity")) {
		    	  boolean isgrid = intent.getExtras().getBoolean("isgridview");
		    	  if(isgrid){
		    		  new AlertDialog.Builder(PostActivity.this)
							.setTitle("请选择图片来源")
							.setItems(new String[]{"相册","相机"}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(which==0){
										Intent intent = new Intent(PostActivity.this,PicbookActivity.class);
										// The album picker is allowed 5 minus the pictures already
										// held, which caps the total at five.
										intent.putExtra("allphoto", 5-s_pathList.size());
										startActivityForResult(intent, FLAG_CHOOSE_IMG);
									}else if(which==1){
										if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
											try {
												localTempImageFileName = "";  
								                localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";  
								                File filePath = FILE_PIC_SCREENSHOT;
												if(!filePath.exists()) {  
													filePath.mkdirs();  
												}  
												Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
												File f = new File(filePath, localTempImageFileName);  
												Uri u = Uri.fromFile(f);  
												intent.putExtra("orientation", 0);  
												intent.putExtra(MediaStore.EXTRA_OUTPUT, u);  
												// Code 6 makes onActivityResult append the shot
												// instead of replacing one.
												startActivityForResult(intent, FLAG_CHOOSE_PHONE);  
											} catch (ActivityNotFoundException e) {
												
											}
										}
									}
								}
							}).show();
		    	  }else{
		    		  replay_id = intent.getExtras().getString("list_count");
		    		  // isitem is set before the keyboard is toggled, so the keyboard-show case
		    		  // leaves the picture panel hidden and the send button goes to replysubpost.
		    		  isitem = true;
		    		InputMethodManager m =  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
		    	  }
	    	  }
	      }  
	}
	@Override
	protected void onResume() {
		// Page tracking starts here and ends in onPause under the same page name; the two calls
		// must stay paired.
		StatService.onPageStart(this, "帖子详情");
		super.onResume();
	}
	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "帖子详情");
		super.onPause();
	}
}
