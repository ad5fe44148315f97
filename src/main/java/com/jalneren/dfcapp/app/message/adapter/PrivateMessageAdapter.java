/*
 * Lists private-message sessions with avatar, name, time, last content and an unread marker.
 * Tapping a row marks it read and opens the conversation for a result, passing the row position so
 * the screen can later call updateContent. A long press stores the chosen session and shows a
 * yes/no dialog. The dialog's answer returns through the adapter's own Handler, which asks
 * MessageMainActivity to delete that session.
 */
package com.jalneren.dfcapp.app.message.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.message.MessageInfoActivity;
import com.jalneren.dfcapp.app.message.MessageMainActivity;
import com.jalneren.dfcapp.app.teacher.TeacherInfoActivity;
import com.jalneren.dfcapp.config.MsgCode;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.model.MessageListModel;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.view.CircleImageView;

import java.util.List;

public class PrivateMessageAdapter extends BaseAdapter {

	private MessageMainActivity context;
	private List<MessageListModel> models;

	/**
	 * These hold the session picked by the last long press; "" and -1 mean none is pending. Cancel
	 * resets them, while OK passes them to delUserMsg unchanged.
	 */
	private String delete_sesson_id = "";
	private int delete_position = -1;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the adapter, and
	 * dialog replies are handled there.
	 */
	private	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgCode.CODE_DIALOG_L: //cancel
				delete_sesson_id = "";
				delete_position = -1;
				break;

			case MsgCode.CODE_DIALOG_R: //ok
				context.delUserMsg(delete_sesson_id, delete_position);
				break;

			}
		}
	};

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param models
	 */
	public PrivateMessageAdapter(MessageMainActivity context,
			List<MessageListModel> models) {
		this.context = context;
		this.models = models;
	}

	/**
	 * had_read "1" hides the unread marker on the next bind. A bad position prints the stack trace
	 * and leaves the list as it was.
	 */
	public void updateRead(int position) {
		try {
			models.get(position).had_read = "1";
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Also marks the session read, then replaces the preview text shown in the row.
	 */
	public void updateContent(int position, String content) {
		try {
			models.get(position).had_read = "1";
			models.get(position).content = content;
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void add(List<MessageListModel> models) {
		try {
			if (this.models != null && models != null) {
				// Appends to the caller's list in place; a null argument is ignored.
				this.models.addAll(models);
				notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public int getCount() {
		return (models == null ? 0 : models.size());
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/** param holdview */
	private HoldView holdView;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.privatemessage_adapter, null);

			holdView.img = (CircleImageView) convertView
					.findViewById(R.id.messagemain_adapter_img);

			holdView.name = (TextView) convertView
					.findViewById(R.id.messagemain_adapter_name);

			holdView.time = (TextView) convertView
					.findViewById(R.id.messagemain_adapter_time);

			holdView.content = (TextView) convertView
					.findViewById(R.id.messagemain_adapter_content);

			holdView.tag = (ImageView) convertView
					.findViewById(R.id.messagemain_adapter_tag);
			
			holdView.imgRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.messagemain_adapter_layout);

			// The background is set once when the row is inflated, so recycled rows keep it.
			convertView.setBackgroundResource(R.drawable.privatemessage_item_bg);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		final MessageListModel model = models.get(position);

		if (model != null) {

			// img
			if (model.other_img_url != null
					&& !model.other_img_url.equals("")
					&& !model.other_img_url.equals("null")) {
				// Like the other adapters, null, empty and the literal "null" fall back to the
				// bundled avatar.
				App.getImageLoader().displayImage(model.other_img_url,
						holdView.img, App.optionsDefalut);
			} else {
				App.getImageLoader().displayImage(
						"drawable://2130837632",
						holdView.img, App.optionsDefalut);
			}

			holdView.content.setText(model.content);

			// name
			holdView.name.setText(model.other_name);
			// time
			holdView.time.setText(model.rcv_time);
			// tag
			if (model.had_read.equals("0")) {
				// "0" shows the marker and "1" hides it. Any other value leaves the recycled row's
				// previous state.
				holdView.tag.setVisibility(View.VISIBLE);
			} else if (model.had_read.equals("1")) {
				holdView.tag.setVisibility(View.GONE);
			}
			
			// image click
			holdView.imgRelativeLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The profile opens only when the signed-in user has a stored teacher id above
					// 0; otherwise the tap does nothing.
					if (LocalDataUtil.getIntValue(context, "USER_TEACHER_ID", 0) > 0) {
						Intent intent = new Intent(context, TeacherInfoActivity.class);
				        intent.putExtra("id", model.other_id);
				        context.startActivity(intent);
					}
				}
			});
			
			// item click
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row is marked read before leaving, so the marker is gone when the list
					// is shown again.
					updateRead(position);
					
					Intent intent = new Intent(context,
							MessageInfoActivity.class);
					intent.putExtra("destID", model.other_id);
					intent.putExtra("session_id", model.session_id);
					intent.putExtra("name", model.other_name);
					intent.putExtra("session_position", position);
					// The request code lets MessageMainActivity match the returned result to this
					// launch.
					context.startActivityForResult(intent, RequestCode.RequestCode_PrivatemessageactiivityreturnLastContent);
				}
			});
			
			// long click: ask before deleting the session
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The session is recorded before the dialog opens, so the Handler knows which
					// one the answer applies to.
					delete_sesson_id = model.session_id;
					delete_position = position;
					DialogUtil.showYesOrNoMenu(context, mHandler, "你确定删除吗？",
							"", "取消", "确定");

					return true;
				}
			});

		}
		return convertView;
	}

	private class HoldView {

		CircleImageView img;
		TextView name;
		TextView time;
		TextView content;
		ImageView tag;
		RelativeLayout imgRelativeLayout;
	}

}
