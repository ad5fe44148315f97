/*
 * Shows a course's details as one list row under one sticky header, with content that changes
 * according to which of four header tabs is selected. The field currentSwitch is the state that
 * ties the parts together. The header's click listeners set it, restyle the tab strip at once,
 * show or hide the external comment ImageView, and call notifyDataSetChanged. That call makes the
 * list call getView again, which clears the single row's container and rebuilds it from the
 * CourseDetailDataModel for the chosen tab. updateComment changes the same shared model and
 * refreshes the list in the same way. The row's minimum height is worked out once, when the
 * adapter is built.
 */
package com.jalneren.dfcapp.app.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.course.bean.CourseDetailDataCommentsModel;
import com.jalneren.dfcapp.app.course.bean.CourseDetailDataItemsModel;
import com.jalneren.dfcapp.app.course.bean.CourseDetailDataModel;
import com.jalneren.dfcapp.app.course.bean.CourseDetailDataTeachersModel;
import com.jalneren.dfcapp.app.teacher.TeacherInfoActivity;
import com.jalneren.dfcapp.util.DensityUtil;
import com.jalneren.dfcapp.view.CircleImageView;
import com.jalneren.dfcapp.view.XListView;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Implements StickyListHeadersAdapter, so the list also asks this adapter for header views and
 * header ids, in addition to the usual row views.
 */
