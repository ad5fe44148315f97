/*
 * Feeds a chat-style list with the messages of one conversation. Each row shows either the other
 * party's bubble (rcv_flag "1") or the user's own bubble (rcv_flag "0"), with an avatar, the text
 * and a time header. The adapter keeps its own copy of the messages. update replaces that copy,
 * and syncLocalMsg appends or removes a placeholder marked isSync "1" for a message that is still
 * being sent. Avatar taps open a teacher profile or post the image to the caller's Handler, and
 * long presses on text open a copy dialog that also gets that Handler. Time headers are worked out
 * against the server date set through the constructor or updateServerDate.
 */
package com.jalneren.dfcapp.app.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.dbmodel.MessageInoDbModel;
import com.jalneren.dfcapp.app.teacher.TeacherInfoActivity;
import com.jalneren.dfcapp.model.MessageInfoModel;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.view.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MessageInfoListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Supplies the avatar URLs, the other party's name and the teacher id for this session. It may
	 * be null, and rows then fall back to empty values and the bundled avatar.
	 */
	private MessageInoDbModel dbmodel;
	/**
	 * A list owned by this adapter. Callers' lists are copied into it, so later changes to a
	 * caller's list only reach the rows through update.
	 */
	private List<MessageInfoModel> models;
	/**
	 * The server's current date as "yyyy-MM-dd ...". formateDate splits it on the first space to
	 * decide between same-day and previous-day labels.
	 */
	private String currentServerDate;
	private Handler mHandler;
	
	public MessageInfoListAdapter(Context context, MessageInoDbModel dbmodel, List<MessageInfoModel> models, String currentServerDate, Handler mHandler) {
		// The list is created here and filled from the argument rather than aliasing it; a null
		// argument leaves the adapter empty.
		this.models = new ArrayList<MessageInfoModel>();
		this.context = context;
		this.dbmodel = dbmodel;
		this.models.clear();
		if (models != null) {
			this.models.addAll(models);
		}
		this.currentServerDate = currentServerDate;
		this.mHandler = mHandler;
	}
	
	//get last content
	public String getLastContent() {
		String content = "";
		try {
			// The newest message is the last element; with no messages the result is "".
			content = (models != null && models.size() > 0 ? models.get(models.size() - 1).content : "");
		} catch (Exception e) {
		}
		return content;
	}
	
	//update
	public void update(MessageInoDbModel dbmodel, List<MessageInfoModel> models) {
		this.dbmodel = dbmodel;
		// Replaces the session data and messages wholesale; the view is told to redraw through
		// notifyDataSetChanged when a new list is given.
		this.models.clear();
		if (models != null) {
			this.models.addAll(models);
			notifyDataSetChanged();
		}
	}
	
	//updateServerDate
	public void updateServerDate(String date) {
		// Does not notify the view, so the new date is only used when rows are next bound.
		this.currentServerDate = date;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		try {
			count = models.size();
		} catch (Exception e) {
		}
		return count;
	}

	//sync: 0 removes the pending local message, 1 appends one
	public void syncLocalMsg(String localMsg, int action_type) {
		try {
			switch (action_type) {
			case 0:
				if (models.size() > 0) {
					String isSync = models.get(models.size() - 1).isSync;
					if (isSync != null && "1".equals(isSync)) {
						models.remove(models.size() - 1);
					}
				}
				break;

			case 1:
				MessageInfoModel syncModel = new MessageInfoModel();
				syncModel.rcv_flag = "0";
				syncModel.content = localMsg;
				syncModel.isSync = "1";
				syncModel.rcv_time = "";
				if (models.size() > 0) {
					// The placeholder copies the previous message's time, so the equal-time rule
					// in getView hides its time header. With an empty list the time stays "" and
					// formateDate turns it into "".
					syncModel.rcv_time = models.get(models.size() - 1).rcv_time;
				}
				models.add(syncModel);
				break;

			}
			notifyDataSetChanged();
		} catch (Exception e) {
			// Refreshing in the catch too keeps the list redrawn even when an exception
			// interrupted the change.
			notifyDataSetChanged();
		}
	}
	
	@Override
	public Object getItem(int position) {
		// Rows read models by position directly, so getItem and getItemId are not used for
		// binding.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	/**
	 * Shared holder, reassigned on every getView call; it is only meaningful during that call.
	 */
	private HoldView holdView;
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder in the tag, so inflation and the findViewById
		// lookups happen once per row view.
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.messageuserinfolist_adapter, null);
			holdView.layout1 = (RelativeLayout) convertView.findViewById(R.id.messageuserinfolist_layout1);
			holdView.layout2 = (RelativeLayout) convertView.findViewById(R.id.messageuserinfolist_layout2);
			holdView.img1 = (CircleImageView) convertView.findViewById(R.id.messageuserinfolist_layout1_img);
			holdView.img2 = (CircleImageView) convertView.findViewById(R.id.messageuserinfolist_layout2_img);
			holdView.value1 = (TextView) convertView.findViewById(R.id.messageuserinfolist_layout1_value);
			holdView.value2 = (TextView) convertView.findViewById(R.id.messageuserinfolist_layout2_value);
			holdView.timeView = (TextView) convertView.findViewById(R.id.messageuserinfolist_time);
			holdView.progressBar = (ImageView) convertView.findViewById(R.id.messageuserinfolist_layout2_progressbar);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		final MessageInfoModel model = models.get(position);
		if (model != null) {
			// rcv_flag "1" uses the left layout1 and "0" uses the right layout2. With any other
			// value the recycled row keeps its previous visibilities.
			if (model.rcv_flag.equals("1")) {//other
				holdView.timeView.setVisibility(View.VISIBLE);
				holdView.layout1.setVisibility(View.VISIBLE);
				holdView.layout2.setVisibility(View.GONE);
				
				String img_url = "";
				if (dbmodel != null) {
					img_url = dbmodel.other_img_url;
				}
				
				// null, empty and the literal text "null" all count as no avatar. img_url is then
				// reset to "", so the click listener gets no image to show.
				if (img_url != null && !img_url.equals("") && !img_url.equals("null")) {
					App.getImageLoader().displayImage(img_url, holdView.img1, App.options);
				} else {
					img_url = "";
					App.getImageLoader().displayImage("drawable://2130837632", holdView.img1, App.options);
				}

				//content
				holdView.value1.setText(model.content);
				final String message = model.content;
				//long click copy
				List<String> list = new ArrayList<String>();
				list.add("复制");
				// Turns off native selection before the listener is attached.
				// setOnLongClickListener then makes the view long-clickable again, so the order of
				// these two calls matters.
				setTextIsSelectable(holdView.value1, false);
				holdView.value1.setOnLongClickListener(new MyOnLongClickListener(LocalDataUtil.getValue(context, "USER_NICK_NAME"), list, mHandler, message, context));

				String name = "";
				if (dbmodel != null) {
					// replace removes every "null" in the name, not only a whole-string "null";
					// for example "nullAb" becomes "Ab".
					name = (dbmodel.other_name == null ? "" : dbmodel.other_name.replace("null", ""));
				}
				
				String id = "";
				if (dbmodel != null) {
					id = (dbmodel.teacher_id == null ? "" : dbmodel.teacher_id.replace("null", ""));
				}
				final String img_url_copy = img_url;
				final String name_copy = name;
				final String id_copy = id;
				
				// The listener decides between the teacher profile and the Handler image message;
				// see MyOnClickListener.
				holdView.img1.setOnClickListener(new MyOnClickListener(id_copy, img_url_copy, name_copy));
				
			} else if (model.rcv_flag.equals("0")) {//me
				
				// isSync "1" marks a placeholder added by syncLocalMsg, so the progress indicator
				// shows until the list is replaced with server data.
				if (model.isSync != null && model.isSync.equals("1")) {
					holdView.progressBar.setVisibility(View.VISIBLE);
				} else {
					holdView.progressBar.setVisibility(View.GONE);
				}
				
				
				holdView.layout2.setVisibility(View.VISIBLE);
				holdView.layout1.setVisibility(View.GONE);
				
				String img_url = "";
				if (dbmodel != null) {
					img_url = dbmodel.img_url;
				}

				if (img_url != null && !img_url.equals("") && !img_url.equals("null")) {
					App.getImageLoader().displayImage(img_url, holdView.img2, App.options);
				} else {
					img_url = "";
					App.getImageLoader().displayImage("drawable://2130837632", holdView.img2, App.options);
				}

				//content
				holdView.value2.setText(model.content);
				final String message = model.content;
				//long click copy
				List<String> list = new ArrayList<String>();
				list.add("复制");
				setTextIsSelectable(holdView.value2, false);
				holdView.value2.setOnLongClickListener(new MyOnLongClickListener(LocalDataUtil.getValue(context, "USER_NICK_NAME"), list, mHandler, message, context));

				String name = LocalDataUtil.getValue(context, "USER_NICK_NAME");
				// With no stored id the default 0 becomes "0", which MyOnClickListener treats as
				// having no profile.
				String id = LocalDataUtil.getIntValue(context, "USER_TEACHER_ID", 0) + "";
				final String img_url_copy = img_url;
				final String name_copy = name;
				final String id_copy = id;
				holdView.img2.setOnClickListener(new MyOnClickListener(id_copy, img_url_copy, name_copy));
			}
			
			//time
			holdView.timeView.setText(formateDate(model.rcv_time, currentServerDate));
			// A header shows on the first row and wherever rcv_time differs from the previous row.
			// Consecutive messages with equal times share one header.
			if (position == 0) {
				holdView.timeView.setVisibility(View.VISIBLE);
			} else {
				MessageInfoModel tempModel = models.get(position - 1);
				// If the previous row has no time, the header is shown rather than compared.
				if (tempModel != null && tempModel.rcv_time != null) {
					if (tempModel.rcv_time.equals(model.rcv_time)) {
						holdView.timeView.setVisibility(View.GONE);
					} else {
						holdView.timeView.setVisibility(View.VISIBLE);
					}
				} else {
					holdView.timeView.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Sets the focus, click and long-click flags together to enable. The arrow-key movement method
	 * and spannable text keep the text usable for selection-style handling.
	 */
	private void setTextIsSelectable(TextView view, boolean enable) {
		view.setFocusableInTouchMode(enable);// 使控件能够请求取得焦点
		view.setFocusable(enable);// 设置控件能够获得焦点
		view.setClickable(enable);// 设置控件能否被点击
		view.setLongClickable(enable);// 该语句 使控件获得长按事件
		view.setMovementMethod(ArrowKeyMovementMethod.getInstance());// 移动到焦点：ArrowKeyMovementMethod实例化
		view.setText(view.getText(), TextView.BufferType.SPANNABLE);// 控件文本可复制，查找等操作
	}
	
	/**
	 * Caches the child views of one inflated row: both bubble layouts, their avatars and texts,
	 * the time header and the sending indicator.
	 */
	private class HoldView {
		RelativeLayout layout1;
		RelativeLayout layout2;
		CircleImageView img1;
		CircleImageView img2;
		TextView value1;
		TextView value2;
		TextView timeView;
		ImageView progressBar;
	}
	
	@SuppressLint("NewApi")
	class MyOnLongClickListener implements View.OnLongClickListener{
		
	    private List<String> list;
	    private String title;
	    private Handler mHandler;
	    private String content;
	    private Context mContext;
		
		public MyOnLongClickListener( String title, List<String> list, Handler mHandler, String content, Context mContext) {
			this.list = list;this.title = title;this.mHandler = mHandler;this.content = content;this.mContext = mContext;
		}
		
		@Override
		public boolean onLongClick(View v) {
			
			// Placeholder coordinates, overwritten by getLocationOnScreen before use.
			int[] point = new int[] { -100, -100 };  // 初始坐标值
			// 获取点击view在屏幕中的位置，point[0]水平坐标，point[1]参数垂直坐标
			v.getLocationOnScreen(point);
			// 获取点击view的可见域
			Rect outRect = new Rect();
			v.getGlobalVisibleRect(outRect);
			
			// The dialog is placed using the view's screen position, visible rectangle and
			// measured height. Returning true consumes the long press so no click follows.
			DialogUtil.showCopyToClipboardDialog(v, context, outRect, point, mHandler, content,v.getMeasuredHeight());
			
			return true;
		}
	}
	
	class MyOnClickListener implements View.OnClickListener {
		private String image_url;
		private String name;
		private String teacher_id;
		
		/**
		 * teacher_id is kept only if it parses to a positive int whose decimal form equals the
		 * string exactly. "12" is kept, while "012", "-3", "0", "abc" and "" all become "0".
		 */
		public MyOnClickListener(String teacher_id, String image_url, String name) {
			this.image_url = image_url;
			this.name = name;
			if (TextUtils.isEmpty(teacher_id)) {
				this.teacher_id = "0";
			} else {
				try {
				     int tempInt = Integer.parseInt(teacher_id);
				     if (tempInt > 0 && (tempInt + "").equals(teacher_id)) {
				    		this.teacher_id = teacher_id;
				      } else {
				    		this.teacher_id = "0";
				      }
				    } catch (Exception e) {
				    			this.teacher_id = "0";
				    }
			}
		}
		
		@Override
		public void onClick(View v) {
			// "0" means there is no profile to open. Then a non-empty avatar URL is posted to the
			// Handler as what 12 with {image_url, name}, and an empty one does nothing.
			if (teacher_id.equals("0")) {
				if (!TextUtils.isEmpty(image_url)) {
					Message imageMessage = Message.obtain();
					imageMessage.what = 12;
					imageMessage.obj = new String[]{image_url, name};
					mHandler.sendMessage(imageMessage);
				}
			} else {
				Intent intent = new Intent(context, TeacherInfoActivity.class);
				intent.putExtra("id", this.teacher_id);
	            intent.putExtra("activityfrom", "MessageInfoActivity");
	            context.startActivity(intent);
			}
		}
	}
	
	/**
	 * An empty input gives "". A message dated on the server's day gives just its time part. A
	 * message dated the day before gives the fixed prefix plus its time part. Any other date drops
	 * the first five characters ("yyyy-"), leaving "MM-dd time". Parsing errors are swallowed and
	 * leave "".
	 */
	private String formateDate(String date, String sysDate) {
		String time = "";

		try {
			if (TextUtils.isEmpty(sysDate) || TextUtils.isEmpty(date)) {
				return "";
			}

			// yyyy-MM-dd <time>
			String msgDate = date.split(" ")[0];
			String currentSysDate = sysDate.split(" ")[0];
			if (msgDate.equals(currentSysDate)) {
				time = date.split(" ")[1];
			} else {
				Calendar c = Calendar.getInstance();
				String[] splitDate = currentSysDate.split("-");
				// Calendar months are 0-based, hence the -1. The add of -1 day rolls over month
				// and year ends; for example the first of January becomes December 31 of the prior
				// year.
				c.set(Integer.valueOf(splitDate[0]), Integer.valueOf(splitDate[1]) - 1, Integer.valueOf(splitDate[2]));
				c.add(Calendar.DATE, -1);
				int y = c.get(Calendar.YEAR);
				int m = c.get(Calendar.MONTH) + 1;
				int d = c.get(Calendar.DATE);
				// Zero-pads the month and day so the string matches the message format for
				// startsWith; for example month 3 day 7 becomes "-03-07".
				String tempDate = y + "-" + (m < 10 ? ("0" + m) : (m + "")) + "-" + (d < 10 ? ("0" + d) : (d + ""));
				if (date.startsWith(tempDate)) {
					time = "昨天" + date.split(" ")[1];
				} else {
					time = date.substring(5);
				}
			}
		} catch (Exception e) {
		}
		return time;
	}

}
