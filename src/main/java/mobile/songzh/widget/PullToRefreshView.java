/*
 * A vertical LinearLayout that adds a header above and a footer below one AdapterView child, and
 * lets the user pull the list past its top or bottom. All movement is done through the header's
 * top margin. At rest the margin is minus the header height, which hides the header; pulling down
 * raises it toward 0 and pulling up lowers it to lift the footer into view. On release the view
 * either calls the refresh listener or springs back, and the owner ends a refresh with the
 * matching complete method.
 */
package mobile.songzh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import mobile.songzh.view.R;

/**
 * 下拉刷新、上拉加载更多的布局，包住一个ListView或GridView
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * Header and footer each hold one of the first three states; mPullState holds one of the last
	 * three and names which edge the current gesture pulls.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	private static final int PULL_NONE = -1;
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;
	/** 拖动距离与头部移动距离之比 */
	private static final float RESISTANCE = 0.3f;

	private View mHeaderView;
	private View mFooterView;
	/**
	 * The last AdapterView child found after inflation; without one, no pull ever starts.
	 */
	private AdapterView<?> mAdapterView;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private ImageView mHeaderImageView;
	private ImageView mFooterImageView;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private TextView mHeaderUpdateTextView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;
	private int mLastMotionY;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState = PULL_NONE;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderViewHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A top margin of minus its own height pushes the header just above the top edge, so it
		// starts hidden.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, 0, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer is added after inflation so it lands after the XML children; added in the
		// constructor, it would come before the list.
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterViewHeight = measureHeight(mFooterView);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	private static int measureHeight(View view) {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		// DOWN is never intercepted, so the list still gets taps and scrolls. A MOVE is taken over
		// once isRefreshViewScroll accepts a pull, and the rest of the gesture then comes to
		// onTouchEvent.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionY = y;
			mPullState = PULL_NONE;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// mLastMotionY isn't advanced here, so before interception the delta is the total
			// travel since DOWN, which is compared against the touch slop.
			return isRefreshViewScroll(y - mLastMotionY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// When the gesture reaches here without interception, a pull starts on the first move
			// that passes the same checks; until then moves are ignored.
			if (mPullState == PULL_NONE && !isRefreshViewScroll(deltaY)) {
				break;
			}
			// The margin moves by 0.3 of the finger delta, so a 100-pixel drag moves it 30 pixels.
			int topMargin = changeHeaderTopMargin(deltaY);
			// The header is ready to release once the margin reaches 0, which shows it fully.
			if (mPullState == PULL_DOWN_STATE) {
				mHeaderState = showPull(mHeaderImageView, mHeaderTextView, topMargin >= 0,
						R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_pull_label);
			} else {
				// The footer is ready once the margin falls to minus the header plus footer
				// height. With heights of 60 and 50 that is -110: 50 pixels of lift, or about 167
				// pixels of finger travel.
				mFooterState = showPull(mFooterImageView, mFooterTextView,
						-topMargin >= mHeaderViewHeight + mFooterViewHeight,
						R.string.pull_to_refresh_footer_release_label,
						R.string.pull_to_refresh_footer_pull_label);
			}
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The state left by the last move decides the outcome: a ready end starts refreshing,
			// any other active pull springs back, and a tap without a pull changes nothing.
			if (mPullState == PULL_DOWN_STATE && mHeaderState == RELEASE_TO_REFRESH) {
				headerRefreshing();
			} else if (mPullState == PULL_UP_STATE && mFooterState == RELEASE_TO_REFRESH) {
				footerRefreshing();
			} else if (mPullState != PULL_NONE) {
				setHeaderTopMargin(-mHeaderViewHeight);
			}
			mPullState = PULL_NONE;
			break;
		}
		return true;
	}

	/**
	 * 列表在顶部时可以下拉，在底部时可以上拉
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull starts while either end is refreshing, without a list, or while the move is
		// still within the touch slop.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || mAdapterView == null
				|| Math.abs(deltaY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			return false;
		}
		if (deltaY > 0) {
			View first = mAdapterView.getChildAt(0);
			// An empty list counts as being at the top; otherwise the first item must be showing,
			// with its top not above the top padding.
			if (first == null || (mAdapterView.getFirstVisiblePosition() == 0
					&& first.getTop() >= mAdapterView.getPaddingTop())) {
				mPullState = PULL_DOWN_STATE;
				return true;
			}
		} else {
			View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
			// An empty list counts as being at the bottom; otherwise the adapter's last item must
			// be showing, with its bottom inside the list.
			if (last == null || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
					&& last.getBottom() <= mAdapterView.getHeight())) {
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	private int showPull(ImageView image, TextView text, boolean release, int releaseLabel, int pullLabel) {
		image.setRotation(release ? 180 : 0);
		text.setText(release ? releaseLabel : pullLabel);
		return release ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
	}

	private int changeHeaderTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// The margin is not clamped, and the cast truncates toward zero: -60 plus 7 times 0.3 is
		// -57.9, which is stored as -57.
		setHeaderTopMargin((int) (params.topMargin + deltaY * RESISTANCE));
		return params.topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		// setLayoutParams requests a new layout, which moves the header and everything below it.
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	private void showRefreshing(ImageView image, ProgressBar progress, TextView text, int label) {
		image.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		text.setText(label);
	}

	private void showIdle(ImageView image, ProgressBar progress, TextView text, int label) {
		image.setRotation(0);
		image.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		text.setText(label);
	}

	private void headerRefreshing() {
		// REFRESHING makes isRefreshViewScroll refuse new pulls until onHeaderRefreshComplete
		// resets it; a margin of 0 keeps the header fully shown in the meantime.
		mHeaderState = REFRESHING;
		setHeaderTopMargin(0);
		showRefreshing(mHeaderImageView, mHeaderProgressBar, mHeaderTextView,
				R.string.pull_to_refresh_refreshing_label);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Keeps the content lifted by the footer height with the header still hidden, so the
		// footer stays in view.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		showRefreshing(mFooterImageView, mFooterProgressBar, mFooterTextView,
				R.string.pull_to_refresh_footer_refreshing_label);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * 下拉刷新完成，收起头部
	 */
	public void onHeaderRefreshComplete() {
		// The owner calls this on the UI thread when its refresh ends; it restores the resting
		// margin, arrow and label so the next pull works.
		setHeaderTopMargin(-mHeaderViewHeight);
		showIdle(mHeaderImageView, mHeaderProgressBar, mHeaderTextView,
				R.string.pull_to_refresh_pull_label);
		mHeaderState = PULL_TO_REFRESH;
	}

	/**
	 * 下拉刷新完成，并显示最近更新的时间
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		// A null argument hides the update-time line.
		if (lastUpdated != null) {
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			mHeaderUpdateTextView.setText(lastUpdated);
		} else {
			mHeaderUpdateTextView.setVisibility(View.GONE);
		}
		onHeaderRefreshComplete();
	}

	/**
	 * 加载更多完成，收起底部
	 */
	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		showIdle(mFooterImageView, mFooterProgressBar, mFooterTextView,
				R.string.pull_to_refresh_footer_pull_label);
		mFooterState = PULL_TO_REFRESH;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
