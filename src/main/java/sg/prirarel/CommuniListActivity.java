/*
 * Shows a paged list of posts for one fixed forum id, with pull-to-refresh, load-more, item clicks
 * that open a post, and a write button that opens either the post editor or the login screen. Each
 * load sends a list request first. Only after that succeeds does it send a second request for
 * header items. Both responses are parsed together to update the shared postlist and the adapter.
 * The three booleans passed through getjson pick first-load, load-more or refresh handling. Every
 * caller passes exactly one of them as true. s_page holds the last requested page and is stepped
 * back when a load-more fails.
 */
package sg.prirarel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.prirarel.adpter.ListTitleAdapter;
import sg.prirarel.dao.PostList;
import sg.prirarel.dao.PostListToubu;
import sg.prirarel.utility.Utility;
import sg.prirarel.widget.CustomListView;

public class CommuniListActivity extends Activity {
	private CustomListView listview;
	private TextView tv;
	/**
	 * The adapter renders this same list object, so posts are added and removed in place and then
	 * notifyDataSetChanged is called, rather than replacing the list.
	 */
	private List<PostList> postlist = new ArrayList<PostList>();
	private ListTitleAdapter adapter;
	private LinearLayout lin;
	private ProgressBar progress;
	private TextView loading_tv;
	private Button btn_back;
	private Button btn;
	/**
	 * Public static flag read in onResume: when it is true it is reset and one refresh from page 0
	 * runs.
	 */
	public static boolean issendapostupdate = false;
	private HttpUtils http;
	/**
	 * Forum id sent with every list request and handed to the post editor; onCreate sets it before
	 * the first request reads it.
	 */
	private String s_forum = "";
	/**
	 * Page index of the latest list request: pre-incremented for load-more, decremented when that
	 * load-more fails so the same page is asked for next time, and reset to 0 only after a refresh
	 * succeeds.
	 */
	private int s_page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_forum = "23";
		setContentView(R.layout.activity_communilist);
		findViews();
		setListener();
		// The first load uses isfirst so that a failure shows the retry overlay instead of
		// stopping a list spinner.
		getjson(s_page, true, false, false);
	}

	/**
	 * Builds the POST parameters and stores a new HttpUtils in the http field, which uploadMethod
	 * then uses, so this must run before uploadMethod.
	 */
	private void getjson(final int page, boolean isfirst, boolean isloadmore,
			boolean isupdate) {

		http = new HttpUtils();
		String uploadHost = "http://forum.example/plus/api/api.php?dopost=forum_article_list";
		RequestParams params = new RequestParams();
		params.addBodyParameter("forum_id", s_forum);
		// The page size of 10 matches the listviewcount < 10 check that turns load-more off.
		params.addBodyParameter("limit", "10");
		params.addBodyParameter("page", page + "");
		uploadMethod(params, uploadHost, isfirst, isloadmore, isupdate);
	}

	/**
	 * The list response is held in the closure until the header request finishes, so no list data
	 * is shown unless both requests succeed.
	 */
	public void uploadMethod(RequestParams params, String uploadHost,
			final boolean isfirst, final boolean isloadmore, final boolean isupdate) {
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
						// 拿头部数据
						HttpUtils httptou = new HttpUtils();
						// The header request carries no parameters; if it fails, the whole load is
						// handled as failed even though the list response arrived.
						httptou.send(
								HttpRequest.HttpMethod.POST,
								"http://forum.example/plus/api/api.php?dopost=top",
								null, new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// Shared failure rule: a first load shows the retry
										// overlay, a load-more stops its footer and steps s_page
										// back, and a refresh stops its header spinner.
										if (isfirst) {
											loadingfail();
										} else if (isloadmore) {
											listview.onLoadMoreComplete();
											s_page--;
										} else if (isupdate) {
											listview.onRefreshComplete();
										}

										error.printStackTrace();
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> topResponseInfo) {
										List<PostListToubu> postListToubu;
										try {
											JSONObject toubujsonObject = new JSONObject(
													topResponseInfo.result);
											// 用getJSONArray()来获取一个数组
											JSONArray toubujsonarray = toubujsonObject
													.getJSONArray("data");
											// 用length()方法来获取数组的长度

											int toubulistviewcount = toubujsonarray
													.length();

											postListToubu = new ArrayList<PostListToubu>();
											for (int i = 0; i < toubulistviewcount; i++) {

												JSONObject item = toubujsonarray
														.getJSONObject(i);

												// A missing title, litpic or shorttitle key makes
												// getString throw JSONException, which ends in the
												// outer catch as a failed load.
												String s_title = item
														.getString("title");
												String litpic = item
														.getString("litpic");
												String shorttitle = item
														.getString("shorttitle");
												postListToubu
														.add(new PostListToubu(
																litpic, s_title,
																shorttitle));

											}
											// The list JSON is parsed in its own try, so its
											// errors get the same failure handling as header
											// errors.
											try {

												JSONObject jsonObject = new JSONObject(
														responseInfo.result);

												// The loading overlay is hidden once the list JSON
												// parses; a failed first load shows it again.
												lin.setVisibility(View.GONE);
												int status = jsonObject
														.getInt("status");
												// Only status 1 is treated as success; any other
												// value goes to the failure branch and leaves
												// postlist unchanged.
												if (status == 1) {

													JSONArray jsonarray = jsonObject
															.getJSONArray("data");

													int listviewcount = jsonarray
															.length();
													//更新
													if (isupdate) {
														// A refresh restarts paging, so load-more is
														// re-enabled and every old post is removed before
														// the new page 0 is appended.
														listview.setCanLoadMore(true);
														for (int j = postlist
																.size() - 1; j >= 0; j--) {
															postlist.remove(j);
														}
													}
													
													for (int i = 0; i < listviewcount; i++) {

														JSONObject item = jsonarray
																.getJSONObject(i);
														String id = item
																.getString("id");
														String forum_id = item
																.getString("forum_id");
														String title = item
																.getString("title");
														String content = item
																.getString("content");
														String createtime = item
																.getString("createtime");
														// The raw createtime is passed through
														// Utility.getTime before it is stored in the post.
														createtime = Utility
																.getTime(createtime);
														String uid = item
																.getString("uid");
														String uname = item
																.getString("uname");
														String upic = item
																.getString("upic");
														// The comment count is read from the "ct" key.
														String messagecount = item
																.getString("ct");
														postlist.add(new PostList(
																id,
																forum_id,
																title,
																content,
																createtime,
																uid,
																uname,
																upic,
																messagecount));
													}

													// The header list reaches the adapter only here.
													// Header data fetched during refresh or load-more is
													// parsed but not shown.
													// A refresh after a failed first load has no
													// adapter yet and builds it as a first load does.
													if (isfirst || adapter == null) {
														// 实例化适配器
														try {
															// If the adapter constructor throws
															// NullPointerException, the parsed posts are cleared
															// and a new first load is requested at the current
															// page.
															adapter = new ListTitleAdapter(
																	CommuniListActivity.this,
																	postlist,
																	postListToubu);
														} catch (NullPointerException e) {
															postlist.clear();
															getjson(s_page,
																	true, false,
																	false);
														}
														listview.setAdapter(adapter);
														listview.setDivider(null);
													} else if (isloadmore) {
														// The adapter is notified only when the page
														// actually added rows.
														if (listviewcount != 0) {
															adapter.notifyDataSetChanged();
														}
														//取消进度条
														listview.onLoadMoreComplete();
													} else if (isupdate) {
														adapter.notifyDataSetChanged();
														listview.onRefreshComplete();
														// Paging restarts after a refresh, so the next
														// load-more asks for page 1.
														s_page = 0;
													}
													// 不足一页时不再加载更多
													if (listviewcount < 10) {
														// For example, a page of 7 posts turns load-more off
														// until a later refresh turns it back on.
														listview.setCanLoadMore(false);
													}

												} else {
													if (isfirst) {
														loadingfail();
													} else if (isloadmore) {
														listview.onLoadMoreComplete();
														s_page--;
													} else if (isupdate) {
														listview.onRefreshComplete();
													}

												}
											} catch (JSONException e) {
												if (isfirst) {
													loadingfail();
												} else if (isloadmore) {
													listview.onLoadMoreComplete();
													s_page--;
												} else if (isupdate) {
													listview.onRefreshComplete();
												}

												e.printStackTrace();
											}

										} catch (JSONException e) {
											if (isfirst) {
												loadingfail();
											} else if (isloadmore) {
												listview.onLoadMoreComplete();
												s_page--;
											} else if (isupdate) {
												listview.onRefreshComplete();
											}

											e.printStackTrace();
										}
									}
								});

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (isfirst) {
							loadingfail();
						} else if (isloadmore) {
							listview.onLoadMoreComplete();
							s_page--;
						} else if (isupdate) {
							listview.onRefreshComplete();
						}

					}

				});
	}

	private void setListener() {
		listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh always asks for page 0, but s_page is set to 0 only when the refresh
				// succeeds.
				getjson(0, false, false, true);
			}
		});
		listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Pre-increment: with s_page at 2 this requests page 3, and a failure brings
				// s_page back to 2.
				getjson(++s_page, false, true, false);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 1 opens nothing. Otherwise the post index is usually position - 2, e.g.
				// position 2 gives postlist[0]. When position - 2 is at or past the list size,
				// position - 3 is used, e.g. size 5 and position 7 give index 4.
				if (position != 1) {
					if (postlist.size() <= position - 2) {
						Intent i = new Intent(CommuniListActivity.this,
								PostActivity.class);
						i.putExtra("id", postlist.get(position - 3).getId());
						i.putExtra("title", postlist.get(position - 3).getTitle());
						startActivity(i);
					} else {
						Intent i = new Intent(
								CommuniListActivity.this,
								PostActivity.class);
						i.putExtra("id", postlist.get(position - 2).getId());
						i.putExtra("title", postlist.get(position - 2).getTitle());
						startActivity(i);
					}
				}

			}
		});
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The login state is the "islog" boolean in the private "logmes" preferences,
				// false by default.
				boolean islog = CommuniListActivity.this.getSharedPreferences(
						"logmes", MODE_PRIVATE).getBoolean("islog", false);
				if (islog) {
					Intent i = new Intent(CommuniListActivity.this,
							SendAPostActivity.class);
					i.putExtra("forum", s_forum);
					startActivity(i);
				} else {
					Intent i = new Intent(CommuniListActivity.this,
							RegAndLoginActivity.class);
					startActivity(i);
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

	private void findViews() {
		listview = (CustomListView) findViewById(R.id.commdis_list);
		tv = (TextView) findViewById(R.id.commdis_title);
		lin = (LinearLayout) findViewById(R.id.loading);
		progress = (ProgressBar) findViewById(R.id.loading_progress);
		loading_tv = (TextView) findViewById(R.id.loading_tv);
		btn_back = (Button) findViewById(R.id.title_back);
		btn = (Button) findViewById(R.id.commdis_write);

	}

	/**
	 * Puts the loading overlay in its retry state. Tapping it brings the spinner back and repeats
	 * a first load at the current s_page, so the overlay is hidden again only when that load
	 * parses.
	 */
	private void loadingfail() {
		lin.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		loading_tv.setText("网络不给力，请点击重新加载");
		lin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progress.setVisibility(View.VISIBLE);
				loading_tv.setText("加载中...");
				getjson(s_page, true, false, false);
			}
		});
	}

	@Override
	protected void onResume() {
		// The flag is cleared before the refresh starts, so one set gives one refresh.
		if (issendapostupdate) {
			issendapostupdate = false;
			getjson(0, false, false, true);
		}
		// Page-start and page-end statistics are paired across onResume and onPause under the same
		// page name.
		StatService.onPageStart(this, "一起讨论");
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "一起讨论");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
}
