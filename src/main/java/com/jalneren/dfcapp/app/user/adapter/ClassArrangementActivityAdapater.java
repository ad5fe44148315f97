/*
 * Lists course orders as rows that expand to show their lesson schedules. The constructor marks
 * the first order open, and getView rebuilds each row's lesson children from model.schedules on
 * every bind. Those children are shown only while the order's isOpen flag is true. Tapping the
 * arrow or the name flips that flag and calls notifyDataSetChanged so the visible rows are
 * re-bound; the comment icon opens CommentWriteActivity for the order's tmpl_id. The open state
 * lives on the bean objects, not on views, so it survives view recycling.
 */
package com.jalneren.dfcapp.app.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.teacher.CommentWriteActivity;
import com.jalneren.dfcapp.app.user.bean.UserScheduleDataOrderBean;
import com.jalneren.dfcapp.app.user.bean.UserScheduleDataOrderScheduleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类是------------>个人中心--课程安排列表的ListView适配器
 *
 */
public class ClassArrangementActivityAdapater extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference: add appends into this same list, and the constructor and click handlers
	 * write isOpen into its elements.
	 */
	private List<UserScheduleDataOrderBean> models;

	// 默认展开第一项
	public ClassArrangementActivityAdapater(Context mContext, List<UserScheduleDataOrderBean> models) {
		this.mContext = mContext;
		this.models = models;
		// With a null or empty list nothing is opened, so no row starts expanded.
		if (this.models != null && this.models.size() > 0) {
			this.models.get(0).isOpen = true;
		}

	}

	/** 向里面添加模型 */
	public void add(List<UserScheduleDataOrderBean> models) {
		try {
			// If the adapter was built with a null list, add never appends and getCount keeps
			// returning 0.
			if (this.models != null && models != null) {
				this.models.addAll(models);
				this.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public int getCount() {
		return models == null ? 0 : models.size();
	}

	@Override
	public Object getItem(int position) {
		// No row data is exposed here; getView reads models directly by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		// A newly inflated row has its children looked up once and kept in its tag; a recycled row
		// reuses that holder.
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.classarrangementactivityadapter, null);
			holdView.nameTextView = (TextView) convertView.findViewById(R.id.classarrangementactivityadapter_nameTextView);
			holdView.keshiList_LinearLayout = (LinearLayout) convertView.findViewById(R.id.classarrangementactivityadapter_xueyuanlist_LinearLayout);
			holdView.arrowImageView = (ImageView) convertView.findViewById(R.id.classarrangementactivityadapter_arrowImageView);
			holdView.pinglunImageView = (ImageView) convertView.findViewById(R.id.classarrangementactivityadapter_pinglunImageView);
			holdView.bottomView = convertView.findViewById(R.id.classarrangementactivityadapter_bottomView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		final UserScheduleDataOrderBean model = models.get(position);
		if (model == null) {
			convertView.setVisibility(View.GONE);
		} else {
			holdView.nameTextView.setText(model.name == null ? "" : model.name);
			ArrayList<UserScheduleDataOrderScheduleBean> schedules = model.schedules;
			holdView.keshiList_LinearLayout.setVisibility(View.GONE);
			// Recycled rows still hold the previous order's lesson views, so they are removed
			// before rebuilding; otherwise lessons would pile up on each bind.
			holdView.keshiList_LinearLayout.removeAllViews();//将所有孩子移除掉
			if (schedules != null && schedules.size() > 0) {
				for (int i = 0; i < schedules.size(); i++) {
					UserScheduleDataOrderScheduleBean bean = model.schedules.get(i);
					View keshiListView = LayoutInflater.from(mContext).inflate(R.layout.classarrangementactivityadapter_keshi_item, null);
					TextView nameTextView = (TextView) keshiListView.findViewById(R.id.classarrangementactivityadapter_keshi_item_nameTextView);
					TextView statusTextView = (TextView) keshiListView.findViewById(R.id.classarrangementactivityadapter_keshi_item_statusTextView);
					TextView timeTextView = (TextView) keshiListView.findViewById(R.id.classarrangementactivityadapter_keshi_item_timeTextView);
					View linex = keshiListView.findViewById(R.id.classarrangementactivityadapter_keshi_item_linex);
					nameTextView.setText(bean.name == null ? "" : bean.name);
					String status = bean.status == null ? "" : bean.status;
					// Only the exact status literal gets the mycourselistactivity_font colour; any
					// other value, including empty, gets color_1.
					if (!TextUtils.isEmpty(status) && "已上课".equals(status)) {
						statusTextView.setTextColor(mContext.getResources().getColor(R.color.mycourselistactivity_font));
					} else {
						statusTextView.setTextColor(mContext.getResources().getColor(R.color.color_1));
					}
					statusTextView.setText(bean.status == null ? "" : bean.status);
					timeTextView.setText(bean.appoint_at == null ? "" : bean.appoint_at);
					// Hides the divider under the last lesson only: with three schedules, i == 2
					// drops it while rows 0 and 1 keep theirs from the fresh inflation.
					if (i == schedules.size() - 1) {
						linex.setVisibility(View.GONE);
					}
					holdView.keshiList_LinearLayout.addView(keshiListView);
				}
			}
			// The bottom spacer shows only under the final order; both branches are set because a
			// recycled view may come from either position.
			if (position == getCount() - 1) {
				holdView.bottomView.setVisibility(View.VISIBLE);
			} else {
				holdView.bottomView.setVisibility(View.GONE);
			}
			// Expanded orders show the up arrow and show the lesson list only when lessons exist;
			// collapsed orders show the down arrow and always hide the list.
			if (model.isOpen) {
				holdView.arrowImageView.setImageResource(R.drawable.uparrow);
				if (model.schedules != null && model.schedules.size() > 0) {
					holdView.keshiList_LinearLayout.setVisibility(View.VISIBLE);
				} else {
					holdView.keshiList_LinearLayout.setVisibility(View.GONE);
				}
			} else {
				holdView.arrowImageView.setImageResource(R.drawable.downarrow);
				holdView.keshiList_LinearLayout.setVisibility(View.GONE);
			}
			//点击箭头打开课时列表
			holdView.arrowImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flipping the shared bean flag and refreshing re-binds the row, which then
					// picks its arrow and list visibility from the new value.
					model.isOpen = !model.isOpen;
					ClassArrangementActivityAdapater.this.notifyDataSetChanged();
				}
			});
			//点击textview打开课时列表
			holdView.nameTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					model.isOpen = !model.isOpen;
					ClassArrangementActivityAdapater.this.notifyDataSetChanged();
				}
			});
			//点击评论打开写评论页面
			holdView.pinglunImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, CommentWriteActivity.class);
					intent.putExtra("commentable_type", "ArtLessonTemplate");
					intent.putExtra("commentable_id", model.tmpl_id);
					mContext.startActivity(intent);
				}
			});
			// Restores visibility in case this recycled view last showed a null entry and was set
			// to GONE.
			convertView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private class HoldView {
		TextView nameTextView;
		ImageView arrowImageView;
		/**课时列表*/
		LinearLayout keshiList_LinearLayout;
		View bottomView;
		ImageView pinglunImageView;
	}

}
