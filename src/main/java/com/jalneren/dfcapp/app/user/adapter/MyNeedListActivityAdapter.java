/*
 * Binds a list of the user's need records to rows and turns row taps into either activity launches
 * or Handler messages for the owning screen. Each row shows the need's title, its time, how many
 * coaches are contacting it, and a credit banner whose look depends on whether the status is "1".
 * Share sends what=1 with the record, and so does the tag icon when the status is "1". A confirmed
 * close sends what=2, and tapping the banner on an unfinished need sends what=3, both with {id,
 * position}. The mutators (add, modify, setCred, onRefresh, remove) change the shared list in
 * place and redraw.
 */
package com.jalneren.dfcapp.app.user.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.need.NeedInfoActivity;
import com.jalneren.dfcapp.app.need.NeedInfoEditActivity;
import com.jalneren.dfcapp.app.user.bean.CompleteNeedStatusBean;
import com.jalneren.dfcapp.app.user.bean.GetMyNeedListDataListBean;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.util.AnimationListenerImp;
import com.jalneren.dfcapp.util.UMUtil;

import java.util.List;

/**
 * Adapter whose rows are backed directly by the caller's list, so changes made here are visible to
 * the caller and the reverse.
 */
public class MyNeedListActivityAdapter extends BaseAdapter {
	private Context mContext;
	private List<GetMyNeedListDataListBean> list;
	/**
	 * Receives what=1, 2 and 3 from row clicks and the confirm dialog; the adapter only sends and
	 * never handles them.
	 */
	private Handler mHandler;

	public MyNeedListActivityAdapter(Context mContext,
			List<GetMyNeedListDataListBean> list, Handler mHandler) {
		this.mContext = mContext;
		this.list = list;
		this.mHandler = mHandler;
	}

