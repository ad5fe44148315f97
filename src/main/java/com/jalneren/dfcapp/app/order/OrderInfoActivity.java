/*
 * Shows the details of one booking, identified by the "id" string extra, which OrderListAdapter
 * supplies when a row is tapped. onCreate binds the views and then calls bookingInfo. bookingInfo
 * requests the booking through BookingServer, parses the JSON reply into BookingInfoStatusModel
 * and fills the views from it. Problems are reported by toast.
 */
package com.jalneren.dfcapp.app.order;

import android.os.Bundle;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.BookingInfoStatusModel;
import com.jalneren.dfcapp.server.BookingServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.view.CircleImageView;
import com.lidroid.xutils.util.LogUtils;

public class OrderInfoActivity extends BaseActivity{
	private CircleImageView imgView;
	private TextView nameView,lessonView,priceView,orderView,timeView;
	private String id;
	
     @Override
      protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          //加载布局视图
          setContentView(R.layout.activity_orderinfo);
          setTitle("订单");
          //获取页面绑定的元素对象
          id =getIntent().getStringExtra("id");
          imgView =(CircleImageView) findViewById(R.id.orderinfo_img);
          lessonView =(TextView) findViewById(R.id.orderinfo_lesson);
          nameView =(TextView) findViewById(R.id.orderinfo_name);
          priceView =(TextView) findViewById(R.id.orderinfo_price);
          orderView =(TextView) findViewById(R.id.orderinfo_order);
          timeView =(TextView) findViewById(R.id.orderinfo_time);
          //加载内容
          bookingInfo();
      }
	
	/**
	 * The type parameter T is declared but not used in the body.
	 */
	public <T>void bookingInfo(){
		BookingServer.bookingInfo(this, id, new HttpCallBack() {
			@Override
			public void success(String resultValue, int errorNo) {
				LogUtils.i("订单详细    ："+resultValue);
				BookingInfoStatusModel dataModel = JsonUtil.JsonToBean(BookingInfoStatusModel.class, resultValue);
				// Only a reply whose code is exactly "0" is treated as success. Any other reply
				// that parses shows the server's message, and an unparsable reply (null model)
				// shows nothing.
				if(dataModel != null && dataModel.code !=null && dataModel.code.equals("0")){
					if(dataModel.data==null){
						ToastUtil.showShortToast(OrderInfoActivity.this, "获取订单详细信息失败");
					}else{
						// Loads the image through the app-wide loader using the shared
						// App.options.
						App.getImageLoader().displayImage(dataModel.data.img_url, imgView,App.options);
						lessonView.setText(dataModel.data.name);
						nameView.setText("私教："+dataModel.data.teacher_name);
						// Appends "元" after the raw price string. For example, a price of "200"
						// shows "价格：200元".
						priceView.setText("价格："+dataModel.data.price+"元");
						orderView.setText(dataModel.data.order_num);
						timeView.setText(dataModel.data.order_time);
					}
				}else{
					if(dataModel != null){
						ToastUtil.showShortToast(OrderInfoActivity.this, dataModel.message);
					}
				}
			}
			@Override
			public void failure(String resultValue, int errNo) {
				LogUtils.i(errNo+":"+resultValue);
				// Network and HTTP failures go to ToastUtil.showNetMsg with the error number and
				// body.
				ToastUtil.showNetMsg(OrderInfoActivity.this,errNo,resultValue);
			}
		});
	}
}
