/*
 * Feeds a ListView with art-news posts and picks one of three row layouts for each post from its
 * video and image data. Each row caches its views in a holder kept in the row's tag, then gets the
 * author, time, title, counters and favourite icon bound into it. The activityFrom string is fixed
 * for the adapter's life and decides, in every row, whether the author strip is shown, whether the
 * edit/delete menu is offered and which divider lines appear. Row taps open the detail screen and
 * author taps open a profile. Report, favourite and comment taps first check a stored user id and
 * send users without one to login. Favourite, comment, edit and delete actions go to two listener
 * interfaces; the mutators change the list and call notifyDataSetChanged, so every visible row is
 * rebound.
 */
package com.jalneren.dfcapp.app.artnews.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.art.manager.Fragment_ArtManager_CollectedArtNewsList;
import com.jalneren.dfcapp.app.art.manager.Fragmnet_ArtManager_MyArtNewsList;
import com.jalneren.dfcapp.app.artnews.ArtNewsDetailActivity;
import com.jalneren.dfcapp.app.artnews.PersonHomePageActivity;
import com.jalneren.dfcapp.app.artnews.bean.TopicsPostsDataPostsModel;
import com.jalneren.dfcapp.app.artnews.bean.TopicsPostsDataPostsVideoModel;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.config.MsgCode;
import com.jalneren.dfcapp.util.DensityUtil;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/*
 *   艺闻Fragment列表适配器
 * */
public class FragmentArtNewsListAdapter extends BaseAdapter {
    /**
     * Backing list. The constructor stores the caller's list object itself rather than a copy, so
     * add, remove, removeData, updateData and addCommentCount all change that same list. It is
     * never null after construction.
     */
    private List<TopicsPostsDataPostsModel> models;
    /**
     * Used for inflating, reading resources and starting activities. The login-redirect paths cast
     * it to Activity, so it must be an Activity when report, favourite or comment is tapped, or
     * the cast throws ClassCastException.
     */
    private Context context;
    /**
     * Receives edit and delete choices from the popup menu. If it is null, those choices only
     * close the popup.
     */
    private onEventClickListener onEventClickListener;
    /**
     * Receives favourite and comment taps from logged-in users. If it is null, those taps do
     * nothing after the login check passes.
     */
    private onFavCommentClickListener onFavCommentClickListener;
    //表示活动是从哪里来的
    //取值  PersonHomePageActivity 和  Fragmnet_ArtManager_MyArtNewsList.TAG  和  Fragment_ArtManager_CollectedArtNewsList.TAG
    private String activityFrom = "";

    /**
     * A null list is replaced with an empty ArrayList so that getCount and getView never see null.
     * activityFrom is compared with equals against "PersonHomePageActivity" and the two TAG
     * constants. Any other value, including null or empty, selects the default look: author strip
     * shown and top-line dividers.
     */
    public FragmentArtNewsListAdapter(Context context, List<TopicsPostsDataPostsModel> models, String activityFrom) {
        this.context = context;
        this.models = models;
        this.activityFrom = activityFrom;
        if (this.models == null) {
            this.models = new ArrayList<TopicsPostsDataPostsModel>();
        }
    }

