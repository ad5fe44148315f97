/*
 * Shows a confirmed booking (price, lesson, address, contact name and phone) from the
 * BookingLessonOrderDataModel that the order step passes as the "model" extra. If the extra is
 * absent, every field keeps its layout default.
 */
package com.jalneren.dfcapp.app.teacher;

import android.os.Bundle;
import android.widget.TextView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.model.BookingLessonOrderDataModel;

public class BookingSuccessActivity extends BaseActivity{
	private BookingLessonOrderDataModel model;
	private TextView priceView;
	private TextView lessonView;//课程姓名
	private TextView addressView;//上课地址
	private TextView nameView;//联系人姓名
	private TextView cellView;//联系人手机号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookingsuccess);
		priceView = (TextView)findViewById(R.id.bookingsuccess_price);
		lessonView = (TextView)findViewById(R.id.bookingsuccess_lesson);
		addressView = (TextView)findViewById(R.id.bookingsuccess_address);
		nameView = (TextView)findViewById(R.id.bookingsuccess_name);
		cellView = (TextView)findViewById(R.id.bookingsuccess_cell);
		model = (BookingLessonOrderDataModel)getIntent().getSerializableExtra("model");
		if(model!=null){
			// Only the price gets a prefix, the yuan sign; the other fields are shown as received.
			priceView.setText("￥"+model.price);
			lessonView.setText(model.name);
			addressView.setText(model.address);
			nameView.setText(model.contact_name);
			cellView.setText(model.contact_cell);
		}
	}
}
