/*
 * Feeds a list view with comment rows built from CommentBean objects, showing each commenter's
 * avatar, name, time and text. Comments can be appended as a batch or inserted at a position, and
 * both paths call notifyDataSetChanged so the list redraws. getView reuses row views through a
 * holder kept in the view tag, and getLastThreeData hands out a copy of up to three leading
 * comments.
 */
package com.jalneren.dfcapp.app.comment.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.model.CommentBean;
import com.jalneren.dfcapp.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FragmentCommentListAdapter extends BaseAdapter {
    private Activity context;
    private List<CommentBean> models;
    private int fragmentTag;

    /**
     * A null list is replaced with an empty one, so the add methods and getView can use models
     * without null checks; a non-null list is kept by reference.
     */
    public FragmentCommentListAdapter(Activity context,List<CommentBean> models, int fragmentTag) {
        this.context = context;
        this.fragmentTag = fragmentTag;
        this.models = models;
        if(this.models==null){
            this.models=new ArrayList<>();
        }
    }

    public void add(List<CommentBean> models) {
        this.models.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * The position must lie between zero and the current size, or List.add throws
     * IndexOutOfBoundsException; position 0 puts the comment at the top.
     */
    public void add(CommentBean object, int postion) {
        models.add(postion,object);
        notifyDataSetChanged();
    }

    /**
     * Copies indexes 0, 1 and 2 when there are more than three comments, otherwise the whole list,
     * so five comments yield the first three and an empty list yields an empty result.
     */
    public ArrayList<CommentBean> getLastThreeData(){
        ArrayList<CommentBean> object = new ArrayList<>();
        if(this.models.size()>3){
            object.add(this.models.get(0));
            object.add(this.models.get(1));
            object.add(this.models.get(2));
        }else{
            object.addAll(this.models);
        }
        return object;
    }

    public int getCount() {
        return models == null ? 0 : models.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }


    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class HoldView {
        CircleImageView headimage;
        TextView userName;
        TextView createAt;
        TextView content;
        View upView;
        View downView;
    }

    public View getView(int i, View convertView, ViewGroup viewGroup) {
        HoldView holdView = null;
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(context).inflate(R.layout.artnewscommentlistadapter, null);
            holdView.headimage=(CircleImageView)convertView.findViewById(R.id.fragmentteacherlistadapter_head_imageview);
            holdView.userName=(TextView)convertView.findViewById(R.id.fragmentteacherlistadapter_nameTextView);
            holdView.createAt=(TextView)convertView.findViewById(R.id.fragmentteacherlistadapter_timeTextView);
            holdView.content=(TextView)convertView.findViewById(R.id.fragmentteacherlistadapter_commentTextView);
            holdView.upView=convertView.findViewById(R.id.artnewscommentlistadapter_upLineView);
            holdView.downView=convertView.findViewById(R.id.artnewscommentlistadapter_bottomLineView);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        // Null fields fall back to an empty string, so a recycled row's text views are cleared
        // instead of keeping the previous comment's values.
        CommentBean model = models.get(i);
        String headUrl =model.img_url==null?"":model.img_url;
        App.getImageLoader().displayImage(headUrl, holdView.headimage, App.optionsUser);
        String userName=model.name==null?"":model.name;
        holdView.userName.setText(userName == null ? "" : userName);//设置用户的名字
        String createAt=model.created_at==null?"":model.created_at;
        holdView.createAt.setText(createAt == null ? "" : createAt);//设置时间
        String content=model.comment==null?"":model.comment;
        holdView.content.setText(content == null ? "" : content);//设置内容

        if(i==getCount()-1){
            holdView.upView.setVisibility(View.GONE);
            holdView.downView.setVisibility(View.VISIBLE);
        }else{
            holdView.upView.setVisibility(View.GONE);
            holdView.downView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
