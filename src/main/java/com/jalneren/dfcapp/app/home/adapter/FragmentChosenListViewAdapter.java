/*
 * Shows a list of ActivityModel entries as image cards with a title and a favourite toggle, and
 * lets the user open an entry or mark it as a favourite. getView sizes each image from its
 * reported dimensions, loads it through the app image loader, and wires two click handlers.
 * Tapping the card opens Html5PageActivity with the entry's details, and tapping the heart calls
 * favorite or unfavorite. Those methods send the request through TeacherServer and, on success,
 * write had_favorited back into models, so rebinding a view shows the same state. update and add
 * let callers change that shared list from outside.
 */
package com.jalneren.dfcapp.app.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.home.Html5PageActivity;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.ActivityModel;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.server.TeacherServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class FragmentChosenListViewAdapter extends BaseAdapter {
    private Activity context;
    private HoldView holdView;
    /**
     * The list is held by reference: getModels, add, update and the network callbacks all read or
     * change this same list.
     */
    private List<ActivityModel> models;

    public FragmentChosenListViewAdapter(Activity context, List<ActivityModel> models) {
        this.context = context;
        this.models = models;
    }

    public  List<ActivityModel> getModels(){
        return models;
    }

    /**
     * Positions outside the list are ignored; otherwise had_favorited becomes "1" or "0" and the
     * list is redrawn.
     */
    public void update(int p,boolean had_favorited){
        if(p>= 0 && p<models.size()) {
            if (had_favorited){
                models.get(p).had_favorited="1";
            }else{
                models.get(p).had_favorited="0";
            }
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    /**
     * Appends to the existing list; a null argument is ignored.
     */
    public void add(List<ActivityModel> models) {
        if (models != null) {
            this.models.addAll(models);
            this.notifyDataSetChanged();
        }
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragmentchosenlistviewadapter, null);
            holdView = new HoldView();
            holdView.img = (ImageView) convertView.findViewById(R.id.fragmentchosenlistviewadapter_img);
            holdView.title = (TextView) convertView.findViewById(R.id.fragmentchosenlistviewadapter_title);
            holdView.fav = convertView.findViewById(R.id.fragmentchosenlistviewadapter_fav);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        final ActivityModel m = models.get(position);
        final int p=position;
        if(m!=null){
            // Resizing happens only when exactly two size strings are present; the literal text
            // "null" is parsed as 0, which then skips resizing.
            if(m.image_size!=null && m.image_size.size()==2){
                try {
                    int _w=Integer.parseInt(m.image_size.get(0).replace("null","0"));
                    int _h=Integer.parseInt(m.image_size.get(1).replace("null","0"));
                    if (_w>0 && _h>0) {
                        // Width comes from the stored "WIDTH" value (500 if missing), and height
                        // keeps the image's aspect ratio using integer division. With a stored
                        // width of 1080 and a size of 600x400, the height is 1080*400/600 = 720.
                        int w = LocalDataUtil.getIntValue(context, "WIDTH", 500);
                        int h = w*_h/_w;
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
                        holdView.img.setLayoutParams(lp);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            App.getImageLoader().displayImage(m.img_url, holdView.img, App.optionsDefalut);

            // The text "null" is treated like a missing name, and the title is left as it was.
            if(m.name!=null && !m.name.equals("null")){
                holdView.title.setText(m.name);
            }

            if(m.had_favorited!=null && m.had_favorited.equals("1")){
                holdView.fav.setBackgroundResource(R.drawable.home_adapter_collect_y);
            }else{
                holdView.fav.setBackgroundResource(R.drawable.home_adapter_collect_n);
            }
        }

        holdView.fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // A stored USER_ID of 0 counts as logged out, so the tap opens login instead of
               // sending a request.
               if(LocalDataUtil.getIntValue(context,"USER_ID",0)==0){
                   Intent intent = new Intent(context, LoginActivity.class);
                   context.startActivity(intent);
               }else {
                   // The current had_favorited value decides the direction, so each tap flips the
                   // state once the server confirms it.
                   if (m.had_favorited!=null && m.had_favorited.equals("1")) {
                       unfavorite(m.id,p,v);
                   } else {
                       favorite(m.id,p,v);
                   }
               }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the list position and the "ACT" tag along with the entry so the opened
                // page can refer back to this item.
                Intent intent = new Intent(context, Html5PageActivity.class);
                intent.putExtra("title", m.name);
                intent.putExtra("url", m.main_url);
                intent.putExtra("id", m.id);
                intent.putExtra("p", p);
                intent.putExtra("tag", "ACT");
                intent.putExtra("had_favorited",m.had_favorited);
                Bundle bundle=new Bundle();
                bundle.putSerializable("model", m.wx_params);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class HoldView{
        ImageView img;
        TextView title;
        View fav;
    }

    /**
     * The type parameter T only feeds the callback type; the result is read from the raw response
     * string.
     */
    public <T> void favorite(String id,final int index,final View v)
    {
        TeacherServer.favorite(context, "Activity", id, new HttpCallBack<T>() {
            @Override
            public void success(String value, int code) {
                LogUtils.i("收藏  ：" + value);
                CodeModel model = JsonUtil.JsonToBean(CodeModel.class, value);
                // Code "0" means success: the model is updated and the tapped view's background is
                // switched directly, without redrawing the list.
                if(model!=null && model.code!=null && model.code.equals("0")){
                    ToastUtil.showShortToast(context, "已收藏");
                    models.get(index).had_favorited="1";
                    v.setBackgroundResource(R.drawable.home_adapter_collect_y);
                }else if(model!=null && model.code!=null && model.code.equals("102")){
                    LocalDataUtil.clearUserInfo(context);
                    ToastUtil.showShortToast(context,model.message);
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }else if(model!=null){
                    ToastUtil.showShortToast(context,model.message);
                }
            }
            @Override
            public void failure(String value, int code) {
                // Network failures log the code and let ToastUtil turn it into a message.
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(context,code,value);
            }
        });
    }

    /**
     * Mirrors favorite: on code "0" the entry's flag becomes "0" and the empty-heart drawable is
     * shown, while "102" and other codes are handled the same way.
     */
    public <T> void unfavorite(String id,final int index ,final View v)
    {
        TeacherServer.unfavorite(context, "Activity", id, new HttpCallBack<T>() {
            @Override
            public void success(String value, int code) {
                LogUtils.i("取消收藏  ：" + value);
                CodeModel model = JsonUtil.JsonToBean(CodeModel.class, value);
                if(model!=null &&model.code!=null && model.code.equals("0")){
                    ToastUtil.showShortToast(context,"已取消收藏");
                    models.get(index).had_favorited="0";
                    v.setBackgroundResource(R.drawable.home_adapter_collect_n);
                }else if(model!=null && model.code!=null && model.code.equals("102")){
                    LocalDataUtil.clearUserInfo(context);
                    ToastUtil.showShortToast(context,model.message);
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }else if(model!=null){
                    ToastUtil.showShortToast(context,model.message);
                }
            }
            @Override
            public void failure(String value, int code) {
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(context,code,value);
            }
        });
    }
}
