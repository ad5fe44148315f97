/*
 * Lists the child tags of one parent category in a selection panel, one plain text row per child
 * on a gray background. A tap is not handled here; it is passed to the handler as message 5,
 * carrying the child, its parent and the row position so the receiver can apply the choice.
 */
package com.jalneren.dfcapp.app.home.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.model.BasicTeacherTagsChildrenModel;

import java.util.List;

public class FragmentTeacherListRightChooseAdapter extends BaseAdapter{

	private Activity mContext;
	
	private List<BasicTeacherTagsChildrenModel> children;
	
	private Handler mHandler;
	
	private FragmentTeacherListLeftChooseAdapter.ModelClass parentModel;
	
	public FragmentTeacherListRightChooseAdapter(Activity context,List<BasicTeacherTagsChildrenModel> children, FragmentTeacherListLeftChooseAdapter.ModelClass parentModel, Handler mHandler){
		this.mContext = context;
		this.children = children;
		this.mHandler = mHandler;
		this.parentModel = parentModel;
	}
	
	@Override
	public int getCount() {
		// A null children list throws inside the try and is counted as zero rows.
		int count = 0;
		try {
			count = this.children.size();
		} catch (Exception e) {
			count = 0;
		}
		return count;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if(convertView == null){
			holdView = new HoldView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragmentteacherlistchooseadapter, null);
			holdView.textView = (TextView) convertView.findViewById(R.id.fragmentteacherlistchooseadapter_text);
			holdView.upLine = convertView.findViewById(R.id.fragmentteacherlistchooseadapter_line_1);
			holdView.downLine = convertView.findViewById(R.id.fragmentteacherlistchooseadapter_line_2);
			holdView.jiaotouView = convertView.findViewById(R.id.fragmentteacherlistchooseadapter_text_jiantou);
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		
		final BasicTeacherTagsChildrenModel model = children.get(position);
		if(model == null){
			convertView = null;
		}else{
			
			// The arrow and both divider lines are hidden on every bind, so a recycled row never
			// shows them.
			holdView.jiaotouView.setVisibility(View.GONE);
			holdView.upLine.setVisibility(View.GONE);
			holdView.downLine.setVisibility(View.GONE);
			holdView.textView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_bg));
			holdView.textView.setText(model.name == null ? "" : model.name);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The receiver must unpack obj as an Object[] in this order: the child model,
					// parentModel, then the position as an Integer.
					Message msg = new Message();
					msg.what = 5;
					msg.obj = new Object[]{model,FragmentTeacherListRightChooseAdapter.this.parentModel,position};
					mHandler.sendMessage(msg);
				}
			});
			
		}
		
		return convertView;
	}

	
	private class HoldView{
		TextView textView;
		View upLine;
		View downLine;
		View jiaotouView;
	}
}
