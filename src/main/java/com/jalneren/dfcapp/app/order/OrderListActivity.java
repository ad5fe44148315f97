/*
 * Lists the user's bookings. bookinglist fetches them through BookingServer, parses the reply into
 * BookingStatusModel, and hands the bookings list to an OrderListAdapter on the ListView. A
 * progress view is shown while loading. On a network failure the progress view gives way to an
 * error view, and tapping reload (or calling reLoad) hides the error, shows progress again and
 * repeats the request.
 */
package com.jalneren.dfcapp.app.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.order.adapter.OrderListAdapter;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.BookingStatusModel;
import com.jalneren.dfcapp.server.BookingServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

public class OrderListActivity extends BaseActivity{
	private ListView listView;
	/**
	 * progressView and loadErrorView are toggled so that at most one is visible once a request
	 * finishes.
	 */
	private View progressView,loadErrorView;
	private ImageView reLoadView;
	
     @Override
      protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          //加载布局视图
          setContentView(R.layout.activity_orderlist);
          //获取页面绑定的元素对象
          listView =(ListView) findViewById(R.id.f_order_listview);
          progressView =findViewById(R.id.progress_loading);
          loadErrorView =findViewById(R.id.load_error);
          reLoadView =(ImageView) findViewById(R.id.load_reload);
          // Resets the view state before retrying, so the spinner shows during the new request.
          reLoadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadErrorView.setVisibility(View.GONE);
				progressView.setVisibility(View.VISIBLE);
				bookinglist();
			}
          });
          //加载内容
          bookinglist();
      }
	
    /**
     * Has the same effect as the reload click listener above. It takes a View parameter, matching
     * the View.OnClickListener style.
     */
    public void reLoad(View view){
		loadErrorView.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
		bookinglist();
	}
	
	public <T>void bookinglist(){
		BookingServer.bookinglist(this, new HttpCallBack() {
			@Override
			public void success(String resultValue, int errorNo) {
				LogUtils.i("订单列表    ："+resultValue);
				BookingStatusModel dataModel = JsonUtil.JsonToBean(BookingStatusModel.class, resultValue);
				if(dataModel != null && dataModel.code !=null && dataModel.code.equals("0")){
					// A null data or bookings field, or an empty list, all count as no orders. In
					// that case no adapter is set, and any earlier list stays shown.
					if(dataModel.data==null||dataModel.data.bookings==null||dataModel.data.bookings.size()<=0){
						ToastUtil.showShortToast(OrderListActivity.this, "没有订单");
					}else{
						listView.setAdapter(new OrderListAdapter(OrderListActivity.this, dataModel.data.bookings));
					}
				}else{
					if(dataModel != null){
						ToastUtil.showShortToast(OrderListActivity.this, dataModel.message);
					}
				}
				// Runs for every success outcome, including an error code, so the spinner never
				// stays after a reply.
				progressView.setVisibility(View.GONE);
			}
			@Override
			public void failure(String resultValue, int errNo) {
				progressView.setVisibility(View.GONE);
				// Only the failure path shows the error view. A reply with a non-"0" code just
				// toasts the message.
				loadErrorView.setVisibility(View.VISIBLE);
				LogUtils.i(errNo+":"+resultValue);
				ToastUtil.showNetMsg(OrderListActivity.this,errNo,resultValue);
			}
		});
	}
  
}
