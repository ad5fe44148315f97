/*
 * Adapts a list of posted requirement items to rows showing the poster's avatar, name, time,
 * subject, an HTML description and a status label. The list can be appended to (add), cleared and
 * refilled in place (onRefresh) or swapped out (update). isMore decides whether the last row shows
 * its end-of-list text, so setIsMore redraws when it changes. Tapping a row logs an analytics
 * click and opens NeedInfoActivity with the item's id and status.
 */
package com.jalneren.dfcapp.app.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.need.NeedInfoActivity;
import com.jalneren.dfcapp.app.user.bean.GetMyNeedListDataListBean;
import com.jalneren.dfcapp.util.UMUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentNeedTeacherAdapter extends BaseAdapter {

    private List<GetMyNeedListDataListBean> models;
    private Handler handler;
    private Activity context;
    /**
     * Shared across getView calls rather than local; each call reassigns it before use, so it only
     * ever refers to the row being bound.
     */
    private HoldView holdView;
    /**
     * When false, the last row shows emptyTextView to mark that no further pages exist.
     */
    private boolean isMore = false;

    public FragmentNeedTeacherAdapter(Activity context,List<GetMyNeedListDataListBean> models,Handler handler,boolean isMore) {
        this.context = context;
        this.handler = handler;
        this.models = models;
        this.isMore = isMore;
    }

    /**
     * A null argument is ignored; a null backing list is created first so appending cannot fail.
     */
    public void add(List<GetMyNeedListDataListBean> models) {
        if (models != null) {
            if (this.models == null) {
                this.models = new ArrayList<GetMyNeedListDataListBean>();
            }
            this.models.addAll(models);
            notifyDataSetChanged();
        }
    }
    /**
     * Clears the current list object in place, so a list passed to the constructor or update is
     * emptied too; if that list is null the exception is swallowed and nothing redraws.
     */
    public void onRefresh(List<GetMyNeedListDataListBean> models) {
        try {
            this.models.clear();
            if (models != null) {
                this.models.addAll(models);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the list reference outright; a null list yields zero rows through getCount.
     */
    public void update(List<GetMyNeedListDataListBean> models){
        this.models = models;
        notifyDataSetChanged();
    }
    public void setIsMore(boolean isMore){
        this.isMore = isMore;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models==null?0:models.size();
    }

    /**
     * Returns null and id 0 for every position; the row data is read only inside getView.
     */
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
        if (convertView == null){
            holdView = new HoldView();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragmentneedteacheradapter,null);
            holdView.img = (ImageView) convertView.findViewById(R.id.fragmentneedteacheradapter_img);
            holdView.name = (TextView) convertView.findViewById(R.id.fragmentneedteacheradapter_name);
            holdView.time = (TextView) convertView.findViewById(R.id.fragmentneedteacheradapter_time);
            holdView.title = (TextView) convertView.findViewById(R.id.fragmentneedteacheradapter_title);
            holdView.status = (TextView) convertView.findViewById(R.id.fragmentneedteacheradapter_status);
            holdView.desc = (TextView) convertView.findViewById(R.id.fragmentneedteacheradapter_desc);
            holdView.emptyTextView = (TextView) convertView.findViewById(R.id.fragmentneedteacheradapter_emptyTextView);
            convertView.setTag(holdView);
        }else {
            holdView = (HoldView) convertView.getTag ();
        }
        final GetMyNeedListDataListBean model = models.get(position);
        if (model == null){
            convertView.setVisibility(View.GONE);
        }else {
            convertView.setVisibility(View.VISIBLE);
            // Only the final row can show the end marker, e.g. with 5 items and isMore false the
            // text appears at position 4 only.
            if(position == getCount() - 1 && !isMore){
                holdView.emptyTextView.setVisibility(View.VISIBLE);
            } else {
                holdView.emptyTextView.setVisibility(View.GONE);
            }

            App.getImageLoader().displayImage(model.getUser_img_url() == null? "" : model.getUser_img_url(),
                    holdView.img,App.optionsUserCircle);
            holdView.name.setText(model.getUser_name() == null ? "" : model.getUser_name());
            holdView.title.setText(model.getSubject() == null ? "" : model.getSubject());
            holdView.time.setText(model.getFriendly_time() == null ? "" : model.getFriendly_time());
            // Html.fromHtml renders markup in the description as styled text instead of showing
            // raw tags.
            holdView.desc.setText(Html.fromHtml(model.getDescription() == null ? "" : model.getDescription()));

            final String status = model.getStatus();
            holdView.status.setText(model.getStatus_cn() == null ? "" : model.getStatus_cn());
            // Status "1" gets the alternate background; "0", "2", "3", null and any other value
            // all use the default drawable.
            if("0".equals(status)){
                holdView.status.setBackgroundResource(R.drawable.mycourselistactivityadapter_teachername_background);

            } else if("1".equals(status)){
                holdView.status.setBackgroundResource(R.drawable.mycourselistactivityadapter_teachername_background_2);

            } else if("2".equals(status)){
                holdView.status.setBackgroundResource(R.drawable.mycourselistactivityadapter_teachername_background);

            } else if("3".equals(status)){
                holdView.status.setBackgroundResource(R.drawable.mycourselistactivityadapter_teachername_background);

            } else{
                holdView.status.setBackgroundResource(R.drawable.mycourselistactivityadapter_teachername_background);

            }

            // Rebound on each bind so a recycled row opens the requirement it currently shows;
            // status is captured so the detail screen gets the same value used for the label.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMUtil.umClick(context,"2_6_click_28","寻私启示列表项点击");
                    Intent intent = new Intent(context,NeedInfoActivity.class);
                    intent.putExtra("requirement_id",model.getId());
                    intent.putExtra("status",status);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Per-row view cache stored as the row tag.
     */
    private class HoldView {
        ImageView img;
        TextView name;
        TextView time;
        TextView title;
        TextView desc;
        TextView status;
        TextView emptyTextView;
    }
}
