/*
 * Shows one card per row with an image, a title and a description, from a list the caller can swap
 * with update. getView recycles rows through a tag holder, shows empty text for null fields and
 * always hides the divider view. A tap opens the course detail screen for "sjll:" links, passing
 * the decoded id as lesson_id. For "http" links it opens the in-app web page, passing the title
 * and url.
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

public class FragmentLessonAdapter extends BaseAdapter
{
    private Activity context;
	/**
	 * Held by reference, not copied; a null list gives a count of 0.
	 */
	private ArrayList<HomeDataCardItems> card_items;

    private FragmentLessonAdapter.HoldView holdView;

    public FragmentLessonAdapter(Activity context, ArrayList<HomeDataCardItems> card_items)
    {
        this.context = context;
        this.card_items = card_items;
    }

    /**
     * Replaces the list reference and redraws; the previous list is no longer read.
     */
    public void update(ArrayList<HomeDataCardItems> card_items)
    {
        this.card_items = card_items;
        notifyDataSetChanged();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount()
    {
        return card_items == null ? 0 : card_items.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position)
    {
        // getItem returns null and getItemId returns 0 for every position, so items cannot be
        // looked up through the adapter.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.fragmentlesson_adapter, null);
            holdView = new FragmentLessonAdapter.HoldView();
            holdView.img = (ImageView)convertView.findViewById(R.id.fragmentlesson_adapter_img);
            holdView.nameTextView = (TextView)convertView.findViewById(R.id.fragmentlesson_adapter_name_TextView);
            holdView.desTextView = (TextView)convertView.findViewById(R.id.fragmentlesson_adapter_des_TextView);
            holdView.downView = convertView.findViewById(R.id.fragmentlesson_line);
            convertView.setTag(holdView);
        }
        else
        {
            holdView = (com.jalneren.dfcapp.app.home.adapter.FragmentLessonAdapter.HoldView)convertView.getTag();
        }

        // Each entry is used without a null check. A null title or description shows as empty
        // text, and img_url goes straight to the shared image loader.
        final HomeDataCardItems model = card_items.get(position);
        App.imageLoader.displayImage(model.img_url, holdView.img, App.optionsDefalut);
        holdView.nameTextView.setText(model.title == null ? "" : model.title);
        holdView.desTextView.setText(model.description == null ? "" : model.description);
        // The divider under the row is hidden for every position, including the last.
        holdView.downView.setVisibility(View.GONE);

        // Set on the whole row and replaced on each bind, so a recycled row opens the item it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if(!TextUtils.isEmpty(model.url))
                    {
                        Intent intent = new Intent();
                        if(model.url.startsWith("sjll:"))
                        {
                            intent.setClass(context, CourseDetailActivity.class);
                            HashMap<String, String> hashValue = Util.urlParameterToHashMap(model.url);
                            String id = null;
                            if (hashValue != null) {
                                // An empty decoded id cancels the tap. A missing parameter map
                                // still starts the detail screen, but without lesson_id. Any
                                // exception in the handler is caught and dropped.
                                id = URLDecoder.decode(hashValue.get("id"), "UTF-8");
                                if (TextUtils.isEmpty(id)) {
                                    return;
                                }
                                intent.putExtra("lesson_id", id);
                            }
                        }
                        else if(model.url.startsWith("http"))
                        {
                            intent.setClass(context, Html5PageActivity.class);
                            intent.putExtra("title", model.title);
                            intent.putExtra("url", model.url);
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

    private class HoldView
    {
        ImageView img;//课的图片
        TextView nameTextView, desTextView;//课的名称以及描述
        View downView;
    }

    //回调接口类
    public interface onFragmentLessonAdapterItemClick
    {
        void onUrlClick(String url, String title);
    }

    /**
     * Stored by the setter; the tap handler above starts activities without calling it.
     */
    private onFragmentLessonAdapterItemClick listener;

    public void setOnFragmentLessonAdapterItemClickListenner(onFragmentLessonAdapterItemClick listener)
    {
        this.listener = listener;
    }
}
