/*
 * Binds a list of teacher records to rows showing an avatar, sex icon, name, teaching years,
 * hourly price, comment count, a promotion badge and up to three subject labels. The adapter
 * renders the same List instance it was given, so add, clear and any caller changes made through
 * getTeacherModel all affect what is shown. The isAdd flag links add and getView: rows bound after
 * an append skip the avatar fade-in, and binding the last row turns the fade back on. Tapping a
 * row opens TeacherInfoActivity with that teacher's id.
 */
package com.jalneren.dfcapp.app.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.teacher.TeacherInfoActivity;
import com.jalneren.dfcapp.model.TeacherModel;
import com.jalneren.dfcapp.util.ImageLoadCallBack;
import com.jalneren.dfcapp.util.UMUtil;
import com.jalneren.dfcapp.view.CircleImageView;

import java.util.List;

/**
 * TeacherListAdapter列表适配器
 * 
 */
public class FragmentTeacherListAdapter extends BaseAdapter {

	private Activity context;
	private List<TeacherModel> models;
	private Handler handler;
	private boolean isMore = false;
	/**
	 * True from an append until the last position is bound; while true, avatar loads that complete
	 * skip the fade-in animation.
	 */
	private boolean isAdd = false;

	public FragmentTeacherListAdapter(Activity context, Handler handler, List<TeacherModel> models, boolean isMore) {
		super();
		this.context = context;
		this.handler = handler;
		this.models = models;
		this.isMore = isMore;
	}

