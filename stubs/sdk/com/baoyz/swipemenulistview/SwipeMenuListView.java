/*
 * Stand-in for the SwipeMenuListView library: a ListView whose rows show their menu without a
 * swipe. Each row is a horizontal LinearLayout holding the adapter's own row view, then one
 * TextView per SwipeMenuItem that the SwipeMenuCreator put in the row's menu. A click on such an
 * item calls OnMenuItemClickListener.onMenuItemClick(position, menu, index of the item); a click on
 * the rest of the row stays an ordinary item click.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/** The row: the adapter's view first, the menu item views after it. */
	private static class MenuRow extends LinearLayout {
		MenuRow(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
		}
	}

	private View menuItemView(SwipeMenuItem item, final int position, final SwipeMenu menu, final int index) {
		TextView view = new TextView(getContext());
		view.setText(item.getTitle());
		view.setTextColor(item.getTitleColor());
		if (item.getTitleSize() > 0) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
		}
		view.setGravity(Gravity.CENTER);
		if (item.getBackground() != null) {
			view.setBackground(item.getBackground());
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item.getWidth(),
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.topMargin = item.getMarginTop();
		view.setLayoutParams(params);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onMenuItemClickListener != null) {
					// The returned flag is ignored and the menu stays shown; in the library, false
					// closes the opened menu and true keeps it open.
					onMenuItemClickListener.onMenuItemClick(position, menu, index);
				}
			}
		});
		return view;
	}

	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			View content;
			if (convertView instanceof MenuRow) {
				row = (MenuRow) convertView;
				View old = row.getChildAt(0);
				content = adapter.getView(position, old, parent);
				row.removeAllViews();
			} else {
				row = new MenuRow(getContext());
				content = adapter.getView(position, null, parent);
			}
			if (content.getParent() instanceof ViewGroup) {
				((ViewGroup) content.getParent()).removeView(content);
			}
			row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			if (menuCreator != null) {
				SwipeMenu menu = new SwipeMenu(getContext());
				// The creator runs on every getView with a fresh menu; the library calls it only
				// when it builds a new row layout, and reuses that menu with a recycled row.
				menuCreator.create(menu);
				List<SwipeMenuItem> items = menu.getMenuItems();
				for (int i = 0; i < items.size(); i++) {
					row.addView(menuItemView(items.get(i), position, menu, i));
				}
			}
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