	/**
	 * Any exception, such as a null argument, is swallowed without a redraw.
	 */
	public void add(List<GetMyNeedListDataListBean> listModel) {
		try {
			list.addAll(listModel);
			notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * Replaces the row in place by removing and re-inserting at the same index: modify(m, 2) keeps
	 * the list size and puts m at index 2. An out-of-range index throws inside the try, so nothing
	 * is redrawn.
	 */
	public void modify(GetMyNeedListDataListBean model, int position) {
		try {
			list.remove(position);
			list.add(position, model);
			notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * Marks the row as done (status "1") and stores the returned points, using "0" when absent. It
	 * prebuilds points_cn, so getView shows this text rather than its own fallback; for example,
	 * points "10" yields text ending in "获取10积分".
	 */
	public void setCred(CompleteNeedStatusBean completeNeedStatusBean,
			int position) {
		try {
			GetMyNeedListDataListBean model = list.get(position);
			model.status = "1";
			model.points = completeNeedStatusBean.data.points == null ? "0"
					: completeNeedStatusBean.data.points;
			model.points_cn = "你已经找到私教," + "获取" + model.points + "积分";
			notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * Replaces the whole contents while keeping the same list instance the adapter was built with.
	 */
	public void onRefresh(List<GetMyNeedListDataListBean> modelList) {
		try {
			list.clear();
			list.addAll(modelList);
			notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * 移除某一项
	 */
	public void remove(int position) {
		try {
			list.remove(position);
			notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	@Override
	public int getCount() {
		// Starts at 0 so a null list reports an empty adapter instead of crashing the ListView.
		int size = 0;
		try {
			size = list.size();
		} catch (Exception e) {
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids shift whenever rows are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HoldView view;
		// Inflates and caches the child views only for a new row; recycled rows reuse the HoldView
		// stored in the tag.
		if (convertView == null) {
			view = new HoldView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.myneedlistactivityadapter, null);
			view.titleTextView = (TextView) convertView
					.findViewById(R.id.myneedlistactivity_title);
			view.tag1ImageView = (ImageView) convertView
					.findViewById(R.id.myneedlistactivity_tag1Imageview);
			view.timeTextView = (TextView) convertView
					.findViewById(R.id.myneedlistactivity_time_TextView);
			view.contactCountTextView = (TextView) convertView
					.findViewById(R.id.myneedlistactivity_contactcount_TextView);
			view.clickgetcreditTextView = (TextView) convertView
					.findViewById(R.id.myneedlistactivity_clickgetcredit_TextView);
			view.tag2LinearLayout = (LinearLayout) convertView
					.findViewById(R.id.myneedlistactivity_tag2LinearLayout);
			view.shareImageView = (ImageView) convertView
					.findViewById(R.id.myneedlistactivityadapter_shareImageView);
			view.editImageView = (ImageView) convertView
					.findViewById(R.id.myneedlistactivityadapter_editImageView);
			view.deleteImageView = (ImageView) convertView
					.findViewById(R.id.myneedlistactivityadapter_deleteImageView);
			view.clickgetcreditImageView = (ImageView) convertView
					.findViewById(R.id.myneedlistactivity_clickgetcredit_ImageView);
			view.clickgetcreditFrameLayout = (FrameLayout) convertView
					.findViewById(R.id.myneedlistactivity_clickgetcredit_FrameLayout);
			convertView.setTag(view);
		} else {
			view = (HoldView) convertView.getTag();
		}
		final GetMyNeedListDataListBean model = list.get(position);
		if (model == null) {
			convertView = null;
		} else {
			view.titleTextView.setText(model.getSubject() == null ? ""
					: model.getSubject());
			view.timeTextView
					.setText(model.getFriendly_time_2() == null ? ""
							: model.getFriendly_time_2());
			view.contactCountTextView
					.setText(model.getContact_count() == null ? "0名私教正在联系"
							: model.getContact_count() + "名私教正在联系");
			// Status "1" means the need is completed, and the icon changes to share.
			if (model.status.equals("1")) {
				view.tag1ImageView.setImageResource(R.drawable.myneedlist_share);
			} else {
				view.tag1ImageView.setImageResource(R.drawable.myneedlisttag1);
			}
			// Collapses the action panel on every bind, because a recycled row may still have it
			// open from another item.
			view.tag2LinearLayout.setVisibility(View.GONE);

			int count = 0;
			try {
				// Non-numeric or missing counts fall back to 0; for example, "3" shows the banner,
				// while "abc" or "0" hides it. INVISIBLE keeps the row height.
				count = model.contact_count == null ? 0 : Integer.valueOf(model.contact_count);
			} catch (Exception e) {
			}
			if (count <= 0) {
				view.clickgetcreditFrameLayout.setVisibility(View.INVISIBLE);
			} else {
				view.clickgetcreditFrameLayout.setVisibility(View.VISIBLE);
				if (model.status.equals("1")) {
					view.clickgetcreditImageView.setVisibility(View.VISIBLE);
					String points = model.points;
					if (TextUtils.isEmpty(points)) {
						// Default used only when points_cn is null; setCred always fills
						// points_cn, so this text appears only for data loaded from elsewhere.
						points = "5";
					}
					view.clickgetcreditTextView
							.setText(model.points_cn == null ? "你已经找到私教,"
									+ "获取"
									+ points
									+ "积分"
									: model.points_cn);
					view.clickgetcreditTextView.setBackgroundColor(mContext
							.getResources().getColor(R.color.lesson_time_y));
					view.clickgetcreditTextView.setTextColor(mContext
							.getResources().getColor(R.color.black));
				} else {
					view.clickgetcreditImageView.setVisibility(View.GONE);
					view.clickgetcreditTextView
							.setText(model.points_cn == null ? "已经找到私教,点击后有积分哦"
									: model.points_cn);
					view.clickgetcreditTextView.setBackgroundColor(mContext
							.getResources().getColor(R.color.select_gray));
					view.clickgetcreditTextView.setTextColor(mContext
							.getResources().getColor(R.color.white));
				}
			}

			view.tag1ImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A completed need has no action panel, so the tag icon acts like the share
					// button.
					if (model.status.equals("1")) {
						Message message = new Message();
						message.what = 1;
						message.obj = model;
						mHandler.sendMessage(message);
					} else {
						// Toggles the edit/share/delete panel and swaps the icon to match its open
						// or closed state.
						if (view.tag2LinearLayout.getVisibility() == View.VISIBLE) {
							view.tag1ImageView
									.setImageResource(R.drawable.myneedlisttag1);
							hintAnimView(view.tag2LinearLayout);
						} else {
							view.tag1ImageView
									.setImageResource(R.drawable.myneedlisttag2);
							showAnimView(view.tag2LinearLayout);
						}
					}
				}
			});
			view.clickgetcreditTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only unfinished needs can claim credit; the handler gets the id and the row
					// position, the same index that setCred takes.
					if (!model.status.equals("1")) {
						UMUtil.umClick(mContext, "2_6_click_52", "我的需求页面的找到私教获取积分按钮的点击");
						Message message = new Message();
						message.what = 3;
						message.obj = new Object[] { model.id, position };
						mHandler.sendMessage(message);
					}
				}
			});
			view.shareImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UMUtil.umClick(mContext, "2_6_click_49", "我的需求页面的分享按钮的点击");
					Message message = new Message();
					message.what = 1;
					message.obj = model;
					mHandler.sendMessage(message);
				}
			});
			view.editImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UMUtil.umClick(mContext, "2_6_click_51", "我的需求页面的编辑按钮的点击");
					Intent intent = new Intent(mContext,
							NeedInfoEditActivity.class);
					// Passes the record and its row index to the editor; the cast requires the
					// adapter's context to be an Activity.
					intent.putExtra("GetMyNeedListDataListBean", model);
					intent.putExtra("position", position);
					((Activity) mContext).startActivityForResult(intent, RequestCode.RequestCode_needmodify);
				}
			});
			view.deleteImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UMUtil.umClick(mContext, "2_6_click_50", "我的需求页面的删除按钮的点击");
					// Closing waits for confirmation; the empty message leaves the dialog's
					// message line untouched.
					showYesOrNoMenu(mContext, "确定关闭？", "", "确定", "取消",
							new Object[] { model.id, position });
				}
			});

			// Tapping anywhere else in the row opens the need's details by its id, with no result
			// expected.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UMUtil.umClick(mContext, "2_6_click_86", "我的需求页面的列表项的点击");
					Intent intent = new Intent(mContext, NeedInfoActivity.class);
					intent.putExtra("requirement_id", model.getId());
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * View holder that caches child lookups, so findViewById runs once per inflated row.
	 */
	class HoldView {
		TextView titleTextView, timeTextView, contactCountTextView,
				clickgetcreditTextView;
		ImageView tag1ImageView, shareImageView, editImageView,
				deleteImageView, clickgetcreditImageView;
		LinearLayout tag2LinearLayout;
		FrameLayout clickgetcreditFrameLayout;
	}

	/** 从右边滑入 */
	public void showAnimView(View view) {
		// Starts one full own-width to the right and slides to its resting place over 300 ms. The
		// animation is attached before the view becomes visible, so it plays on the next draw.
		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(300);
		view.setAnimation(mShowAction);
		view.setVisibility(View.VISIBLE);
	}

	/** 向右边滑出隐藏 */
	public void hintAnimView(final View view) {
		System.out.println(">>>>>>hintAnimView");
		// Mirror of showAnimView, ending one full width to the right.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mHiddenAction.setDuration(300);
		// The view is hidden only when the animation ends, so it stays visible while it slides
		// out.
		mHiddenAction.setAnimationListener(new AnimationListenerImp() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(mHiddenAction);
	}

	private void showYesOrNoMenu(Context context, String tiString,
			String mesString, String lString, String rString, final Object[] data) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_yes_no, null);
		// 确定按钮
		TextView l = (TextView) contentView.findViewById(R.id.dialog_yes_no_l);
		// 取消按钮
		TextView r = (TextView) contentView.findViewById(R.id.dialog_yes_no_r);

		TextView titleTextView = (TextView) contentView
				.findViewById(R.id.dialog_yes_no_title);
		TextView msgTextView = (TextView) contentView
				.findViewById(R.id.dialog_yes_no_msg);

		titleTextView.setText(tiString);
		l.setText(lString);
		r.setText(rString);

		// Sets and shows the message line only when a non-empty message is given.
		if (mesString != null && !mesString.equals("")) {
			msgTextView.setText(mesString);
			msgTextView.setVisibility(View.VISIBLE);
		}
		final Dialog dialog = new Dialog(context);

		// Confirm: forwards the caller's {id, position} as what=2, then closes the dialog.
		l.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.what = 2;
				message.obj = data;
				mHandler.sendMessage(message);
				dialog.dismiss();
			}
		});
		// Cancel only dismisses, and no message is sent.
		r.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// An empty drawable replaces the default dialog window background.
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		// Must come before setContentView, since Android rejects feature requests after content
		// has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		dialog.show();
	}
}
