/*
 * Manages the photo tiles of PublicArtNewsActivity shown in an AbsListView. Each list entry is an
 * image URL, and the marker string "dfc:no" is an add tile that shows a fixed drawable and has no
 * delete button. updateUrls inserts newly picked URLs and drops the last entry once nine photos
 * are reached. A tile's delete button removes its entry and brings the add tile back. Tapping the
 * add tile calls PublicArtNewsActivity.addImage, which is how new URLs reach updateUrls.
 */
package com.jalneren.dfcapp.app.artnews.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.artnews.PublicArtNewsActivity;
import com.jalneren.dfcapp.util.DensityUtil;
import com.jalneren.dfcapp.util.ScreenUtil;

import java.util.ArrayList;

public class PublicArtNewsPhotosAdapter extends BaseAdapter{

	private PublicArtNewsActivity mContext;
	private ArrayList<String> imagesList ;
	private HoldView holdView ;
	/**
	 * Photo limit: updateUrls trims once the list holds this many entries plus one, for example 8
	 * photos + add tile + 1 new URL = 10 entries.
	 */
	private int maxImageCount = 9;

	public PublicArtNewsPhotosAdapter(PublicArtNewsActivity mContext,ArrayList<String> imagesList){
		super();
		this.mContext = mContext;
		this.imagesList = imagesList;
		// A null list becomes an empty one, so getView and updateUrls can read it without null
		// checks.
		if (this.imagesList == null) {
			this.imagesList = new ArrayList<String>();
		}
	}

	public void updateUrls(String imageUrl){
		// Inserts at size - 1, before the current last entry, so a trailing "dfc:no" tile stays at
		// the end.
		imagesList.add(imagesList.size() - 1,imageUrl);
		// With the add tile last, reaching 10 entries means 9 photos plus the tile, so removing
		// the last entry hides the add tile at the limit.
		if(imagesList.size() >= maxImageCount + 1){
			imagesList.remove(imagesList.size() - 1);
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return imagesList!=null?imagesList.size():0;
	}

	public Object getItem(int position) {
		return imagesList!=null?imagesList.get(position):null;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Layout is inflated only for a new row; recycled rows reuse the views found through
			// their HoldView tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.publicartnewsphotosadapter,null);
			holdView = new HoldView();

			holdView.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.publicartnewsphotosadapter_RelativeLayout);
			holdView.img = (ImageView) convertView.findViewById(R.id.publicartnewsphotosadapter_image);
			holdView.deleteView =convertView.findViewById(R.id.publicartnewsphotosadapter_delete);

			// Square tile side is the screen width minus 80 dp, split by three with integer
			// division; if 80 dp converts to 240 px on a 1080 px screen, each tile is (1080 - 240)
			// / 3 = 280 px.
			int length = (ScreenUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 80)) / 3;
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(length, length);
			holdView.relativeLayout.setLayoutParams(lp);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		final String imageStr = imagesList.get(position);
		// The marker entry shows the fixed add drawable and hides delete; real URLs get the delete
		// button back, which a recycled view needs.
		if("dfc:no".equals(imageStr)){
			String icon = "drawable://2130837944";
			App.getImageLoader().displayImage(icon,holdView.img,App.optionsDefalut);
			holdView.deleteView.setVisibility(View.GONE);	
		}else{
			holdView.deleteView.setVisibility(View.VISIBLE);	
			App.getImageLoader().displayImage(imageStr,holdView.img,App.optionsDefalut);	
		}

		// Listeners are set on each bind, so a recycled view acts on its current position and URL.
		holdView.deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imagesList.remove(position);
				// After any delete, the add tile is appended if absent, so deleting from nine
				// photos leaves 8 photos plus the tile.
				if(!isExist(imagesList,"dfc:no")){
					imagesList.add("dfc:no");	
				}
				notifyDataSetChanged();
			}
		});
		holdView.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps on photo tiles do nothing; only the marker tile starts adding an image.
				if("dfc:no".equals(imageStr)){
					mContext.addImage();
				}
			}
		}) ; 
		return convertView;
	}


	private class HoldView{
		ImageView img;
		RelativeLayout relativeLayout;
		View deleteView ; 
	}

	/**
	 * Linear scan with equals; returns false for a null list.
	 */
	private  boolean isExist(ArrayList<String> imagesList,String target){
		if(imagesList!=null){
			for (int i = 0; i < imagesList.size(); i++) {
				if(imagesList.get(i).equals(target)){
					return true;
				}
			}
			return false;
		}
		return false ;
	}


}
