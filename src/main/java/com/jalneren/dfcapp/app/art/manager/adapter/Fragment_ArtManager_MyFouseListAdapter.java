/*
 * Fills a list where each row is one followed user: their avatar and name, then a vertical
 * container rebuilt on every bind with one card per post. Each card layout is picked by
 * getMyItemViewType, and 1dp lines separate the cards. Tapping the avatar or name opens the person
 * page, and tapping a card opens the post detail. The report, favorite and comment buttons first
 * check the stored USER_ID and open the login screen when it is 0. Favorite and comment taps then
 * go to the onFavCommentClickListener set through the setter. The host reports outcomes back
 * through updateData and addCommentCount, which change the matching post in place and call
 * notifyDataSetChanged so getView draws the new counts.
 */
package com.jalneren.dfcapp.app.art.manager.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.art.manager.bean.UserFocuseArtNewsDataUsersModel;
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

public class Fragment_ArtManager_MyFouseListAdapter extends BaseAdapter {
    /**
     * Held as an Activity rather than a plain Context because the click handlers call
     * startActivity and overridePendingTransition on it, and it also inflates layouts and reads
     * colors.
     */
    private Activity context;
    /**
     * Holds the caller's own list reference, not a copy, so items appended through add also appear
     * in the caller's list. It is replaced by a fresh empty list only when the caller passed null.
     */
    private List<UserFocuseArtNewsDataUsersModel> models;
    /**
     * Optional; when it is unset, the favorite and comment taps of a logged-in user do nothing.
     */
    private Fragment_ArtManager_MyFouseListAdapter.onFavCommentClickListener onFavCommentClickListener;

    public Fragment_ArtManager_MyFouseListAdapter(final Activity context, final List<UserFocuseArtNewsDataUsersModel> models) {
        this.context = context;
        this.models = models;
        // After this the list is never null, so add, the update methods and getView use it without
        // checks.
        if (this.models == null) {
            this.models = new ArrayList<UserFocuseArtNewsDataUsersModel>();
        }
    }

