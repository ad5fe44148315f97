/*
 * Lays out home-screen cards three per row: one large square image on the left and two wide images
 * stacked on the right. The constructor works out the image sizes from the screen width once, then
 * regroups the flat card list into groups of three, padding with nulls. getView binds each group
 * to a recycled row, hides the cells whose item is null, and gives each image its own tap handler.
 * A tap on an "sjll:" link opens the course detail screen with the link's id, and a tap on an
 * "http" link opens the in-app web page with the card's title and url.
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
import android.widget.LinearLayout;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.course.CourseDetailActivity;
import com.jalneren.dfcapp.app.home.Html5PageActivity;
import com.jalneren.dfcapp.model.HomeDataCardItems;
import com.jalneren.dfcapp.util.DensityUtil;
import com.jalneren.dfcapp.util.Util;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentChosen_yiduiyikechengtuijian_Aadpter extends BaseAdapter
{
    private int screenWidth = 1080;
    /**
     * leftSize, intWidth and intHeight are pixel sizes computed in the constructor and applied
     * only when a row is first inflated.
     */
    private int leftSize = 0;
    private int intWidth = 0;
    private int intHeight = 0;

    private Activity context;

    /**
     * Holds the row bound most recently; getView reassigns it on every call before use, so it
     * carries nothing from one call to the next.
     */
    private FragmentChosen_yiduiyikechengtuijian_Aadpter.HoldView holdView;

    /**
     * Each inner list is one adapter row and has exactly three entries, any of which may be null
     * padding.
     */
    private ArrayList<ArrayList<HomeDataCardItems>> list = new ArrayList<ArrayList<HomeDataCardItems>>();

    public FragmentChosen_yiduiyikechengtuijian_Aadpter(Activity context, ArrayList<HomeDataCardItems> card_items)
    {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // x is one ninth of the width left after 40dp is taken off. For example, at 1080px wide,
        // if 40dp converts to 120px, x = 960 / 9 = 106 with integer division.
        int x = ((screenWidth-DensityUtil.dip2px(context, 40))/9);
        // With that x, the left image is 106 * 4 plus 10dp (30px at the same scale) = 454px
        // square. Each right image is 530 by 212px, so the two stacked right images are 424px tall
        // together.
        leftSize = x*4 + DensityUtil.dip2px(context, 10);
        intWidth = x*5;
        intHeight = x*2;
        this.context = context;
        //处理显示的数据list
        if(card_items!=null&&card_items.size()>0)
        {
            // pad with nulls up to a multiple of three so every row has three cells
            if((card_items.size()%3)==1)
            {
                // Pads the caller's own list in place, so the caller sees the nulls too. For
                // example, 7 items: 7 % 3 = 1, so they become 9 and give rows [0,1,2], [3,4,5] and
                // [6,null,null].
                card_items.add(null);
                card_items.add(null);
            }
            else if((card_items.size()%3)==2)
            {
            	card_items.add(null);
            }

            // After padding the size is a multiple of three, so i*3+2 stays in range. An empty or
            // null input leaves list empty, and getCount returns 0.
            for(int i = 0;i<(card_items.size()/3);i++)
            {
                ArrayList<HomeDataCardItems> temp_card_items = new ArrayList<HomeDataCardItems>();
                temp_card_items.add(card_items.get(i*3));
                temp_card_items.add(card_items.get(i*3+1));
                temp_card_items.add(card_items.get(i*3+2));
                list.add(temp_card_items);
            }
        }
    }
    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount()
    {
        return list == null ? 0 : list.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position)
    {
        // A row has no single item, so getItem gives null and getItemId gives 0 for every
        // position.
        return null;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // Sizes are set only here, when a row is created. A recycled view keeps the sizes it
            // was given, which are the same for every row of this adapter.
            convertView = LayoutInflater.from(context).inflate(R.layout.fragmentchosen_yiduiyikechengtuijian_adapter, null);
            holdView = new FragmentChosen_yiduiyikechengtuijian_Aadpter.HoldView();
            holdView.left_img = (ImageView)convertView.findViewById(R.id.fragmentchosen_yiduiyikechengtuijian_adapter_leftimage);
            holdView.right_top_img = (ImageView)convertView.findViewById(R.id.fragmentchosen_xianshitiyan_adapter_righttopImage);
            holdView.right_bottom_img = (ImageView)convertView.findViewById(R.id.fragmentchosen_xianshitiyan_adapter_rightbottomImage);
            LinearLayout.LayoutParams left_img_lp = new LinearLayout.LayoutParams(leftSize, leftSize);
            holdView.left_img.setLayoutParams(left_img_lp);
            LinearLayout.LayoutParams right_img_lp = new LinearLayout.LayoutParams(intWidth, intHeight);
            holdView.right_top_img.setLayoutParams(right_img_lp);
            holdView.right_bottom_img.setLayoutParams(right_img_lp);
            convertView.setTag(holdView);
        }
        else
        {
            holdView = (FragmentChosen_yiduiyikechengtuijian_Aadpter.HoldView)convertView.getTag();
        }
        // Slot 0 feeds the left image; slots 1 and 2 feed the top and bottom right images.
        ArrayList<HomeDataCardItems> tempList = list.get(position);
        final HomeDataCardItems model0 = tempList.get(0);
        final HomeDataCardItems model1 = tempList.get(1);
        final HomeDataCardItems model2 = tempList.get(2);
        // Visibility is set in both branches because a recycled row may have been hidden for an
        // earlier padded row. INVISIBLE keeps the cell's space, so the row layout does not shift.
        if(model0!=null)
        {
            holdView.left_img.setVisibility(View.VISIBLE);
        	 	App.imageLoader.displayImage(model0.img_url, holdView.left_img, App.optionsDefalut);
        }else
        {
        	 	holdView.left_img.setVisibility(View.INVISIBLE);
        }
        
        if(model1!=null)
        {
            holdView.right_top_img.setVisibility(View.VISIBLE);
        	 	App.imageLoader.displayImage(model1.img_url, holdView.right_top_img, App.optionsDefalut);
        }else
        {
            holdView.right_top_img.setVisibility(View.INVISIBLE);
        }
        
        if(model2!=null)
        {
            holdView.right_bottom_img.setVisibility(View.VISIBLE);
        	 	App.imageLoader.displayImage(model2.img_url, holdView.right_bottom_img, App.optionsDefalut);
        }
        else
        {
            holdView.right_bottom_img.setVisibility(View.INVISIBLE);
        }

        // Listeners are replaced on every bind, so a recycled image always opens the item now
        // shown in it, captured through the final locals above.
        holdView.left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // If the model is null this line throws. The catch below swallows that and any
                    // other failure in the handler, so the tap does nothing.
                    if(!TextUtils.isEmpty(model0.url))
                    {
                        Intent intent = new Intent();
                        if(model0.url.startsWith("sjll:"))
                        {
                            intent.setClass(context, CourseDetailActivity.class);
                            // The "id" query value is decoded as UTF-8 and sent as lesson_id. An
                            // empty id cancels the tap; if no parameter map comes back, the screen
                            // starts with no lesson_id extra.
                            HashMap<String, String> hashValue = Util.urlParameterToHashMap(model0.url);
                            String id = null;
                            if (hashValue != null) {
                                id = URLDecoder.decode(hashValue.get("id"), "UTF-8");
                                if (TextUtils.isEmpty(id)) {
                                    return;
                                }
                                intent.putExtra("lesson_id", id);
                            }
                        }
                        else if(model0.url.startsWith("http"))
                        {
                            intent.setClass(context, Html5PageActivity.class);
                            intent.putExtra("title", model0.title);
                            intent.putExtra("url", model0.url);
                        }
                        context.startActivity(intent);
                    }
                }
                catch (Exception e){

                }
            }
        });
        
        // Same routing as the left image, for the top-right item.
        holdView.right_top_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	   try{
            	    if(!TextUtils.isEmpty(model1.url))
                   {
                       Intent intent = new Intent();
                       if(model1.url.startsWith("sjll:"))
                       {
                           intent.setClass(context, CourseDetailActivity.class);
                           HashMap<String, String> hashValue = Util.urlParameterToHashMap(model1.url);
                           String id = null;
                           if (hashValue != null) {
                               id = URLDecoder.decode(hashValue.get("id"), "UTF-8");
                               if (TextUtils.isEmpty(id)) {
                                   return;
                               }
                               intent.putExtra("lesson_id", id);
                           }
                       }
                       else if(model1.url.startsWith("http"))
                       {
                           intent.setClass(context, Html5PageActivity.class);
                           intent.putExtra("title", model1.title);
                           intent.putExtra("url", model1.url);
                       }
                       context.startActivity(intent);
                   }
                }
                catch (Exception e){
                }
            }
        });
        
        
        
        // Same routing again, for the bottom-right item.
        holdView.right_bottom_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	   try{
                   if(!TextUtils.isEmpty(model2.url))
                   {
                       Intent intent = new Intent();
                       if(model2.url.startsWith("sjll:"))
                       {
                           intent.setClass(context, CourseDetailActivity.class);
                           HashMap<String, String> hashValue = Util.urlParameterToHashMap(model2.url);
                           String id = null;
                           if (hashValue != null) {
                               id = URLDecoder.decode(hashValue.get("id"), "UTF-8");
                               if (TextUtils.isEmpty(id)) {
                                   return;
                               }
                               intent.putExtra("lesson_id", id);
                           }
                       }
                       else if(model2.url.startsWith("http"))
                       {
                           intent.setClass(context, Html5PageActivity.class);
                           intent.putExtra("title", model2.title);
                           intent.putExtra("url", model2.url);
                       }
                       context.startActivity(intent);
                   }
               }
            	catch (Exception e){
            	}
            }
        });
        return convertView;
    }

    /**
     * Cached views of one row, stored as the row's tag so findViewById runs only at inflation.
     */
    private class HoldView
    {
        ImageView left_img;
        ImageView right_top_img;
        ImageView right_bottom_img;
    }
  //回调接口类
    public interface onFragmentChosen_yiduiyikechengtuijian_AadpterItemClick
    {
        void onUrlClick(String url, String title);
    }

    /**
     * Callback that takes a url and a title. It is set through the setter below, while the tap
     * handlers in getView start activities themselves without calling it.
     */
    private onFragmentChosen_yiduiyikechengtuijian_AadpterItemClick listener;

    public void setOnFragmentChosen_yiduiyikechengtuijian_AadpterItemClickListenner(onFragmentChosen_yiduiyikechengtuijian_AadpterItemClick listener)
    {
        this.listener = listener;
    }
}
