/*
 * Builds the pages of a week-strip pager: each of MAX_NUM pages inflates a row of seven day
 * buttons. The middle page is filled from DateUtil.getWeekDay(), and every other page is filled
 * from DateUtil.getOtherWeekDay, offset by that page's distance from the middle. Each button keeps
 * its full date string as a tag and shows only the third dash-separated field of it.
 * selectPosition holds the chosen button number from 1 to 7; it drives the initial highlight and
 * the header text only on the middle page. Clicks on any page overwrite selectPosition, update the
 * header and forward the date to an optional listener.
 */
package com.jalneren.dfcapp.app.teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state: selectPosition is read when the middle page is built and written by every button's
 * click handler. dateTextView is owned by the caller and rewritten by both paths.
 */
public class TeacherScheduleActivityPagerAdapter extends PagerAdapter {
	/**
	 * Page count, whose half marks the page that shows the initial week; with 1000 that is page
	 * 500. It is public, static and not final, so changing it moves that middle index for every
	 * instance.
	 */
	public static int MAX_NUM = 1000;

	// 返回当前显示的下标
	public int getSelectPosition() {
		// Returns the button number (1 to 7) last set by the constructor, a click or
		// setSelectPosition. It stays 0 only if DateUtil.getCurrentWeekName() returned 0.
		return selectPosition;
	}

	/**
	 * Hands out the adapter's own list, not a copy, so callers see pages appear and disappear as
	 * instantiateItem and destroyItem run.
	 */
	public List<View> getViews() {
		return views;
	}

	/**
	 * Only stores the value; pages already built keep their current highlight. The middle page
	 * reads the value the next time it is instantiated, and only values 1 to 7 select a button
	 * there.
	 */
	public void setSelectPosition(int i) {
		selectPosition = i;
	}

	/**
	 * Header label supplied by the caller. It receives the first seven characters of the selected
	 * button's date tag.
	 */
	private TextView dateTextView;

	/**
	 * Callback fired on every day-button click with the button's full date tag and the pager
	 * position of the page that holds it.
	 */
	public interface onSelectDayClick {
		public void selectDay(String day, int position);
	}

	/**
	 * Optional; click handlers check for null, so clicks still update the UI when no listener is
	 * set.
	 */
	private onSelectDayClick selectDayListener;

	// 传递选中的日期

	public void setOnSelectDayClick(onSelectDayClick l) {
		// Replaces any earlier listener. Handlers read this field at click time, so pages created
		// before the call also report to the new listener.
		this.selectDayListener = l;

	}

	/**
	 * Selected button number, 1 to 7 when a button is chosen. The constructor overwrites the
	 * initial 0 with the current weekday number from DateUtil.
	 */
	private int selectPosition = 0;

	// 当前的view

	private List<View> views = new ArrayList<View>();

	/**
	 * Seven date strings for the initial week, read by index 0 to 6. The middle page shows them in
	 * order, and index 0 is the base date passed to DateUtil.getOtherWeekDay for all other pages.
	 */
	private ArrayList<String> initWeeks = new ArrayList<String>();
	private Context mContext;

	public TeacherScheduleActivityPagerAdapter(Context context,
			TextView textView) {
		// Context used for inflating page layouts and resolving colour resources.
		mContext = context;
		dateTextView = textView;
		// Both DateUtil results are captured once here, so the middle page keeps showing the week
		// that was current when the adapter was built.
		initWeeks = DateUtil.getWeekDay();
		selectPosition = DateUtil.getCurrentWeekName();
	}

	/**
	 * Fixed count rather than a real list size; the pages are computed from their offset to
	 * MAX_NUM / 2, not stored.
	 */
	@Override
	public int getCount() {
		return MAX_NUM;
	}

	/**
	 * instantiateItem returns the inflated page view itself as the key object, so identity
	 * comparison is enough.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Keeps PagerAdapter's default of POSITION_UNCHANGED, so notifyDataSetChanged does not rebuild
	 * pages that already exist. A new selectPosition therefore shows only on pages instantiated
	 * later.
	 */
	@Override
	public int getItemPosition(Object object) {

		return super.getItemPosition(object);
	}

