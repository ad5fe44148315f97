/*
 * Lists the student's own orders. Each row shows the course title and subtitle, order amount,
 * coupon deduction, amount actually paid, order number and purchase time, and hides a figure and
 * its unit view when the value is empty. The comment area opens CommentWriteActivity and the title
 * opens CourseDetailActivity, both passing the order's tmpl_id under different extra keys. Row
 * child views are looked up once per inflated view and reused through its tag.
 */
package com.jalneren.dfcapp.app.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.course.CourseDetailActivity;
import com.jalneren.dfcapp.app.teacher.CommentWriteActivity;
import com.jalneren.dfcapp.app.user.bean.StudentOrderListDataOrderModel;

import java.util.ArrayList;

/**
 * 此类是------------>个人中心--自己的订单的ListView适配器
 *
 */
public class StudentOrderListActivityAdapater extends BaseAdapter {

	private Context mContext;
	private ArrayList<StudentOrderListDataOrderModel> orders;

	public StudentOrderListActivityAdapater(Context mContext, ArrayList<StudentOrderListDataOrderModel> orders) {
		this.mContext = mContext;
		this.orders = orders;

	}

	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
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
		HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.studentorderlistactivityadapter, null);
			// nameTextView is bound to the tag view and later shows subtitle; tagNameTextView is
			// bound to the name view and shows title.
			holdView.nameTextView = (TextView) convertView.findViewById(R.id.studentorderlistactivityadapter_tag);
			holdView.tagNameTextView = (TextView) convertView.findViewById(R.id.studentorderlistactivityadapter_nameTextView);
			holdView.priceTextView = (TextView) convertView.findViewById(R.id.studentorderlistactivityadapter_jineTextView);
			holdView.priceDanWeiView = convertView.findViewById(R.id.studentorderlistactivityadapter_jinedanweiTextView);
			holdView.youhuiquanTextView = (TextView) convertView.findViewById(R.id.studentorderlistactivityadapter_youhuiquanjineTextView);
			holdView.youhuiquanLinearLayout = (LinearLayout) convertView.findViewById(R.id.studentorderlistactivityadapter_youhuiquanLinearLayout);
			holdView.shijizhifuTextView = (TextView) convertView.findViewById(R.id.studentorderlistactivityadapter_shijizhifujineTextView);
			holdView.shijizhifuDanWeiView = convertView.findViewById(R.id.studentorderlistactivityadapter_shijizhifujinedanweiTextView);
			holdView.dingdanbianhaoTextView = (TextView) convertView.findViewById(R.id.studentorderlistactivityadapter_dingdanbianhaoTextView);
			holdView.goumaishijianTextView = (TextView) convertView.findViewById(R.id.studentorderlistactivityadapter_goumaishijianTextView);
			holdView.bottomView = convertView.findViewById(R.id.classarrangementactivityadapter_bottomView);
			holdView.pinglunView = convertView.findViewById(R.id.studentorderlistactivityadapter_pinglunLinearLayout);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		final StudentOrderListDataOrderModel model = orders.get(position);
		// A null entry skips all binding, including the click listeners.
		if (model != null) {
			holdView.tagNameTextView.setText(model.title == null ? "" : model.title);
			String amount = model.amount == null ? "" : model.amount;
			// An empty amount hides both the number and its unit; the visible branch resets both
			// because a recycled row may have had them hidden.
			if (TextUtils.isEmpty(amount)) {
				holdView.priceDanWeiView.setVisibility(View.GONE);
				holdView.priceTextView.setVisibility(View.GONE);
			} else {
				holdView.priceDanWeiView.setVisibility(View.VISIBLE);
				holdView.priceTextView.setVisibility(View.VISIBLE);
				holdView.priceTextView.setText(amount);
			}
			holdView.nameTextView.setText(model.subtitle == null ? "" : model.subtitle);
			String coupon_amount = model.coupon_amount == null ? "" : model.coupon_amount;
			// isEmpty is checked first so Float.valueOf never parses an empty string; "0.00"
			// parses to 0.0 and equals 0, so the coupon line is hidden, while "5" shows it with
			// text 5.
			if (TextUtils.isEmpty(coupon_amount) || 0 == Float.valueOf(coupon_amount)) {
				holdView.youhuiquanLinearLayout.setVisibility(View.GONE);
			} else {
				holdView.youhuiquanLinearLayout.setVisibility(View.VISIBLE);
				holdView.youhuiquanTextView.setText(coupon_amount);
			}
			String cash_amount = model.cash_amount == null ? "" : model.cash_amount;
			// Same rule as the order amount, applied to the paid amount and its unit.
			if (TextUtils.isEmpty(cash_amount)) {
				holdView.shijizhifuTextView.setVisibility(View.GONE);
				holdView.shijizhifuDanWeiView.setVisibility(View.GONE);
			} else {
				holdView.shijizhifuTextView.setVisibility(View.VISIBLE);
				holdView.shijizhifuDanWeiView.setVisibility(View.VISIBLE);
				holdView.shijizhifuTextView.setText(cash_amount);
			}
			holdView.dingdanbianhaoTextView.setText(model.order_sn == null ? "" : model.order_sn);
			holdView.goumaishijianTextView.setText(model.created_at == null ? "" : model.created_at);
			// Spacer only under the final order, set both ways because rows are recycled.
			if (position == getCount() - 1) {
				holdView.bottomView.setVisibility(View.VISIBLE);
			} else {
				holdView.bottomView.setVisibility(View.GONE);
			}
			//点击评论打开写评论页面
			holdView.pinglunView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, CommentWriteActivity.class);
					// The comment target type is fixed as ArtLessonTemplate, with the order's
					// tmpl_id as the id.
					intent.putExtra("commentable_type", "ArtLessonTemplate");
					intent.putExtra("commentable_id", model.tmpl_id);
					mContext.startActivity(intent);
				}
			});
			//点击课程，进入课程详情
			holdView.tagNameTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, CourseDetailActivity.class);
					// The course detail screen receives the same tmpl_id, here under the lesson_id
					// key.
					intent.putExtra("lesson_id", model.tmpl_id);
					mContext.startActivity(intent);
				}
			});

		}

		return convertView;
	}

	private class HoldView {
		/** 标签名字 */
		TextView nameTextView;
		TextView tagNameTextView;
		TextView priceTextView;
		View priceDanWeiView;
		TextView youhuiquanTextView;
		LinearLayout youhuiquanLinearLayout;
		TextView shijizhifuTextView;
		View shijizhifuDanWeiView;
		TextView dingdanbianhaoTextView;
		TextView goumaishijianTextView;
		View bottomView;
		View pinglunView;
	}
}
