/*
 * Renders each BookingModel as a row with image, lesson name, price and teacher name, reusing rows
 * through a ViewHolder stored in the view tag. Tapping a row opens OrderInfoActivity and passes
 * the booking's id as the "id" extra, which that activity uses to load the details.
 */
package com.jalneren.dfcapp.app.order.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.order.OrderInfoActivity;
import com.jalneren.dfcapp.model.BookingModel;
import com.jalneren.dfcapp.view.CircleImageView;

import java.util.List;

public class OrderListAdapter extends BaseAdapter{
	private HoldView holdView;
	private Activity context;
	/**
	 * Backing list given by OrderListActivity. getCount treats null as empty.
	 */
	private List<BookingModel> models;

	public OrderListAdapter(Activity context,List<BookingModel> models){
		this.context =context;
		this.models =models;
	}
	
	@Override
	public int getCount() {
		return models==null?0:models.size();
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
	public View getView(int pos, View view, ViewGroup parent) {
		if(view ==null){
			holdView =new HoldView();
			view=LayoutInflater.from(context).inflate(R.layout.orderlist_adapter, null);
			holdView.img =(CircleImageView) view.findViewById(R.id.orderlist_adapter_img);
			holdView.price =(TextView) view.findViewById(R.id.orderlist_adapter_price);
			holdView.name =(TextView) view.findViewById(R.id.orderlist_adapter_name);
			holdView.lesson =(TextView) view.findViewById(R.id.orderlist_adapter_lesson);
			view.setTag(holdView);
		}else{
			holdView =(HoldView) view.getTag();
		}
		
		// A null entry leaves the recycled row's old content and click listener in place.
		final BookingModel model =models.get(pos);
		if(model != null){
			App.getImageLoader().displayImage(model.img_url, holdView.img,App.options);
			holdView.lesson.setText(model.name);
			// Replaces the literal text "null" with "0", so a price string of "null" displays as
			// "价格：0". The teacher name gets the same replacement.
			holdView.price.setText("价格："+model.price.replace("null", "0"));
			holdView.name.setText("私教："+model.teacher_name.replace("null", "0"));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(context,OrderInfoActivity.class);
					// The "id" key must match the one OrderInfoActivity reads with getStringExtra.
					intent.putExtra("id", model.id);
					context.startActivity(intent);
				}
			});
		}
     	
		return view;
	}
	
	private class HoldView{
		CircleImageView img;
		TextView lesson,price,name;
	}
}
