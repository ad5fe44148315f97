/*
 * Draws a vertical wheel of adapter items centred on currentItem, with scrollingOffset shifting
 * rows by pixels. Drags feed doScroll through a GestureDetector; a fling runs the Scroller in
 * item-position units, which computeScroll steps into doScroll. When movement ends, justify
 * animates the leftover offset to zero or a full row, and doScroll turns a full row into an item
 * change. isScrollingPerformed frames each session, so listeners get one started and one finished
 * call.
 */
package com.jalneren.dfcapp.view.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器(日期选择用): 上下拖动或快速滑动选择一项, 松手后停在最近的一项上.
 * 中间一行是当前项, 其后显示单位(label).
 */
public class WheelView extends View {

	/** 可见的行数 **/
	private static final int VISIBLE_ITEMS = 5;
	private static final int JUSTIFY_DURATION = 300;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;

	/** 内容相对当前项的偏移(像素), 向下拖为正 **/
	private int scrollingOffset = 0;
	/**
	 * True from the first drag or fling until finishScrolling; computeScroll and justify do
	 * nothing while it is false.
	 */
	private boolean isScrollingPerformed = false;
	/**
	 * Selects how computeScroll reads the Scroller: true means a justify animation in offset
	 * pixels, false a fling in item positions.
	 */
	private boolean isJustifying = false;
	/** 手指是否按在滚轮上 **/
	private boolean isTouching = false;
	/**
	 * Last Scroller Y seen; during a fling it is a position (currentItem * itemHeight -
	 * scrollingOffset), during justify it starts at 0.
	 */
	private int lastScrollY;

	private int itemHeight;
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	private GestureDetector gestureDetector;
	private Scroller scroller;

	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.rgb(153, 153, 153));
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(Color.rgb(51, 51, 51));
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setFakeBoldText(true);
		linePaint.setColor(Color.rgb(204, 204, 204));
		linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				getResources().getDisplayMetrics()));
		// Each row is twice the text size; at 18sp and density 3 that is 54px text, 108px rows and
		// a 540px wheel before padding.
		itemHeight = (int) (textSize * 2);

		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A shorter new adapter pulls currentItem to its last index, or 0 when empty;
		// scrollingOffset is left as it is.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	/** 是否循环滚动(最后一项之后接第一项) **/
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// Wraps in either direction; with 12 items, -1 becomes 11 and 13 becomes 1, while
				// a wheel that is not cyclic clamps instead.
				index = ((index % count) + count) % count;
			} else {
				index = index < 0 ? 0 : count - 1;
			}
		}
		// Scrolling listeners are not notified of this change made in code.
		if (index != currentItem) {
			scrollingOffset = 0;
			currentItem = index;
			invalidate();
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** 第index项的文字, 循环时下标取模, 不存在返回null **/
	private String getItemText(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return null;
			}
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	/********************************* 测量与绘制 *******************************/
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is the widest value in "0" widths plus one spare, at least 2 digits, plus 1.5
		// times the label width.
		int maxLength = adapter == null ? 2 : Math.max(adapter.getMaximumLength(), 2);
		float textWidth = valuePaint.measureText("0") * (maxLength + 1);
		if (label != null) {
			textWidth += valuePaint.measureText(label) * 1.5f;
		}
		int width = (int) textWidth + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		float textCenterOffset = -(valuePaint.descent() + valuePaint.ascent()) / 2;

		// 中间选中行的上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

		// half is 3, one row more than fits on each side, so a row is already drawn as it slides
		// in during a scroll.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			// Whichever row lies within half a row of the centre uses the bold paint, so the
			// highlight moves with the offset.
			boolean isCenter = Math.abs(y - centerY) < itemHeight / 2f;
			canvas.drawText(text, centerX, y + textCenterOffset, isCenter ? valuePaint : itemPaint);
		}

		// 单位画在中间行数字的右边
		if (label != null) {
			// The label follows the current item's text width and stays on the centre line;
			// valuePaint is shared with row text, so its alignment is restored afterwards.
			String value = getItemText(currentItem);
			float valueWidth = value == null ? 0 : valuePaint.measureText(value);
			Paint.Align align = valuePaint.getTextAlign();
			valuePaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, centerX + valueWidth / 2 + valuePaint.measureText(" "),
					centerY + textCenterOffset, valuePaint);
			valuePaint.setTextAlign(align);
		}
	}

	/********************************* 滚动 *******************************/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			isTouching = true;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			isTouching = false;
			// On ACTION_UP the detector returns true only when it reported a fling, since
			// single-tap-up is not overridden; a fling is justified later in computeScroll,
			// everything else right away.
			if (!handled || action == MotionEvent.ACTION_CANCEL) {
				// 松手且没有快速滑动: 停到最近的一项
				justify();
			}
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch during a fling or snap stops it where it is; the session stays open, so the
			// next drag continues it.
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				isJustifying = false;
				return true;
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is previous minus current Y, so negating it gives finger movement with
			// down positive, matching scrollingOffset.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// 以"位置"计: 越往后的项位置越大
			lastScrollY = currentItem * itemHeight - scrollingOffset;
			// Positions run from 0 to the last item's row, so 10 items of 100px allow 0 to 900;
			// cyclic wheels get about half of Integer.MAX_VALUE each way.
			int maxY = isCyclic ? 0x7FFFFFFF / 2 : (getItemsCount() - 1) * itemHeight;
			int minY = isCyclic ? -maxY : 0;
			isJustifying = false;
			// Velocity is negated so an upward fling raises the position and reaches later items,
			// and it is halved.
			scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
			startScrolling();
			invalidate();
			return true;
		}
	};

	/** 移动delta像素(向下为正), 满一行就换当前项 **/
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		// Integer division truncates toward zero, so only whole rows move the item: with 100px
		// rows, currentItem 5, offset 30 and delta 120 give offset 150, one step, item 4 and
		// offset 50.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else {
			// At the ends the step count is cut to what fits: from item 1 with offset 250, two
			// steps would reach -1, so one step lands on 0 and the leftover 150 is cleared below.
			if (pos < 0) {
				steps = currentItem;
				pos = 0;
			} else if (pos >= count) {
				steps = currentItem - count + 1;
				pos = count - 1;
			}
		}
		int offset = scrollingOffset;
		currentItem = pos;
		scrollingOffset = offset - steps * itemHeight;
		// 不循环时不能拖过两端
		if (!isCyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (!isScrollingPerformed) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				// 滑动时位置增大即内容上移; 回正时直接是偏移量
				doScroll(isJustifying ? delta : -delta);
			}
			postInvalidate();
		} else if (isJustifying) {
			finishScrolling();
		} else if (!isTouching) {
			justify();
		}
	}

	/** 回正到最近的一项 **/
	private void justify() {
		if (!isScrollingPerformed) {
			return;
		}
		int target = 0;
		// Offsets beyond half a row snap a full row further, others snap back; with 100px rows,
		// offset 70 targets 100, and the last step makes doScroll move to the previous item, while
		// offset -30 moves 30px back to 0.
		if (Math.abs(scrollingOffset) > itemHeight / 2) {
			target = scrollingOffset > 0 ? itemHeight : -itemHeight;
		}
		int distance = target - scrollingOffset;
		isJustifying = true;
		lastScrollY = 0;
		if (distance == 0) {
			finishScrolling();
			return;
		}
		scroller.forceFinished(true);
		scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
		invalidate();
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		isJustifying = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			scrollingOffset = 0;
			invalidate();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
