/*
 * Shows student comments, one row per CommentListModel with name, creation time and text, each
 * null field shown as empty; add appends to the held list and refreshes.
 */
package com.jalneren.dfcapp.app.user.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.model.CommentListModel;

import java.util.List;

public class StudentCommentListAdapter extends BaseAdapter {

	private Activity context;
	private List<CommentListModel> comments;
	/**
	 * Kept as a field but only meaningful during a getView call, where it is reassigned to the
	 * holder of the row being bound.
	 */
	private HoldView holdView;

	public StudentCommentListAdapter(Activity context, List<CommentListModel> comments) {
		super();
		this.context = context;
		this.comments = comments;
	}

	public void add(List<CommentListModel> models) {
		try {
			// Appends only when both lists are non-null, so an adapter built with null stays
			// empty.
			if (comments != null && models != null) {
				this.comments.addAll(models);
				this.notifyDataSetChanged();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public int getCount() {
		return comments==null?0:comments.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are looked up once per inflated row and cached in its tag.
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.syudentcommentlistadapter, null);
			holdView.name = (TextView) convertView.findViewById(R.id.syudentcommentlistadapter_nameTextView);
			holdView.time = (TextView) convertView.findViewById(R.id.syudentcommentlistadapter_timeTextView);
			holdView.content = (TextView) convertView.findViewById(R.id.syudentcommentlistadapter_commentTextView);
			holdView.bottomLineView = convertView.findViewById(R.id.syudentcommentlistadapter_bottomLineView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		CommentListModel m = comments.get(position);
		// A null entry skips binding entirely.
		if(m!=null){
			holdView.name.setText(m.name==null?"":m.name);
			holdView.time.setText(m.created_at==null?"":m.created_at);
			holdView.content.setText(m.comment==null?"":m.comment);
		}
		return convertView;
	}

	private class HoldView {

		TextView name;
		TextView time;
		TextView content;
		View bottomLineView;
	}

}
