/*
 * Backs a drag-sortable grid of AddViewBean labels and edits the list it was given in place. A
 * drag controller calls hideView to blank the cell being dragged, swapView as the cell passes over
 * others, and showHideView when the drag ends. hidePosition is the one piece of state shared by
 * these calls and getView. change toggles a bean between the movable and non-movable groups, then
 * regroups the list so movable or fixed beans come first.
 */
package com.jalneren.dfcapp.app.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.home.fragment.FragmentArtNewsContainer;

import java.util.ArrayList;
import java.util.List;

public class DragGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<FragmentArtNewsContainer.AddViewBean> strList;
    /**
     * Index drawn as an invisible, empty placeholder; -1 means no cell is hidden.
     */
    private int hidePosition = -1;

    public DragGridViewAdapter(Context context, List<FragmentArtNewsContainer.AddViewBean> strList) {
        this.context = context;
        this.strList = strList;
    }

    @Override
    public int getCount() {
        return strList.size();
    }

    public List<FragmentArtNewsContainer.AddViewBean> getDataList(){
        return strList;
    }

    @Override
    public FragmentArtNewsContainer.AddViewBean getItem(int position) {
        return strList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragmentartnewscontainer_addview_drag_grid_view_item, null);
            holdView.textView = (TextView) convertView.findViewById(R.id.fragmentartnewscontainer_addview_drag_grid_view_item_textview);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        // The hidden cell keeps its slot in the grid but shows nothing, so the dragged label looks
        // lifted out of it.
        if (position != hidePosition) {
            holdView.textView.setText(strList.get(position).str);
            convertView.setVisibility(View.VISIBLE);
        } else {
            holdView.textView.setText("");
            convertView.setVisibility(View.INVISIBLE);
        }

        // Fixed beans (fix "1") and movable ones get the filled style with white text; all others
        // get the bordered style with dark text.
        if (strList.get(position).fix.equals("1") || strList.get(position).canMoved) {
            holdView.textView.setTextColor(context.getResources().getColor(R.color.white));
            holdView.textView.setBackgroundResource(R.drawable.color_7_shape_bg);
        } else {
            holdView.textView.setTextColor(context.getResources().getColor(R.color.color_3));
            holdView.textView.setBackgroundResource(R.drawable.color_3_border_shape_bg);
        }

        // The text view's id is set to its current position, so the id changes whenever the cell
        // is rebound.
        holdView.textView.setId(position);
        return convertView;
    }

    class HoldView {
        TextView textView;
        LinearLayout linearLayout;
    }

    public void hideView(int pos) {
        hidePosition = pos;
        notifyDataSetChanged();
    }

    public void showHideView() {
        hidePosition = -1;
        notifyDataSetChanged();
    }

    public void removeView(int pos) {
        strList.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Moves the dragged bean to destPos, but only when the target bean is movable. Dragging down
     * in [A,B,C,D] from 0 to 2: inserting at 3 gives [A,B,C,A,D], and removing index 0 gives
     * [B,C,A,D]. Dragging up from 3 to 1: inserting at 1 gives [A,D,B,C,D], and removing index 4
     * gives [A,D,B,C]. Equal positions move nothing but still hide destPos, which becomes the
     * placeholder.
     */
    public void swapView(int draggedPos, int destPos) {
        if (strList.get(destPos).canMoved) {
            if (draggedPos < destPos) {
                strList.add(destPos + 1, getItem(draggedPos));
                strList.remove(draggedPos);
            } else if (draggedPos > destPos) {
                strList.add(destPos, getItem(draggedPos));
                strList.remove(draggedPos + 1);
            }
            hidePosition = destPos;
            notifyDataSetChanged();
        }
    }


    public boolean canMove(int position) {
        return strList.get(position).canMoved;
    }


    public String getFix(int position) {
        return strList.get(position).fix;
    }

    /**
     * Beans with fix "1" are never toggled.
     */
    public void change(int position) {
        if (!strList.get(position).fix.equals("1")) {
            strList.get(position).canMoved = !strList.get(position).canMoved;
            // Turning movable off sends the bean to the end of the list.
            if (!strList.get(position).canMoved) {
                FragmentArtNewsContainer.AddViewBean bean= strList.get(position);
                strList.remove(position);
                strList.add(bean);
            } else {
                FragmentArtNewsContainer.AddViewBean bean = strList.get(position);
                strList.remove(position);
                List<FragmentArtNewsContainer.AddViewBean> canmove_strList = new ArrayList<>();
                List<FragmentArtNewsContainer.AddViewBean> cannotmove_strList = new ArrayList<>();
                // The rebuild keeps the relative order inside each group: movable or fixed beans
                // first, then the toggled bean, then the rest. For example, [F,M,x,y] with y
                // toggled on becomes [F,M,y,x].
                for (int i = 0; i < strList.size(); i++) {
                    if (strList.get(i).canMoved || strList.get(i).fix.equals("1")) {
                        canmove_strList.add(strList.get(i));
                    } else {
                        cannotmove_strList.add(strList.get(i));
                    }
                }
                strList.clear();
                strList.addAll(canmove_strList);
                strList.add(bean);
                strList.addAll(cannotmove_strList);
            }
            notifyDataSetChanged();
        }
    }
}
