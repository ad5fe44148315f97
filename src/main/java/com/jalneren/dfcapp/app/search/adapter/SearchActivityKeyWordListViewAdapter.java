/*
 * Shows search keywords as list rows and reports a tapped row to the owning screen through a
 * Handler. Each row's click listener posts a message with `what` 1. Its `obj` is an Object array
 * holding the row's HistoryRecordBean and then the isHistory flag, so the handler must unpack them
 * in that order. Rows are recycled through a holder stored in the view tag.
 */
package com.jalneren.dfcapp.app.search.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.search.bean.HistoryRecordBean;

import java.util.List;

public class SearchActivityKeyWordListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<HistoryRecordBean> hotKeyWordList;
    private Handler handler;
    /**
     * Sent back unchanged in every click message, so one handler can tell which list a keyword
     * came from.
     */
    private boolean isHistory;

    public SearchActivityKeyWordListViewAdapter(List<HistoryRecordBean> hotKeyWordList, Context mContext, Handler handler, boolean isHistory) {
        this.handler = handler;
        this.mContext = mContext;
        this.hotKeyWordList = hotKeyWordList;
        this.isHistory = isHistory;
    }

    @Override
    public int getCount() {
        // A null list throws here and is reported as zero rows.
        try {
            return hotKeyWordList.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or an out-of-range position instead of throwing.
        try {
            return hotKeyWordList.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HoldView holdView = null;
        if (convertView == null) {
            holdView = new HoldView();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.searchactivityhotkeywordgridviewadapteritem, null);
            holdView.hotTextView = (TextView) convertView.findViewById(R.id.searchactivityhotkeywordgridviewadapteritemtextview);
            holdView.imageView_1 = (ImageView) convertView.findViewById(R.id.searchactivityhotkeywordgridviewadapteritem_imageview_1);
            holdView.imageView_2 = (ImageView) convertView.findViewById(R.id.searchactivityhotkeywordgridviewadapteritem_imageview_2);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        HistoryRecordBean bean = hotKeyWordList.get(position);

        // A null entry or a null keyword is shown as an empty string, so a recycled row never
        // keeps the keyword it showed before.
        if (bean == null) {
            holdView.hotTextView.setText("");
        } else {
            holdView.hotTextView.setText(bean.getKeyword() == null ? "" : bean.getKeyword());
        }
        // The first image is hidden on every row.
        holdView.imageView_1.setVisibility(View.GONE);
        //最后一个不显示
        if (position == hotKeyWordList.size() - 1) {
            holdView.imageView_2.setVisibility(View.GONE);
        } else {
            holdView.imageView_2.setVisibility(View.VISIBLE);
        }
        // Replaced on each bind, so a recycled row reports its current position rather than an
        // earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message.obtain takes a pooled message instead of allocating a new one for each
                // tap.
                Message message = Message.obtain();
                message.obj = new Object[]{hotKeyWordList.get(position), isHistory};
                message.what = 1;
                handler.sendMessage(message);
            }
        });
        return convertView;
    }

    class HoldView {
        TextView hotTextView;
        ImageView imageView_1;
        ImageView imageView_2;
    }
}
