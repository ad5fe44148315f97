/*
 * Builds a fixed eight-row list for a teacher detail screen from one TeacherInfoStatusModel. Rows
 * 0 and 7 are transparent spacers. Rows 1 to 6 each inflate a different section: profile header,
 * introduction with school and major, up to three banner images, video thumbnails, the latest
 * post, and recent comments with a comment box. Every getView call inflates a new view instead of
 * reusing convertView, and gives it a 600 ms fade-in. Taps start other activities from the host
 * Activity. Building row 6 stores its EditText and a nested TeacherInfoItem8Adapter in fields, and
 * addCommentModel later uses those to clear the box and prepend a comment.
 */
package com.jalneren.dfcapp.app.teacher.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.artnews.PersonHomePageActivity;
import com.jalneren.dfcapp.app.comment.CommentContainerActivity;
import com.jalneren.dfcapp.app.teacher.ImagePageActivity;
import com.jalneren.dfcapp.app.teacher.VideoPlayActivity;
import com.jalneren.dfcapp.app.teacher.bean.TeacherInfoLastPostVideoDataModel;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.model.LessonCommentModel;
import com.jalneren.dfcapp.model.TeacherInfoStatusModel;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.PopUtil;
import com.jalneren.dfcapp.util.StrUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.UMUtil;
import com.jalneren.dfcapp.view.CircleImageView;
import com.jalneren.dfcapp.view.CustomTextWatcher;
import com.jalneren.dfcapp.view.MyListView;
import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

@SuppressLint("NewApi")
public class TeacherInfoAdapter extends BaseAdapter {
    /**
     * An Activity rather than a plain Context, because the code calls startActivityForResult and
     * overridePendingTransition on it.
     */
    private Activity context;
    private TeacherInfoStatusModel model;
    /**
     * w comes from the stored "WIDTH" value (default 500) and h from "AHEIGHT" (default 0). width
     * = w/2 and height = w*3/8 give a 4:3 image slot half the width, e.g. w=1080 gives 540 by 405.
     */
    private int w;
    private int h;
    private int width;
    private int height;
    /**
     * Receives the comment text from the submit button in row 6. It may be null, and the click
     * handler checks for that before calling it.
     */
    private onCustomClickListener l;
    /**
     * Input box of the most recently built comment row, kept so addCommentModel can clear it after
     * a submit.
     */
    private EditText commentwEditText;
    /**
     * Shared layout for the two spacer rows, a quarter of the stored height, e.g. AHEIGHT 1920
     * gives 480 px, or 0 when nothing is stored.
     */
    private AbsListView.LayoutParams params1;
    /**
     * Replaced with a new adapter each time row 6 is built, so addCommentModel always prepends to
     * the list currently on screen.
     */
    private TeacherInfoItem8Adapter commentAdapter;
    /**
     * Anchor view passed to PopUtil.showImg when the avatar is tapped.
     */
    private View parentView;

    /**
     * Callback to the host for posting a comment. It is only called when a user id is stored and
     * the text is not blank.
     */
    public interface onCustomClickListener {
        public void submitCommentClick(String comment);
    }