	/**
	 * Appends in place to the list given to the constructor, so the caller's list grows too.
	 * Nothing happens if either list is null, and any exception is swallowed.
	 */
	public void add(List<TeacherModel> models) {
		try {
			if (this.models != null && models != null) {
				this.models.addAll(models);
				isAdd = true;
				notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * notifyDataSetChanged runs even when clear fails, for example when the list is null and the
	 * NullPointerException is caught.
	 */
	public void clear() {
		try {
			models.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	public void setIsMore(boolean isMore) {
		this.isMore = isMore;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list this adapter renders, not a copy, so edits become visible after the
	 * next notifyDataSetChanged.
	 */
	public List<TeacherModel> getTeacherModel() {
		return models;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position.
		return models == null ? 0 : models.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		// View-holder pattern: findViewById runs only when a row is first inflated, and recycled
		// rows reuse the cached views from the tag.
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragmentteacherlist_adapter, null);

			holdView.teacherHeadImageView = (CircleImageView) convertView.findViewById(R.id.fragmentteacherlistadapter_head_imageview);
			holdView.teacherSexImageView = (ImageView) convertView.findViewById(R.id.fragmentteacherlistadapter_teachersex_imageview);
			holdView.teacherNameTextView = (TextView) convertView.findViewById(R.id.fragmentteacherlistadapter_teachername_TextView);
			holdView.teacherAgeTextView = (TextView) convertView.findViewById(R.id.fragmentteacherlistadapter_teacherage_TextView);
			holdView.teacherPriceTextView = (TextView) convertView.findViewById(R.id.fragmentteacherlistadapter_teacherprice_TextView);
			holdView.jianImageView = (ImageView) convertView.findViewById(R.id.fragmentteacherlistadapter_teachercourse_jianImageView);

			holdView.lineUp = convertView.findViewById(R.id.fragmentteacherlist_line_1);
			holdView.lineDown = convertView.findViewById(R.id.fragmentteacherlist_line_2);
			holdView.emptyView = convertView.findViewById(R.id.fragmentteacherlist_emptyView);

			holdView.courseTextView_1 = (TextView) convertView.findViewById(R.id.fragmentteacherlistadapter_teachercourse_textview_1);
			holdView.courseTextView_2 = (TextView) convertView.findViewById(R.id.fragmentteacherlistadapter_teachercourse_textview_2);
			holdView.courseTextView_3 = (TextView) convertView.findViewById(R.id.fragmentteacherlistadapter_teachercourse_textview_3);
			// The subject labels always use the same colour, so it is set once at inflation
			// instead of on every bind.
			holdView.courseTextView_1.setTextColor(0xffffffff);
			holdView.courseTextView_2.setTextColor(0xffffffff);
			holdView.courseTextView_3.setTextColor(0xffffffff);
			holdView.courseLinearLayout = (LinearLayout) convertView.findViewById(R.id.fragmentteacherlistadapter_teachercourse_linearlayout);
			holdView.teachercommitcountTextView = (TextView) convertView.findViewById(R.id.fragmentteacherlistadapter_teachercommitcount_TextView);
			
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		final TeacherModel model = models.get(position);
		if (model == null) {
			return null;
		}

		// The callback reads isAdd when loading finishes, not when the row is bound, so a load
		// that finishes after the flag is reset still fades in.
		App.getImageLoader().displayImage(model.img_url, holdView.teacherHeadImageView, App.optionsUser, new ImageLoadCallBack() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				if (!isAdd) {
					AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
					alphaAnimation.setDuration(400);
					view.startAnimation(alphaAnimation);
				}
			}
		});

		String model_sex = "";
		// A missing sex counts as "1" and gets the collectlist_sex_b icon; any other value gets
		// collectlist_sex_g.
		if (model.sex == null) {
			model_sex = "1";
		} else {
			model_sex = model.sex;
		}
		if ("1".equals(model_sex)) {
			holdView.teacherSexImageView.setImageResource(R.drawable.collectlist_sex_b);
		} else {
			holdView.teacherSexImageView.setImageResource(R.drawable.collectlist_sex_g);
		}

		String model_name = "";
		if (model.name == null) {
			model_name = "";
		} else {
			model_name = model.name;
		}
		holdView.teacherNameTextView.setText(model_name);

		String model_teach_age = "";
		// A null teaching age shows as "教龄0年"; an age of "5" shows as "教龄5年".
		if (model.teach_age == null) {
			model_teach_age = "0";
		} else {
			model_teach_age = model.teach_age;
		}
		model_teach_age = "教龄" + model_teach_age + "年";
		holdView.teacherAgeTextView.setText(model_teach_age);

		String model_price = "";
		// The price string is shown as given, with no formatting, and null shows as "0".
		if (model.hour_price == null) {
			model_price = "0";
		} else {
			model_price = model.hour_price;
		}
		holdView.teacherPriceTextView.setText(model_price);

		// The comment count is wrapped as "评论(n)", for example "评论(12)"; null gives "评论(0)".
		if (model.comments == null) {
			holdView.teachercommitcountTextView.setText("评论(0)");
		} else {
			holdView.teachercommitcountTextView.setText("评论(" + model.comments + ")");
		}

		// The badge is shown only when type is exactly "PromoteTeacher". Null, empty or any other
		// value hides it.
		if (TextUtils.isEmpty(model.type)) {
			holdView.jianImageView.setVisibility(View.GONE);
		} else if ("PromoteTeacher".equals(model.type)) {
			holdView.jianImageView.setVisibility(View.VISIBLE);
		} else {
			holdView.jianImageView.setVisibility(View.GONE);
		}

		// Only the first row shows the top separator, so a line appears above the list without
		// doubling lines between rows.
		if (position == 0) {
			holdView.lineUp.setVisibility(View.VISIBLE);
			holdView.lineDown.setVisibility(View.VISIBLE);
		} else {
			holdView.lineUp.setVisibility(View.GONE);
			holdView.lineDown.setVisibility(View.VISIBLE);
		}

		if (!isMore) {
			if (position == getCount() - 1) {
				holdView.emptyView.setVisibility(View.GONE);
			} else {
				holdView.emptyView.setVisibility(View.GONE);
			}
		} else {
			holdView.emptyView.setVisibility(View.GONE);
		}

		if (model.subjects != null && model.subjects.size() > 0) {
			holdView.courseLinearLayout.setVisibility(View.VISIBLE);

			// Every branch sets all three labels' visibility, because a recycled row may still
			// show labels from an earlier teacher.
			if (model.subjects.size() == 1) {
				holdView.courseTextView_1.setVisibility(View.VISIBLE);
				holdView.courseTextView_2.setVisibility(View.GONE);
				holdView.courseTextView_3.setVisibility(View.GONE);

				holdView.courseTextView_1.setText(model.subjects.get(0));
			} else if (model.subjects.size() == 2) {
				holdView.courseTextView_1.setVisibility(View.VISIBLE);
				holdView.courseTextView_2.setVisibility(View.VISIBLE);
				holdView.courseTextView_3.setVisibility(View.GONE);

				holdView.courseTextView_1.setText(model.subjects.get(0));
				holdView.courseTextView_2.setText(model.subjects.get(1));
			} else {
				holdView.courseTextView_1.setVisibility(View.VISIBLE);
				holdView.courseTextView_2.setVisibility(View.VISIBLE);
				holdView.courseTextView_3.setVisibility(View.VISIBLE);

				holdView.courseTextView_1.setText(model.subjects.get(0));
				holdView.courseTextView_2.setText(model.subjects.get(1));
				holdView.courseTextView_3.setText(model.subjects.get(2));
			}
		} else {
			// INVISIBLE, not GONE, keeps the subject area's space so rows without subjects keep
			// the same height.
			holdView.courseLinearLayout.setVisibility(View.INVISIBLE);
		}

		// The listener is replaced on every bind because recycled views would otherwise open the
		// previously bound teacher.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMUtil.umClick(context, "2_6_click_26", "教师列表页列表项点击");
				Intent intent = new Intent(context, TeacherInfoActivity.class);
				intent.putExtra("id", model.id);
				context.startActivity(intent);
			}
		});

		// Example: 10 rows exist, add brings 10 more and sets isAdd; once position 19 is bound,
		// isAdd returns to false and later avatar loads fade in again.
		if (position == getCount() - 1) {
			isAdd = false;
		}
		
		return convertView;
	}

	private class HoldView {
		CircleImageView teacherHeadImageView;
		ImageView teacherSexImageView;
		TextView teacherNameTextView;
		TextView teacherAgeTextView;
		TextView teacherPriceTextView;
		ImageView jianImageView;

		View lineUp;
		View lineDown;
		View emptyView;

		TextView courseTextView_1;
		TextView courseTextView_2;
		TextView courseTextView_3;
		LinearLayout courseLinearLayout;
		
		TextView teachercommitcountTextView;
	}
}
