/*
 * Shows notifications as rows with a creation time and a body, and add appends later pages. The
 * caller's list is kept by reference, so add changes that list as well.
 */
package com.jalneren.dfcapp.app.message.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.message.bean.NotificationListDataNotifieModel;

import java.util.List;

public class NotificationMessageAdapter extends BaseAdapter {

	private List<NotificationListDataNotifieModel> models;
	private Activity context;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param models
	 */
	public NotificationMessageAdapter(Activity context,
			List<NotificationListDataNotifieModel> models) {
		this.context = context;
		// The reference is stored, not copied. A null list shows no rows, and add then does
		// nothing.
		this.models = models;
	}

	public void add(List<NotificationListDataNotifieModel> models) {
		try {
			// Appends only when both lists exist; a null argument is ignored without a refresh.
			if (this.models != null && models != null) {
				this.models.addAll(models);
				notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public int getCount() {
		return (models == null ? 0 : models.size());
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/** param holdview */
	private HoldView holdView;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.notificationmessage_adapter, null);

			holdView.time = (TextView) convertView
					.findViewById(R.id.notificationmessage_adapter_time);

			holdView.content = (TextView) convertView
					.findViewById(R.id.notificationmessage_adapter_body);

			holdView.bottomView = convertView
					.findViewById(R.id.notificationmessage_adapter_bottomView);

			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		final NotificationListDataNotifieModel m = models.get(position);

		if (m != null) {

			String created_at = m.created_at;
			if (TextUtils.isEmpty(created_at)) {
				// INVISIBLE rather than GONE keeps the time's space, so rows without a time keep
				// the same layout.
				holdView.time.setVisibility(View.INVISIBLE);
			} else {
				holdView.time.setVisibility(View.VISIBLE);
				holdView.time.setText((m.created_at == null ? "" : m.created_at));
			}

			

			holdView.content.setText((m.content == null ? "" : (m.content)));

			// The bottom view shows only on the last row. Other rows must set GONE explicitly
			// because a recycled view may have come from the last position.
			if (position == getCount() - 1) {
				holdView.bottomView.setVisibility(View.VISIBLE);
			} else {
				holdView.bottomView.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	private class HoldView {

		TextView time;
		TextView content;
		View bottomView;
	}

}