    /**
     * Screen sizes are read once here, so later changes to the stored WIDTH or AHEIGHT values do
     * not affect this adapter.
     */
    public TeacherInfoAdapter(Activity context, TeacherInfoStatusModel model, View parentView) {
        this.context = context;
        this.model = model;
        this.parentView = parentView;
        h = LocalDataUtil.getIntValue(context, "AHEIGHT", 0);
        params1 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (h / 4));
        w = LocalDataUtil.getIntValue(context, "WIDTH", 500);
        height = w * 3 / 8;
        width = w / 2;

    }

    @Override
    public int getCount() {
        // Fixed count: spacer, six sections, spacer. getView switches on these exact positions, so
        // adding a section means changing both this number and the switch.
        return 8;
    }

    @Override
    public Object getItem(int position) {
        // Rows are told apart only by position in getView, so no item or id is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Position 7 is getCount() - 1, the bottom spacer.
        if (position == 0 || position == getCount() - 1) {
            // Transparent spacer rows at the top and bottom of the list
            convertView = new View(context);
            convertView.setLayoutParams(params1);
            convertView.setBackgroundColor(context.getResources().getColor(R.color.clear));
        } else {
            try {
                // With no data, content rows become empty Views, so the list still has eight rows.
                if (model == null || model.data == null) return new View(context);
                switch (position) {
                    case 1:
                        convertView = LayoutInflater.from(context).inflate(R.layout.t_info_item1, null);
                        CircleImageView userImg = (CircleImageView) convertView.findViewById(R.id.t_info_item1_userimg);
                        TextView userName = (TextView) convertView.findViewById(R.id.t_info_item1_username);
                        TextView teacherYear = (TextView) convertView.findViewById(R.id.t_info_item1_teacheryear);
                        LinearLayout subjectView = (LinearLayout) convertView.findViewById(R.id.t_info_item1_subject);
                        ImageView sexView = (ImageView) convertView.findViewById(R.id.t_info_item1_usernsex);
                        TextView decribtionTextView = (TextView) convertView.findViewById(R.id.t_info_item1_describtion);
                        if (model.data.img_url != null && !model.data.img_url.equals("")) {
                            App.getImageLoader().displayImage(model.data.img_url, userImg, App.optionsUser);
                        } else {
                            // Without an avatar URL, a fixed drawable URI is shown instead.
                            App.getImageLoader().displayImage("drawable://2130837632", userImg, App.optionsUser);
                        }
                        userImg.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The popup gets img_url as it is, even when it is empty or null.
                                PopUtil.showImg(context, parentView, model.data.img_url, model.data.name);
                            }
                        });

                        // One tag view is added per subject. The row is freshly inflated on each
                        // call, so tags do not pile up across rebinds.
                        if (model.data.subjects != null) {
                            for (int i = 0; i < model.data.subjects.size(); i++) {
                                View lv = LayoutInflater.from(context).inflate(R.layout.teacherlist_tagsnew_adapter, null);
                                TextView t = (TextView) (lv.findViewById(R.id.teacherlist_tags_value));
                                t.setText(model.data.subjects.get(i));
                                subjectView.addView(lv);
                            }
                        }
                        // Removes every literal "null" substring from the name. A null name throws
                        // here, and the catch below turns the row into an empty View.
                        userName.setText(model.data.name.replace("null", ""));
                        if (model.data.teach_age != null) {
                            // A literal "null" becomes "0", which hides the label just like a real
                            // zero, e.g. "5" shows "5年教龄" and "null" hides it.
                            String timeString = model.data.teach_age.replace("null", "0");
                            if (timeString != null && !timeString.equals("0")) {
                                teacherYear.setText(timeString + "年教龄");
                                teacherYear.setVisibility(View.VISIBLE);
                            } else {
                                teacherYear.setVisibility(View.GONE);
                            }
                        } else {
                            teacherYear.setVisibility(View.GONE);
                        }

                        // "0" shows the girl icon and "1" the boy icon; any other value, or null,
                        // hides it.
                        if (model.data.sex != null && model.data.sex.equals("0")) {
                            sexView.setImageResource(R.drawable.fragment_user_sex_girl);
                            sexView.setVisibility(View.VISIBLE);
                        } else if (model.data.sex != null && model.data.sex.equals("1")) {
                            sexView.setImageResource(R.drawable.fragment_user_sex_boy);
                            sexView.setVisibility(View.VISIBLE);
                        } else {
                            sexView.setVisibility(View.GONE);
                        }
                        decribtionTextView.setVisibility(View.GONE);
                        break;
                    case 2:
                        convertView = LayoutInflater.from(context).inflate(R.layout.t_info_item8, null);
                        TextView userInfo = (TextView) convertView.findViewById(R.id.t_info_item7_userinfo);
                        TextView schoolView = (TextView) convertView.findViewById(R.id.t_info_item7_school);
                        TextView majorView = (TextView) convertView.findViewById(R.id.t_info_item7_major);
                        // Hides the whole row when the introduction is missing, yet school and
                        // major are still filled in below.
                        if (model.data.introduction == null || model.data.introduction.equals("null") || model.data.introduction.equals("")) {
                            convertView.setVisibility(View.GONE);
                        } else {
                            userInfo.setText(StrUtil.toDBC(model.data.introduction));
                        }

                        if (model.data.school != null) {
                            String school = model.data.school.replace("null", "");
                            if (school == null || school.equals("")) {
                                schoolView.setVisibility(View.GONE);
                            } else {
                                schoolView.setText(school);
                            }
                        } else {
                            schoolView.setVisibility(View.GONE);
                        }
                        if (model.data.major != null) {
                            String major = model.data.major.replace("null", "");
                            if (major == null || major.equals("")) {
                                majorView.setVisibility(View.GONE);
                            } else {
                                majorView.setText(major);
                            }
                        } else {
                            majorView.setVisibility(View.GONE);
                        }

                        break;
                    case 3: {
                        // Skips the banner section when there are no banners.
                        if (model.data.banners == null || model.data.banners.size() <= 0) {
                            convertView = new View(context);
                            break;
                        }
                        convertView = LayoutInflater.from(context).inflate(R.layout.t_info_item3, null);
                        ImageView i1 = (ImageView) convertView.findViewById(R.id.t_info_item2_img1);
                        ImageView i2 = (ImageView) convertView.findViewById(R.id.t_info_item2_img2);
                        ImageView i3 = (ImageView) convertView.findViewById(R.id.t_info_item2_img3);
                        TextView describtionTextView = (TextView) convertView.findViewById(R.id.t_info_item2_describtion);
                        // i1 gets the computed size, and the same LayoutParams object is then
                        // given to i2 and i3, so all three share one size.
                        i1.getLayoutParams().height = height;
                        i1.getLayoutParams().width = width;
                        i1.setLayoutParams(i1.getLayoutParams());
                        i2.setLayoutParams(i1.getLayoutParams());
                        i3.setLayoutParams(i1.getLayoutParams());
                        int size = model.data.banners.size();

                        // One banner hides layout2 and layout1, two banners hide layout1, and
                        // three or more leave every layout shown.
                        if (size == 1) {
                            convertView.findViewById(R.id.t_info_item2_layout2).setVisibility(View.GONE);
                            convertView.findViewById(R.id.t_info_item2_layout1).setVisibility(View.GONE);
                        } else if (size == 2) {
                            convertView.findViewById(R.id.t_info_item2_layout1).setVisibility(View.GONE);
                        }
                        // Banners are placed in reverse slot order: index 0 goes to i3, 1 to i2, 2
                        // to i1. Any banners after the third get no slot.
                        for (int i = 0; i < size; i++) {
                            switch (i) {
                                case 0:
                                    App.getImageLoader().displayImage(model.data.banners.get(i), i3, App.options);
                                    break;
                                case 1:
                                    App.getImageLoader().displayImage(model.data.banners.get(i), i2, App.options);
                                    break;
                                case 2:
                                    App.getImageLoader().displayImage(model.data.banners.get(i), i1, App.options);
                                    break;
                            }
                        }
                        // Each image opens the full banner list at index 0, whichever image was
                        // tapped.
                        i1.setOnClickListener(new ImageClickListener(model.data.banners, "图集"));
                        i2.setOnClickListener(new ImageClickListener(model.data.banners, "图集"));
                        i3.setOnClickListener(new ImageClickListener(model.data.banners, "图集"));

                        describtionTextView.setVisibility(View.GONE);
                        break;
                    }
                    case 4:
                        // A null list gives an empty View, but an empty list still inflates the
                        // section with no thumbnails.
                        if (model.data.videos == null) {
                            convertView = new View(context);
                            break;
                        }
                        convertView = LayoutInflater.from(context).inflate(R.layout.t_info_item4, null);
                        LinearLayout layout3 = (LinearLayout) convertView.findViewById(R.id.t_info_item3_lessons);
                        for (int i = 0; i < model.data.videos.size(); i++) {
                            View v = LayoutInflater.from(context).inflate(R.layout.t_info_item6_item, null);
                            ImageView play = (ImageView) v.findViewById(R.id.t_info_item5_item_play);
                            ImageView imageView = (ImageView) v.findViewById(R.id.t_info_item5_item_img);
                            play.setVisibility(View.VISIBLE);
                            imageView.getLayoutParams().height = height;
                            imageView.getLayoutParams().width = width;
                            imageView.setLayoutParams(imageView.getLayoutParams());
                            // The weak reference is read straight back while imageView is still
                            // held strongly, so get() returns the same view.
                            WeakReference<ImageView> imageViewWeak = new WeakReference<ImageView>(imageView);
                            TextView content = (TextView) v.findViewById(R.id.t_info_item5_item_value);
                            App.getImageLoader().displayImage(model.data.videos.get(i).img_url, imageViewWeak.get(), App.options);
                            content.setVisibility(View.GONE);
                            // Copied into final locals on each loop pass so each thumbnail's click
                            // opens its own video.
                            final String videoPath = model.data.videos.get(i).m3u8_url;
                            final String videoTitle = model.data.videos.get(i).name;
                            v.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Rejects null, empty or literal "null" URLs with a toast
                                    // instead of opening the player.
                                    if (videoPath != null && !videoPath.equals("") && !videoPath.equals("null")) {
                                        Intent intent = new Intent(context, VideoPlayActivity.class);
                                        intent.putExtra("path", videoPath);
                                        intent.putExtra("title", videoTitle);
                                        context.startActivity(intent);
                                    } else {
                                        ToastUtil.showShortToast(context, "视频地址错误");
                                    }
                                }
                            });
                            layout3.addView(v);
                            // Looked up and hidden once per video, so the description is hidden
                            // only when there is at least one video.
                            TextView contentString = (TextView) convertView.findViewById(R.id.t_info_item3_describtion);
                            contentString.setVisibility(View.GONE);
                        }
                        break;
                    case 5: {
                        // Skipped when there is no post or the post model's isEmpty reports true.
                        if (model.data.last_post == null || model.data.last_post.isEmpty()) {
                            convertView = new View(context);
                            break;
                        }
                        convertView = LayoutInflater.from(context).inflate(R.layout.t_info_item11, null);
                        ImageView i1 = (ImageView) convertView.findViewById(R.id.t_info_item11_img1);
                        TextView titleTextView = (TextView) convertView.findViewById(R.id.t_info_item11_title);
                        TextView describtionTextView = (TextView) convertView.findViewById(R.id.t_info_item11_describtion);
                        i1.getLayoutParams().height = height;
                        i1.getLayoutParams().width = width;
                        i1.setLayoutParams(i1.getLayoutParams());
                        final List<String> images = model.data.last_post.images;
                        final TeacherInfoLastPostVideoDataModel video = model.data.last_post.video;
                        // Text-only case: with no images and no video thumbnail, the image slot is
                        // hidden and the post content is shown (null becomes "").
                        if ((images == null || !(images.size() > 0)) && (video == null || video.img_url == null)) {
                            i1.setVisibility(View.GONE);
                            describtionTextView.setVisibility(View.VISIBLE);
                            describtionTextView.setText(model.data.last_post.content == null ? "" : model.data.last_post.content);
                        } else {
                            describtionTextView.setVisibility(View.GONE);
                            i1.setVisibility(View.VISIBLE);
                            // Images win over video: the first image is shown, and a tap opens the
                            // whole image list at index 0.
                            if (images != null && images.size() > 0) {
                                App.getImageLoader().displayImage(images.get(0), i1, App.options);
                                i1.setOnClickListener(new ImageClickListener(images, "艺讯"));
                            } else if (video != null && video.img_url != null) {
                                App.getImageLoader().displayImage(video.img_url, i1, App.options);
                                i1.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Passes m3u8_url as it is, with an empty title.
                                        Intent intent = new Intent(context, VideoPlayActivity.class);
                                        intent.putExtra("path", video.m3u8_url);
                                        intent.putExtra("title", "");
                                        context.startActivity(intent);
                                    }
                                });
                            }
                        }

                        final String title = model.data.last_post.title;
                        // TextUtils.isEmpty covers both null and "", so the title view is hidden
                        // in either case.
                        if (TextUtils.isEmpty(title)) {
                            titleTextView.setVisibility(View.GONE);
                        } else {
                            titleTextView.setVisibility(View.VISIBLE);
                            titleTextView.setText(model.data.last_post.title == null ? "" : model.data.last_post.title);
                        }
                        TextView allArtTextView = (TextView) convertView.findViewById(R.id.t_info_item11_allartTextView);
                        allArtTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        allArtTextView.getPaint().setAntiAlias(true);
                        allArtTextView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Opens the author's home page by id. With no user or an empty id,
                                // a toast is shown instead.
                                String id = "";
                                if (null != model.data.last_post.user) {
                                    id = model.data.last_post.user.id;
                                }
                                if (TextUtils.isEmpty(id)) {
                                    ToastUtil.showShortToast(context, "获取用户的ID失败");
                                } else {
                                    Intent intent = new Intent(context, PersonHomePageActivity.class);
                                    intent.putExtra("id", "" + id);
                                    context.startActivity(intent);
                                }
                            }
                        });
                        break;
                    }
                    case 6:
                        // Skipped when there is no comment model. Otherwise a new nested adapter
                        // replaces commentAdapter.
                        if (model.data.comments == null) {
                            convertView = new View(context);
                            break;
                        }
                        convertView = LayoutInflater.from(context).inflate(R.layout.t_info_item2, null);
                        MyListView listView9 = (MyListView) convertView.findViewById(R.id.t_info_item8_listview);
                        commentAdapter = new TeacherInfoItem8Adapter(context, model.data.comments);
                        listView9.setAdapter(commentAdapter);
                        TextView moreView = (TextView) convertView.findViewById(R.id.t_info_item8_more);
                        moreView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        moreView.getPaint().setAntiAlias(true);
                        moreView.setText("全部评论");
                        moreView.setTextColor(context.getResources().getColor(R.color.color_1));
                        moreView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, CommentContainerActivity.class);
                                // Opens the comment screen with fragmentTag 2 and the teacher id
                                // as a string.
                                intent.putExtra("fragmentTag", 2);
                                intent.putExtra("id", "" + model.data.id);
                                context.startActivity(intent);
                            }
                        });

                        // The write layout is always hidden here and the "more" link layout is
                        // always shown.
                        convertView.findViewById(R.id.t_info_item8_write_layout).setVisibility(View.GONE);
                        convertView.findViewById(R.id.t_info_item8_more_layout).setVisibility(View.VISIBLE);

                        // The comment box appears only when can_comment is exactly "1"; null,
                        // empty or any other value hides it.
                        if (TextUtils.isEmpty(model.data.comments.can_comment) || !"1"
                                .equals(model.data.comments.can_comment)) {
                            convertView.findViewById(R.id.t_info_item8_commenteditEditText).setVisibility(View.GONE);
                            convertView.findViewById(R.id.t_info_item8_commenteditLinearLayout).setVisibility(View.GONE);
                        } else {
                            convertView.findViewById(R.id.t_info_item8_commenteditEditText).setVisibility(View.VISIBLE);
                            convertView.findViewById(R.id.t_info_item8_commenteditLinearLayout).setVisibility(View.VISIBLE);
                        }

                        final EditText commitEditText = (EditText) convertView.findViewById(R.id.t_info_item8_commenteditEditText);
                        // Kept in a field so addCommentModel can clear it once the host has
                        // handled the submit.
                        commentwEditText = commitEditText;
                        final TextView msgView = (TextView) convertView.findViewById(R.id.t_info_item8_commenteditTextView);
                        commitEditText.addTextChangedListener(new CustomTextWatcher(100, commitEditText, msgView, null, context));
                        convertView.findViewById(R.id.t_info_item8_submitCommentButton).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A missing USER_ID reads as 0, which counts as logged out and
                                // opens the login screen with a bottom-enter animation.
                                int userId = LocalDataUtil.getIntValue(context, "USER_ID", 0);
                                if (userId == 0) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    context.startActivity(intent);
                                    context.overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
                                } else {
                                    String content = commitEditText.getText().toString();
                                    // Whitespace-only text is rejected, but the text is passed on
                                    // untrimmed.
                                    if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
                                        // This adapter does not post anything itself; posting is
                                        // left to the listener, and addCommentModel shows the
                                        // result locally.
                                        if (l != null) l.submitCommentClick(content);
                                    } else {
                                        ToastUtil.showLongToast(context, "请输入评论内容");
                                    }
                                }
                            }
                        });

                        break;
                }
            } catch (Exception e) {
                LogUtils.i(">>>>>>>>>>Exception:" + position);
                e.printStackTrace();
                convertView = new View(context);
            }
        }

        // Runs for every row, spacers included, on every getView call, so rows scrolled back into
        // view fade in again.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setDuration(600);
        convertView.startAnimation(alphaAnimation);
        return convertView;
    }

    public void setonCustomClickListener(onCustomClickListener l) {
        this.l = l;
    }

    /**
     * Clears the input and prepends a locally built comment made from the stored nickname and
     * avatar, with "刚刚" as its time. If row 6 was never built, commentAdapter is null and no
     * comment is added.
     */
    public void addCommentModel(String content) {
        commentwEditText.setText("");
        if (commentAdapter != null) {
            LessonCommentModel model = new LessonCommentModel();
            model.user_name = LocalDataUtil.getValue(context, "USER_NICK_NAME");
            model.created_at = "刚刚";
            model.comment = content;
            model.img_url = LocalDataUtil.getValue(context, "USER_IMG_URL");
            commentAdapter.addModel(model);
        }
    }

    /**
     * Opens ImagePageActivity for a list of image URLs. The listener logs an analytics event,
     * sends the list as a Serializable extra with a title and start index 0, and uses request code
     * 5.
     */
    private class ImageClickListener implements OnClickListener {
        private List<String> imagesList;
        private String title;

        public ImageClickListener(List<String> imagesList, String title) {
            this.imagesList = imagesList;
            this.title = title;
        }

        @Override
        public void onClick(View v) {
            UMUtil.umClick(context, "2_6_click_43", "私教详情的图集点击");
            Intent intent = new Intent(context, ImagePageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("imgs", (Serializable) imagesList);
            intent.putExtra("title", title);
            intent.putExtra("p", 0);
            intent.putExtras(bundle);
            context.startActivityForResult(intent, 5);
        }
    }
}
