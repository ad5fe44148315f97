/*
 * Shows a scrolling list of comments, where each row displays the commenter's image, name, time,
 * comment text and course name from one CommentListModel. The adapter keeps a reference to the
 * list passed to its constructor. add appends more entries to that same list and asks the list
 * view to redraw, so a caller loading more pages can grow it in place. Each row view is inflated
 * once, and its child views are cached in a HoldView stored as the row's tag, so recycled rows
 * skip findViewById.
 */
package com.jalneren.dfcapp.app.teacher.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.model.CommentListModel;
import com.jalneren.dfcapp.view.CircleImageView;

import java.util.List;

public class CommentListAdapter extends BaseAdapter{

    /* 评价列表 */
    private List<CommentListModel> comments;
    /**
     * Holder of the row currently being bound; getView reassigns it on every call, so it only
     * means something inside that call.
     */
    private HoldView holdView;
    private Activity context;

    public CommentListAdapter(Activity context, List<CommentListModel> comments) {
        super();
        this.context = context;
        this.comments = comments;
    }

    /**
     * 添加数据
     */
    public void add(List<CommentListModel> data) {
        try {
            // Returns with nothing changed when either list is null, so the count stays as it was.
            if (comments == null || data == null) {
                return;
            }
            comments.addAll(data);
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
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
        // A null convertView means no recycled row is available; otherwise the tag set below
        // already holds the cached child views.
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(context).inflate(R.layout.commentlistadapter, null);
            holdView.img = (CircleImageView) convertView.findViewById(R.id.commentlistadapter_userimg);
            holdView.name = (TextView) convertView.findViewById(R.id.commentlistadapter_name);
            holdView.time = (TextView) convertView.findViewById(R.id.commentlistadapter_time);
            holdView.content = (TextView) convertView.findViewById(R.id.commentlistadapter_content);
            holdView.coursename = (TextView) convertView.findViewById(R.id.commentlistadapter_courseName);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        CommentListModel m = comments.get(position);

        if (m != null) {
            // Null fields become empty strings so that a recycled row never keeps text from the
            // comment it showed before.
            holdView.name.setText(m.user_name == null ? "" : m.user_name);
            holdView.time.setText(m.created_at == null ? "" : m.created_at);
            holdView.content.setText(m.comment == null ? "" : m.comment);
            holdView.coursename.setText(m.name == null ? "" : m.name);
            App.getImageLoader().displayImage(m.img_url, holdView.img, App.optionsUser);
        }
        return convertView;

    }

    private class HoldView {
    	CircleImageView img;
        TextView name;
        TextView time;
        TextView content;
        TextView coursename;
    }

}
