/*
 * Binds a list of MessageListModel entries to message rows that show an avatar, sender name, time,
 * content and an unread marker. Inflated rows are reused through a HoldView kept as each row's
 * tag. updateRead marks one entry read in the shared list and refreshes the list so its marker
 * hides.
 */
package com.jalneren.dfcapp.app.message.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.model.MessageListModel;
import com.jalneren.dfcapp.view.CircleImageView;

import java.util.List;

public class MessageMainAdapter extends BaseAdapter {

    private Activity context;
    private List<MessageListModel> models;
    /**
     * Holder of the row currently being bound; it is reassigned on every getView call.
     */
    private HoldView holdView;

    public MessageMainAdapter(Activity context, List<MessageListModel> models) {
        this.context = context;
        this.models = models;
    }

    /**
     * 更新已读未读
     */
    public void updateRead(int position) {
        try {
            // Changes the model inside the list given to the constructor; an out-of-range position
            // is caught and only printed.
            models.get(position).had_read = "1";
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return constants, so callers have to read models by position
        // themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(context).inflate(R.layout.messagemain_adapter, null);
            holdView.img = (CircleImageView) convertView.findViewById(R.id.messagemain_adapter_img);
            holdView.name = (TextView) convertView.findViewById(R.id.messagemain_adapter_name);
            holdView.time = (TextView) convertView.findViewById(R.id.messagemain_adapter_time);
            holdView.content = (TextView) convertView.findViewById(R.id.messagemain_adapter_content);
            holdView.tag = (ImageView) convertView.findViewById(R.id.messagemain_adapter_tag);
            convertView.setTag(holdView);
        } else {
            // A recycled row brings its holder back through the tag.
            holdView = (HoldView) convertView.getTag();
        }
        MessageListModel model = models.get(position);
        if (model != null) {
            // A null, empty or literal "null" image URL falls back to a built-in drawable.
            if (model.other_img_url != null && !model.other_img_url.equals("") && !model.other_img_url.equals("null")) {
                App.getImageLoader().displayImage(model.other_img_url, holdView.img, App.options);
            } else {
                App.getImageLoader().displayImage("drawable://2130837622", holdView.img, App.options);
            }
            holdView.content.setText(model.content);
            holdView.name.setText(model.other_name);
            holdView.time.setText(model.rcv_time);
            //已读未读图标
            if (model.had_read.equals("0")) {
                holdView.tag.setVisibility(View.VISIBLE);
            } else if (model.had_read.equals("1")) {
                holdView.tag.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class HoldView {
        CircleImageView img;
        TextView name;
        TextView time;
        TextView content;
        ImageView tag;
    }
}
