/*
 * Second step of booking a trial lesson. It shows the address, price and lesson passed in from the
 * previous screen and collects a contact name and mobile number. submit checks both fields, shows
 * a progress dialog and calls getBookingSubmit, which posts teacher_id, lesson_id, the address and
 * the trimmed contact fields through BookingServer. A "0" response with data opens
 * BookingSuccessActivity and finishes this screen; otherwise the server or network message is
 * toasted.
 */
package com.jalneren.dfcapp.app.teacher;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.BookingLessonOrderStatusModel;
import com.jalneren.dfcapp.server.BookingServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

/**
 * 第二步，填写信息：姓名电话
 *
 */
public class BookingOrderInfoActivity extends BaseActivity{
	private TextView addressView;//地址
	private TextView priceView;//金额
	private TextView lessonView;//课程
	private EditText nameView;//联系人姓名
	private EditText cellView;//联系人手机号
	private ProgressDialog dialog;//进度对话框
	
	
	private String yuyueAddress;
	private String yuyuePrice;
	private String yuyueLesson;
	private String lesson_id; //课程ID
	private String teacher_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookingorderinfo);
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在提交");
		dialog.setCanceledOnTouchOutside(false);
		addressView = (TextView)findViewById(R.id.bookingorderinfo_address);
		priceView = (TextView)findViewById(R.id.bookingorderinfo_price);
		lessonView = (TextView)findViewById(R.id.bookingorderinfo_lesson);
		nameView = (EditText)findViewById(R.id.bookingorderinfo_name);
		cellView = (EditText)findViewById(R.id.bookingorderinfo_cell);
		
	    // Any of these five extras may be missing. The three display strings are shown only when
	    // present, while lesson_id and teacher_id are passed on as they are.
	    yuyueAddress = getIntent().getStringExtra("yuyueAddress");
	    yuyuePrice = getIntent().getStringExtra("yuyuePrice");
		yuyueLesson = getIntent().getStringExtra("yuyueLesson");
		lesson_id = getIntent().getStringExtra("lesson_id");
		teacher_id = getIntent().getStringExtra("teacher_id");
		
		//设置view展示
		if(yuyueAddress!=null){
			// Removes every literal "null" inside the text, so "nullRoad 5" is shown as "Road 5".
			addressView.setText(yuyueAddress.replace("null", ""));
		}
		if(yuyuePrice!=null){
			// Here "null" becomes "0": "null" is shown as "￥0", and "120" as "￥120".
			priceView.setText("￥"+yuyuePrice.replace("null", "0"));
		}
		if(yuyueLesson!=null){
			lessonView.setText(yuyueLesson.replace("null", ""));
		}
	}
	
	
	/**
	 * 提交订单
	 */
	public void submit(View view){
		// The dialog is shown only after the check passes, so an empty field never leaves a
		// spinner open.
		if(checkEdit()){
			dialog.show();
			getBookingSubmit();
		}
	}
	
	/**
	 * Returns true only when both fields are non-blank after trim. The name is checked first, so
	 * with both empty only the name prompt appears. The phone number is not checked beyond being
	 * non-blank.
	 */
	public boolean checkEdit(){
		boolean flag =false;
		if(nameView.getText().toString().trim().equals("")){
			ToastUtil.showShortToast(BookingOrderInfoActivity.this, "请输入联系人姓名");
		}else if(cellView.getText().toString().trim().equals("")){
			ToastUtil.showShortToast(BookingOrderInfoActivity.this, "请输入联系人手机号");
		}else{
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 第二步：提交订单
	 */
	public <T> void getBookingSubmit() {
		// The address is sent as received; the "null" stripping above changes only the displayed
		// text.
		BookingServer.getBookingSubmit(BookingOrderInfoActivity.this, teacher_id, lesson_id, yuyueAddress,
				nameView.getText().toString().trim(), cellView.getText().toString().trim(), new HttpCallBack() {
					@Override
					public void success(String value, int code) {
						LogUtils.i("预约试听第二步，提交订单    ："+value);
						BookingLessonOrderStatusModel dataModel = (BookingLessonOrderStatusModel) JsonUtil
								.JsonToBean(BookingLessonOrderStatusModel.class, value);
						// Both code "0" and non-null data are required, because the success screen
						// is filled entirely from data.
						if (dataModel != null && dataModel.code != null && dataModel.code.equals("0") && dataModel.data != null) {
							Intent intent = new Intent(BookingOrderInfoActivity.this, BookingSuccessActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("model", dataModel.data);
							intent.putExtras(bundle);
							BookingOrderInfoActivity.this.startActivity(intent);
							// overridePendingTransition must come right after startActivity to
							// apply to this switch.
							overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
							// Finishing takes this form off the back stack, so pressing back on
							// the success page does not return here.
							BookingOrderInfoActivity.this.finish();			   
						} else if (dataModel != null){
							ToastUtil.showShortToast(BookingOrderInfoActivity.this, dataModel.message);
						}
						// Runs for success, server errors and unparseable responses alike; failure
						// dismisses the dialog separately.
						dialog.dismiss();
					}

					@Override
					public void failure(String value, int code) {
						dialog.dismiss();
						LogUtils.i(code + ":" + value);
						ToastUtil.showNetMsg(BookingOrderInfoActivity.this, code, value);
					}
				});
	}
	
}
