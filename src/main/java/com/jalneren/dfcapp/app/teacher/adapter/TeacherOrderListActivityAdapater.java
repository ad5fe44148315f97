/*
 * Binds a list of order records to rows showing the student name, the amount, the order number,
 * the purchase time and a done marker. Tapping the student name hands the user id and name to the
 * registered listener. A caller that renames a student feeds the result back through
 * updateStudentMarkByStudentId, which rewrites user_name and refreshes the list. The call button
 * stores the row's cell number in the shared phone field and opens a dialog; when the dialog
 * confirms, the handler reads that field and places the call.
 */
package com.jalneren.dfcapp.app.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.message.MessageInfoActivity;
import com.jalneren.dfcapp.app.teacher.bean.TeacherOrderListDataModel;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.config.MsgCode;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;

import java.util.ArrayList;

public class TeacherOrderListActivityAdapater extends BaseAdapter {

    private Context mContext;
    private ArrayList<TeacherOrderListDataModel> data;
    /**
     * Holds the number from the most recent call-button tap until the handler receives
     * confirmation, so only one pending number exists at a time; empty means the handler shows a
     * toast instead of calling.
     */
    private String phone = "";
    /**
     * May stay null, in which case taps on the student name do nothing.
     */
    private TeacherOrderListActivityAdapterClickListener clickListener;

    public TeacherOrderListActivityAdapater(Context context, ArrayList<TeacherOrderListDataModel> data) {
        this.mContext = context;
        this.data = data;
    }

    /* 更新 data 中的备注名 */
    public void updateStudentMarkByStudentId(String studentid, String markName) {
        // Every row whose user_id matches is renamed, not just the first, and the list is
        // refreshed even when data is null or nothing matched.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                TeacherOrderListDataModel model = data.get(i);
                if (model != null && model.user_id.equals(studentid)) {
                    model.user_name = markName;
                }
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int index) {
        // Returns null, and getItemId returns 0; getView reads rows straight from data by index
        // instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Caches the row's child views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    private class HoldView {
        TextView studentNameTextView;
        TextView priceTextView;
        View priceDanWeiView;
        TextView nameTextView;
        TextView dingdanbianhaoTextView;
        TextView goumaishijianTextView;
        View bottomView;
        View sixinView;
        View dianhuaView;
        View doneView;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        HoldView holdView;
        if (view == null) {
            holdView = new HoldView();
            view = LayoutInflater.from(mContext).inflate(R.layout.teacherorderlistactivityadapter, null);
            holdView.nameTextView = (TextView) view.findViewById(R.id.teacherorderlistactivityadapter_tag);
            holdView.studentNameTextView = (TextView) view.findViewById(R.id.teacherorderlistactivityadapter_nameTextView);
            holdView.priceTextView = (TextView) view.findViewById(R.id.teacherorderlistactivityadapter_jineTextView);
            holdView.priceDanWeiView = view.findViewById(R.id.teacherorderlistactivityadapter_jinedanweiTextView);
            holdView.dingdanbianhaoTextView = (TextView) view.findViewById(R.id.teacherorderlistactivityadapter_dingdanbianhaoTextView);
            holdView.goumaishijianTextView = (TextView) view.findViewById(R.id.teacherorderlistactivityadapter_goumaishijianTextView);
            holdView.bottomView = view.findViewById(R.id.classarrangementactivityadapter_bottomView);
            holdView.sixinView = view.findViewById(R.id.teacherorderlistactivityadapter_sixinLinearLayout);
            holdView.dianhuaView = view.findViewById(R.id.teacherorderlistactivityadapter_dianhuaLinearLayout);
            holdView.doneView = view.findViewById(R.id.teacherorderlistactivityadapter_doneView);
            view.setTag(holdView);
        } else {
            holdView = (HoldView) view.getTag();
        }
        // A null model leaves a recycled row showing its previous content and click handlers.
        final TeacherOrderListDataModel model = data.get(index);
        if (model != null) {
            String user_name = model.user_name == null ? "" : model.user_name;
            // The name is wrapped in underline markup and parsed by Html.fromHtml, so any markup
            // inside user_name is interpreted too.
            holdView.studentNameTextView.setText(Html.fromHtml("<u>" + user_name + "</u>"));

            String amount = model.amount == null ? "" : model.amount;
            // Both the amount and its unit label are hidden together when there is no amount, and
            // both are shown together otherwise.
            if (TextUtils.isEmpty(amount)) {
                holdView.priceDanWeiView.setVisibility(View.GONE);
                holdView.priceTextView.setVisibility(View.GONE);
            } else {
                holdView.priceDanWeiView.setVisibility(View.VISIBLE);
                holdView.priceTextView.setVisibility(View.VISIBLE);
                holdView.priceTextView.setText(amount);
            }

            holdView.nameTextView.setText(model.name == null ? "" : model.name);
            holdView.dingdanbianhaoTextView.setText(model.order_sn == null ? "" : model.order_sn);
            holdView.goumaishijianTextView.setText(model.created_at == null ? "" : model.created_at);

            String done = model.done == null ? "" : model.done;
            // The marker shows only for exactly "1"; for example "0" or null hides it. Both
            // branches set visibility because recycled rows keep the last state.
            if (!TextUtils.isEmpty(done) && "1".equals(done)) {
                holdView.doneView.setVisibility(View.VISIBLE);
            } else {
                holdView.doneView.setVisibility(View.GONE);
            }

            //最后一个条目的底部背景
            if (index == getCount() - 1) {
                holdView.bottomView.setVisibility(View.VISIBLE);
            } else {
                holdView.bottomView.setVisibility(View.GONE);
            }
            // The listeners are set again on every bind so that a recycled row acts on its current
            // model.
            holdView.studentNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.modifyUserNameClick(model.user_id, model.user_name);
                    }
                }
            });
            holdView.sixinView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A stored USER_ID of 0 (the default) is treated as logged out. The cast to
                    // Activity requires that the adapter was built with an Activity context.
                    if (LocalDataUtil.getIntValue(mContext, "USER_ID", 0) == 0) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
                    } else {
                        // The chat screen receives the student's id as destID and the displayed
                        // name as name.
                        Intent intent = new Intent(mContext, MessageInfoActivity.class);
                        intent.putExtra("destID", model.user_id);
                        intent.putExtra("name", model.user_name);
                        mContext.startActivity(intent);
                    }
                }
            });
            holdView.dianhuaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The number is saved before the dialog opens because the dialog reports back
                    // only a message code to the handler.
                    phone = model.user_cell;
                    DialogUtil.showTelphoneDialog(mContext, handler, "拨打电话？", "", "确定", "取消");
                }
            });
        }
        return view;
    }

    /**
     * Created without a Looper, so it runs on the thread that constructs the adapter. It reacts
     * only to CODE_TELPHONE_OK and ignores other codes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgCode.CODE_TELPHONE_OK:
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.showShortToast(mContext, "电话号码不对");
                    } else {
                        // ACTION_CALL dials at once rather than opening the dialer, which needs
                        // the CALL_PHONE permission.
                        Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        mContext.startActivity(dialIntent);
                    }
                    break;
            }
        }
    };

    /**
     * Replaces any earlier listener, and passing null turns off handling of name taps.
     */
    public void setTeacherOrderListActivityAdapterClickListener(TeacherOrderListActivityAdapterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the tapped row's user id and current display name, which the caller can use to
     * start a rename.
     */
    public interface TeacherOrderListActivityAdapterClickListener {
        void modifyUserNameClick(String userId, String userName);
    }
}