	/**
	 * Reverses instantiateItem: the page view is removed from the tracking list by identity and
	 * then detached from the pager.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try {

			// Walks the list backwards so that removing an entry does not shift the indices still
			// to be visited. Every entry identical to object is removed, not just the first.
			for (int i = views.size() - 1; i >= 0; i--) {
				if (object == views.get(i)) {
					views.remove(i);
				}
			}
			((ViewPager) container).removeView((View) object);
		} catch (Exception e) {
			// Failures are only printed; the page may then stay in views or in the container.
			e.printStackTrace();
		}
	}

	/**
	 * The View-typed overload of PagerAdapter's instantiateItem; the container is cast to
	 * ViewPager when the page is attached at the end.
	 */
	@Override
	public Object instantiateItem(View container, final int position) {
		// Remains null if inflation throws, and null is then returned as the page key.
		View item = null;
		try {
			item = LayoutInflater.from(mContext).inflate(
					R.layout.myscheduleactvityviewpager, null);
			// Recorded before any button setup, so a page is tracked even if a later step throws.
			views.add(item);

			final Button button1 = (Button) item
					.findViewById(R.id.myscheduleactvityviewpager_week1);
			final Button button2 = (Button) item
					.findViewById(R.id.myscheduleactvityviewpager_week2);
			final Button button3 = (Button) item
					.findViewById(R.id.myscheduleactvityviewpager_week3);
			final Button button4 = (Button) item
					.findViewById(R.id.myscheduleactvityviewpager_week4);
			final Button button5 = (Button) item
					.findViewById(R.id.myscheduleactvityviewpager_week5);
			final Button button6 = (Button) item
					.findViewById(R.id.myscheduleactvityviewpager_week6);
			final Button button7 = (Button) item
					.findViewById(R.id.myscheduleactvityviewpager_week7);

			// Every new page starts with all seven buttons unselected: default background here and
			// colour color_1 below. The highlight is then applied only where the middle-page
			// branch selects one.
			button1.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
			button2.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
			button3.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
			button4.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
			button5.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
			button6.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
			button7.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
			button1.setTextColor(mContext.getResources().getColor(
					R.color.color_1));
			button2.setTextColor(mContext.getResources().getColor(
					R.color.color_1));
			button3.setTextColor(mContext.getResources().getColor(
					R.color.color_1));
			button4.setTextColor(mContext.getResources().getColor(
					R.color.color_1));
			button5.setTextColor(mContext.getResources().getColor(
					R.color.color_1));
			button6.setTextColor(mContext.getResources().getColor(
					R.color.color_1));
			button7.setTextColor(mContext.getResources().getColor(
					R.color.color_1));
			// Initial highlight exists only on the middle page; pages reached by swiping show no
			// selected button until one is clicked.
			if (position == MAX_NUM / 2) {
				if (selectPosition == 1) {
					dateTextView.setText("");
					button1.setTextColor(Color.WHITE);
					button1.setBackgroundResource(R.drawable.myscheduleactvityviewpagerselectedbg);
				} else if (selectPosition == 2) {
					button2.setTextColor(Color.WHITE);
					button2.setBackgroundResource(R.drawable.myscheduleactvityviewpagerselectedbg);
				} else if (selectPosition == 3) {
					button3.setTextColor(Color.WHITE);
					button3.setBackgroundResource(R.drawable.myscheduleactvityviewpagerselectedbg);
				} else if (selectPosition == 4) {
					button4.setTextColor(Color.WHITE);
					button4.setBackgroundResource(R.drawable.myscheduleactvityviewpagerselectedbg);
				} else if (selectPosition == 5) {
					button5.setTextColor(Color.WHITE);
					button5.setBackgroundResource(R.drawable.myscheduleactvityviewpagerselectedbg);
				} else if (selectPosition == 6) {
					button6.setTextColor(Color.WHITE);
					button6.setBackgroundResource(R.drawable.myscheduleactvityviewpagerselectedbg);
				} else if (selectPosition == 7) {
					button7.setTextColor(Color.WHITE);
					button7.setBackgroundResource(R.drawable.myscheduleactvityviewpagerselectedbg);
				}
			}
			if (position == MAX_NUM / 2) {

				// split("-")[2] keeps the third dash-separated field of the date. A string with
				// fewer than three fields throws, and the throw is caught by the outer handler.
				button1.setText(initWeeks.get(0).split("-")[2]);
				button1.setTag(initWeeks.get(0));
				button2.setText(initWeeks.get(1).split("-")[2]);
				button2.setTag(initWeeks.get(1));
				button3.setText(initWeeks.get(2).split("-")[2]);
				button3.setTag(initWeeks.get(2));
				button4.setText(initWeeks.get(3).split("-")[2]);
				button4.setTag(initWeeks.get(3));
				button5.setText(initWeeks.get(4).split("-")[2]);
				button5.setTag(initWeeks.get(4));
				button6.setText(initWeeks.get(5).split("-")[2]);
				button6.setTag(initWeeks.get(5));
				button7.setText(initWeeks.get(6).split("-")[2]);
				button7.setTag(initWeeks.get(6));
			} else {

				// Signed week offset from the middle page: page 499 gives p = -1, page 501 gives p
				// = 1, and page 0 gives -500.
				int p = position - MAX_NUM / 2;

				// Each page asks DateUtil for a fresh list built from the first date of the
				// initial week and the offset. The list must hold at least seven entries.
				ArrayList<String> newWeeks = DateUtil.getOtherWeekDay(
						initWeeks.get(0), p);

				// Entries are read in reverse here, index 6 on button1 down to index 0 on button7,
				// unlike the middle page, which maps index 0 to button1.
				button1.setText(newWeeks.get(6).split("-")[2]);
				button1.setTag(newWeeks.get(6));

				button2.setText(newWeeks.get(5).split("-")[2]);
				button2.setTag(newWeeks.get(5));

				button3.setText(newWeeks.get(4).split("-")[2]);
				button3.setTag(newWeeks.get(4));

				button4.setText(newWeeks.get(3).split("-")[2]);
				button4.setTag(newWeeks.get(3));

				button5.setText(newWeeks.get(2).split("-")[2]);
				button5.setTag(newWeeks.get(2));

				button6.setText(newWeeks.get(1).split("-")[2]);
				button6.setTag(newWeeks.get(1));

				button7.setText(newWeeks.get(0).split("-")[2]);
				button7.setTag(newWeeks.get(0));

			}

			// Middle page only: the header shows the first seven characters of the selected
			// button's tag. Values of selectPosition outside 1 to 7 leave the header untouched.
			if (position == MAX_NUM / 2) {

				if (selectPosition == 1) {
					dateTextView.setText(button1.getTag().toString()
							.substring(0, 7));
				} else if (selectPosition == 2) {
					dateTextView.setText(button2.getTag().toString()
							.substring(0, 7));
				} else if (selectPosition == 3) {
					dateTextView.setText(button3.getTag().toString()
							.substring(0, 7));
				} else if (selectPosition == 4) {
					dateTextView.setText(button4.getTag().toString()
							.substring(0, 7));
				} else if (selectPosition == 5) {
					dateTextView.setText(button5.getTag().toString()
							.substring(0, 7));
				} else if (selectPosition == 6) {
					dateTextView.setText(button6.getTag().toString()
							.substring(0, 7));
				} else if (selectPosition == 7) {
					dateTextView.setText(button7.getTag().toString()
							.substring(0, 7));
				}
			}

			// The seven click handlers share one pattern and differ only in which button they
			// mark. Each captures this page's buttons and position, so restyling affects only the
			// page that was clicked.
			button1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Written first, so a listener calling getSelectPosition from selectDay sees
					// the new value.
					selectPosition = 1;
					// substring(0, 7) throws if the tag is shorter than seven characters; nothing
					// in the handler catches it.
					dateTextView.setText(button1.getTag().toString()
							.substring(0, 7));

					// The listener gets the full tag, not the shortened header text, together with
					// the page position captured when the page was built.
					if (selectDayListener != null) {
						selectDayListener.selectDay(button1.getTag()
								.toString(), position);
					}

					// Restyling runs after the listener call, so the listener still sees the
					// previous highlight on this page.
					button1.setBackgroundResource(R.drawable.myscheduleactvityviewpagerselectedbg);
					button2.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button3.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button4.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button5.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button6.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button7.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					// R.color.white marks the chosen button here, whereas the initial middle-page
					// highlight uses Color.WHITE directly.
					button1.setTextColor(mContext.getResources().getColor(
							R.color.white));
					button2.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button3.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button4.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button5.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button6.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button7.setTextColor(mContext.getResources().getColor(
							R.color.color_1));

				}
			});
			// Same sequence as button1's handler, with button2 as the chosen one and 2 stored in
			// selectPosition.
			button2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectPosition = 2;
					dateTextView.setText(button2.getTag().toString()
							.substring(0, 7));
					if (selectDayListener != null) {
						selectDayListener.selectDay(button2.getTag()
								.toString(), position);
					}
					button1.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button2.setBackgroundResource(R.drawable.myscheduleactvityviewpagerselectedbg);
					button3.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button4.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button5.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button6.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button7.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button1.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button2.setTextColor(mContext.getResources().getColor(
							R.color.white));
					button3.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button4.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button5.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button6.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button7.setTextColor(mContext.getResources().getColor(
							R.color.color_1));

				}
			});
			// Same sequence for button3, storing 3.
			button3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectPosition = 3;
					dateTextView.setText(button3.getTag().toString()
							.substring(0, 7));
					if (selectDayListener != null) {
						selectDayListener.selectDay(button3.getTag()
								.toString(), position);
					}
					button1.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button2.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button3.setBackgroundResource(R.drawable.myscheduleactvityviewpagerselectedbg);
					button4.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button5.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button6.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button7.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button1.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button2.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button3.setTextColor(mContext.getResources().getColor(
							R.color.white));
					button4.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button5.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button6.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button7.setTextColor(mContext.getResources().getColor(
							R.color.color_1));

				}
			});
			// Same sequence for button4, storing 4.
			button4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectPosition = 4;
					dateTextView.setText(button4.getTag().toString()
							.substring(0, 7));
					if (selectDayListener != null) {
						selectDayListener.selectDay(button4.getTag()
								.toString(), position);
					}
					button1.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button2.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button3.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button4.setBackgroundResource(R.drawable.myscheduleactvityviewpagerselectedbg);
					button5.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button6.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button7.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button1.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button2.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button3.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button4.setTextColor(mContext.getResources().getColor(
							R.color.white));
					button5.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button6.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button7.setTextColor(mContext.getResources().getColor(
							R.color.color_1));

				}
			});
			// Same sequence for button5, storing 5.
			button5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectPosition = 5;
					dateTextView.setText(button5.getTag().toString()
							.substring(0, 7));
					if (selectDayListener != null) {
						selectDayListener.selectDay(button5.getTag()
								.toString(), position);
					}
					button1.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button2.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button3.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button4.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button5.setBackgroundResource(R.drawable.myscheduleactvityviewpagerselectedbg);
					button6.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button7.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button1.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button2.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button3.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button4.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button5.setTextColor(mContext.getResources().getColor(
							R.color.white));
					button6.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button7.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
				}
			});
			// Same sequence for button6, storing 6.
			button6.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectPosition = 6;
					dateTextView.setText(button6.getTag().toString()
							.substring(0, 7));
					if (selectDayListener != null) {
						selectDayListener.selectDay(button6.getTag()
								.toString(), position);
					}
					button1.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button2.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button3.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button4.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button5.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button6.setBackgroundResource(R.drawable.myscheduleactvityviewpagerselectedbg);
					button7.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button1.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button2.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button3.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button4.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button5.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button6.setTextColor(mContext.getResources().getColor(
							R.color.white));
					button7.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
				}
			});

			// Same sequence for button7, storing 7.
			button7.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectPosition = 7;
					dateTextView.setText(button7.getTag().toString()
							.substring(0, 7));
					if (selectDayListener != null) {
						selectDayListener.selectDay(button7.getTag()
								.toString(), position);
					}
					button1.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button2.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button3.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button4.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button5.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button6.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
					button7.setBackgroundResource(R.drawable.myscheduleactvityviewpagerselectedbg);
					button1.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button2.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button3.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button4.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button5.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button6.setTextColor(mContext.getResources().getColor(
							R.color.color_1));
					button7.setTextColor(mContext.getResources().getColor(
							R.color.white));
				}
			});

			((ViewPager) container).addView(item);
		} catch (Exception e) {
			// Any failure in setup, such as a short date list or a malformed date string, is only
			// printed. The view may then be returned without having been added to the pager.
			e.printStackTrace();
		}
		// The inflated view doubles as the page key that isViewFromObject and destroyItem compare
		// against.
		return item;
	}

}