public class CourseDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Used to inflate every layout, to read resources and colors, and to start TeacherInfoActivity
     * from the teacher rows.
     */
    private Context mContext;
    /**
     * Shared with the caller and changed in place by updateComment. When it is null, getCount
     * returns 0, so neither getView nor getHeaderView reads its fields.
     */
    private CourseDetailDataModel model;
    // 选择的标题，共四个标题，0代表课程信息，1代表课时安排，2代表学员评论，3代表私教信息，默认为0
    private int currentSwitch = 0;
    // 内容区域的最小高度：屏幕高度减去标题栏、状态栏和233dp
    private float minNeedHeight = 0;
    /**
     * Holds one int for each tab index from 0 to 3. The constructor sets every slot to 0.
     */
    int[] positions = new int[]{0, 0, 0, 0};
    /**
     * Supplied by the caller and never inflated here. Only the header tab click listeners change
     * its visibility. Nothing in getView or getHeaderView changes it while drawing.
     */
    private ImageView commentImageView;

    /**
     * The context must be non-null, because the constructor reads resources from it at once to
     * compute minNeedHeight.
     */
    public CourseDetailAdapter(Context context, CourseDetailDataModel model, ImageView comment) {
        this.mContext = context;
        this.model = model;
        this.commentImageView = comment;
        for (int i = 0; i < positions.length; i++) {
            positions[i] = 0;
        }
        // 通过资源名称找到状态栏高度对应的资源
        int result = 0;
        // Looks up the platform's status bar height dimension by name. getIdentifier returns 0
        // when nothing matches, and then the status bar height counts as 0 px in the sum below.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        float screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        // The result is in pixels and is fixed for the life of the adapter. For example, take a
        // screen height of 1920, a topbar of 144, a status bar of 72, and dip2px(context, 233)
        // returning 699. The minimum is then 1920 - 144 - 72 - 699 = 1005 px.
        minNeedHeight = screenHeight - mContext.getResources().getDimension(R.dimen.topbar) - result - DensityUtil.dip2px(context, 233);
    }

    /**
     * Does nothing when either the new comment or the model is null. There is no duplicate check,
     * so adding the same object twice shows it twice.
     */
    public void updateComment(CourseDetailDataCommentsModel model_comment) {
        if(model_comment == null || model == null){
            return;
        }
        // Creates the list lazily, so the first comment on a course that had none can still be
        // stored.
        if(model.comments == null){
            model.comments = new ArrayList<CourseDetailDataCommentsModel>();
        }
        // Index 0 puts the newest comment at the top of the tab 2 list.
        model.comments.add(0, model_comment);
        // Rebuilds the row whichever tab is selected, so the new comment appears at once only when
        // tab 2 is showing.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // All content lives inside one row, so the count is 1 whenever there is a model to show,
        // whatever tab is selected.
        return model == null ? 0 : 1;
    }

    @Override
    public Object getItem(int position) {
        // The single row has no backing item. getView reads everything straight from model.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0. With one row there is nothing to tell apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rebuilds the only row for the current tab. Header clicks and updateComment call it again
        // through notifyDataSetChanged.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coursedetail_listview_adapterview, parent, false);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.coursedetail_listview_adapterview_linearlayout);
            // The minimum height is applied only when the container is first inflated. A recycled
            // row keeps the value it got then.
            holder.linearLayout.setMinimumHeight((int) minNeedHeight);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Removing the old children comes first. The same row is reused across tab switches, and
        // without this step each tab's views would stack under the previous tab's views.
        holder.linearLayout.removeAllViews();
        // Resets the gravity because the empty-state branches set CENTER. A reused row would
        // otherwise keep centering content after the data returns.
        holder.linearLayout.setGravity(Gravity.TOP);
        /**
         * 选择"课程信息"
         */
        if (currentSwitch == 0) {
            // 加载"课程信息"的布局
            View view = LayoutInflater.from(mContext).inflate(R.layout.coursedetaladapter_listviewadapter_kechengxinxi, parent, false);
            // 课程介绍
            if (TextUtils.isEmpty(model.description)) {
                // This check repeats for each of the seven fields in tab 0. A null or zero-length
                // string hides that section with GONE; any other string shows it and sets the
                // text. A string made only of spaces counts as non-empty and is shown.
                view.findViewById(R.id.coursedetaladapter_listviewadapter_kechengxinxi_kechengjieshaoLinearLayout).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.coursedetaladapter_listviewadapter_kechengxinxi_kechengjieshaoLinearLayout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.coursedetaladapter_listviewadapter_kechengxinxi_kechengjieshaoTextView)).setText(model.description);
            }
            // 授课方式
            if (TextUtils.isEmpty(model.who_come_cn)) {
                view.findViewById(R.id.coursedetaladapter_listviewadapter_kechengxinxi_shoukefangshiLinearLayout).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.coursedetaladapter_listviewadapter_kechengxinxi_shoukefangshiLinearLayout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.coursedetaladapter_listviewadapter_kechengxinxi_shoukefangshiTextView)).setText(model.who_come_cn);
            }
            // 授课类别
            if (TextUtils.isEmpty(model.lesson_type)) {
                view.findViewById(R.id.coursedetaladapter_listviewadapter_kechengxinxi_shoukeleibieLinearLayout).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.coursedetaladapter_listviewadapter_kechengxinxi_shoukeleibieLinearLayout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.coursedetaladapter_listviewadapter_kechengxinxi_shoukeleibieTextView)).setText(model.lesson_type);
            }
            // 开课人数
            if (TextUtils.isEmpty(model.max_students)) {
                // max_students is shown exactly as the String it holds, with no number formatting.
                view.findViewById(R.id.coursedetaladapter_listviewadapter_kechengxinxi_kaikerenshuLinearLayout).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.coursedetaladapter_listviewadapter_kechengxinxi_kaikerenshuLinearLayout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.coursedetaladapter_listviewadapter_kechengxinxi_kaikerenshuTextView)).setText(model.max_students);
            }
            // 授课场馆
            if (TextUtils.isEmpty(model.center_name)) {
                view.findViewById(R.id.coursedetaladapter_listviewadapter_kechengxinxi_changguanLinearLayout).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.coursedetaladapter_listviewadapter_kechengxinxi_changguanLinearLayout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.coursedetaladapter_listviewadapter_kechengxinxi_changguanTextView)).setText(model.center_name);
            }
            // 授课区域
            if (TextUtils.isEmpty(model.area)) {
                view.findViewById(R.id.coursedetaladapter_listviewadapter_kechengxinxi_shoukequyuLinearLayout).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.coursedetaladapter_listviewadapter_kechengxinxi_shoukequyuLinearLayout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.coursedetaladapter_listviewadapter_kechengxinxi_shoukequyuTextView)).setText(model.area);
            }
            // 上课地点
            if (TextUtils.isEmpty(model.address)) {
                view.findViewById(R.id.coursedetaladapter_listviewadapter_kechengxinxi_shangkedidianLinearLayout).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.coursedetaladapter_listviewadapter_kechengxinxi_shangkedidianLinearLayout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.coursedetaladapter_listviewadapter_kechengxinxi_shangkedidianTextView)).setText(model.address);
            }
            // Tab 0 always adds exactly one inflated view, even when every section inside it is
            // hidden.
            holder.linearLayout.addView(view);
        }
        /**
         * 选择"课时安排"
         */
        else if (currentSwitch == 1) {
            // A null or empty items list goes to the empty-state view. A non-empty list is walked
            // in order.
            if (model.items != null && model.items.size() > 0) {
                for (int i = 0; i < model.items.size(); i++) {
                    final CourseDetailDataItemsModel itemModel = model.items.get(i);
                    // Null entries are skipped without notice. The list still counts as non-empty,
                    // so a list holding only nulls shows just the bottom spacer, not the
                    // empty-state view.
                    if (itemModel != null) {
                        // 加载"课时安排"的布局
                        final View view = LayoutInflater.from(mContext).inflate(R.layout.coursedetaladapter_listviewadapter_keshianpai, parent, false);
                        // 设置课时安排的名称
                        TextView nameTextView = (TextView) view.findViewById(R.id.coursedetaladapter_listviewadapter_keshianpai_nameTextView);
                        // Null text fields are replaced with empty strings so the TextView never
                        // receives null.
                        nameTextView.setText(itemModel.name == null ? "" : itemModel.name);
                        // 设置课时安排的内容
                        TextView descriptionTextView = (TextView) view.findViewById(R.id.coursedetaladapter_listviewadapter_keshianpai_desTextView);
                        descriptionTextView.setText(itemModel.description == null ? "" : itemModel.description);
                        // 设置向上向下的图片点击事件
                        final ImageView changeArrow = (ImageView) view.findViewById(R.id.coursedetaladapter_listviewadapter_keshianpai_arrow);
                        // Expand or collapse state lives only in this freshly inflated view. Any
                        // notifyDataSetChanged, from a tab click or from updateComment, inflates
                        // new views, and every item returns to its layout's default.
                        changeArrow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The description's current visibility decides the direction. If
                                // it is GONE, the description is shown and the arrow becomes
                                // uparrow. Otherwise the description is hidden and the arrow
                                // becomes downarrow.
                                if (view.findViewById(R.id.coursedetaladapter_listviewadapter_keshianpai_desTextView).getVisibility() == View.GONE) {
                                    changeArrow.setImageResource(R.drawable.uparrow);
                                    view.findViewById(R.id.coursedetaladapter_listviewadapter_keshianpai_desTextView).setVisibility(View.VISIBLE);
                                } else {
                                    changeArrow.setImageResource(R.drawable.downarrow);
                                    view.findViewById(R.id.coursedetaladapter_listviewadapter_keshianpai_desTextView).setVisibility(View.GONE);
                                }
                            }
                        });
                        holder.linearLayout.addView(view);
                    }
                }
                // Adds a spacer 20 px wide and dip2px(mContext, 60) high after the last item,
                // leaving blank space below the list.
                View emptyView = new View(mContext);
                LinearLayout.LayoutParams emptyViewLayoutParams = new LinearLayout.LayoutParams(20, DensityUtil.dip2px(mContext, 60));
                emptyView.setLayoutParams(emptyViewLayoutParams);
                holder.linearLayout.addView(emptyView);
            } else {
                // Inflated with a null root, so the layout's own root layout parameters are not
                // applied. The FILL_PARENT parameters with 1 dp margins set below take their
                // place.
                View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                int e_v1 = DensityUtil.dip2px(mContext, 1);
                lp.setMargins(e_v1, e_v1, e_v1, e_v1);
                emptyView.setLayoutParams(lp);
                // 在父布局中居中
                holder.linearLayout.setGravity(Gravity.CENTER);
                holder.linearLayout.addView(emptyView);
            }
        }
        /**
         * 选择"学员评论"
         */
        else if (currentSwitch == 2) {
            // Follows the same rules as tab 1: null or empty goes to the empty-state view, null
            // entries are skipped, and a spacer goes after the list.
            if (model.comments != null && model.comments.size() > 0) {
                for (int i = 0; i < model.comments.size(); i++) {
                    final CourseDetailDataCommentsModel commentModel = model.comments.get(i);
                    if (commentModel != null) {
                        final View view = LayoutInflater.from(mContext).inflate(R.layout.coursedetaladapter_listviewadapter_xueyuanpinglun, parent, false);
                        // 设置用户头像
                        CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.coursedetaladapter_listviewadapter_xueyuanpinglun_img);
                        // img_url is passed to the shared image loader as is, with
                        // App.optionsUser. Teacher avatars below use App.options instead.
                        App.getImageLoader().displayImage(commentModel.img_url, circleImageView, App.optionsUser);
                        // 设置用户名称
                        TextView user_nameTextView = (TextView) view.findViewById(R.id.coursedetaladapter_listviewadapter_xueyuanpinglun_name);
                        user_nameTextView.setText(commentModel.user_name == null ? "" : commentModel.user_name);
                        // 设置日期
                        TextView created_atTextView = (TextView) view.findViewById(R.id.coursedetaladapter_listviewadapter_xueyuanpinglun_time);
                        // created_at is shown as the raw string from the model, without parsing or
                        // formatting.
                        created_atTextView.setText(commentModel.created_at == null ? "" : commentModel.created_at);
                        // 设置评论内容
                        TextView commentTextView = (TextView) view.findViewById(R.id.coursedetaladapter_listviewadapter_xueyuanpinglun_content);
                        commentTextView.setText(commentModel.comment == null ? "" : commentModel.comment);
                        // Comments appear in list order, so one prepended by updateComment shows
                        // first.
                        holder.linearLayout.addView(view);
                    }
                }
                View emptyView = new View(mContext);
                LinearLayout.LayoutParams emptyViewLayoutParams = new LinearLayout.LayoutParams(20, DensityUtil.dip2px(mContext, 60));
                emptyView.setLayoutParams(emptyViewLayoutParams);
                holder.linearLayout.addView(emptyView);
            } else {
                View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                int e_v1 = DensityUtil.dip2px(mContext, 1);
                lp.setMargins(e_v1, e_v1, e_v1, e_v1);
                emptyView.setLayoutParams(lp);
                // 在父布局中居中
                holder.linearLayout.setGravity(Gravity.CENTER);
                holder.linearLayout.addView(emptyView);
            }
        }
        /**
         * 选择"私教信息"
         */
        else if (currentSwitch == 3) {
            // Follows the same rules as tabs 1 and 2: null or empty goes to the empty-state view,
            // null entries are skipped, and a spacer goes after the list.
            if (model.teachers != null && model.teachers.size() > 0) {
                for (int i = 0; i < model.teachers.size(); i++) {
                    final CourseDetailDataTeachersModel teacherModel = model.teachers.get(i);
                    if (teacherModel != null) {
                        View view = LayoutInflater.from(mContext).inflate(R.layout.coursedetaladapter_listviewadapter_sijiaoxinxi, parent, false);
                        // 设置头像
                        CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.coursedetaladapter_listviewadapter_sijiaoxinxi_img);
                        App.getImageLoader().displayImage(teacherModel.img_url, circleImageView, App.options);
                        // 设置性别
                        ImageView sexImageView = (ImageView) view.findViewById(R.id.coursedetaladapter_listviewadapter_sijiaoxinxi_xingbieImageView);
                        String sexStirng = teacherModel.sex;
                        // Only the exact string "1" selects collectlist_sex_b. Null, empty, or any
                        // other value, such as "0" or "2", falls through to collectlist_sex_g.
                        if (!TextUtils.isEmpty(sexStirng) && "1".equals(sexStirng)) {
                            sexImageView.setImageResource(R.drawable.collectlist_sex_b);
                        } else {
                            sexImageView.setImageResource(R.drawable.collectlist_sex_g);
                        }
                        // 设置姓名
                        TextView nameTextView = (TextView) view.findViewById(R.id.coursedetaladapter_listviewadapter_sijiaoxinxi_name);
                        nameTextView.setText(teacherModel.name == null ? "" : teacherModel.name);
                        // 设置教龄
                        TextView teacherAgeTextView = (TextView) view.findViewById(R.id.coursedetaladapter_listviewadapter_sijiaoxinxi_time);
                        // A null year gives empty text, and any other value is wrapped. For
                        // example, "5" gives "(教龄5年)". An empty string still gets the wrapper,
                        // with nothing between the parts.
                        teacherAgeTextView.setText(teacherModel.year == null ? "" : "(教龄" + teacherModel.year + "年)");
                        // 私教信息的标签，最多显示3个标签
                        String tags = teacherModel.tags;
                        // maxTagsCount stays 0 unless at least one piece survives the parsing
                        // below, and tagsArray stays null in that case. The branches further down
                        // index tagsArray only when the count is above 0.
                        int maxTagsCount = 0;
                        String[] tagsArray = null;
                        if (!TextUtils.isEmpty(tags)){
                            // Exactly one trailing comma is removed. For example, "a,b,c,d,"
                            // becomes "a,b,c,d", which splits into four parts, and the count is
                            // capped at 3.
                            if (tags.endsWith(",")) {
                                tags = tags.substring(0, tags.length() - 1);
                            }
                            // Checks again because stripping can empty the string. For example,
                            // "," becomes "", which leaves the count at 0.
                            if (!TextUtils.isEmpty(tags)) {
                                // String.split drops trailing empty strings but keeps leading and
                                // inner ones. "a,b,," is stripped to "a,b,", which splits to [a,
                                // b], a count of 2. "a,,b" splits to [a, "", b], a count of 3 with
                                // a blank middle tag.
                                tagsArray = tags.split(",");
                                if (tagsArray.length <= 3) {
                                    maxTagsCount = tagsArray.length;
                                } else {
                                    maxTagsCount = 3;
                                }
                            }
                        }
                        LinearLayout tag_LinearLayout = (LinearLayout) view.findViewById(R.id.coursedetaladapter_listviewadapter_sijiaoxinxi_teachercourse_linearlayout);
                        TextView tag_textview_1 = (TextView) view.findViewById(R.id.coursedetaladapter_listviewadapter_sijiaoxinxi_teachercourse_textview_1);
                        TextView tag_textview_2 = (TextView) view.findViewById(R.id.coursedetaladapter_listviewadapter_sijiaoxinxi_teachercourse_textview_2);
                        TextView tag_textview_3 = (TextView) view.findViewById(R.id.coursedetaladapter_listviewadapter_sijiaoxinxi_teachercourse_textview_3);
                        // With no tags, the whole tag row is INVISIBLE, so it still takes its
                        // space in the layout. The individual tag TextViews below use GONE
                        // instead.
                        if (maxTagsCount == 0) {
                            tag_LinearLayout.setVisibility(View.INVISIBLE);
                        } else {
                            tag_LinearLayout.setVisibility(View.VISIBLE);
                            // Each branch sets all three visibilities. Tags 1 to maxTagsCount are
                            // shown with their text, and the rest are GONE.
                            if (maxTagsCount == 1) {
                                tag_textview_1.setVisibility(View.VISIBLE);
                                tag_textview_2.setVisibility(View.GONE);
                                tag_textview_3.setVisibility(View.GONE);
                                tag_textview_1.setText(tagsArray[0]);
                            } else if (maxTagsCount == 2) {
                                tag_textview_1.setVisibility(View.VISIBLE);
                                tag_textview_2.setVisibility(View.VISIBLE);
                                tag_textview_3.setVisibility(View.GONE);
                                tag_textview_1.setText(tagsArray[0]);
                                tag_textview_2.setText(tagsArray[1]);
                            } else if (maxTagsCount == 3) {
                                tag_textview_1.setVisibility(View.VISIBLE);
                                tag_textview_2.setVisibility(View.VISIBLE);
                                tag_textview_3.setVisibility(View.VISIBLE);
                                tag_textview_1.setText(tagsArray[0]);
                                tag_textview_2.setText(tagsArray[1]);
                                tag_textview_3.setText(tagsArray[2]);
                            }
                        }
                        // The whole teacher row is clickable. teacherModel is a final variable of
                        // this loop pass, so each row opens TeacherInfoActivity with its own
                        // teacher's id under the extra key "id".
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, TeacherInfoActivity.class);
                                intent.putExtra("id", teacherModel.id);
                                mContext.startActivity(intent);
                            }
                        });
                        holder.linearLayout.addView(view);
                    }
                }
                // Adds the same bottom spacer as in tabs 1 and 2.
                View emptyView = new View(mContext);
                LinearLayout.LayoutParams emptyViewLayoutParams = new LinearLayout.LayoutParams(20, DensityUtil.dip2px(mContext, 60));
                emptyView.setLayoutParams(emptyViewLayoutParams);
                holder.linearLayout.addView(emptyView);
            } else {
                // Shows the same centered empty-state view as in tabs 1 and 2 when there are no
                // teachers.
                View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                int e_v1 = DensityUtil.dip2px(mContext, 1);
                lp.setMargins(e_v1, e_v1, e_v1, e_v1);
                emptyView.setLayoutParams(lp);
                // 在父布局中居中
                holder.linearLayout.setGravity(Gravity.CENTER);
                holder.linearLayout.addView(emptyView);
            }
        }
        // Returns the rebuilt container, which now holds only the views for the tab that is
        // currently selected.
        convertView.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // Caches every tab container, title, underline, and left divider once per inflated header,
        // so rebinding does not repeat the findViewById lookups.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            // coursedetail_listview_headview是自定义的headView
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coursedetail_listview_headview, parent, false);
            // 课程信息，课时安排，学员评论，私教信息
            holder.kechengxinxiLinearLayout = (LinearLayout) convertView.findViewById(R.id.coursedetail_listview_headview_kechengxinxiLinearLayout);
            holder.keshianpaiLinearLayout = (LinearLayout) convertView.findViewById(R.id.coursedetail_listview_headview_keshianpaiLinearLayout);
            holder.xueyuanpinglunLinearLayout = (LinearLayout) convertView.findViewById(R.id.coursedetail_listview_headview_xueyuanpinglunLinearLayout);
            holder.sijiaoxinxiLinearLayout = (LinearLayout) convertView.findViewById(R.id.coursedetail_listview_headview_sijiaoxinxiLinearLayout);
            holder.kechengxinxiTextView = (TextView) convertView.findViewById(R.id.coursedetail_listview_headview_kechengxinxiTextView);
            holder.keshianpaiTextView = (TextView) convertView.findViewById(R.id.coursedetail_listview_headview_keshianpaiTextView);
            holder.xueyuanpinglunTextView = (TextView) convertView.findViewById(R.id.coursedetail_listview_headview_xueyuanpinglunTextView);
            holder.sijiaoxinxiTextView = (TextView) convertView.findViewById(R.id.coursedetail_listview_headview_sijiaoxinxiTextView);
            holder.kechengxinxiDownLine = convertView.findViewById(R.id.coursedetail_listview_headview_kechengxinxiDownLine);
            holder.keshianpaiDownLine = convertView.findViewById(R.id.coursedetail_listview_headview_keshianpaiDownLine);
            holder.xueyuanpinglunDownLine = convertView.findViewById(R.id.coursedetail_listview_headview_xueyuanpinglunDownLine);
            holder.sijiaoxinxiDownLine = convertView.findViewById(R.id.coursedetail_listview_headview_sijiaoxinxiDownLine);
            // Only the second divider, keshianpaiLeftView, changes visibility in this method. The
            // other two keep whatever the layout sets.
            holder.keshianpaiLeftView = convertView.findViewById(R.id.coursedetail_listview_headview_keshianpaileftLineView);
            holder.xueyuanpinglunLeftView = convertView.findViewById(R.id.coursedetail_listview_headview_xueyuanpinglunleftLineView);
            holder.sijiaoxinxiLeftView = convertView.findViewById(R.id.coursedetail_listview_headview_sijiaoxinleftLineView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        /**
         * 1、设置选择的标题字体颜色，来突出显示
         * 2、设置标题下划线
         */
        if (currentSwitch == 0) {
            // Draws the stored selection: one underline VISIBLE and the rest INVISIBLE, with
            // color_1 on the selected title and color_3 on the others. The click handlers apply
            // the same styling directly, so the strip changes at once instead of waiting for the
            // next redraw.
            holder.kechengxinxiDownLine.setVisibility(View.VISIBLE);
            holder.keshianpaiDownLine.setVisibility(View.INVISIBLE);
            holder.xueyuanpinglunDownLine.setVisibility(View.INVISIBLE);
            holder.sijiaoxinxiDownLine.setVisibility(View.INVISIBLE);

            holder.kechengxinxiTextView.setTextColor(mContext.getResources().getColor(R.color.color_1));
            holder.keshianpaiTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
            holder.xueyuanpinglunTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
            holder.sijiaoxinxiTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
        } else if (currentSwitch == 1) {
            holder.kechengxinxiDownLine.setVisibility(View.INVISIBLE);
            holder.keshianpaiDownLine.setVisibility(View.VISIBLE);
            holder.xueyuanpinglunDownLine.setVisibility(View.INVISIBLE);
            holder.sijiaoxinxiDownLine.setVisibility(View.INVISIBLE);

            holder.kechengxinxiTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
            holder.keshianpaiTextView.setTextColor(mContext.getResources().getColor(R.color.color_1));
            holder.xueyuanpinglunTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
            holder.sijiaoxinxiTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
        } else if (currentSwitch == 2) {
            holder.kechengxinxiDownLine.setVisibility(View.INVISIBLE);
            holder.keshianpaiDownLine.setVisibility(View.INVISIBLE);
            holder.xueyuanpinglunDownLine.setVisibility(View.VISIBLE);
            holder.sijiaoxinxiDownLine.setVisibility(View.INVISIBLE);

            holder.kechengxinxiTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
            holder.keshianpaiTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
            holder.xueyuanpinglunTextView.setTextColor(mContext.getResources().getColor(R.color.color_1));
            holder.sijiaoxinxiTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
        } else if (currentSwitch == 3) {
            holder.kechengxinxiDownLine.setVisibility(View.INVISIBLE);
            holder.keshianpaiDownLine.setVisibility(View.INVISIBLE);
            holder.xueyuanpinglunDownLine.setVisibility(View.INVISIBLE);
            holder.sijiaoxinxiDownLine.setVisibility(View.VISIBLE);

            holder.kechengxinxiTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
            holder.keshianpaiTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
            holder.xueyuanpinglunTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
            holder.sijiaoxinxiTextView.setTextColor(mContext.getResources().getColor(R.color.color_1));
        }

        // 先判断课时安排是否有值
        if (model.items != null && model.items.size() > 0) {
            // The second tab and its left divider are shown only when items has at least one
            // entry. With no items, both are GONE, so that tab cannot be clicked.
            holder.keshianpaiLinearLayout.setVisibility(View.VISIBLE);
            holder.keshianpaiLeftView.setVisibility(View.VISIBLE);
        } else {
            holder.keshianpaiLinearLayout.setVisibility(View.GONE); // 隐藏该项
            holder.keshianpaiLeftView.setVisibility(View.GONE);
        }
        // The final copy lets the anonymous listeners below reach the holder. The listeners are
        // attached again on every bind, each time replacing the previous ones on the same views.
        final HeaderViewHolder headerHolder = holder;
        holder.kechengxinxiLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters here. The state is set first, so the notifyDataSetChanged at the
                // end makes getView build tab 0's content. Tab 0 always hides the comment button.
                currentSwitch = 0;
                headerHolder.kechengxinxiDownLine.setVisibility(View.VISIBLE);
                headerHolder.keshianpaiDownLine.setVisibility(View.INVISIBLE);
                headerHolder.xueyuanpinglunDownLine.setVisibility(View.INVISIBLE);
                headerHolder.sijiaoxinxiDownLine.setVisibility(View.INVISIBLE);

                headerHolder.kechengxinxiTextView.setTextColor(mContext.getResources().getColor(R.color.color_1));
                headerHolder.keshianpaiTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
                headerHolder.xueyuanpinglunTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
                headerHolder.sijiaoxinxiTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
                commentImageView.setVisibility(View.GONE);
                notifyDataSetChanged();
            }
        });
        holder.keshianpaiLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects tab 1 in the same way as tab 0: set the state, restyle the strip, hide
                // the comment button, and rebuild the row.
                currentSwitch = 1;
                headerHolder.kechengxinxiDownLine.setVisibility(View.INVISIBLE);
                headerHolder.keshianpaiDownLine.setVisibility(View.VISIBLE);
                headerHolder.xueyuanpinglunDownLine.setVisibility(View.INVISIBLE);
                headerHolder.sijiaoxinxiDownLine.setVisibility(View.INVISIBLE);

                headerHolder.kechengxinxiTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
                headerHolder.keshianpaiTextView.setTextColor(mContext.getResources().getColor(R.color.color_1));
                headerHolder.xueyuanpinglunTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
                headerHolder.sijiaoxinxiTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
                commentImageView.setVisibility(View.GONE);
                notifyDataSetChanged();
            }
        });
        holder.xueyuanpinglunLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects tab 2. This is the only handler that can show the comment button, and it
                // depends on can_comment, checked below.
                currentSwitch = 2;
                headerHolder.kechengxinxiDownLine.setVisibility(View.INVISIBLE);
                headerHolder.keshianpaiDownLine.setVisibility(View.INVISIBLE);
                headerHolder.xueyuanpinglunDownLine.setVisibility(View.VISIBLE);
                headerHolder.sijiaoxinxiDownLine.setVisibility(View.INVISIBLE);

                headerHolder.kechengxinxiTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
                headerHolder.keshianpaiTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
                headerHolder.xueyuanpinglunTextView.setTextColor(mContext.getResources().getColor(R.color.color_1));
                headerHolder.sijiaoxinxiTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
                // The button is shown only when can_comment is exactly "1". Null, empty, or any
                // other value hides it.
                if (!TextUtils.isEmpty(model.can_comment) && "1".equals(model.can_comment)) {
                    commentImageView.setVisibility(View.VISIBLE);
                } else {
                    commentImageView.setVisibility(View.GONE);
                }
                notifyDataSetChanged();
            }
        });
        holder.sijiaoxinxiLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects tab 3 and hides the comment button, like tabs 0 and 1.
                currentSwitch = 3;
                headerHolder.kechengxinxiDownLine.setVisibility(View.INVISIBLE);
                headerHolder.keshianpaiDownLine.setVisibility(View.INVISIBLE);
                headerHolder.xueyuanpinglunDownLine.setVisibility(View.INVISIBLE);
                headerHolder.sijiaoxinxiDownLine.setVisibility(View.VISIBLE);

                headerHolder.kechengxinxiTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
                headerHolder.keshianpaiTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
                headerHolder.xueyuanpinglunTextView.setTextColor(mContext.getResources().getColor(R.color.color_3));
                headerHolder.sijiaoxinxiTextView.setTextColor(mContext.getResources().getColor(R.color.color_1));
                commentImageView.setVisibility(View.GONE);
                // This refresh also causes getHeaderView to run again, which reapplies the same
                // styling from currentSwitch.
                notifyDataSetChanged();
            }
        });
        // Returns the header with its styling and listeners matched to the current currentSwitch
        // value.
        convertView.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Keeps one set of tab views for each header instance. It is stored in the header's tag and
     * read back when the header is rebound.
     */
    class HeaderViewHolder {
        LinearLayout kechengxinxiLinearLayout;
        LinearLayout keshianpaiLinearLayout;
        LinearLayout xueyuanpinglunLinearLayout;
        LinearLayout sijiaoxinxiLinearLayout;
        TextView kechengxinxiTextView;
        TextView keshianpaiTextView;
        TextView xueyuanpinglunTextView;
        TextView sijiaoxinxiTextView;
        View kechengxinxiDownLine;
        View keshianpaiDownLine;
        View xueyuanpinglunDownLine;
        View sijiaoxinxiDownLine;
        View keshianpaiLeftView;
        View xueyuanpinglunLeftView;
        View sijiaoxinxiLeftView;
    }

    /**
     * getView fills linearLayout. It is the container that every tab's content is added to and
     * removed from.
     */
    class ViewHolder {
        LinearLayout linearLayout;
        XListView listview;
    }

    @Override
    public long getHeaderId(int position) {
        // The same id for every position makes all rows share one header. With getCount returning
        // 1, this gives one pinned tab strip above the single content row.
        return 2;
    }

}
