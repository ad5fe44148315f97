/*
 * Shows the user's coupons in two row layouts picked by coupon_type. getView inflates the layout
 * for the row's view type and fills a holder through xUtils field injection. It then binds the
 * name, a ¥-prefixed value, and a date line and background chosen by the coupon's state. Only the
 * first layout carries a bottom spacer, shown on the last position.
 */
package com.jalneren.dfcapp.app.user.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.model.CouponModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 此类是-->>个人中心优惠券列表页的适配器
 */
public class CouponListAdapter extends BaseAdapter {

	private Activity context;
	private List<CouponModel> models;

	public CouponListAdapter(Activity context, List<CouponModel> models) {
		super();
		this.context = context;
		this.models = models;
	}

	@Override
	public int getCount() {
		return models == null ? 0 : models.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Coupon type "1" maps to view type 1 and "2" to 2. getView inflates and binds only these
		// two; any other type gets an empty row.
		return models.get(position).coupon_type.equals("1") ? 1 : models.get(position).coupon_type.equals("2") ? 2 : -1;
	}

	@Override
	public int getViewTypeCount() {
		// Allows view types 0 to 2; the list hands back only convertViews of the same type, so the
		// tag casts below match the holder made for that type.
		return 3;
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
		HoldView holdView = null;
		HoldView2 holdView2 = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case 1:
				holdView = new HoldView();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_couponlist, null);
				ViewUtils.inject(holdView, convertView);
				convertView.setTag(holdView);
				break;
			case 2:
				holdView2 = new HoldView2();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_couponlist2, null);
				ViewUtils.inject(holdView2, convertView);
				convertView.setTag(holdView2);
				break;
			default:
				// Unmatched types get a bare View with no tag, and the binding switch has no case
				// for them, so the row stays empty.
				convertView = new View(context);
				break;
			}
		} else {
			switch (type) {
			case 1:
				holdView = (HoldView) convertView.getTag();
				break;
			case 2:
				holdView2 = (HoldView2) convertView.getTag();
			}
		}

		switch (type) {
		case 1:
			holdView.name.setText(models.get(position).name);
			// Plain concatenation: a value of 20 renders as ¥20.
			holdView.price.setText("¥" + models.get(position).value + "");
			String state = models.get(position).getState();
			// An empty state or usable shows the expiration date on the normal background; idle
			// shows the start date on the no-use background; other states change neither.
			if (TextUtils.isEmpty(state) || "usable".equals(state)) {
				holdView.time.setText("有效期至:" + models.get(position).expiration_date);
				holdView.linearLayout.setBackgroundResource(R.drawable.couponlist_item_bg);
			} else if (TextUtils.isEmpty(state) || "idle".equals(state)) {
				holdView.time.setText("开始时间:" + models.get(position).valid_date);
				holdView.linearLayout.setBackgroundResource(R.drawable.couponlist_item_no_bg);
			}
			// Spacer only under the final coupon, set both ways because rows are recycled.
			if (position == this.getCount() - 1) {
				holdView.bottomView.setVisibility(View.VISIBLE);
			} else {
				holdView.bottomView.setVisibility(View.GONE);
			}
			break;
		case 2:
			holdView2.name.setText(models.get(position).name);
			holdView2.price.setText("¥" + models.get(position).value + "");
			String state2 = models.get(position).getState();
			// Same state rules as type 1, but usable coupons use the second background and there
			// is no spacer to toggle.
			if (TextUtils.isEmpty(state2) || "usable".equals(state2)) {
				holdView2.time.setText("有效期至:" + models.get(position).expiration_date);
				holdView2.linearLayout.setBackgroundResource(R.drawable.couponlist_item_bg2);
			} else if (TextUtils.isEmpty(state2) || "idle".equals(state2)) {
				holdView2.time.setText("开始时间:" + models.get(position).valid_date);
				holdView2.linearLayout.setBackgroundResource(R.drawable.couponlist_item_no_bg);
			}
			break;

		}
		return convertView;
	}

	/**
	 * ViewUtils.inject fills these fields from the row view by the ids in their annotations.
	 */
	private class HoldView {
		@ViewInject(R.id.adapter_couponlist_LinearLayout)
		LinearLayout linearLayout;
		@ViewInject(R.id.adapter_couponlist_name)
		TextView name;
		@ViewInject(R.id.adapter_couponlist_price)
		TextView price;
		@ViewInject(R.id.adapter_couponlist_time)
		TextView time;
		@ViewInject(R.id.adapter_couponlist_boottomView)
		View bottomView;
	}

	private class HoldView2 {
		@ViewInject(R.id.adapter_couponlist2_LinearLayout)
		LinearLayout linearLayout;
		@ViewInject(R.id.adapter_couponlist2_name)
		TextView name;
		@ViewInject(R.id.adapter_couponlist2_price)
		TextView price;
		@ViewInject(R.id.adapter_couponlist2_time)
		TextView time;
	}

}
