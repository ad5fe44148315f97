/*
 * Binds a list of the user's course orders to rows: each row shows the course fields and one of
 * three time/action panels chosen by order_status ("0" pending payment, "1" paid, anything else
 * the plain panel). The adapter keeps the caller's list reference, so add, remove and
 * updateToAlreadyPay change that same list and then redraw. Tapping a row's action goes through
 * send, which starts login when no user id is stored, or else opens the order detail screen for a
 * result. The context must be an Activity, because send casts it to start activities for a result.
 */
package com.jalneren.dfcapp.app.collect.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.pay.MyCourseOrderDetailActivity;
import com.jalneren.dfcapp.app.teacher.TeacherInfoActivity;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.model.UserLessonsListDataModel;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.UMUtil;

import java.util.List;

public class MyCourseListActivityAdapter extends BaseAdapter {

	private List<UserLessonsListDataModel> list;
	private Handler mHandler;
	private Context mContext;
	
	/**
	 * Appends to the shared list in place; if either list is null, the exception is swallowed and
	 * nothing changes.
	 */
	public void add(List<UserLessonsListDataModel> listModel) {
		try {
			list.addAll(listModel);
			this.notifyDataSetChanged();
		} catch (Exception e) {

		}
	}

	/**
	 * Marks a row as paid by setting order_status to "1", which makes getView show the second
	 * panel. An out-of-range position is ignored.
	 */
	public void updateToAlreadyPay(int position){
		try {
			list.get(position).order_status="1";
			this.notifyDataSetChanged();
		} catch (Exception e) {

		}
	}
	/**
	 * Removes by index; an invalid index throws inside the try and leaves the list as it was.
	 */
	public void remove(int position) {
		try {
			list.remove(position);
			this.notifyDataSetChanged();
		} catch (Exception e) {

		}
	}
	public MyCourseListActivityAdapter(Context mContext,
										List<UserLessonsListDataModel> list,Handler mHandler) {
		this.mContext = mContext;
		this.list = list;
		this.mHandler = mHandler;
	}

