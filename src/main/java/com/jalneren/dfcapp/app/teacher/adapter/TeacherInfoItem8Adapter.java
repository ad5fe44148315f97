/*
 * Shows at most three of the newest comments from a LessonCommentInfoModel, each with avatar,
 * name, time and text, inside TeacherInfoAdapter's comment row. addModel inserts a comment at the
 * front, creating the model or list if missing, and refreshes the list. A new comment therefore
 * appears first and pushes the third visible one out. Row views are reused through a HoldView tag.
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
import com.jalneren.dfcapp.model.LessonCommentInfoModel;
import com.jalneren.dfcapp.model.LessonCommentModel;
import com.jalneren.dfcapp.view.CircleImageView;

import java.util.ArrayList;

public class TeacherInfoItem8Adapter extends BaseAdapter {
    private Activity context;
    /**
     * May be null, or hold a null list, and getCount then returns 0.
     */
    private LessonCommentInfoModel comments;
    /**
     * Holds only the holder of the row bound last; each getView call overwrites it.
     */
    private HoldView holdView;
    private ViewGroup.LayoutParams lp;

    public TeacherInfoItem8Adapter(Activity context, LessonCommentInfoModel comments) {
        this.context = context;
        this.comments = comments;
        int h = (int) context.getResources().getDimension(R.dimen.comment_fav_1);
        lp = new ViewGroup.LayoutParams(h, h);
    }

    /**
     * Inserts at index 0 so the newest comment shows first. Because getCount caps the rows at
     * three, a fourth comment hides the oldest visible one.
     */
    public void addModel(LessonCommentModel model) {
        if (comments == null) {
            comments = new LessonCommentInfoModel();
        }
        if (comments.last_comments == null) {
            comments.last_comments = new ArrayList<LessonCommentModel>();
        }
        comments.last_comments.add(0, model);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (comments == null || comments.last_comments == null) return 0;
        // Caps the list at three rows, e.g. 5 comments show 3 and 2 comments show 2.
        return comments.last_comments.size() > 3 ? 3 : comments.last_comments.size();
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
        // Inflates and tags a holder only for new rows; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(context).inflate(R.layout.teacherinfoitem8newadapter, null);
            holdView.img = (CircleImageView) convertView.findViewById(R.id.teacherinfoitem8_userimg);
            holdView.name = (TextView) convertView.findViewById(R.id.teacherinfoitem8_name);
            holdView.time = (TextView) convertView.findViewById(R.id.teacherinfoitem8_time);
            holdView.content = (TextView) convertView.findViewById(R.id.teacherinfoitem8_content);
            holdView.upLine = convertView.findViewById(R.id.teacherinfoitem8_upline);
            holdView.downLine = convertView.findViewById(R.id.teacherinfoitem8_line);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        LessonCommentModel m = comments.last_comments.get(position);
        if (m != null) {
            holdView.name.setText(m.user_name);
            holdView.time.setText(m.created_at);
            holdView.content.setText(m.comment);
            App.getImageLoader().displayImage(m.img_url, holdView.img, App.optionsUser);
            // Only the first row shows the top divider. Other rows use INVISIBLE so the space
            // stays, and every row shows the bottom divider.
            if (position == 0) {
                holdView.upLine.setVisibility(View.VISIBLE);
                holdView.downLine.setVisibility(View.VISIBLE);
            } else {
                holdView.upLine.setVisibility(View.INVISIBLE);
                holdView.downLine.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private class HoldView {
        private CircleImageView img;
        private TextView name;
        private TextView time;
        private TextView content;
        private View downLine;
        private View upLine;
    }
}
