/*
 * Drives the header through four states, DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING,
 * by reading touch events in onTouchEvent. Top padding on the header moves it into view: minus its
 * height hides it and 0 shows all of it. The footer follows two flags, mCanLoadMore and
 * mIsLoadingMore, and changeEndViewByState redraws it from them. A refresh and a load-more never
 * start together: loadMore refuses while refreshing, and pulling is ignored while loading more.
 */
package sg.prirarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import sg.prirarel.R;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. The header is the list's one
 * header view, so every adapter row sits one position further down (adapter row 0 is list
 * position 1). Pulling the list down from its top past the header's height and letting go calls
 * OnRefreshListener.onRefresh; the owner calls onRefreshComplete when the load ends. The footer
 * loads the next page when the list comes to rest at its end or when it is tapped, calling
 * OnLoadMoreListener.onLoadMore; the owner calls onLoadMoreComplete when the load ends, and
 * setCanLoadMore(false) once the last page is in, which hides the footer.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉距离和头部位移之比 */
	private static final int RATIO = 3;

	/**
	 * Header states; changeHeaderViewByState sets arrow, progress bar, tip text and, for
	 * REFRESHING and DONE, the padding from them.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private LayoutInflater mInflater;

	private LinearLayout mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mHeadProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	/**
	 * Natural height of the header, measured once in addHeadView; it is both the hiding offset and
	 * the pull needed to trigger a refresh.
	 */
	private int mHeadViewHeight;
	private int mHeadState = DONE;
	/**
	 * True from the moment a gesture starts with the first row showing; mStartY then holds the y
	 * that pull distance is measured from.
	 */
	private boolean mIsRecorded = false;
	private int mStartY;

	private View mEndRootView;
	private ProgressBar mEndLoadProgressBar;
	private TextView mEndLoadTipsTextView;
	private boolean mCanLoadMore = true;
	private boolean mIsLoadingMore = false;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mInflater = LayoutInflater.from(context);
		addHeadView();
		addFooterView();
		// The list listens to its own scrolling; an outside call to setOnScrollListener would
		// replace this listener and stop automatic load-more.
		super.setOnScrollListener(this);
	}

	private void addHeadView() {
		mHeadView = (LinearLayout) mInflater.inflate(R.layout.pulltorefresh_head, null);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		mHeadView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measuring with UNSPECIFIED gives the header's natural height before any layout pass,
		// which the hiding padding needs.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadViewHeight = mHeadView.getMeasuredHeight();
		// 隐藏头部
		mHeadView.setPadding(0, -mHeadViewHeight, 0, 0);
		// false makes the header unselectable, so taps on it trigger no item click.
		addHeaderView(mHeadView, null, false);
	}

	private void addFooterView() {
		mEndRootView = mInflater.inflate(R.layout.pulltorefresh_more, null);
		mEndLoadProgressBar = (ProgressBar) mEndRootView.findViewById(R.id.pull_to_refresh_progress);
		mEndLoadTipsTextView = (TextView) mEndRootView.findViewById(R.id.load_more);
		mEndRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(mEndRootView, null, false);
		// Draws the footer's starting state: tip text shown, progress bar hidden.
		changeEndViewByState();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	/**
	 * false once the last page is in: the footer hides and loads nothing more until true again.
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		changeEndViewByState();
	}

	public void onRefreshComplete() {
		mHeadState = DONE;
		// The last-update line shows the completion time as year-month-day hour:minute.
		mLastUpdatedTextView.setText(getResources().getString(R.string.p2refresh_refresh_lasttime)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderViewByState();
	}

	public void onLoadMoreComplete() {
		mIsLoadingMore = false;
		changeEndViewByState();
	}

	private void loadMore() {
		// Ignored while a load is running, while refreshing, after the last page, or with no
		// listener, so overlapping calls start at most one load.
		if (!mCanLoadMore || mIsLoadingMore || mHeadState == REFRESHING
				|| mLoadMoreListener == null) {
			return;
		}
		mIsLoadingMore = true;
		changeEndViewByState();
		mLoadMoreListener.onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停止在底部时自动加载更多
		if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
				&& getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A gesture counts as a pull only if it starts while position 0, the header, is the
			// first visible item.
			if (getFirstVisiblePosition() == 0 && !mIsRecorded) {
				mIsRecorded = true;
				mStartY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int) ev.getY();
			// If the list reached its top during this gesture, the start point is taken here, so
			// the pull is measured from that point.
			if (!mIsRecorded && getFirstVisiblePosition() == 0) {
				mIsRecorded = true;
				mStartY = y;
			}
			if (mIsRecorded && mHeadState != REFRESHING && !mIsLoadingMore) {
				// Example: a finger 240 pixels below the start gives a pull of 240/3 = 80. With a
				// 60-pixel header that is RELEASE_TO_REFRESH, with top padding 80-60 = 20.
				int pull = (y - mStartY) / RATIO;
				if (pull > 0) {
					mHeadState = pull >= mHeadViewHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					changeHeaderViewByState();
					mHeadView.setPadding(0, pull - mHeadViewHeight, 0, 0);
					// Keeps the header at the top and consumes the event, so the list does not
					// scroll while the header is pulled.
					setSelection(0);
					return true;
				} else if (mHeadState != DONE) {
					mHeadState = DONE;
					changeHeaderViewByState();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting the finger ends the gesture; a pull past the header's height starts the
			// refresh, a shorter one only hides the header.
			mIsRecorded = false;
			if (mHeadState == RELEASE_TO_REFRESH) {
				mHeadState = REFRESHING;
				changeHeaderViewByState();
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
			} else if (mHeadState == PULL_TO_REFRESH) {
				mHeadState = DONE;
				changeHeaderViewByState();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void changeHeaderViewByState() {
		switch (mHeadState) {
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.p2refresh_release_refresh);
			break;
		case PULL_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case REFRESHING:
			// Padding 0 shows the whole header while refreshing; it stays so until
			// onRefreshComplete sets DONE.
			mHeadView.setPadding(0, 0, 0, 0);
			mArrowImageView.setVisibility(View.GONE);
			mHeadProgressBar.setVisibility(View.VISIBLE);
			mTipsTextView.setText(R.string.p2refresh_doing_head_refresh);
			break;
		case DONE:
			// Hides the header above the list again.
			mHeadView.setPadding(0, -mHeadViewHeight, 0, 0);
			mArrowImageView.setVisibility(View.VISIBLE);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		}
	}

	private void changeEndViewByState() {
		// After the last page both footer views are hidden, while the footer itself stays in the
		// list.
		if (!mCanLoadMore) {
			mEndLoadProgressBar.setVisibility(View.GONE);
			mEndLoadTipsTextView.setVisibility(View.GONE);
		} else if (mIsLoadingMore) {
			mEndLoadProgressBar.setVisibility(View.VISIBLE);
			mEndLoadTipsTextView.setVisibility(View.VISIBLE);
			mEndLoadTipsTextView.setText(R.string.p2refresh_doing_end_refresh);
		} else {
			mEndLoadProgressBar.setVisibility(View.GONE);
			mEndLoadTipsTextView.setVisibility(View.VISIBLE);
			mEndLoadTipsTextView.setText(R.string.p2refresh_end_click_load_more);
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}
}
