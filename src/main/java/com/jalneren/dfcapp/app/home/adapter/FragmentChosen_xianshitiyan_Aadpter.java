/*
 * Shows a list of HomeDataCardItems as cards with an image, title and description, and opens a
 * target screen when a card is tapped. The url decides the target: a "sjll:" link opens
 * CourseDetailActivity with a lesson id read from the link's parameters, and an "http" link opens
 * Html5PageActivity with the title and url. update swaps in a new list and redraws.
 */
package com.jalneren.dfcapp.app.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.course.CourseDetailActivity;
import com.jalneren.dfcapp.app.home.Html5PageActivity;
import com.jalneren.dfcapp.model.HomeDataCardItems;
import com.jalneren.dfcapp.util.Util;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentChosen_xianshitiyan_Aadpter extends BaseAdapter {
	
	/**
	 * Set through setOnFragmentChosen_xianshitiyan_AadpterListenner; getView does not call it.
	 */
	private onFragmentChosen_xianshitiyan_AadpterItemClick itemClickListener;
	
	private Activity context;
	private HoldView holdView;

    private ArrayList<HomeDataCardItems> card_items;

	public FragmentChosen_xianshitiyan_Aadpter(Activity context,ArrayList<HomeDataCardItems> cards) {
		this.context = context;
        this.card_items=cards;
	}


    /**
     * Replaces the list reference rather than copying into it; null is accepted and shows an empty
     * list.
     */
    public void update(ArrayList<HomeDataCardItems> cards){
        this.card_items=cards;
        this.notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return card_items==null ? 0 : card_items.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragmentchosen_xianshitiyan_adapter, null);
			holdView = new HoldView();
			holdView.img=(ImageView)convertView.findViewById(R.id.fragmentchosen_xianshitiyan_adapter_img);
			holdView.name=(TextView)convertView.findViewById(R.id.fragmentchosen_xianshitiyan_adapter_name_TextView);
			holdView.des=(TextView)convertView.findViewById(R.id.fragmentchosen_xianshitiyan_adapter_des_TextView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
        final HomeDataCardItems model=card_items.get(position);
		App.imageLoader.displayImage(model.img_url, holdView.img, App.optionsDefalut);
		// A null title or description is shown as empty text, so a recycled view never keeps the
		// previous card's text.
		holdView.name.setText(model.title==null ? "" : model.title);
		holdView.des.setText(model.description==null ? "" : model.description);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception thrown while building or starting the intent is caught and
				// ignored, so a bad link makes the tap do nothing.
				try{
					// An empty or null url makes the tap do nothing.
					if(!TextUtils.isEmpty(model.url)){
                        Intent intent = new Intent();
                        if(model.url.startsWith("sjll:")){
                            intent.setClass(context, CourseDetailActivity.class);
                            HashMap<String,String> hashValue = Util.urlParameterToHashMap(model.url);
                            // If no parameters are parsed, the course screen is still opened, but
                            // without a lesson_id extra.
                            if(hashValue!=null){
                                // The "id" parameter is URL-decoded as UTF-8; an empty result
                                // returns without starting anything.
                                String id = URLDecoder.decode(hashValue.get("id"),"UTF-8");
                                if(TextUtils.isEmpty(id))
                                    return;
                                intent.putExtra("lesson_id", id);
                            }
                        }else if(model.url.startsWith("http")){
                            intent.setClass(context, Html5PageActivity.class);
                            intent.putExtra("title", model.title);
                            intent.putExtra("url", model.url);
                        }
                        context.startActivity(intent);
                    }
				}catch (Exception e){}
			}
		});
		return convertView;
	}
	
	private class HoldView{
		ImageView img;
		TextView name;
		TextView des;
	}
	
	public void setOnFragmentChosen_xianshitiyan_AadpterListenner(onFragmentChosen_xianshitiyan_AadpterItemClick itemClickListener) {
        this.itemClickListener=itemClickListener;
	}
	
	/**
	 * Callback contract that receives a course id and a course name.
	 */
	public interface onFragmentChosen_xianshitiyan_AadpterItemClick{
		void onUrlClick(String courseId,String courseName);
	}
}