	/**
	 * A null backing list counts as zero rows rather than throwing.
	 */
	@Override
	public int getCount() {
		int count = 0;
		try {
			count = list.size();
		} catch (Exception e) {
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();
			// Each row is inflated once and its views are cached in a HoldView tag, so recycled
			// rows skip the findViewById lookups below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mycourselistactivityadapter, null);
			holdView.nameTextView = (TextView) convertView.findViewById(R.id.mycourselistactivity_title);
			holdView.descTextView = (TextView) convertView.findViewById(R.id.mycourselistactivity_subtitle);
			holdView.detailTextView = (TextView) convertView.findViewById(R.id.mycourselistactivity_description);
			holdView.addressTextView = (TextView) convertView.findViewById(R.id.mycourselistactivity_address);
			holdView.teacherNameTextView = (TextView) convertView.findViewById(R.id.mycourselistactivity_teachername);
			holdView.lesson_date_1_TextView = (TextView) convertView.findViewById(R.id.mycourselistactivity_teachertime_Textview_1);
			holdView.lesson_date_2_TextView = (TextView) convertView.findViewById(R.id.mycourselistactivity_teachertime_Textview_2);
			holdView.lesson_date_3_TextView = (TextView) convertView.findViewById(R.id.mycourselistactivity_teachertime_Textview_3);
			holdView.action_1_TextView = (TextView) convertView.findViewById(R.id.mycourselistactivity_teachertimeaction_Textview_1);
			holdView.action_2_TextView = (TextView) convertView.findViewById(R.id.mycourselistactivity_teachertimeaction_Textview_2);
			holdView.lay_1 = (LinearLayout)convertView.findViewById(R.id.mycourselistactivity_teachertime_LinearLayout_1);
			holdView.lay_2 = (LinearLayout)convertView.findViewById(R.id.mycourselistactivity_teachertime_LinearLayout_2);
			holdView.lay_3 = (LinearLayout)convertView.findViewById(R.id.mycourselistactivity_teachertime_LinearLayout_3);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		final UserLessonsListDataModel model = list.get(position);
		// A null entry keeps its row slot but hides it. Visibility is reset to VISIBLE in the
		// other branch because the recycled view may have been hidden for an earlier row.
		if (model == null) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			// replace("null", "") strips the literal text "null" anywhere in the value, e.g.
			// "nullPiano" becomes "Piano", as well as guarding against a null field.
			holdView.nameTextView.setText(model.category_name == null ? "" : model.category_name.replace("null", ""));
			holdView.descTextView.setText(model.name == null ? "" : "(" + model.name.replace("null", "") + ")");
			holdView.detailTextView.setText(model.detail == null ? "" : model.detail.replace("null", ""));
			holdView.addressTextView.setText("上课地点:"+(model.address == null ? "" : model.address.replace("null", "")));
			String teacherName = model.teacher_name;

			// Hidden when the teacher name is null or empty; otherwise shown with any "null" text
			// removed.
			if(!TextUtils.isEmpty(teacherName)){
				holdView.teacherNameTextView.setText(teacherName.replace("null", ""));
				holdView.teacherNameTextView.setVisibility(View.VISIBLE);
			} else {
				holdView.teacherNameTextView.setVisibility(View.GONE);
			}
			//已付款 order_status 1 ；待付款 order_status 0
			String order_status = model.order_status;
			// Every branch sets all three panels because a recycled row may still show the panel
			// of its previous order.
			if("0".equals(order_status)) {
				holdView.lay_1.setVisibility(View.VISIBLE);
				holdView.lay_2.setVisibility(View.GONE);
				holdView.lay_3.setVisibility(View.GONE);
				holdView.lesson_date_1_TextView.setText("上课时间："+(model.lesson_date == null ? "" : model.lesson_date.replace("null", "")));
				holdView.action_1_TextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the real row index so the order screen receives which row this
						// was; the view-order action below passes -1 instead.
						send(mContext, model.order_id, "继续支付", position);

					}
				});
			} else if("1".equals(order_status)) {
				holdView.lay_1.setVisibility(View.GONE);
				holdView.lay_2.setVisibility(View.VISIBLE);
				holdView.lay_3.setVisibility(View.GONE);
				holdView.lesson_date_2_TextView.setText("上课时间：" + (model.lesson_date == null ? "" : model.lesson_date.replace("null", "")));
				holdView.action_2_TextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						send(mContext, model.order_id, "查看订单", -1);

					}
				});
			} else {
				holdView.lay_1.setVisibility(View.GONE);
				holdView.lay_2.setVisibility(View.GONE);
				holdView.lay_3.setVisibility(View.VISIBLE);
				holdView.lesson_date_3_TextView.setText("上课时间："+(model.lesson_date == null ? "" : model.lesson_date.replace("null", "")));
			}


			// The listener is rebound on every bind so a recycled row opens the teacher of its
			// current model, not of the row it showed before.
			holdView.teacherNameTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UMUtil.umClick(mContext,"2_6_click_92","我的课程列表项授课老师点击");
					Intent intent = new Intent(mContext,TeacherInfoActivity.class);
					intent.putExtra("id",model.teacher_id);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}



	/**
	 * Routing order: no stored user id (USER_ID read as 0) opens login for RequestCode_LOGIN; an
	 * empty order id only shows a toast; otherwise one analytics event is sent for the matching
	 * action string and the order detail screen opens for RequestCode_kecheng with orderid, action
	 * and position extras.
	 */
	private void send(Context mContext, String orderid, String action, int position){

		int suserid = LocalDataUtil.getIntValue(mContext, "USER_ID", 0);
		if(suserid == 0) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			((Activity)mContext).startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
			((Activity)mContext).overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
		} else {
			if(TextUtils.isEmpty(orderid)) {
				ToastUtil.showShortToast(mContext, "获取订单号失败");
			} else {
				if("继续支付".equals(action)){
					UMUtil.umClick(mContext,"2_6_click_56","我的课程的继续支付按钮的点击");
				}else if("查看订单".equals(action)){
					UMUtil.umClick(mContext,"2_6_click_55","我的课程的查看订单按钮的点击");
				}
				Intent intent = new Intent(mContext, MyCourseOrderDetailActivity.class);
				intent.putExtra("orderid", orderid);
				intent.putExtra("action",action);
				intent.putExtra("position",position);
				((Activity)mContext).startActivityForResult(intent, RequestCode.RequestCode_kecheng);
			}
		}
	}

	/**
	 * View cache kept as each row's tag; the three LinearLayouts are the mutually exclusive panels
	 * for pending, paid and other statuses.
	 */
	class HoldView {
		TextView nameTextView;
		TextView descTextView;
		TextView detailTextView;
		TextView addressTextView;
		TextView teacherNameTextView;
		TextView lesson_date_1_TextView;
		TextView lesson_date_2_TextView;
		TextView lesson_date_3_TextView;
		TextView action_1_TextView;
		TextView action_2_TextView;
		LinearLayout lay_1;
		LinearLayout lay_2;
		LinearLayout lay_3;
	}
}
