/*
 * Static helpers that build, show and wire the app's pop-up dialogs and a small copy popup,
 * reporting the user's choice back to a caller-supplied Handler as a Message. Most methods inflate
 * a layout, attach click listeners that send a MsgCode value and then dismiss, and finish either
 * through initDialog or by inlining the same steps: background, no title bar, content view.
 * Several widths come from the stored integer under the key WIDTH, scaled to three quarters. The
 * date picker is built by getDataPick, which relies on initDay and getDay to keep the day wheel in
 * step with the chosen year and month. The only shared state is the pair of static arrays that
 * feed the share grid.
 */
package com.jalneren.dfcapp.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.home.adapter.ShowSelectDialogAdapter;
import com.jalneren.dfcapp.config.MsgCode;
import com.jalneren.dfcapp.model.ShowSelectDialogBean;
import com.jalneren.dfcapp.view.wheelView.NumericWheelAdapter;
import com.jalneren.dfcapp.view.wheelView.OnWheelScrollListener;
import com.jalneren.dfcapp.view.wheelView.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class DialogUtil {
    /**
     * Parallel to names: entry i gives the icon for grid cell i. The cell order must match the
     * position switch in showShare.
     */
    private static int[] images = {R.drawable.share_icon_1, R.drawable.share_icon_2};

    /**
     * Labels for the share grid, index-aligned with images. getAdapter loops over images.length,
     * so this array must be at least that long.
     */
    private static String[] names = {"微信好友", "朋友圈",};

    /**
     * A zero in style, w, h or gravity means "leave the window's current value", so callers pass 0
     * to skip a setting. requestWindowFeature has to run before setContentView, because Android
     * rejects feature requests once content has been added.
     */
    public static void initDialog(Dialog dialog, View view, int style, int w, int h, int gravity, boolean isOutSide) {
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(isOutSide);
        Window dialogWindow = dialog.getWindow();
        if (style != 0) {
            dialogWindow.setWindowAnimations(style);
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (gravity != 0)
            dialogWindow.setGravity(gravity);
        if (w != 0)
            lp.width = w; // 宽度
        if (h != 0)
            lp.height = h;
        // The attributes object is edited in place, but the window only applies the new width and
        // height when it is passed back here.
        dialogWindow.setAttributes(lp);
    }

    /**
     * Reports the left button as CODE_DIALOG_L and the right as CODE_DIALOG_R; a null handler
     * still lets either button close the dialog. Width is WIDTH*3/4, so a stored 1080 gives 810,
     * and a missing value falls back to 300*3/4 = 225.
     */
    public static void showYesOrNoMenu(Context context, final Handler handler, String title, String msgString, String leftText, String rightText) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_yes_no, null);
        TextView lView = (TextView) view.findViewById(R.id.dialog_yes_no_l);
        TextView rView = (TextView) view.findViewById(R.id.dialog_yes_no_r);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_yes_no_title);
        TextView msgView = (TextView) view.findViewById(R.id.dialog_yes_no_msg);
        titleView.setText(title);
        lView.setText(leftText);
        rView.setText(rightText);
        // The message line is only filled and made visible for a non-empty string; otherwise its
        // visibility stays whatever the layout declares.
        if (msgString != null && !msgString.equals("")) {
            msgView.setText(msgString);
            msgView.setVisibility(View.VISIBLE);
        }
        final Dialog dialog = new Dialog(context);
        lView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    handler.sendEmptyMessage(MsgCode.CODE_DIALOG_L);
                }
                dialog.dismiss();
            }
        });
        rView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    handler.sendEmptyMessage(MsgCode.CODE_DIALOG_R);
                }
                dialog.dismiss();
            }
        });
        initDialog(dialog, view, 0, LocalDataUtil.getIntValue(context, "WIDTH", 300) * 3 / 4, 0, Gravity.CENTER, true);
        dialog.show();
    }

    /**
     * Same layout as showYesOrNoMenu, but the left button sends CODE_TELPHONE_OK and the right
     * sends CODE_TELPHONE_CANCEL. The handler is used without a null check, so it must be
     * non-null. Here the WIDTH fallback is 300 dp converted to pixels, not the raw 300.
     */
    public static void showTelphoneDialog(Context mContext, final Handler handler, String title, String msgString, String leftText, String rightText) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_yes_no, null);
        TextView lView = (TextView) view.findViewById(R.id.dialog_yes_no_l);
        TextView rView = (TextView) view.findViewById(R.id.dialog_yes_no_r);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_yes_no_title);
        TextView msgView = (TextView) view.findViewById(R.id.dialog_yes_no_msg);
        titleView.setText(title);
        lView.setText(leftText);
        rView.setText(rightText);

        if (msgString != null && !msgString.equals("")) {
            msgView.setText(msgString);
            msgView.setVisibility(View.VISIBLE);
        }
        final Dialog dialog = new Dialog(mContext);
        lView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(MsgCode.CODE_TELPHONE_OK);
                dialog.dismiss();
            }
        });
        rView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(MsgCode.CODE_TELPHONE_CANCEL);
                dialog.dismiss();
            }
        });
        initDialog(dialog, view, 0, LocalDataUtil.getIntValue(mContext, "WIDTH", DensityUtil.dip2px(mContext, 300)) * 3 / 4, 0, Gravity.CENTER,
                true);
        dialog.show();
    }

    /**
     * A one-button message dialog. The cancelable flag decides whether back and outside touches
     * can close it, so passing false leaves the button as the only way out. The button sends
     * CODE_DIALOG_TipActionMsg when a handler is given.
     */
    public static void showTipActionMsg(Context context,
                                        String msgStr,
                                        String buttonName,
                                        boolean cancelable,
                                        final Handler mHandler) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_msg,
                null);
        TextView msgView = (TextView) view.findViewById(R.id.dialog_msgstr);
        Button btn = (Button) view.findViewById(R.id.dialog_btn_ok);
        btn.setText(buttonName);
        msgView.setText(msgStr);

        final Dialog dialog = new Dialog(context);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MsgCode.CODE_DIALOG_TipActionMsg);
                }
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        // Sets only the width, to WIDTH*3/4, and leaves gravity and height at the window defaults
        // instead of going through initDialog.
        LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = LocalDataUtil.getIntValue(context, "WIDTH", 300) * 3 / 4;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * A plain notice with no callback: the button only dismisses. No width is set, so the window
     * keeps its default size.
     */
    public static void showMsg(Context context, String msgStr) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_msg, null);
        TextView msgView = (TextView) view.findViewById(R.id.dialog_msgstr);
        Button btn = (Button) view.findViewById(R.id.dialog_btn_ok);
        msgView.setText(msgStr);
        final Dialog dialog = new Dialog(context);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Only the confirm image sends a message (CODE_DIALOG_CLEAR); cancel just closes. The handler
     * must be non-null before the confirm image is tapped.
     */
    public static void showClearDialog(Context context, final Handler handler, String msgString) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_clear, null);
        TextView msg = (TextView) view.findViewById(R.id.dialog_clear_msg);
        msg.setText(msgString);
        ImageView okBtn = (ImageView) view.findViewById(R.id.dialog_clear_ok);
        ImageView cancleBtn = (ImageView) view.findViewById(R.id.dialog_clear_cancle);
        final Dialog dialog = new Dialog(context);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(MsgCode.CODE_DIALOG_CLEAR);
                dialog.dismiss();
            }
        });
        cancleBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * The first option sends CODE_PHOTO, the second CODE_IMG, and exit only closes. The title must
     * be non-null because equals is called on it; an empty title keeps the layout's own title
     * text.
     */
    public static void showPohtoMenu(Context context, final Handler handler, String title) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_photo_menu, null);
        if (!title.equals("")) {
            TextView titleView = (TextView) view.findViewById(R.id.dialog_photo_title);
            titleView.setText(title);
        }
        TextView menu1 = (TextView) view.findViewById(R.id.dialog_photo_menu1);
        TextView menu2 = (TextView) view.findViewById(R.id.dialog_photo_menu2);
        TextView exit = (TextView) view.findViewById(R.id.dialog_photo_exit);
        final Dialog dialog = new Dialog(context);
        menu1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(MsgCode.CODE_PHOTO);
                dialog.dismiss();
            }
        });
        menu2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(MsgCode.CODE_IMG);
                dialog.dismiss();
            }
        });
        exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Bottom-anchored variant using the R.style.bottom window animation and the full stored WIDTH
     * (fallback 100). It sends CODE_PHOTO for the camera option and CODE_IMG for the album option.
     */
    public static void showPohtoMenu(Context mContext, final Handler handler) {
        final Dialog dialog = new Dialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_photo_menu_new, null);
        TextView paizhaoTextView = (TextView) view.findViewById(R.id.dialog_photo_menu_new_paizhao_textview);
        TextView xiangceTextView = (TextView) view.findViewById(R.id.dialog_photo_menu_new_xiangce_textview);
        TextView cancelTextView = (TextView) view.findViewById(R.id.dialog_photo_menu_new_cancel_textview);
        paizhaoTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(MsgCode.CODE_PHOTO);
                dialog.dismiss();
            }
        });
        xiangceTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(MsgCode.CODE_IMG);
                dialog.dismiss();
            }
        });
        cancelTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        initDialog(dialog, view, R.style.bottom, LocalDataUtil.getIntValue(mContext, "WIDTH", 100), 0, Gravity.BOTTOM, true);
        dialog.show();
    }

    /**
     * When cancelable is true, the "no" image is hidden and the dialog is made non-cancelable, so
     * download is the only way to close it. When cancelable is false, the "no" image shows and
     * back or outside touches also close it.
     */
    public static void showUpdateDialog(Context context, String versionStr, String contentStr, final Handler handler, final boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        final ImageView noView = (ImageView) view.findViewById(R.id.dialog_update_no);
        ImageView downloadView = (ImageView) view.findViewById(R.id.dialog_update_download);
        TextView version = (TextView) view.findViewById(R.id.version_name);
        TextView content = (TextView) view.findViewById(R.id.version_content);
        version.setText(versionStr);
        content.setText(contentStr);
        final Dialog dialog = new Dialog(context);
        if (cancelable) {
            noView.setVisibility(View.GONE);
        }
        dialog.setCancelable(!cancelable);

        noView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //确定更新
        downloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download message is queued before dismiss runs, so the handler receives
                // CODE_DIALOG_DOWNLOAD first and then CODE_DIALOG_DISMISS from the dismiss
                // listener.
                handler.sendEmptyMessage(MsgCode.CODE_DIALOG_DOWNLOAD);
                dialog.dismiss();
            }
        });
        //反馈关闭dialog的状态，来判断dialog是否被销毁
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.sendEmptyMessage(MsgCode.CODE_DIALOG_DISMISS);
            }
        });
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * Grid cells come from getAdapter. Positions 0 and 1 map to CODE_SHARE_1 and CODE_SHARE_2, and
     * any other position only closes the dialog.
     */
    public static void showShare(Context context, final Handler handler) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_shareview, null);
        GridView gridView = (GridView) contentView.findViewById(R.id.gridView);
        gridView.setAdapter(getAdapter(context));
        final Dialog dialogView = new Dialog(context);
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                switch (position) {
                    case 0://微信好友
                        handler.sendEmptyMessage(MsgCode.CODE_SHARE_1);
                        break;
                    case 1:// 朋友圈
                        handler.sendEmptyMessage(MsgCode.CODE_SHARE_2);
                        break;
                }
                dialogView.dismiss();
            }
        });
        dialogView.getWindow().setBackgroundDrawable(new BitmapDrawable());
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setContentView(contentView);
        dialogView.show();
    }

    /**
     * Builds one map per icon, keyed "image" and "name". SimpleAdapter then binds those keys to
     * R.id.imageView and R.id.textView in dialog_shareview_item, in that order.
     */
    public static ListAdapter getAdapter(Context context) {
        List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < images.length; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("image", images[i]);
            item.put("name", names[i]);
            data.add(item);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, data, R.layout.dialog_shareview_item, new String[]{"image", "name"}, new int[]{
                R.id.imageView, R.id.textView});
        return simpleAdapter;
    }

    /**
     * Does nothing at all for a null or empty list. Otherwise it adds one row per string, and a
     * tap on any row sends CODE_COPY carrying the content argument, not that row's text. An empty
     * title hides both the title text and its image.
     */
    public static void showCopyToClipboardDialog(Context mContext, String title, String content, List<String> list, final Handler handler, boolean cancelable) {
        if (list != null && list.size() > 0) {
            final Dialog dialog = new Dialog(mContext);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_copy, null);
            if (TextUtils.isEmpty(title)) {
                view.findViewById(R.id.dialog_copy_title).setVisibility(View.GONE);
                view.findViewById(R.id.dialog_copy_title_image).setVisibility(View.GONE);
            } else {
                ((TextView) view.findViewById(R.id.dialog_copy_title)).setText(title);
            }
            LinearLayout lay = (LinearLayout) view.findViewById(R.id.dialog_copy_LinearLayout);
            for (int i = 0; i < list.size(); i++) {
                View viewitem = LayoutInflater.from(mContext).inflate(R.layout.dialog_copy_item, null);
                ((TextView) viewitem.findViewById(R.id.dialog_copy_item_title)).setText(list.get(i));
                // The last row hides its divider image with INVISIBLE rather than GONE, so the row
                // keeps its height. For a list of 3, only index 2 hides the divider.
                if (i == (list.size() - 1)) {
                    viewitem.findViewById(R.id.dialog_copy_item_line_imageview).setVisibility(View.INVISIBLE);
                }
                viewitem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message message = Message.obtain();
                        message.obj = content;
                        message.what = MsgCode.CODE_COPY;
                        handler.sendMessage(message);
                        dialog.dismiss();
                    }
                });
                lay.addView(viewitem);
            }
            dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.show();
        }
    }

    /**
     * Shows a small copy popup just above or just below the anchor view v. Tapping it sends
     * CODE_COPY with content and closes the popup. The code treats rect as the anchor's visible
     * bounds and location as its on-screen position, with location[1] as its top y.
     */
    public static void showCopyToClipboardDialog(final View v, final Context mContext, Rect rect, int[] location, final Handler handler, final String content, final int parentHeight) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.messageinfoactivity_copy_item, null);
        ImageView imageview = (ImageView) view.findViewById(R.id.messageinfoactivity_copy_item_imageview);
        imageview.setImageResource(R.drawable.copy_1);
        imageview.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // This height is measured with the copy_1 image and is reused later as the upward offset,
        // even if the image is switched to copy_2 afterwards.
        int imageViewHeight = imageview.getMeasuredHeight();
        boolean isShowCopyTop;
        // If the visible top differs from the view's screen top, the anchor is partly clipped, so
        // the popup goes below using the copy_2 image.
        if (rect.top != location[1]) {
            isShowCopyTop = false;
            imageview.setImageResource(R.drawable.copy_2);
        } else {
            // The popup only goes above when the gap between the view's top and the top bar height
            // plus 10 px is larger than the image. For example, location[1] 300 with a top bar of
            // 90 leaves 300-100 = 200, which fits an image 60 px tall.
            int topbar = (int) mContext.getResources().getDimension(R.dimen.topbar) + 10;
            if ((location[1] - topbar) > imageViewHeight) {
                isShowCopyTop = true;
            } else {
                isShowCopyTop = false;
                imageview.setImageResource(R.drawable.copy_2);
            }
        }

        // Created non-focusable, so the underlying screen keeps input focus while the popup is
        // shown.
        final PopupWindow pw = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        imageview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pw != null && pw.isShowing()) {
                    Message message = Message.obtain();
                    message.obj = content;
                    message.what = MsgCode.CODE_COPY;
                    handler.sendMessage(message);
                    pw.dismiss();
                }
            }
        });
        // A background drawable is set so that the outside-touch setting can close the popup when
        // the user taps elsewhere.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        pw.setBackgroundDrawable(dw);
        pw.setOutsideTouchable(true);

        // Measured again so the width reflects whichever image was finally chosen.
        imageview.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        if (isShowCopyTop) {
            // showAsDropDown positions against the anchor's bottom edge, so shifting up by
            // parentHeight plus the image height puts the popup above the view. The x offset
            // centres it: a rect 400 wide and an image 100 wide give (400-100)/2 = 150.
            pw.showAsDropDown(v, ((rect.right - rect.left) - imageview.getMeasuredWidth()) / 2, -(parentHeight + imageViewHeight));
        } else {
            pw.showAsDropDown(v, ((rect.right - rect.left) - imageview.getMeasuredWidth()) / 2, 0);
        }
        pw.update();
    }

    public static void showSelectDateAndTimeDialog(Context mContext, String todo, final Handler mHandler) {
        final Dialog dialog = new Dialog(mContext);
        initDialog(dialog, getDataPick(mContext, dialog, mHandler, todo), 0, LocalDataUtil.getIntValue(mContext, "WIDTH", DensityUtil.dip2px(mContext, 300)), 0, Gravity.BOTTOM, true);
        dialog.show();
    }

    private static View getDataPick(Context mContext, final Dialog dialog, final Handler mHandler, final String todo) {
        Calendar c = null;
        c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.datapick, null);

        final WheelView year = (WheelView) view.findViewById(R.id.year);
        final WheelView month = (WheelView) view.findViewById(R.id.month);
        final WheelView day = (WheelView) view.findViewById(R.id.day);

        // Attached only to the year and month wheels. When either one stops, the day range is
        // recomputed for the new year and month, keeping the current day index when it still fits.
        OnWheelScrollListener s = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                int n_year = year.getCurrentItem() + 1950;// 年
                int n_month = month.getCurrentItem() + 1;// 月
                int currentDay = day.getCurrentItem();
                initDay(n_year, n_month, currentDay, day);
            }
        };
        year.setAdapter(new NumericWheelAdapter(1950, curYear));// 年
        year.setLabel("年");// 单位
        year.setCyclic(true);// 是否可循环滑动
        year.addScrollingListener(s);

        month.setAdapter(new NumericWheelAdapter(1, 12));// 月
        month.setLabel("月");
        month.setCyclic(true);
        month.addScrollingListener(s);

        // Passing -1 builds the day range for the current month without selecting an item; the
        // selection is made a few lines below.
        initDay(curYear, curMonth, -1, day);
        day.setLabel("日");
        day.setCyclic(true);

        // Starts all three wheels on today's date by turning each value into its item index.
        year.setCurrentItem(curYear - 1950);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);

        Button bt = (Button) view.findViewById(R.id.set);
        bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts indices back to values and zero-pads month and day. For example, month
                // index 2 becomes 3 and then "03", and day index 14 becomes "15".
                String yearString = year.getCurrentItem() + 1950 + "";
                String yueString = null;
                int yue = month.getCurrentItem() + 1;
                if (yue < 10) {
                    yueString = "0" + yue;
                } else {
                    yueString = yue + "";
                }
                String riString = null;
                int ri = day.getCurrentItem() + 1;
                if (ri < 10) {
                    riString = "0" + ri;
                } else {
                    riString = ri + "";
                }

                if (mHandler != null) {
                    Message msg = Message.obtain();
                    // This message uses what=1 directly rather than a MsgCode constant, so the
                    // receiving handler has to test for 1.
                    msg.what = 1;
                    msg.obj = new String[]{todo, yearString + "-" + yueString + "-" + riString};
                    mHandler.sendMessage(msg);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        Button cancel = (Button) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        return view;
    }

    // 计算每月多少天
    private static void initDay(int year, int month, int currentDay, WheelView day) {
        int allDayInMonth = getDay(year, month);
        NumericWheelAdapter adapter = new NumericWheelAdapter(1, allDayInMonth, "%02d");
        day.setAdapter(adapter);
        // Index 0 and the -1 used on first build skip this block, so no item is selected here for
        // them.
        if (currentDay > 0) {
            if ((currentDay + 1) > allDayInMonth) {
                day.setCurrentItem(0);
            } else {
                day.setCurrentItem(currentDay);
            }
        }
    }

    /**
     * Returns 31, 30, or for February 29 when the year divides evenly by 4 and 28 otherwise. For
     * example, 1952 gives 29 and 1953 gives 28. A month outside 1..12 falls to the default of 30.
     */
    private static int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

    /**
     * A single-field input dialog. The left button closes it; the right button validates the text,
     * copies it into textView if one is given, and sends CODE_DIALOG_CustomEditTextDialog with
     * {action, text}.
     */
    public static void showCustomEditTextDialog(
            Context mContext, boolean cancelable, final String action,
            final TextView textView,
            String title, String danwei, String leftbutton, String rightbutton,
            int inputType, String defaultValue, int maxLength,
            final Handler mHandler) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setCancelable(cancelable);
        View view = LayoutInflater.from(mContext).inflate(R.layout.infochangeactivity_showdialog, null);
        TextView titleTextView = (TextView) view.findViewById(R.id.infochangeactivity_showdialog_title);
        TextView danweiTextView = (TextView) view.findViewById(R.id.infochangeactivity_showdialog_danwei);
        final EditText contentEditText = (EditText) view.findViewById(R.id.infochangeactivity_showdialog_value);
        // A maxLength of 0 means no length limit; any other value installs a LengthFilter that
        // replaces existing filters.
        if (maxLength != 0) {
            contentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        contentEditText.setInputType(inputType);
        if (!TextUtils.isEmpty(defaultValue)) {
            contentEditText.setText(defaultValue);
        }
        TextView leftButton = (TextView) view.findViewById(R.id.infochangeactivity_showdialog_leftbutton);
        TextView rightButton = (TextView) view.findViewById(R.id.infochangeactivity_showdialog_rightbutton);
        titleTextView.setText(title);
        danweiTextView.setText(danwei);
        leftButton.setText(leftbutton);
        rightButton.setText(rightbutton);

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEditText.getText().toString();
                // Blank or whitespace-only input shows a toast and keeps the dialog open. Valid
                // input is stored and sent untrimmed, including any surrounding spaces.
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                    ToastUtil.showLongToast(mContext, "请输入内容");
                } else {
                    if (textView != null) {
                        textView.setText(content);
                    }
                    if (mHandler != null) {
                        Message msg = Message.obtain();
                        msg.obj = new String[]{action, content};
                        msg.what = MsgCode.CODE_DIALOG_CustomEditTextDialog;
                        mHandler.sendMessage(msg);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
        initDialog(dialog, view, 0, LocalDataUtil.getIntValue(mContext, "WIDTH", DensityUtil.dip2px(mContext, 300)) * 3 / 4, 0, Gravity.CENTER, true);
        dialog.show();
    }

    /**
     * Lists the beans through ShowSelectDialogAdapter in single-select or multi-select mode, with
     * the title stating which mode applies. The dialog is shown before its buttons are wired,
     * which only matters if a tap could arrive in between.
     */
    public static void showSelectDialog(Context mContext, boolean isMore, List<ShowSelectDialogBean> values, final Handler mHandler) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_showselectdialog, null);
        TextView cancle = (TextView) view.findViewById(R.id.dialog_showselectdialog_cancle);
        TextView title = (TextView) view.findViewById(R.id.dialog_showselectdialog_title);
        if (isMore) {
            title.setText("本项支持多选");
        } else {
            title.setText("本项只限单选");
        }
        TextView okView = (TextView) view.findViewById(R.id.dialog_showselectdialog_ok);
        ListView listView = (ListView) view.findViewById(R.id.dialog_showselectdialog_listview);
        final ShowSelectDialogAdapter adapter = new ShowSelectDialogAdapter(mContext, isMore, values);
        listView.setAdapter(adapter);
        final Dialog dialog = new Dialog(mContext);

        initDialog(dialog, view, R.style.bottom, LocalDataUtil.getIntValue(mContext, "WIDTH", 100), 0, Gravity.BOTTOM, true);
        dialog.show();
        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null handler the OK button does nothing and the dialog stays open. With
                // no selection a toast asks the user to choose, and the dialog also stays open.
                if (mHandler != null && adapter != null) {
                    ArrayList<Integer> result = adapter.getSelectedPosition();
                    if (result != null && result.size() > 0) {
                        // Dismisses before sending the message, so the handler gets the list of
                        // selected positions after the dialog is already closing.
                        dialog.dismiss();
                        Message message = Message.obtain();
                        message.obj = result;
                        message.what = MsgCode.CODE_DIALOG_showSelectDialog_OK;
                        mHandler.sendMessage(message);
                    } else {
                        ToastUtil.showShortToast(mContext, "请选择");
                    }
                }
            }
        });
    }
}
