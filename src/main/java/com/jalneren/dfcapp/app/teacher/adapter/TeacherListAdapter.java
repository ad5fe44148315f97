/*
 * Shows a paged list of teachers and lets a logged-in user favorite or unfavorite each one in
 * place. The constructor records which ids are already listed and whether a latitude is stored.
 * add() appends only unseen ids, and getView binds each row and attaches listeners for the avatar,
 * the favorite button and the row itself. A favorite tap goes through TeacherServer; on result
 * code "0" it updates both the model list, through setFavorited, and the tapped view, so later
 * rebinds show the same state. Avatar taps are passed to the caller's Handler.
 */
package com.jalneren.dfcapp.app.teacher.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.teacher.TeacherInfoActivity;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.model.TeacherModel;
import com.jalneren.dfcapp.server.TeacherServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.StrUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.view.CircleImageView;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherListAdapter extends BaseAdapter {
	/**
	 * Set once in the constructor from whether a non-empty latitude is stored; when false, no
	 * distance text is shown even if a model has one.
	 */
	private boolean islatitude=false;
	private HoldView holdView;
	private Handler handler;
	private List<TeacherModel> models;
	private Activity context;
	/**
	 * When false, the last row shows emptyTextView as an end-of-list marker.
	 */
	private boolean isMore=false;
	/**
	 * Used as a set of teacher ids already in the list; only whether a key is present is checked,
	 * and the stored values are not read.
	 */
	private Map<String,String> map=new HashMap<String, String>();
	public TeacherListAdapter(Activity context,Handler handler, List<TeacherModel> models,boolean isMore) {
		super();
		this.context = context;
		this.handler = handler;
		this.models = models;
		this.isMore=isMore;
		map.clear();
		if(LocalDataUtil.getValue(context, LocalDataUtil.latitude)!=null && !LocalDataUtil.getValue(context, LocalDataUtil.latitude).equals("")){
			islatitude=true;
		}else{
			islatitude=false;
		}
		if(models!=null){
			for(int i=0;i<models.size();i++){
				map.put(models.get(i).id, i+"value");
			}
		}
	}
	/**
	 * Appends only non-null models whose id has not been seen, so repeats within the new batch are
	 * dropped too: adding [a, b, a] to a list holding b appends only a. The list that grows is the
	 * one passed to the constructor.
	 */
	public void add(List<TeacherModel> models){
		if(models!=null){
			for(int i=0;i<models.size();i++){
				if(models.get(i)!=null && map.get(models.get(i).id)==null){
					map.put(models.get(i).id, i+"value");
					this.models.add(models.get(i));
				}
			}
			notifyDataSetChanged();
		}
	}
	/**
	 * Empties the list but not the id map, so add() keeps skipping ids that were listed before. A
	 * null list is caught and logged.
	 */
	public void clear(){
		try{
		models.clear();
		}catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}
	/**
	 * Redraws so that the end-of-list marker on the last row reflects the new value.
	 */
	public void setIsMore(boolean isMore){
		this.isMore=isMore;
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView,final ViewGroup parent) {
		if(convertView==null){
			holdView=new HoldView();
			convertView=LayoutInflater.from(context).inflate(R.layout.teacherlist_adapter, null);
			holdView.userBg=(CircleImageView) convertView.findViewById(R.id.teacherlist_item_userbg);
			holdView.user_Bg=(CircleImageView) convertView.findViewById(R.id.teacherlist_item_user_bg);
			// This backdrop and the big image's size are set only when a row is inflated, because
			// neither depends on the model.
			App.getImageLoader().displayImage("drawable://2130837888", holdView.user_Bg, App.options);
			holdView.bigImg=(ImageView) convertView.findViewById(R.id.teacherlist_big_img);
			ViewGroup.LayoutParams lp=holdView.bigImg.getLayoutParams();
			lp.width=LocalDataUtil.getIntValue(context, "WIDTH", 400);
			// The big image spans the stored WIDTH (400 when unset) with a 5:3 ratio: 400 gives a
			// height of 240, and 1080 gives 648.
			lp.height=lp.width*3/5;
			holdView.bigImg.setLayoutParams(lp);
			holdView.sex=(ImageView) convertView.findViewById(R.id.teacherlist_item_usersex);
			holdView.userImg=(CircleImageView) convertView.findViewById(R.id.teacherlist_item_userimg);
			holdView.gridView=(LinearLayout) convertView.findViewById(R.id.teacherlist_item_gridview);
			holdView.name=(TextView) convertView.findViewById(R.id.teacherlist_item_username);
			holdView.collect=convertView.findViewById(R.id.teacherlist_item_collect);
			holdView.v=convertView.findViewById(R.id.teacherlist_item_v);
			holdView.play=convertView.findViewById(R.id.teacherlist_play);
			holdView.fav=convertView.findViewById(R.id.teacherlist_item_collect);
			holdView.location=(TextView) convertView.findViewById(R.id.teacherlist_item_location);
			holdView.hour_price=(TextView) convertView.findViewById(R.id.teacherlist_item_hour_price);
			holdView.time=(TextView) convertView.findViewById(R.id.teacherlist_item_hour_time);
			holdView.area=(TextView) convertView.findViewById(R.id.teacherlist_item_area);
			holdView.emptyTextView=convertView.findViewById(R.id.teacherlist_item_emptyTextView);
			convertView.setTag(holdView);
		}else{
			holdView=(HoldView) convertView.getTag();
		}
		final TeacherModel model=models.get(position);
		// Final copy of the position, captured by the favorite listener.
		final int p=position;
		// For a null model, the row is returned with whatever content and listeners its recycled
		// view last had.
		if(model!=null){
			if(position==getCount()-1 && !isMore){
				holdView.emptyTextView.setVisibility(View.VISIBLE);
			}else{
				holdView.emptyTextView.setVisibility(View.GONE);
			}
			 // Tag views are cleared first because a recycled row still holds the previous
			 // teacher's subjects.
			 holdView.gridView.removeAllViews();
			if(model.getSubjects()!=null){
				for(int i=0;i<model.getSubjects().size();i++){
					View lv=LayoutInflater.from(context).inflate(R.layout.teacherlist_tags_adapter, null);
					TextView t=(TextView) lv.findViewById(R.id.teacherlist_tags_value);
					t.setText(model.getSubjects().get(i));
					holdView.gridView.addView(lv);
				}
			}
			
			// Sex "0" picks one bundled backdrop; any other value, including null, picks the
			// other.
			if(model.sex!=null && model.sex.equals("0")){
				App.getImageLoader().displayImage("drawable://2130837623", holdView.userBg, App.options);
			}else{
				App.getImageLoader().displayImage("drawable://2130837622", holdView.userBg, App.options);
			}
			App.getImageLoader().displayImage(model.img_url, holdView.userImg, App.optionsUser);
			App.getImageLoader().displayImage(model.img4list_url, holdView.bigImg, App.optionsDefalut);
			// Tapping the avatar sends a message with what=12, carrying this model, to the
			// caller's handler.
			holdView.userImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg=Message.obtain();
					msg.what=12;
					msg.obj=model;
					handler.sendMessage(msg);
				}
			});
			// name and hour_price must not be null, since replace is called on them directly.
			holdView.name.setText(model.name.replace("null", ""));
			// Distance text needs both a stored latitude and a distance value. The text "null"
			// counts as 0, and 0 leaves the text empty. Other values go through Integer.parseInt,
			// so a non-integer throws NumberFormatException.
			if(islatitude && model.distance!=null){
				String distance=model.distance.replace("null", "0");
				if(distance!=null && !distance.equals("0")){
					holdView.location.setText(StrUtil.getDist(Integer.parseInt(distance)));
				}else{
					holdView.location.setText("");
				}
			}else{
				holdView.location.setText("");
			}
			// For hour_price "150" the label reads "¥:150/时"; "null" becomes "0".
			holdView.hour_price.setText("¥:"+model.hour_price.replace("null", "0")+"/时");
			if(model.had_video!=null && model.had_video.equals("1")){
				holdView.play.setVisibility(View.VISIBLE);
			}else{
				holdView.play.setVisibility(View.GONE);
			}
			// teach_age "5" shows "5年"; null, "null" or "0" hide the label.
			if(models.get(position).teach_age!=null){
				String time=models.get(position).teach_age.replace("null","0");
				if(!time.equals("0")){
					holdView.time.setVisibility(View.VISIBLE);
					holdView.time.setText(time+"年");
				}else{
					holdView.time.setVisibility(View.GONE);
				}
			}else{
				holdView.time.setVisibility(View.GONE);
			}
			if(model.had_favorited!=null && model.had_favorited.equals("1")){
				holdView.fav.setBackgroundResource(R.drawable.home_adapter_collect_y);
			}else{
				holdView.fav.setBackgroundResource(R.drawable.home_adapter_collect_n);
			}
			// The sex icon is shown only for "0" or "1" and is hidden for anything else.
			if(model.sex!=null && model.sex.equals("0")){
				holdView.sex.setImageResource(R.drawable.collectlist_sex_g);
				holdView.sex.setVisibility(View.VISIBLE);
			}
			else if(model.sex!=null && model.sex.equals("1")){
				holdView.sex.setImageResource(R.drawable.collectlist_sex_b);
				holdView.sex.setVisibility(View.VISIBLE);
			}else{
				holdView.sex.setVisibility(View.GONE);
			}
			if(model.qual_cert!=null && model.qual_cert.equals("1")){
				holdView.v.setVisibility(View.VISIBLE);
			}else{
				holdView.v.setVisibility(View.GONE);
			}
			// Areas are joined with a leading separator, which is then stripped: ["A","B"] builds
			// "、A、B" and shows "授课区域：A、B".
			if(model.teacher_areas!=null && model.teacher_areas.size()>0){
				String areaStr="";
				for(String str:model.teacher_areas){
					areaStr+="、"+str;
				}
				if(areaStr.startsWith("、")){
					areaStr=areaStr.substring(1);
				}
				holdView.area.setText("授课区域："+areaStr);
				holdView.area.setVisibility(View.VISIBLE);
			}else{
				holdView.area.setVisibility(View.GONE);
			}
			
			holdView.fav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A stored USER_ID of 0 means no one is logged in, so the tap opens the login
					// screen instead of calling the server.
					if(LocalDataUtil.getIntValue(context, "USER_ID", 0)==0){
						Intent intent=new Intent(context, LoginActivity.class);
						context.startActivity(intent);
						context.overridePendingTransition(R.anim.activity_bottom_enter,R.anim.activity_top_out);
					}else{
						// The choice reads the model's current had_favorited, which setFavorited
						// updates after each successful call.
						if(model.had_favorited!=null && model.had_favorited.equals("1")){
							unfavorite(model.id,p,v);
						}else{
							favorite(model.id,p,v);
						}
					}
				}
			});
					
			
			// Tapping elsewhere on the row opens the teacher detail screen with the model's id.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, TeacherInfoActivity.class);
					intent.putExtra("id", model.id);
					 context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	/**
	 * Posts a favorite request of type "Teacher" for id. On code "0", every model with that id is
	 * marked favorited and the tapped view's image is swapped. On code "102", stored user info is
	 * cleared and the login screen opens. Any other parsed code shows the server message, and a
	 * reply that cannot be parsed changes nothing.
	 */
	public <T> void favorite(final String id,final int index,final View v){
		TeacherServer.favorite(context, "Teacher", id, new HttpCallBack() {
			@Override
			public void success(String value, int code) {
				LogUtils.i("收藏  ："+value);
				CodeModel model=(CodeModel) JsonUtil.JsonToBean(CodeModel.class, value);
				if(model!=null&&model.code!=null&&model.code.equals("0")){
					ToastUtil.showShortToast(context, "已收藏");
					setFavorited(id, "1");
					v.setBackgroundResource(R.drawable.home_adapter_collect_y);
				}else if(model!=null&&model.code!=null&&model.code.equals("102")){
			    	LocalDataUtil.clearUserInfo(context);
			    	ToastUtil.showShortToast(context, model.message);
			    	 Intent intent=new Intent(context, LoginActivity.class);
			    	 context.startActivity(intent);
			    	 context.overridePendingTransition(R.anim.activity_bottom_enter,R.anim.activity_top_out);
			     }else if(model!=null){
				    	ToastUtil.showShortToast(context, model.message);
				    }
			}
			@Override
			public void failure(String value, int code) {
				// On a network or HTTP failure the model and button stay unchanged; the failure is
				// only logged and shown.
				LogUtils.i(code+":"+value);
				ToastUtil.showNetMsg(context, code, value);
			}
		});
	}
	/**
	 * Mirror of favorite(): on code "0" matching models are marked "0" and the button shows the
	 * not-collected image; code "102" and other codes are handled the same way as in favorite().
	 */
	public <T> void unfavorite(final String id,final int index,final View v){
		TeacherServer.unfavorite(context,"Teacher", id, new HttpCallBack() {
			@Override
			public void success(String value, int code) {
				LogUtils.i("取消收藏  ："+value);
				CodeModel model=(CodeModel) JsonUtil.JsonToBean(CodeModel.class, value);
				if(model!=null&&model.code!=null&&model.code.equals("0")){
					ToastUtil.showShortToast(context, "已取消收藏");
					setFavorited(id, "0");
					v.setBackgroundResource(R.drawable.home_adapter_collect_n);
				}else if(model!=null&&model.code!=null&&model.code.equals("102")){
			    	LocalDataUtil.clearUserInfo(context);
			    	ToastUtil.showShortToast(context, model.message);
			    	 Intent intent=new Intent(context, LoginActivity.class);
			    	 context.startActivity(intent);
			    	 context.overridePendingTransition(R.anim.activity_bottom_enter,R.anim.activity_top_out);
			     }else if(model!=null){
				    	ToastUtil.showShortToast(context, model.message);
				    }
			}
			@Override
			public void failure(String value, int code) {
				LogUtils.i(code+":"+value);
				ToastUtil.showNetMsg(context, code, value);
			}
		});
	}
	/**
	 * Updates every model with a matching id, not just the tapped row, so rebinding after
	 * scrolling keeps the button state. A null list or id does nothing.
	 */
	private void setFavorited(String id, String value){
		if(models==null || id==null){
			return;
		}
		for(TeacherModel m:models){
			if(m!=null && id.equals(m.id)){
				m.had_favorited=value;
			}
		}
	}
	/**
	 * Views looked up once per inflated row and stored as that row's tag.
	 */
	private class HoldView {
		CircleImageView user_Bg;
		CircleImageView userBg;
		ImageView sex;
		CircleImageView userImg;
		TextView name,area;
		LinearLayout gridView;
		View v;
		View emptyTextView;
		View fav;
		View play;
		ImageView bigImg;
		View collect;
		TextView location,hour_price,time;
	}

}
