/*
 * onTouchEvent turns finger movement into the header's height or the footer content's bottom
 * margin, and on release either starts a refresh or load through IXListViewListener or snaps back.
 * Snap-back runs on one shared Scroller stepped in computeScroll. pullRefreshing and pullLoading
 * block a second request until the matching stop call. The list listens to its own scroll events
 * to record the item count and forwards them to the caller's listener.
 */
package com.jalneren.dfcapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.jalneren.dfcapp.R;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的ListView.
 * 刷新或加载结束后, 调用者要调用stopRefresh()/stopLoadMore()把状态复原.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉/上拉的距离与手指移动距离之比 **/
	private static final float OFFSET_RADIO = 1.8f;
	/** 底部上拉超过这个距离(px)松开即加载更多 **/
	private static final int PULL_LOAD_MORE_DELTA = 50;
	private static final int SCROLL_DURATION = 400;

	/**
	 * Shared by header and footer: NORMAL shows the pull hint, READY means releasing now will
	 * trigger, LOADING means a request is running.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;

	private float lastY = -1;
	private Scroller scroller;
	/**
	 * Tells computeScroll whether the current animation drives the header height or the footer
	 * margin; with one Scroller, starting either animation replaces the other.
	 */
	private int scrollBack;
	/** 调用者设置的滚动监听 **/
	private OnScrollListener scrollListener;
	private IXListViewListener listViewListener;
	/**
	 * Taken from onScroll, so it counts the header and footer views as well as adapter items;
	 * position totalItemCount - 1 is the last row, which is the footer once it is added.
	 */
	private int totalItemCount;

	// 头部: 下拉刷新
	private LinearLayout headerView;
	private RelativeLayout headerContent;
	private ImageView headerArrow;
	private ProgressBar headerProgressBar;
	private TextView headerHintView;
	private TextView headerTimeView;
	/**
	 * Header content height in px: a pull must pass it to trigger refresh, and the header rests at
	 * it while refreshing.
	 */
	private int headerHeight;
	private int headerState = STATE_NORMAL;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;

	// 底部: 加载更多
	private LinearLayout footerView;
	private View footerContent;
	private ProgressBar footerProgressBar;
	private TextView footerHintView;
	private boolean enablePullLoad = false;
	private boolean pullLoading = false;
	private boolean isFooterReady = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		// Goes through super because this class overrides setOnScrollListener to store the
		// caller's listener instead.
		super.setOnScrollListener(this);

		headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		headerContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
		headerArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		headerProgressBar = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		headerHintView = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTimeView = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		// 头部内容高度固定(布局中写定), 平时露出的高度为0
		headerHeight = headerContent.getLayoutParams().height;
		// headerHeight above relies on a fixed height in the layout; a match_parent or
		// wrap_content value there would read as negative.
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Added before any header a caller can add, so it is always position 0, which the top
		// checks in onTouchEvent rely on; false makes it unselectable.
		addHeaderView(headerView, null, false);

		footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerProgressBar = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerHintView = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setVisibility(View.GONE);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// startLoadMore ignores the click when loading is off or already running.
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次, 且在所有调用者的头部之后
		if (!isFooterReady) {
			isFooterReady = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	/** 是否可以下拉刷新 **/
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// INVISIBLE keeps the space, and onTouchEvent still lets a pull stretch the header, but no
		// state change or refresh follows.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** 是否显示底部的加载更多 **/
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			// Enabling clears pullLoading, so a load still in progress is no longer tracked and a
			// new one can start.
			pullLoading = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		} else {
			footerContent.setVisibility(View.GONE);
		}
	}

	/** 刷新结束, 收起头部 **/
	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/** 加载更多结束 **/
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/** 上次刷新时间 **/
	public void setRefreshTime(String time) {
		headerTimeView.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		listViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// 自己要用滚动事件, 调用者的监听由这里转发
		scrollListener = l;
	}

	private void startLoadMore() {
		// Shared by footer click and pull-up release; setting pullLoading first keeps a repeated
		// trigger from calling onLoadMore twice.
		if (!enablePullLoad || pullLoading) {
			return;
		}
		pullLoading = true;
		setFooterState(STATE_LOADING);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	/********************************* 头部 *******************************/
	private int getVisibleHeaderHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setVisibleHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
		lp.height = height;
		headerView.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setVisibleHeaderHeight((int) delta + getVisibleHeaderHeight());
		if (enablePullRefresh && !pullRefreshing) {
			// Only the height decides the state: with headerHeight 60, a pull to 61 shows READY.
			setHeaderState(getVisibleHeaderHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list at the top so the growing header shows instead of the rows moving.
		setSelection(0);
	}

	/** 松手后头部回弹: 正在刷新时停在头部高度, 否则收起 **/
	private void resetHeaderHeight() {
		int height = getVisibleHeaderHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below its rest height is left where it is.
		if (pullRefreshing && height <= headerHeight) {
			return;
		}
		int finalHeight = 0;
		// With headerHeight 60, a release at 90 during refresh animates from 90 by -30 to 60;
		// without a refresh it animates from 90 to 0.
		if (pullRefreshing && height > headerHeight) {
			finalHeight = headerHeight;
		}
		scrollBack = SCROLLBACK_HEADER;
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void setHeaderState(int state) {
		if (state == headerState) {
			return;
		}
		switch (state) {
			case STATE_READY:
				headerArrow.setVisibility(View.VISIBLE);
				headerProgressBar.setVisibility(View.INVISIBLE);
				headerArrow.setRotation(180);
				headerHintView.setText("松开刷新数据");
				break;
			case STATE_LOADING:
				headerArrow.setVisibility(View.INVISIBLE);
				headerProgressBar.setVisibility(View.VISIBLE);
				headerHintView.setText("正在加载...");
				break;
			default:
				headerArrow.setVisibility(View.VISIBLE);
				headerProgressBar.setVisibility(View.INVISIBLE);
				headerArrow.setRotation(0);
				headerHintView.setText("下拉刷新");
				break;
		}
		headerState = state;
	}

	/********************************* 底部 *******************************/
	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = margin;
		footerContent.setLayoutParams(lp);
	}

	private void updateFooterHeight(float delta) {
		// The state is judged on the unclamped margin, then the margin is stored clamped at 0; a
		// 108px move up adds about 60, above PULL_LOAD_MORE_DELTA, so READY.
		int margin = getFooterBottomMargin() + (int) delta;
		if (enablePullLoad && !pullLoading) {
			setFooterState(margin > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(margin);
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		if (margin > 0) {
			scrollBack = SCROLLBACK_FOOTER;
			scroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void setFooterState(int state) {
		switch (state) {
			case STATE_READY:
				footerProgressBar.setVisibility(View.GONE);
				footerHintView.setText("松开载入更多");
				break;
			case STATE_LOADING:
				footerProgressBar.setVisibility(View.VISIBLE);
				footerHintView.setText("正在加载...");
				break;
			default:
				footerProgressBar.setVisibility(View.GONE);
				footerHintView.setText("查看更多");
				break;
		}
	}

	/********************************* 触摸与滚动 *******************************/
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// deltaY is raw screen Y between successive events; OFFSET_RADIO damps it, so 90px
				// of finger travel grows the header by about 50px.
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// The header is tested first, so the footer is only stretched when the top
				// condition fails.
				if (getFirstVisiblePosition() == 0 && (getVisibleHeaderHeight() > 0 || deltaY > 0)) {
					// 在顶部下拉
					updateHeaderHeight(deltaY / OFFSET_RADIO);
				} else if (enablePullLoad && getLastVisiblePosition() == totalItemCount - 1
						&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
					// 在底部上拉
					updateFooterHeight(-deltaY / OFFSET_RADIO);
				}
				break;
			// Every action other than DOWN and MOVE, including UP and CANCEL, is handled as a
			// release.
			default:
				// 松手
				lastY = -1;
				if (getFirstVisiblePosition() == 0) {
					// The flag is set before onRefresh so the resetHeaderHeight call below keeps
					// the header at its rest height instead of hiding it.
					if (enablePullRefresh && !pullRefreshing && getVisibleHeaderHeight() > headerHeight) {
						pullRefreshing = true;
						setHeaderState(STATE_LOADING);
						if (listViewListener != null) {
							listViewListener.onRefresh();
						}
					}
					resetHeaderHeight();
				}
				if (getLastVisiblePosition() == totalItemCount - 1) {
					if (getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
						startLoadMore();
					}
					resetFooterHeight();
				}
				break;
		}
		// The list's own scrolling still runs on every event, so header and footer changes sit on
		// top of normal scrolling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Called while drawing; each step sets the header height or footer margin and posts
		// another invalidate until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			if (scrollBack == SCROLLBACK_HEADER) {
				setVisibleHeaderHeight(scroller.getCurrY());
			} else {
				setFooterBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