    /**
     * Appends in order and does not filter duplicates. For example, 10 loaded posts plus a page of
     * 10 gives 20 rows. Passing a null list throws from addAll.
     */
    public void add(List<TopicsPostsDataPostsModel> models) {
        this.models.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * Removes by list index, which must be in [0, getCount()), otherwise IndexOutOfBoundsException
     * is thrown. The refresh rebinds rows and creates new click listeners, so the positions held
     * by older listeners are replaced with the shifted ones.
     */
    public void remove(int position) {
        models.remove(position);
        notifyDataSetChanged();
    }

    //评论数加1
    public void addCommentCount(int post_id) {
        // Scans from the front and changes only the first post whose id matches, adding one to
        // comments_count. If no post matches, nothing changes and no refresh happens. Any
        // exception inside the loop is caught and dropped, so callers never see one.
        try {
            for (int i = 0; i < models.size(); i++) {
                TopicsPostsDataPostsModel m = models.get(i);
                if (m.id == post_id) {
                    m.comments_count++;
                    notifyDataSetChanged();
                    return;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Drops the first post whose id equals post_id and refreshes. If no post matches, the list is
     * left untouched. Exceptions are swallowed as in addCommentCount.
     */
    public void removeData(int post_id, int favorited) {
        try {
            for (int i = 0; i < models.size(); i++) {
                TopicsPostsDataPostsModel m = models.get(i);
                if (m.id == post_id) {
                    models.remove(i);
                    notifyDataSetChanged();
                    return;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Stores the given flag, then moves favorites_count one step: a flag of 0 lowers it by one and
     * any other value raises it by one. For example, post 7 showing 5 becomes 6 with updateData(7,
     * 1) and returns to 5 with updateData(7, 0). The previous flag is not compared, so two calls
     * with 1 give 7.
     */
    public void updateData(int post_id, int favorited) {
        try {
            for (int i = 0; i < models.size(); i++) {
                TopicsPostsDataPostsModel m = models.get(i);
                if (m.id == post_id) {
                    m.favorited = favorited;
                    if (favorited == 0) {
                        m.favorites_count--;
                    } else {
                        m.favorites_count++;
                    }
                    notifyDataSetChanged();
                    return;
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getCount() {
        // The null check only matters if models were nulled later, since the constructor never
        // leaves it null.
        return models == null ? 0 : models.size();
    }

    /**
     * The order of checks sets the type. A video with a non-empty img_url gives 4, even if images
     * also exist. Otherwise 1 or 2 images give 2 and only the first is drawn. Three or more give 3
     * and only the first three are drawn, so a post with 5 images shows images 0 to 2. Null or
     * empty images give 1. position must be a valid list index.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = -1;//-1表示数据错误
        if (models == null) {
            viewType = -1;//-1表示数据错误
        } else {
            TopicsPostsDataPostsVideoModel videoModel = models.get(position).video;
            if (videoModel != null && !TextUtils.isEmpty(videoModel.img_url)) {//表示当前子项为视频视图
                viewType = 4;
            } else {
                List<String> images = models.get(position).images;
                if (images != null && images.size() > 0) {//表示存在图片
                    if (images.size() == 1 || images.size() == 2) {//表示使用1行1张的模式来显示
                        viewType = 2;
                    } else if (images.size() >= 3) {//表示使用1行3张的模式来显示(大于3张的按三张显示)
                        viewType = 3;
                    } else {//表示图片数据有误
                        viewType = -1;//-1表示数据错误
                    }
                } else {//表示不存在图片
                    viewType = 1;
                }
            }
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must be larger than the highest type reported, 4. The list keeps a separate pool of
        // recycled rows per type, so a convertView handed to getView always comes from a row of
        // the same reported type.
        return 5;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Works in three phases: resolve the layout type, create or reuse the holder, then bind the
     * post at index i and attach fresh click listeners.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HoldView1 holdView1 = null;
        HoldView2 holdView2 = null;
        HoldView3 holdView3 = null;
        int type = getItemViewType(i);
        // The remap happens only inside getView. getItemViewType still reports 4 to the list, so
        // video rows are recycled only among themselves. Each of them carries a HoldView1 tag,
        // which keeps the reuse cast below valid.
        if (type == 4) {//视频子项暂用无图布局显示
            type = 1;
        }
        // A new row is inflated with no parent, and its child views are looked up once and stored
        // in the tag. Recycled rows then skip findViewById completely.
        if (view == null) {
            switch (type) {
                case 1: {
                    holdView1 = new HoldView1();
                    view = LayoutInflater.from(context).inflate(R.layout.fragmentartnewslistadapter_item_1, null);
                    holdView1.headimage = (CircleImageView) view.findViewById(R.id.fragmentartnewslistadapter_item_1_img);
                    holdView1.userName = (TextView) view.findViewById(R.id.fragmentartnewslistadapter_item_1_name_TextView);
                    holdView1.createAt = (TextView) view.findViewById(R.id.fragmentartnewslistadapter_item_1_time_TextView);
                    holdView1.title = (TextView) view.findViewById(R.id.fragmentartnewslistadapter_item_1_title_TextView);
                    holdView1.content = (TextView) view.findViewById(R.id.fragmentartnewslistadapter_item_1_des_TextView);
                    holdView1.favorites_count = (TextView) view.findViewById(R.id.fragmentartnewslistadapter_item_1_favorites_count_TextView);
                    holdView1.comments_count = (TextView) view.findViewById(R.id.fragmentartnewslistadapter_item_1_comments_count_TextView);
                    holdView1.accesses_count = (TextView) view.findViewById(R.id.fragmentartnewslistadapter_item_1_accesses_count_TextView);
                    holdView1.favourateImageView = (ImageView) view.findViewById(R.id.fragmentartnewslistadapter_item_1_favorites_ImageView);
                    holdView1.upView = view.findViewById(R.id.fragmentartnewslistadapter_item_1_upView);
                    holdView1.downView = view.findViewById(R.id.fragmentartnewslistadapter_item_1_bottomView);
                    holdView1.image_name_View = view.findViewById(R.id.fragmentartnewslistadapter_item_1_img_name_LinearLayout);
                    holdView1.moreActionLinearLayout = (LinearLayout) view.findViewById(R.id.fragmentartnewslistadapter_item_1_moreactionLinearLayout);
                    holdView1.moreActionImageView = (ImageView) view.findViewById(R.id.fragmentartnewslistadapter_item_1_moreactionImageView);
                    holdView1.jubaoLinearLayout = (LinearLayout) view.findViewById(R.id.fragmentartnewslistadapter_item_1_jubaoLinearLayout);
                    holdView1.favLinearLayout = (LinearLayout) view.findViewById(R.id.fragmentartnewslistadapter_item_1_favorites_LinearLayout);
                    holdView1.commentLinearLayout = (LinearLayout) view.findViewById(R.id.fragmentartnewslistadapter_item_1_comments_count_LinearLayout);
                    view.setTag(holdView1);
                }
                break;
                case 2: {
                    holdView2 = new HoldView2();
                    view = LayoutInflater.from(context).inflate(R.layout.fragmentartnewslistadapter_item_2, null);
                    holdView2.headimage = (CircleImageView) view.findViewById(R.id.fragmentartnewslistadapter_item_2_img);
                    holdView2.userName = (TextView) view.findViewById(R.id.fragmentartnewslistadapter_item_2_name_TextView);
                    holdView2.createAt = (TextView) view.findViewById(R.id.fragmentartnewslistadapter_item_2_time_TextView);
                    holdView2.title = (TextView) view.findViewById(R.id.fragmentartnewslistadapter_item_2_title_TextView);
                    holdView2.image = (ImageView) view.findViewById(R.id.fragmentartnewslistadapter_item_2_image_ImageView);
                    holdView2.favorites_count = (TextView) view.findViewById(R.id.fragmentartnewslistadapter_item_2_favorites_count_TextView);
                    holdView2.comments_count = (TextView) view.findViewById(R.id.fragmentartnewslistadapter_item_2_comments_count_TextView);
                    holdView2.accesses_count = (TextView) view.findViewById(R.id.fragmentartnewslistadapter_item_2_accesses_count_TextView);
                    holdView2.favourateImageView = (ImageView) view.findViewById(R.id.fragmentartnewslistadapter_item_2_favorites_ImageView);
                    holdView2.upView = view.findViewById(R.id.fragmentartnewslistadapter_item_2_upView);
                    holdView2.downView = view.findViewById(R.id.fragmentartnewslistadapter_item_2_bottomView);
                    holdView2.image_name_View = view.findViewById(R.id.fragmentartnewslistadapter_item_2_img_name_LinearLayout);
                    holdView2.moreActionLinearLayout = (LinearLayout) view.findViewById(R.id.fragmentartnewslistadapter_item_2_moreactionLinearLayout);
                    holdView2.moreActionImageView = (ImageView) view.findViewById(R.id.fragmentartnewslistadapter_item_2_moreactionImageView);
                    holdView2.jubaoLinearLayout = (LinearLayout) view.findViewById(R.id.fragmentartnewslistadapter_item_2_jubaoLinearLayout);
                    holdView2.favLinearLayout = (LinearLayout) view.findViewById(R.id.fragmentartnewslistadapter_item_2_favorites_LinearLayout);
                    holdView2.commentLinearLayout = (LinearLayout) view.findViewById(R.id.fragmentartnewslistadapter_item_2_comments_count_LinearLayout);
                    view.setTag(holdView2);
                }
                break;
                case 3: {
                    holdView3 = new HoldView3();
                    view = LayoutInflater.from(context).inflate(R.layout.fragmentartnewslistadapter_item_3, null);
                    holdView3.headimage = (CircleImageView) view.findViewById(R.id.fragmentartnewslistadapter_item_3_img);
                    holdView3.userName = (TextView) view.findViewById(R.id.fragmentartnewslistadapter_item_3_name_TextView);
                    holdView3.createAt = (TextView) view.findViewById(R.id.fragmentartnewslistadapter_item_3_time_TextView);
                    holdView3.title = (TextView) view.findViewById(R.id.fragmentartnewslistadapter_item_3_title_TextView);
                    holdView3.image1 = (ImageView) view.findViewById(R.id.fragmentartnewslistadapter_item_3_image_1_ImageView);
                    holdView3.image2 = (ImageView) view.findViewById(R.id.fragmentartnewslistadapter_item_3_image_2_ImageView);
                    holdView3.image3 = (ImageView) view.findViewById(R.id.fragmentartnewslistadapter_item_3_image_3_ImageView);
                    //图片宽高
                    //(手机屏幕宽-40dp)/3  中间一张左右各加10dp边距
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    int screenWidth = dm.widthPixels;
                    // If 40dp converts to 120 px on a 1080-px-wide screen, imageWidth is (1080 -
                    // 120) / 3 = 320, so each image is 320 by 320. The sizes are set only when the
                    // row is created, and recycled rows keep them.
                    int imageWidth = (screenWidth - DensityUtil.dip2px(context, 40f)) / 3;
                    LinearLayout.LayoutParams imagelp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                    holdView3.image1.setLayoutParams(imagelp);
                    LinearLayout.LayoutParams imagelp1 = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                    // Only the middle image gets 10dp on its left and right, which makes the two
                    // gaps between the three squares.
                    imagelp1.setMargins(DensityUtil.dip2px(context, 10f), 0, DensityUtil.dip2px(context, 10f), 0);
                    holdView3.image2.setLayoutParams(imagelp1);
                    LinearLayout.LayoutParams imagelp2 = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                    holdView3.image3.setLayoutParams(imagelp2);
                    holdView3.favorites_count = (TextView) view.findViewById(R.id.fragmentartnewslistadapter_item_3_favorites_count_TextView);
                    holdView3.comments_count = (TextView) view.findViewById(R.id.fragmentartnewslistadapter_item_3_comments_count_TextView);
                    holdView3.accesses_count = (TextView) view.findViewById(R.id.fragmentartnewslistadapter_item_3_accesses_count_TextView);
                    holdView3.favourateImageView = (ImageView) view.findViewById(R.id.fragmentartnewslistadapter_item_3_favorites_ImageView);
                    holdView3.upView = view.findViewById(R.id.fragmentartnewslistadapter_item_3_upView);
                    holdView3.downView = view.findViewById(R.id.fragmentartnewslistadapter_item_3_bottomView);
                    holdView3.image_name_View = view.findViewById(R.id.fragmentartnewslistadapter_item_3_img_name_LinearLayout);
                    holdView3.moreActionLinearLayout = (LinearLayout) view.findViewById(R.id.fragmentartnewslistadapter_item_3_moreactionLinearLayout);
                    holdView3.moreActionImageView = (ImageView) view.findViewById(R.id.fragmentartnewslistadapter_item_3_moreactionImageView);
                    holdView3.jubaoLinearLayout = (LinearLayout) view.findViewById(R.id.fragmentartnewslistadapter_item_3_jubaoLinearLayout);
                    holdView3.favLinearLayout = (LinearLayout) view.findViewById(R.id.fragmentartnewslistadapter_item_3_favorites_LinearLayout);
                    holdView3.commentLinearLayout = (LinearLayout) view.findViewById(R.id.fragmentartnewslistadapter_item_3_comments_count_LinearLayout);
                    view.setTag(holdView3);
                }
                break;
            }
        } else {
            // Reusing the tag avoids lookups. The cast matches because rows are pooled by reported
            // type, and type 4 rows always hold a HoldView1.
            switch (type) {
                case 1: {
                    holdView1 = (HoldView1) view.getTag();
                }
                break;
                case 2: {
                    holdView2 = (HoldView2) view.getTag();
                }
                break;
                case 3: {
                    holdView3 = (HoldView3) view.getTag();
                }
                break;
            }
        }
        // Binding runs on every call, whether the row is new or recycled, so every field below is
        // overwritten with this post's data.
        TopicsPostsDataPostsModel post = models.get(i);
        switch (type) {
            // Text layout, used both for posts without images and for video posts.
            case 1: {
                //判断活动是从哪里来的
                if (!TextUtils.isEmpty(activityFrom) && "PersonHomePageActivity".equals(activityFrom)) {
                    // On the profile page the author strip is hidden. The avatar and name are not
                    // loaded in this branch.
                    holdView1.image_name_View.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(activityFrom) && Fragmnet_ArtManager_MyArtNewsList.TAG.equals(activityFrom)) {//表示是从艺术管理-我发布的界面显示跳转过来的
                    holdView1.image_name_View.setVisibility(View.GONE);
                    // The edit/delete area is only ever made visible here and never hidden.
                    // Because activityFrom does not change for an adapter, every row of one
                    // adapter shares the same state.
                    holdView1.moreActionLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    holdView1.image_name_View.setVisibility(View.VISIBLE);
                    // A null user passes an empty URL to the image loader with the avatar display
                    // options.
                    App.getImageLoader().displayImage(post.user == null ? "" : post.user.img_url, holdView1.headimage, App.optionsUser);
                    String user_name = post.user == null ? "" : post.user.name;
                    // A user with a null name still sets empty text, so a recycled row does not
                    // keep the previous author's name.
                    if (user_name == null) {
                        user_name = "";
                    }
                    holdView1.userName.setText(user_name);
                }
                // Null strings become empty text, so a recycled row never shows the previous
                // post's time, title or body.
                String createAt = post.wrote_at == null ? "" : post.wrote_at;
                holdView1.createAt.setText(createAt);
                String title = post.title == null ? "" : post.title;
                holdView1.title.setText(title);
                String content = post.content == null ? "" : post.content;
                holdView1.content.setText(content);
                // Counts are turned into strings first, because TextView.setText(int) treats an
                // int as a string resource id.
                holdView1.favorites_count.setText("" + post.favorites_count);
                holdView1.comments_count.setText("" + post.comments_count);
                holdView1.accesses_count.setText("" + post.accesses_count);
                // Only the value 1 counts as favourited. Any other value shows the empty icon.
                if (post.favorited == 1) {//表示有收藏
                    holdView1.favourateImageView.setImageResource(R.drawable.fragmentartnewslistadapter_collect);
                } else {//表示无收藏
                    holdView1.favourateImageView.setImageResource(R.drawable.fragmentartnewslistadapter_uncollect);
                }

                //判断活动是从哪里来的
                if (!TextUtils.isEmpty(activityFrom) && "PersonHomePageActivity".equals(activityFrom)) {//表示是从个人主页中艺闻跳转到详情的
                    // On the profile, my-posts and collected screens both position branches do the
                    // same thing: the top line is hidden and the bottom line is shown on every
                    // row.
                    if (i == (getCount() - 1)) {//表示是最后一条数据
                        holdView1.upView.setVisibility(View.GONE);
                        holdView1.downView.setVisibility(View.VISIBLE);
                    } else {//表示不是最后的数据
                        holdView1.upView.setVisibility(View.GONE);
                        holdView1.downView.setVisibility(View.VISIBLE);
                    }
                } else if (!TextUtils.isEmpty(activityFrom) && Fragmnet_ArtManager_MyArtNewsList.TAG.equals(activityFrom)) {//表示是从艺术管理-我发布的界面显示跳转过来的
                    if (i == (getCount() - 1)) {//表示是最后一条数据
                        holdView1.upView.setVisibility(View.GONE);
                        holdView1.downView.setVisibility(View.VISIBLE);
                    } else {//表示不是最后的数据
                        holdView1.upView.setVisibility(View.GONE);
                        holdView1.downView.setVisibility(View.VISIBLE);
                    }
                } else if (!TextUtils.isEmpty(activityFrom) && Fragment_ArtManager_CollectedArtNewsList.TAG.equals(activityFrom)) {//表示是从艺术管理-收藏界面显示跳转过来的
                    if (i == (getCount() - 1)) {//表示是最后一条数据
                        holdView1.upView.setVisibility(View.GONE);
                        holdView1.downView.setVisibility(View.VISIBLE);
                    } else {//表示不是最后的数据
                        holdView1.upView.setVisibility(View.GONE);
                        holdView1.downView.setVisibility(View.VISIBLE);
                    }
                } else {//表示是不知道哪里来的
                    // In the default look every row shows the top line and only the last row also
                    // shows the bottom line. With 3 rows, rows 0 and 1 show the top line only and
                    // row 2 shows both.
                    if (i == (getCount() - 1)) {//表示是最后一条数据则上下方均加线绘制
                        holdView1.upView.setVisibility(View.VISIBLE);
                        holdView1.downView.setVisibility(View.VISIBLE);
                    } else {//表示不是最后的数据
                        holdView1.upView.setVisibility(View.VISIBLE);
                        holdView1.downView.setVisibility(View.GONE);
                    }
                }
                // A null user gives an empty id, and the profile listener then ignores taps.
                String id = post.user == null ? "" : post.user.id;
                // New listener objects are created on each bind, carrying the current index and
                // post. A recycled row therefore never acts on an earlier post.
                holdView1.headimage.setOnClickListener(new onHeadAndNameItemClick(id, i));
                holdView1.userName.setOnClickListener(new onHeadAndNameItemClick(id, i));
                holdView1.jubaoLinearLayout.setOnClickListener(new onJuBaoItemClick(i));
                holdView1.favLinearLayout.setOnClickListener(new onFavItemClick(i, post));
                holdView1.commentLinearLayout.setOnClickListener(new onCommentItemClick(i, post.id + ""));
                // The popup menu listener is attached only in the my-posts list, the only screen
                // where the edit/delete area is shown.
                if (!TextUtils.isEmpty(activityFrom) && Fragmnet_ArtManager_MyArtNewsList.TAG.equals(activityFrom)) {
                    holdView1.moreActionImageView.setOnClickListener(new onMoreActionItemClick(i, post.id + "", post));
                }

                // The whole row opens the detail screen. It gets this row's access-count view so
                // the tap can raise the shown number at once.
                view.setOnClickListener(new onItemClick(post, i, holdView1.accesses_count));
            }
            break;
            // Single-image layout. Type 2 guarantees at least one image, so index 0 exists.
            case 2: {
                //判断活动是从哪里来的
                if (!TextUtils.isEmpty(activityFrom) && "PersonHomePageActivity".equals(activityFrom)) {
                    holdView2.image_name_View.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(activityFrom) && Fragmnet_ArtManager_MyArtNewsList.TAG.equals(activityFrom)) {//表示是从艺术管理-我发布的界面显示跳转过来的
                    holdView2.image_name_View.setVisibility(View.GONE);
                    holdView2.moreActionLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    holdView2.image_name_View.setVisibility(View.VISIBLE);
                    App.getImageLoader().displayImage(post.user == null ? "" : post.user.img_url, holdView2.headimage, App.optionsUser);
                    String user_name = post.user == null ? "" : post.user.name;
                    if (user_name == null) {
                        user_name = "";
                    }
                    holdView2.userName.setText(user_name);
                }

                String createAt = post.wrote_at == null ? "" : post.wrote_at;
                holdView2.createAt.setText(createAt);
                String title = post.title == null ? "" : post.title;
                holdView2.title.setText(title);
                // Only the first image is drawn, even when the post has two.
                App.getImageLoader().displayImage(post.images.get(0), holdView2.image, App.options);
                holdView2.favorites_count.setText("" + post.favorites_count);
                holdView2.comments_count.setText("" + post.comments_count);
                holdView2.accesses_count.setText("" + post.accesses_count);
                if (post.favorited == 1) {//表示有收藏
                    holdView2.favourateImageView.setImageResource(R.drawable.fragmentartnewslistadapter_collect);
                } else {//表示无收藏
                    holdView2.favourateImageView.setImageResource(R.drawable.fragmentartnewslistadapter_uncollect);
                }

                //判断活动是从哪里来的
                if (!TextUtils.isEmpty(activityFrom) && "PersonHomePageActivity".equals(activityFrom)) {//表示是从个人主页中艺闻跳转到详情的
                    if (i == (getCount() - 1)) {//表示是最后一条数据
                        holdView2.upView.setVisibility(View.GONE);
                        holdView2.downView.setVisibility(View.VISIBLE);
                    } else {//表示不是最后的数据
                        holdView2.upView.setVisibility(View.GONE);
                        holdView2.downView.setVisibility(View.VISIBLE);
                    }
                } else if (!TextUtils.isEmpty(activityFrom) && Fragmnet_ArtManager_MyArtNewsList.TAG.equals(activityFrom)) {//表示是从艺术管理-我发布的界面显示跳转过来的
                    if (i == (getCount() - 1)) {//表示是最后一条数据
                        holdView2.upView.setVisibility(View.GONE);
                        holdView2.downView.setVisibility(View.VISIBLE);
                    } else {//表示不是最后的数据
                        holdView2.upView.setVisibility(View.GONE);
                        holdView2.downView.setVisibility(View.VISIBLE);
                    }
                } else if (!TextUtils.isEmpty(activityFrom) && Fragment_ArtManager_CollectedArtNewsList.TAG.equals(activityFrom)) {//表示是从艺术管理-收藏界面显示跳转过来的
                    if (i == (getCount() - 1)) {//表示是最后一条数据
                        holdView2.upView.setVisibility(View.GONE);
                        holdView2.downView.setVisibility(View.VISIBLE);
                    } else {//表示不是最后的数据
                        holdView2.upView.setVisibility(View.GONE);
                        holdView2.downView.setVisibility(View.VISIBLE);
                    }
                } else {//表示是不知道哪里来的
                    if (i == (getCount() - 1)) {//表示是最后一条数据则上下方均加线绘制
                        holdView2.upView.setVisibility(View.VISIBLE);
                        holdView2.downView.setVisibility(View.VISIBLE);
                    } else {//表示不是最后的数据
                        holdView2.upView.setVisibility(View.VISIBLE);
                        holdView2.downView.setVisibility(View.GONE);
                    }
                }
                String id = post.user == null ? "" : post.user.id;
                holdView2.headimage.setOnClickListener(new onHeadAndNameItemClick(id, i));
                holdView2.userName.setOnClickListener(new onHeadAndNameItemClick(id, i));
                holdView2.jubaoLinearLayout.setOnClickListener(new onJuBaoItemClick(i));
                holdView2.favLinearLayout.setOnClickListener(new onFavItemClick(i, post));
                holdView2.commentLinearLayout.setOnClickListener(new onCommentItemClick(i, post.id + ""));
                if (!TextUtils.isEmpty(activityFrom) && Fragmnet_ArtManager_MyArtNewsList.TAG.equals(activityFrom)) {
                    holdView2.moreActionImageView.setOnClickListener(new onMoreActionItemClick(i, post.id + "", post));
                }

                view.setOnClickListener(new onItemClick(post, i, holdView2.accesses_count));
            }
            break;
            // Three-image layout. Type 3 guarantees at least three entries, so indices 0 to 2
            // exist and any further images are ignored.
            case 3: {
                //判断活动是从哪里来的
                if (!TextUtils.isEmpty(activityFrom) && "PersonHomePageActivity".equals(activityFrom)) {
                    holdView3.image_name_View.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(activityFrom) && Fragmnet_ArtManager_MyArtNewsList.TAG.equals(activityFrom)) {//表示是从艺术管理-我发布的界面显示跳转过来的
                    holdView3.image_name_View.setVisibility(View.GONE);
                    holdView3.moreActionLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    holdView3.image_name_View.setVisibility(View.VISIBLE);
                    // Null checks on both the user and its img_url, so the loader always gets a
                    // non-null string.
                    String img_url = post.user == null ? "" : (post.user.img_url == null ? "" : post.user.img_url);
                    App.getImageLoader().displayImage(img_url, holdView3.headimage, App.optionsUser);
                    String user_name = post.user == null ? "" : post.user.name;
                    if (user_name == null) {
                        user_name = "";
                    }
                    holdView3.userName.setText(user_name);
                }
                String createAt = post.wrote_at == null ? "" : post.wrote_at;
                holdView3.createAt.setText(createAt);
                String title = post.title == null ? "" : post.title;
                holdView3.title.setText(title);
                // The three fixed-size squares are filled in list order from the first three URLs.
                App.getImageLoader().displayImage(post.images.get(0), holdView3.image1, App.options);
                App.getImageLoader().displayImage(post.images.get(1), holdView3.image2, App.options);
                App.getImageLoader().displayImage(post.images.get(2), holdView3.image3, App.options);
                holdView3.favorites_count.setText("" + post.favorites_count);
                holdView3.comments_count.setText("" + post.comments_count);
                holdView3.accesses_count.setText("" + post.accesses_count);
                if (post.favorited == 1) {//表示有收藏
                    holdView3.favourateImageView.setImageResource(R.drawable.fragmentartnewslistadapter_collect);
                } else {//表示无收藏
                    holdView3.favourateImageView.setImageResource(R.drawable.fragmentartnewslistadapter_uncollect);
                }

                //判断活动是从哪里来的
                if (!TextUtils.isEmpty(activityFrom) && "PersonHomePageActivity".equals(activityFrom)) {//表示是从个人主页中艺闻跳转到详情的
                    if (i == (getCount() - 1)) {//表示是最后一条数据
                        holdView3.upView.setVisibility(View.GONE);
                        holdView3.downView.setVisibility(View.VISIBLE);
                    } else {//表示不是最后的数据
                        holdView3.upView.setVisibility(View.GONE);
                        holdView3.downView.setVisibility(View.VISIBLE);
                    }
                } else if (!TextUtils.isEmpty(activityFrom) && Fragmnet_ArtManager_MyArtNewsList.TAG.equals(activityFrom)) {//表示是从艺术管理-我发布的界面显示跳转过来的
                    if (i == (getCount() - 1)) {//表示是最后一条数据
                        holdView3.upView.setVisibility(View.GONE);
                        holdView3.downView.setVisibility(View.VISIBLE);
                    } else {//表示不是最后的数据
                        holdView3.upView.setVisibility(View.GONE);
                        holdView3.downView.setVisibility(View.VISIBLE);
                    }
                } else if (!TextUtils.isEmpty(activityFrom) && Fragment_ArtManager_CollectedArtNewsList.TAG.equals(activityFrom)) {//表示是从艺术管理-收藏界面显示跳转过来的
                    if (i == (getCount() - 1)) {//表示是最后一条数据
                        holdView3.upView.setVisibility(View.GONE);
                        holdView3.downView.setVisibility(View.VISIBLE);
                    } else {//表示不是最后的数据
                        holdView3.upView.setVisibility(View.GONE);
                        holdView3.downView.setVisibility(View.VISIBLE);
                    }
                } else {//表示是不知道哪里来的
                    if (i == (getCount() - 1)) {//表示是最后一条数据则上下方均加线绘制
                        holdView3.upView.setVisibility(View.VISIBLE);
                        holdView3.downView.setVisibility(View.VISIBLE);
                    } else {//表示不是最后的数据
                        holdView3.upView.setVisibility(View.VISIBLE);
                        holdView3.downView.setVisibility(View.GONE);
                    }
                }
                // Listener wiring is the same as in the other two layouts, so a change to one
                // branch has to be repeated in all three.
                String id = post.user == null ? "" : post.user.id;
                holdView3.headimage.setOnClickListener(new onHeadAndNameItemClick(id, i));
                holdView3.userName.setOnClickListener(new onHeadAndNameItemClick(id, i));
                holdView3.jubaoLinearLayout.setOnClickListener(new onJuBaoItemClick(i));
                holdView3.favLinearLayout.setOnClickListener(new onFavItemClick(i, post));
                holdView3.commentLinearLayout.setOnClickListener(new onCommentItemClick(i, post.id + ""));
                if (!TextUtils.isEmpty(activityFrom) && Fragmnet_ArtManager_MyArtNewsList.TAG.equals(activityFrom)) {
                    holdView3.moreActionImageView.setOnClickListener(new onMoreActionItemClick(i, post.id + "", post));
                }

                view.setOnClickListener(new onItemClick(post, i, holdView3.accesses_count));
            }
            break;
        }
        // The returned row is either the new one or the recycled convertView, now rebound to post
        // i.
        return view;
    }

    /**
     * Only one listener is held, and a new call replaces the previous one.
     */
    public void setOnEventClickListener(onEventClickListener onEventClickListener) {
        this.onEventClickListener = onEventClickListener;
    }

    public void setOnFavCommentClickListener(onFavCommentClickListener onFavCommentClickListener) {
        this.onFavCommentClickListener = onFavCommentClickListener;
    }

    /**
     * Called from the popup menu shown by onMoreActionItemClick.
     */
    public interface onEventClickListener {
        /**
         * postion is the list index at bind time. post_id is the post id as a decimal string.
         */
        public void onDeletePost(int postion, String post_id);

        public void onModifyPost(TopicsPostsDataPostsModel post, int postion);
    }

    /**
     * Called after the login check from the favourite and comment areas of a row.
     */
    public interface onFavCommentClickListener {
        /**
         * post is the same object stored in models, so the receiver can pass its id to updateData
         * afterwards.
         */
        public void onFavItemClick(TopicsPostsDataPostsModel post, int postion);

        public void onCommentItemClick(String post_id);
    }

    /**
     * Holds the views of the text layout, which is used for type 1 and type 4 rows and stored in
     * the row's tag.
     */
    private class HoldView1 {
        CircleImageView headimage;
        TextView userName;
        TextView createAt;
        TextView title;
        TextView content;
        TextView favorites_count;
        TextView comments_count;
        TextView accesses_count;
        ImageView favourateImageView;
        View upView;
        View downView;
        View image_name_View;
        LinearLayout moreActionLinearLayout;
        ImageView moreActionImageView;
        LinearLayout jubaoLinearLayout;//举报
        LinearLayout favLinearLayout;//收藏
        LinearLayout commentLinearLayout;//评论
    }

    /**
     * Holds the views of the single-image layout and is stored in the row's tag.
     */
    private class HoldView2 {
        CircleImageView headimage;
        TextView userName;
        TextView createAt;
        TextView title;
        ImageView image;
        TextView favorites_count;
        TextView comments_count;
        TextView accesses_count;
        ImageView favourateImageView;
        View upView;
        View downView;
        View image_name_View;
        LinearLayout moreActionLinearLayout;
        ImageView moreActionImageView;
        LinearLayout jubaoLinearLayout;//举报
        LinearLayout favLinearLayout;//收藏
        LinearLayout commentLinearLayout;//评论
    }

    /**
     * Holds the views of the three-image layout. The image sizes are fixed when the row is
     * created.
     */
    private class HoldView3 {
        CircleImageView headimage;
        TextView userName;
        TextView createAt;
        TextView title;
        ImageView image1;//(手机屏幕宽-40dp)/3
        ImageView image2;
        ImageView image3;
        TextView favorites_count;
        TextView comments_count;
        TextView accesses_count;
        ImageView favourateImageView;
        View upView;
        View downView;
        View image_name_View;
        LinearLayout moreActionLinearLayout;
        ImageView moreActionImageView;
        LinearLayout jubaoLinearLayout;//举报
        LinearLayout favLinearLayout;//收藏
        LinearLayout commentLinearLayout;//评论
    }

    /**
     * Opens the profile screen with the user id as the "id" extra. A null or empty id makes the
     * tap do nothing.
     */
    class onHeadAndNameItemClick implements View.OnClickListener {
        String id;
        int position;

        public onHeadAndNameItemClick(String id, int position) {
            this.id = id;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(id)) {
                Intent i = new Intent(context, PersonHomePageActivity.class);
                i.putExtra("id", "" + id);
                context.startActivity(i);
            }
        }
    }

    class onJuBaoItemClick implements View.OnClickListener {
        /**
         * Each listener makes its own Handler. The no-argument constructor binds it to the looper
         * of the creating thread, which is the thread running getView.
         */
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Only a message with this code gets a response, a long toast; other codes are
                    // ignored.
                    case MsgCode.CODE_DIALOG_R: {
                        ToastUtil.showLongToast(context, "举报成功,我司会核实处理");
                    }
                    break;
                }
            }
        };
        int position;

        public onJuBaoItemClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A stored USER_ID of 0, or none (default 0), counts as logged out.
            if (LocalDataUtil.getIntValue(
                    context, "USER_ID", 0) == 0) {//表示未登录
                Intent i = new Intent(context, LoginActivity.class);
                // The cast on the next statement needs context to be an Activity in order to apply
                // the bottom-enter animation.
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.activity_bottom_enter,
                        R.anim.activity_top_out);
            } else {
                // The confirmation dialog reports the user's choice back through mHandler.
                DialogUtil.showYesOrNoMenu(context, mHandler, "确定要举报吗?", "",
                        "取消", "确定");
            }
        }
    }

    /**
     * Holds a reference to the list element itself, not a copy, so a later updateData changes the
     * same object.
     */
    class onFavItemClick implements View.OnClickListener {
        int position;
        TopicsPostsDataPostsModel model;

        public onFavItemClick(int position, TopicsPostsDataPostsModel model) {
            this.position = position;
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            if (LocalDataUtil.getIntValue(
                    context, "USER_ID", 0) == 0) {//表示未登录
                Intent i = new Intent(context, LoginActivity.class);
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.activity_bottom_enter,
                        R.anim.activity_top_out);
            } else {
                //发送请求
                if (onFavCommentClickListener != null) {
                    // Receives the index captured at bind time. If rows were removed after that,
                    // the next rebind replaces this listener.
                    onFavCommentClickListener.onFavItemClick(model, position);
                }
            }
        }
    }

    /**
     * Logged-in taps forward only the post id as a string, so the receiver locates the post by id.
     */
    class onCommentItemClick implements View.OnClickListener {
        int position;
        String post_id;

        public onCommentItemClick(int position, String post_id) {
            this.position = position;
            this.post_id = post_id;
        }

        @Override
        public void onClick(View v) {
            if (LocalDataUtil.getIntValue(
                    context, "USER_ID", 0) == 0) {//表示未登录
                Intent i = new Intent(context, LoginActivity.class);
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.activity_bottom_enter,
                        R.anim.activity_top_out);
            } else {
                //跳转到评论页
                if (onFavCommentClickListener != null) {
                    onFavCommentClickListener.onCommentItemClick(post_id);
                }
            }
        }
    }

    /**
     * Needs no login. It raises the shown access count and then opens the detail screen.
     */
    class onItemClick implements View.OnClickListener {
        TopicsPostsDataPostsModel model;
        int position;
        TextView accessCountTextView;

        public onItemClick(TopicsPostsDataPostsModel model, int position, TextView accessCountTextView) {
            this.model = model;
            this.position = position;
            this.accessCountTextView = accessCountTextView;
        }

        @Override
        public void onClick(View v) {
            //修改本地数据显示
            String count = accessCountTextView.getText().toString();
            // Empty text becomes "1"; otherwise the text is parsed and raised by one, so "12"
            // becomes "13". Only the shown text changes and model.accesses_count does not, so the
            // next rebind shows the model value again.
            if (TextUtils.isEmpty(count)) {
                accessCountTextView.setText("1");
            } else {
                accessCountTextView.setText("" + (Integer.parseInt(count) + 1));
            }

            //跳转到详情
            Intent i = new Intent(context, ArtNewsDetailActivity.class);
            // The post id is passed as a string extra under "id".
            i.putExtra("id", "" + model.id);
            context.startActivity(i);
        }
    }

    class onMoreActionItemClick implements View.OnClickListener {
        /**
         * Handles no message codes, so anything sent to it has no effect.
         */
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    default:
                        break;
                }
            }
        };
        int position;
        String id;
        TopicsPostsDataPostsModel model;

        public onMoreActionItemClick(int position, String id, TopicsPostsDataPostsModel model) {
            this.position = position;
            this.id = id;
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            // The -100 placeholders are overwritten with the anchor's on-screen x and y.
            int[] location = {-100, -100};
            v.getLocationOnScreen(location);
            Rect r = new Rect();
            // The visible rect's top is different from the on-screen top when part of the anchor
            // is clipped, for example when it has scrolled under the list's top edge.
            v.getGlobalVisibleRect(r);
            showMoreActionDialog(v, context, r, location, mHandler,
                    "11",
                    v.getMeasuredHeight(),
                    v.getMeasuredWidth(), position, id, model);
        }

        /**
         * Builds a popup with edit and delete entries next to the anchor view. It picks up or down
         * from the anchor's clipping and the space left below the top bar.
         */
        private void showMoreActionDialog(View v, Context mContext, Rect r, int[] location,
                                          Handler handler, String content, int parentHeight, int parentWidth

                , final int position
                , final String id
                , final TopicsPostsDataPostsModel model
        ) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragmentartnewslistadapter_showmoreactiondialog_item, null);
            LinearLayout mainLinearLayout = (LinearLayout) view.findViewById(R.id.fragmentartnewslistadapter_showmoreactiondialog_item_mainLinearLayout);
            TextView xiugaiTextView = (TextView) view.findViewById(R.id.fragmentartnewslistadapter_showmoreactiondialog_item_xiugaiTextView);
            TextView shanchuTextView = (TextView) view.findViewById(R.id.fragmentartnewslistadapter_showmoreactiondialog_item_shanchuTextView);
            boolean isShowCopyTop = false;
            // measure(0, 0) passes unspecified specs, so h is the menu's natural height before it
            // is attached to anything.
            mainLinearLayout.measure(0, 0);
            int h = mainLinearLayout.getMeasuredHeight();
            // If the anchor is clipped, the menu opens upward and uses the second background.
            if (r.top != location[1]) {//底部显示
                isShowCopyTop = true;
                mainLinearLayout.setBackgroundResource(R.drawable.fragmentartnewslistadapter_showmoreactiondialog_item_bg_2);
            } else {//顶部显示
                // The topbar dimension is in pixels. For example, with location[1] = 200, tbh =
                // 120 and h = 150, the space check is 200 - 130 = 70 ≤ 150, so the menu opens
                // upward.
                int tbh = (int) mContext.getResources().getDimension(
                        R.dimen.topbar);
                if ((location[1] - (tbh + 10)) <= h) {//表示空间不够
                    isShowCopyTop = true;
                    mainLinearLayout.setBackgroundResource(R.drawable.fragmentartnewslistadapter_showmoreactiondialog_item_bg_2);
                }
            }

            // The popup is not focusable, and it sizes itself to the inflated menu.
            final PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // Edit calls the listener first and then closes the popup, which happens even when no
            // listener is set.
            xiugaiTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onEventClickListener != null) {
                        onEventClickListener.onModifyPost(model, position);
                    }

                    if (null != pw && pw.isShowing()) {
                        pw.dismiss();
                    }
                }
            });

            // Delete passes the bind-time index and the id string, then closes the popup.
            shanchuTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onEventClickListener != null) {
                        onEventClickListener.onDeletePost(position, id);
                    }

                    if (null != pw && pw.isShowing()) {
                        pw.dismiss();
                    }
                }
            });


            // A non-null background together with outside touch lets a tap outside the popup close
            // it.
            ColorDrawable dw = new ColorDrawable(0);
            pw.setBackgroundDrawable(dw);
            pw.setOutsideTouchable(true);

            // Measured again so the width used for horizontal centring is the menu's natural
            // width.
            mainLinearLayout.measure(0, 0); //参数0，表示不需要层级约束，由调用者自己决定测量的具体强度
            if (isShowCopyTop) {//向上展开
                // With a visible anchor 60 px wide and tall, a menu 200 px wide and h = 150, x =
                // (60 - 200) / 2 - 90 = -160. Upward y = -(60 + 150) + 20 = -190, so the menu sits
                // above the anchor.
                pw.showAsDropDown(v, (r.right - r.left - mainLinearLayout.getMeasuredWidth()) / 2 - (int) (parentWidth * 1.5),
                        -(parentHeight + h) + (int) (parentHeight * 1.0 / 3.0));
            } else {//向下展开
                // Downward y is -(60 / 3) = -20 in the same example, so the menu overlaps the
                // anchor's lower third.
                pw.showAsDropDown(v, (r.right - r.left - mainLinearLayout.getMeasuredWidth()) / 2 - (int) (parentWidth * 1.5),
                        0 - (int) (parentHeight * 1.0 / 3.0));
            }
            // After showing, the background is swapped for the clear colour resource, and update()
            // applies the change to the visible popup.
            pw.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.clear)));
            pw.update();
        }
    }
}