    /**
     * Appends to the end and refreshes; a null argument makes addAll throw, since there is no null
     * guard here.
     */
    public void add(List<UserFocuseArtNewsDataUsersModel> models) {
        this.models.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * 添加评论数量
     *
     * @param post_id
     */
    public void addCommentCount(int post_id) {
        // Scans users in order and, within each user, their posts, looking for the first post
        // whose id equals post_id. It raises that post's comments_count by one and refreshes once.
        // Only the first match changes, and if no post has the id, nothing changes and no refresh
        // happens. Any exception, for example from a null entry inside posts, is swallowed and
        // ends the search.
        UserFocuseArtNewsDataUsersModel model;
        boolean hasFinded = false;
        try {
            for (int i = 0; i < this.models.size(); i++) {
                model = models.get(i);
                if (model != null) {
                    if (model.posts != null) {
                        if (model.posts.size() > 0) {
                            for (int j = 0; j < model.posts.size(); j++) {
                                TopicsPostsDataPostsModel topicsPostsDataPostsModel = model.posts.get(j);
                                if (topicsPostsDataPostsModel.id == post_id) {
                                    topicsPostsDataPostsModel.comments_count++;
                                    hasFinded = true;
                                    notifyDataSetChanged();
                                    // This break leaves only the inner post loop; the hasFinded
                                    // check below is what stops the outer user loop.
                                    break;
                                }
                            }
                        }
                    }
                }
                if (hasFinded) {
                    break;
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Finds the first post with this id, stores favorites into its favorited flag and moves
     * favorites_count by one: down when favorites is 0, up for any other value. For example, a
     * count of 5 becomes 6 with favorites 1, or 4 with favorites 0. Calling it twice with the same
     * value moves the count twice, so each call must match one real toggle. Exceptions are
     * swallowed like in addCommentCount.
     */
    public void updateData(int post_id, int favorites) {
        try {
            UserFocuseArtNewsDataUsersModel model;
            boolean hasFinded = false;
            for (int i = 0; i < this.models.size(); i++) {
                model = models.get(i);
                if (model != null) {
                    if (model.posts != null) {
                        if (model.posts.size() > 0) {
                            for (int j = 0; j < model.posts.size(); j++) {
                                TopicsPostsDataPostsModel topicsPostsDataPostsModel = model.posts.get(j);
                                if (topicsPostsDataPostsModel.id == post_id) {
                                    topicsPostsDataPostsModel.favorited = favorites;
                                    if (favorites == 0) {
                                        topicsPostsDataPostsModel.favorites_count--;
                                    } else {
                                        topicsPostsDataPostsModel.favorites_count++;
                                    }
                                    hasFinded = true;
                                    notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                }
                if (hasFinded) {
                    break;
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public int getCount() {
        // The constructor keeps models non-null, so this returns the list size.
        return models == null ? 0 : models.size();
    }


    /**
     * 区分itemViewType的类型：有视频为4，无图为1，一到两张图为2，三张及以上为3，其余为-1
     *
     * @param model
     * @return
     */
    public int getMyItemViewType(TopicsPostsDataPostsModel model) {
        // The null test looks at the adapter's list, not at the argument, so a null model argument
        // throws. A usable video cover wins over images, so a post with a cover and three images
        // gets 4. The image branches cover every list size, so -1 comes back only from the list
        // null test.
        int id = -1;
        if (models == null) {
            return id;
        }
        // A video whose img_url is null or empty falls through to the image rules, so a video post
        // without a cover is typed by its images.
        if (model.video != null && !TextUtils.isEmpty(model.video.img_url)) {
            return 4;
        } else {
            List<String> images = model.images;
            if (images == null || images.size() <= 0) {
                return 1;
            } else if (images.size() == 1 || images.size() == 2) {
                return 2;
            } else if (images.size() >= 3) {
                return 3;
            }
        }
        return id;
    }

    @Override
    public Object getItem(int position) {
        // Returns no item and no id; getView reads models by position directly, so these are not
        // needed to draw rows.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Fragment_ArtManager_MyFouseListAdapter.HoldView holdView;
        if (convertView == null) {
            holdView = new Fragment_ArtManager_MyFouseListAdapter.HoldView();
            // The layout is inflated with no parent, so it is not attached here; the list attaches
            // the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_artmanager_myfouselistadapter_item, null);
            holdView.headimage = (CircleImageView) convertView.findViewById(R.id.fragment_artmanager_myfouselistadapter_item_img);
            holdView.userName = (TextView) convertView.findViewById(R.id.fragment_artmanager_myfouselistadapter_item_name_TextView);
            holdView.headNameLinearLayout = (LinearLayout) convertView.findViewById(R.id.fragment_artmanager_myfouselistadapter_item_img_head_awwor_LinearLayout);
            holdView.moreLinearLayout = (LinearLayout) convertView.findViewById(R.id.fragment_artmanager_myfouselistadapter_item_moreLinearLayout);
            holdView.upView = convertView.findViewById(R.id.fragment_artmanager_myfouselistadapter_item_upView);
            holdView.bottomView = convertView.findViewById(R.id.fragment_artmanager_myfouselistadapter_item_bottomView);

            // Storing the holder on the row lets later binds of a recycled convertView skip the
            // six findViewById lookups.
            convertView.setTag(holdView);
        } else {
            holdView = (Fragment_ArtManager_MyFouseListAdapter.HoldView) convertView.getTag();
        }
        UserFocuseArtNewsDataUsersModel model = models.get(position);
        // A missing user and a missing image url both become an empty string, so the image loader
        // always gets a non-null url.
        String headImageUrl = model.user == null ? "" : model.user.img_url == null ? "" : model.user.img_url;
        App.getImageLoader().displayImage(headImageUrl, holdView.headimage, App.optionsUser);
        String userName = model.user == null ? "" : model.user.name == null ? "" : model.user.name;
        holdView.userName.setText(userName == null ? "" : userName);
        // Both branches for a present user give the decimal id, with 0 as "0" and 42 as "42". So
        // only a missing user gives an empty string, which makes the head click do nothing.
        String userId = model.user == null ? "" :  model.user.id == 0 ? "0" : "" + model.user.id;
        holdView.headNameLinearLayout.setOnClickListener(new onHeadAndNameItemClick(userId, position));
        // Clears the cards of whichever user this recycled row showed last; without it, cards
        // would pile up on each bind.
        holdView.moreLinearLayout.removeAllViews();
        // A user with no posts gets an empty container and no top line.
        if (model.posts != null && model.posts.size() > 0) {
            View moreView;
            //添加顶部的线框
            View lineView = new View(context);
            lineView.setBackgroundColor(context.getResources().getColor(R.color.color_3));
            // One dp tall, full width, with 10dp margins on all four sides; the separators between
            // cards below use the same size and margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 1));
            lp.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10));
            lineView.setLayoutParams(lp);
            holdView.moreLinearLayout.addView(lineView);
            for (int i = 0; i < model.posts.size(); i++) {
                TopicsPostsDataPostsModel postModel = model.posts.get(i);
                // Type -1 has no case below, so moreView stays null and that post gets no view,
                // but separators are still added around it. A video post (type 4) uses the
                // single-image layout and shows its cover image.
                int itemViewType = getMyItemViewType(model.posts.get(i));
                // Cleared on each pass so an unmatched type cannot add the previous post's view a
                // second time.
                moreView = null;
                switch (itemViewType) {
                    case 1:
                        // The text-only card layout. Its two upper views, the name-and-arrow
                        // header, the lower line and the bottom view are hidden so only the post
                        // body shows inside this user's row.
                        moreView = LayoutInflater.from(context).inflate(R.layout.fragmentartnewslistadapter_item_1, null);
                        moreView.findViewById(R.id.fragmentartnewslistadapter_item_1_upView).setVisibility(View.GONE);
                        moreView.findViewById(R.id.fragmentartnewslistadapter_item_1_upView_line).setVisibility(View.GONE);
                        moreView.findViewById(R.id.fragmentartnewslistadapter_item_1_img_name_arrow_LinearLayout).setVisibility(View.GONE);
                        moreView.findViewById(R.id.fragmentartnewslistadapter_item_1_downView_line).setVisibility(View.GONE);
                        moreView.findViewById(R.id.fragmentartnewslistadapter_item_1_bottomView).setVisibility(View.GONE);
                        //抽象数据
                        TextView content_1 = (TextView) moreView.findViewById(R.id.fragmentartnewslistadapter_item_1_title_TextView);
                        TextView des_1 = (TextView) moreView.findViewById(R.id.fragmentartnewslistadapter_item_1_des_TextView);
                        ImageView favorites_1 = (ImageView) moreView.findViewById(R.id.fragmentartnewslistadapter_item_1_favorites_ImageView);
                        TextView favorites_count_1 = (TextView) moreView.findViewById(R.id.fragmentartnewslistadapter_item_1_favorites_count_TextView);
                        TextView comment_count_1 = (TextView) moreView.findViewById(R.id.fragmentartnewslistadapter_item_1_comments_count_TextView);
                        TextView accesses_count_1 = (TextView) moreView.findViewById(R.id.fragmentartnewslistadapter_item_1_accesses_count_TextView);
                        //相应的item要设置的空间,举报按钮
                        View jubao_1 = moreView.findViewById(R.id.fragmentartnewslistadapter_item_1_jubaoLinearLayout);
                        //收藏
                        View favoritesLinearLayout_1 = moreView.findViewById(R.id.fragmentartnewslistadapter_item_1_favorites_LinearLayout);
                        //评论
                        View commentsLinearLayout_1 = moreView.findViewById(R.id.fragmentartnewslistadapter_item_1_comments_count_LinearLayout);
                        //添加数据
                        content_1.setText(postModel.title == null ? "" : postModel.title);
                        // Only this layout shows the post's content text; the image layouts show
                        // just the title.
                        des_1.setText(postModel.content == null ? "" : postModel.content);
                        if (postModel.favorited == 1) {
                            //说明收藏过
                            favorites_1.setImageResource(R.drawable.fragmentartnewslistadapter_collect);
                        } else {
                            //说明未收藏
                            favorites_1.setImageResource(R.drawable.fragmentartnewslistadapter_uncollect);
                        }
                        // The counts are shown as plain decimal numbers built by string
                        // concatenation, with no formatting.
                        favorites_count_1.setText("" + postModel.favorites_count);
                        comment_count_1.setText("" + postModel.comments_count);
                        accesses_count_1.setText("" + postModel.accesses_count);
                        // Each button handler gets the user row's position, not the post's index
                        // in posts, so several cards in one row share that position value.
                        jubao_1.setOnClickListener(new onJuBaoItemClick(position));
                        // The post object itself goes to the favorite handler, so the host
                        // receives the exact model shown on this card.
                        favoritesLinearLayout_1.setOnClickListener(new onFavItemClick(position, postModel));
                        // The comment handler gets the post id as a decimal string, while
                        // addCommentCount later takes it back as an int.
                        commentsLinearLayout_1.setOnClickListener(new onCommentItemClick(position, "" + postModel.id));
                        break;
                    case 4:
                    case 2:
                        // The one-image card layout, with the same five header, footer and line
                        // views hidden as in the text-only case.
                        moreView = LayoutInflater.from(context).inflate(R.layout.fragmentartnewslistadapter_item_2, null);
                        moreView.findViewById(R.id.fragmentartnewslistadapter_item_2_upView).setVisibility(View.GONE);
                        moreView.findViewById(R.id.fragmentartnewslistadapter_item_2_upView_line).setVisibility(View.GONE);
                        moreView.findViewById(R.id.fragmentartnewslistadapter_item_2_img_name_arrow_LinearLayout).setVisibility(View.GONE);
                        moreView.findViewById(R.id.fragmentartnewslistadapter_item_2_downView_line).setVisibility(View.GONE);
                        moreView.findViewById(R.id.fragmentartnewslistadapter_item_2_bottomView).setVisibility(View.GONE);
                        //抽象数据
                        ImageView image_2 = (ImageView) moreView.findViewById(R.id.fragmentartnewslistadapter_item_2_image_ImageView);
                        TextView content_2 = (TextView) moreView.findViewById(R.id.fragmentartnewslistadapter_item_2_title_TextView);
                        ImageView favorites_2 = (ImageView) moreView.findViewById(R.id.fragmentartnewslistadapter_item_2_favorites_ImageView);
                        TextView favorites_count_2 = (TextView) moreView.findViewById(R.id.fragmentartnewslistadapter_item_2_favorites_count_TextView);
                        TextView comment_count_2 = (TextView) moreView.findViewById(R.id.fragmentartnewslistadapter_item_2_comments_count_TextView);
                        TextView accesses_count_2 = (TextView) moreView.findViewById(R.id.fragmentartnewslistadapter_item_2_accesses_count_TextView);
                        //相应的item要设置的空间,举报按钮
                        View jubao_2 = moreView.findViewById(R.id.fragmentartnewslistadapter_item_2_jubaoLinearLayout);
                        //收藏
                        View favoritesLinearLayout_2 = moreView.findViewById(R.id.fragmentartnewslistadapter_item_2_favorites_LinearLayout);
                        //评论
                        View commentsLinearLayout_2 = moreView.findViewById(R.id.fragmentartnewslistadapter_item_2_comments_count_LinearLayout);
                        //添加数据
                        App.getImageLoader().displayImage(itemViewType == 4 ? postModel.video.img_url : postModel.images.get(0), image_2, App.options);
                        content_2.setText(postModel.title == null ? "" : postModel.title);
                        if (postModel.favorited == 1) {
                            //说明收藏过
                            favorites_2.setImageResource(R.drawable.fragmentartnewslistadapter_collect);
                        } else {
                            //说明未收藏
                            favorites_2.setImageResource(R.drawable.fragmentartnewslistadapter_uncollect);
                        }
                        favorites_count_2.setText("" + postModel.favorites_count);
                        comment_count_2.setText("" + postModel.comments_count);
                        accesses_count_2.setText("" + postModel.accesses_count);
                        jubao_2.setOnClickListener(new onJuBaoItemClick(position));
                        favoritesLinearLayout_2.setOnClickListener(new onFavItemClick(position, postModel));
                        commentsLinearLayout_2.setOnClickListener(new onCommentItemClick(position, "" + postModel.id));
                        break;
                    case 3:
                        // The three-image card layout, again with its header, footer and line
                        // views hidden.
                        moreView = LayoutInflater.from(context).inflate(R.layout.fragmentartnewslistadapter_item_3, null);
                        moreView.findViewById(R.id.fragmentartnewslistadapter_item_3_upView).setVisibility(View.GONE);
                        moreView.findViewById(R.id.fragmentartnewslistadapter_item_3_upView_line).setVisibility(View.GONE);
                        moreView.findViewById(R.id.fragmentartnewslistadapter_item_3_img_name_arrow_LinearLayout).setVisibility(View.GONE);
                        moreView.findViewById(R.id.fragmentartnewslistadapter_item_3_downView_line).setVisibility(View.GONE);
                        moreView.findViewById(R.id.fragmentartnewslistadapter_item_3_bottomView).setVisibility(View.GONE);
                        ImageView image_3_1 = (ImageView) moreView.findViewById(R.id.fragmentartnewslistadapter_item_3_image_1_ImageView);
                        ImageView image_3_2 = (ImageView) moreView.findViewById(R.id.fragmentartnewslistadapter_item_3_image_2_ImageView);
                        ImageView image_3_3 = (ImageView) moreView.findViewById(R.id.fragmentartnewslistadapter_item_3_image_3_ImageView);
                        TextView content_3 = (TextView) moreView.findViewById(R.id.fragmentartnewslistadapter_item_3_title_TextView);
                        ImageView favorites_3 = (ImageView) moreView.findViewById(R.id.fragmentartnewslistadapter_item_3_favorites_ImageView);
                        TextView favorites_count_3 = (TextView) moreView.findViewById(R.id.fragmentartnewslistadapter_item_3_favorites_count_TextView);
                        TextView comment_count_3 = (TextView) moreView.findViewById(R.id.fragmentartnewslistadapter_item_3_comments_count_TextView);
                        TextView accesses_count_3 = (TextView) moreView.findViewById(R.id.fragmentartnewslistadapter_item_3_accesses_count_TextView);
                        //相应的item要设置的空间,举报按钮
                        View jubao_3 = moreView.findViewById(R.id.fragmentartnewslistadapter_item_3_jubaoLinearLayout);
                        //收藏
                        View favoritesLinearLayout_3 = moreView.findViewById(R.id.fragmentartnewslistadapter_item_3_favorites_LinearLayout);
                        //评论
                        View commentsLinearLayout_3 = moreView.findViewById(R.id.fragmentartnewslistadapter_item_3_comments_count_LinearLayout);
                        //添加数据
                        App.getImageLoader().displayImage(postModel.images.get(0), image_3_1, App.options);
                        App.getImageLoader().displayImage(postModel.images.get(1), image_3_2, App.options);
                        App.getImageLoader().displayImage(postModel.images.get(2), image_3_3, App.options);
                        content_3.setText(postModel.title == null ? "" : postModel.title);
                        if (postModel.favorited == 1) {
                            //说明收藏过
                            favorites_3.setImageResource(R.drawable.fragmentartnewslistadapter_collect);
                        } else {
                            //说明未收藏
                            favorites_3.setImageResource(R.drawable.fragmentartnewslistadapter_uncollect);
                        }
                        favorites_count_3.setText("" + postModel.favorites_count);
                        comment_count_3.setText("" + postModel.comments_count);
                        accesses_count_3.setText("" + postModel.accesses_count);
                        jubao_3.setOnClickListener(new onJuBaoItemClick(position));
                        favoritesLinearLayout_3.setOnClickListener(new onFavItemClick(position, postModel));
                        commentsLinearLayout_3.setOnClickListener(new onCommentItemClick(position, "" + postModel.id));
                        break;
                }
                // Only a card that was built gets the whole-card tap that opens the detail screen,
                // and only it is added to the container.
                if (moreView != null) {
                    moreView.setOnClickListener(new onItemClick(postModel, position));
                    holdView.moreLinearLayout.addView(moreView);
                }
                // A line follows every post except the last. For example, three posts give the top
                // line, three cards and two separators.
                if (i != model.posts.size() - 1) {
                    View lineView_1 = new View(context);
                    lineView_1.setBackgroundColor(context.getResources().getColor(R.color.color_3));
                    LinearLayout.LayoutParams lp_1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 1));
                    lp_1.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10));
                    lineView_1.setLayoutParams(lp_1);
                    holdView.moreLinearLayout.addView(lineView_1);
                }
            }
        }
        // Set on every bind rather than once at inflation, so a recycled row always ends with the
        // top spacer hidden and the bottom spacer shown.
        holdView.upView.setVisibility(View.GONE);
        holdView.bottomView.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Report button handler: it checks the login state, then asks for confirmation through a
     * yes-or-no dialog that reports back to this handler's own Handler.
     */
    class onJuBaoItemClick implements View.OnClickListener {
        int position;

        public onJuBaoItemClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A stored USER_ID of 0, which is also the default when none is saved, counts as
            // logged out. The favorite and comment handlers use the same rule.
            int userId = LocalDataUtil.getIntValue(context, "USER_ID", 0);
            if (userId == 0) {
                //说明用户未登录,调向登录界面
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                // The custom transition is set right after startActivity so it applies to the
                // login screen that is opening.
                context.overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
            } else {
                //说明用户已登录
                DialogUtil.showYesOrNoMenu(context, mHandler, "确定要举报吗?", "", "取消", "确定");
            }
        }

        /**
         * Each report listener builds its own Handler with the no-argument constructor, so it is
         * tied to the looper of the thread that ran getView. Of the dialog's messages, only
         * MsgCode.CODE_DIALOG_R gives a result, the success toast, and other codes are ignored.
         */
        Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MsgCode.CODE_DIALOG_R:
                        ToastUtil.showLongToast(context, "举报成功,我司会核实处理");
                        break;
                }
            }
        };

    }

    /**
     * Opens the person page for the row's user, passing the id string under the "id" extra. An
     * empty id, which comes from a missing user, causes no navigation.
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
            if(!TextUtils.isEmpty(id)){
                Intent intent = new Intent(context, PersonHomePageActivity.class);
                intent.putExtra("id", ""+id);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Favorite button handler: it checks the login state, then passes the post model and row
     * position to the listener. It does not change favorited or favorites_count itself; the card
     * changes only when updateData is later called with this post's id.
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
            int userId = LocalDataUtil.getIntValue(context, "USER_ID", 0);
            if (userId == 0) {
                //说明用户未登录,调向登录界面
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
            } else {
                if (onFavCommentClickListener != null) {
                    onFavCommentClickListener.onFavItemClick(model, position);
                }
            }
        }


    }


    /**
     * Callback contract for the host: a favorite tap gets the post model and the user row
     * position, and a comment tap gets the post id as a decimal string.
     */
    public interface onFavCommentClickListener {
        public void onFavItemClick(TopicsPostsDataPostsModel model, int position);

        public void onCommentItemClick(String post_id);
    }

    /**
     * The listener is read when a button is tapped, not when a row is bound, so setting or
     * replacing it affects rows already on screen.
     */
    public void setOnFavCommentClickListener(Fragment_ArtManager_MyFouseListAdapter.onFavCommentClickListener onFavCommentClickListener) {
        this.onFavCommentClickListener = onFavCommentClickListener;
    }

    /**
     * Comment button handler: it checks the login state like the favorite handler, then passes
     * only the post id string to the listener.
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
            int userId = LocalDataUtil.getIntValue(context, "USER_ID", 0);
            if (userId == 0) {
                //说明用户未登录,调向登录界面
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
            } else {
                if (onFavCommentClickListener != null) {
                    onFavCommentClickListener.onCommentItemClick(post_id);
                }
            }
        }
    }


    /**
     * Whole-card tap handler: it opens the detail screen with the post id as a string under the
     * "id" extra. Unlike the buttons, it does not check the login state.
     */
    class onItemClick implements View.OnClickListener {
        TopicsPostsDataPostsModel model;
        int position;

        public onItemClick(TopicsPostsDataPostsModel model, int position) {
            this.model = model;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ArtNewsDetailActivity.class);
            intent.putExtra("id", "" + model.id);
            context.startActivity(intent);
        }
    }

    /**
     * Caches the six row views found once when a row is inflated. The per-post cards are not
     * cached because getView rebuilds them on every bind.
     */
    private class HoldView {
        LinearLayout headNameLinearLayout;
        CircleImageView headimage;
        TextView userName;
        LinearLayout moreLinearLayout;
        View upView;
        View bottomView;
    }
}
