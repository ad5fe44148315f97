/*
 * Shows the signed-in user's own requests in a pull-to-refresh list that is loaded page by page
 * from NeedTeacherServer. From this screen the user can close a request, claim points for a
 * completed one, share one to WeChat or add a new one. Every load goes through getMyNeedList:
 * onCreate, onRefresh, onLoadMore, the reload button and a successful add all call it. The flags
 * pageIndex, isMore, isLoading and isFirst decide whether a response replaces the list, is
 * appended to it, or switches the screen to the empty or error state. Row actions arrive as
 * messages on mHandler, which the adapter and the share dialog both receive, and are dispatched to
 * closeNeed, completeNeed or the WeChat send.
 */
package com.jalneren.dfcapp.app.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.need.NeedInfoEditActivity;
import com.jalneren.dfcapp.app.user.adapter.MyNeedListActivityAdapter;
import com.jalneren.dfcapp.app.user.bean.CompleteNeedStatusBean;
import com.jalneren.dfcapp.app.user.bean.GetMyNeedListDataListBean;
import com.jalneren.dfcapp.app.user.bean.GetMyNeedListStatusBean;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.server.NeedTeacherServer;
import com.jalneren.dfcapp.util.AppManager;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.FormateBitmap;
import com.jalneren.dfcapp.util.ImageLoadCallBack;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.UMUtil;
import com.jalneren.dfcapp.view.XListView;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;

/**
 * The activity is its own XListView listener, so the list's pull-down and pull-up gestures call
 * onRefresh and onLoadMore below.
 */
public class MyNeedListActivity extends BaseActivity implements XListView.IXListViewListener {

    private static final String TAG = "MyNeedListActivity";
    private XListView listView;
    private Context mContext;
    /**
     * One-based page number sent with each list request. onRefresh resets it to 1, onLoadMore
     * increments it, and a failed load-more decrements it again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * True when the last response suggests another page exists. It also tells the success callback
     * to append rather than replace, which is why onRefresh clears it before requesting.
     */
    private boolean isMore = false;
    /**
     * Set while a list request is in flight, so refresh and load-more gestures that arrive in the
     * meantime are ignored.
     */
    private boolean isLoading = false;
    /**
     * True only for the initial load or a reload-button retry. Empty and error screens are shown
     * only while it is set, so a later refresh that comes back empty or fails leaves the current
     * list on screen.
     */
    private boolean isFirst = true;
    private ImageView reLoadView;
    private MyNeedListActivityAdapter myNeedListActivityAdapter;
    // 分享
    private IWXAPI api;
    private WXMediaMessage msg;
    private WXWebpageObject webpageObject;
    /**
     * One request object is reused for every share. updateWX fills its message, and messages 9 and
     * 10 only set the target scene and a fresh transaction id before sending it.
     */
    private SendMessageToWX.Req req = new SendMessageToWX.Req();
    /**
     * Receives messages from the adapter and from the share dialog, both of which are given this
     * handler. what 1 carries a row bean to share; 2 and 3 carry an Object array of requirement id
     * and row position; 9 and 10 send the prepared WeChat request.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    GetMyNeedListDataListBean model = (GetMyNeedListDataListBean) msg.obj;
                    if (model != null) {
                        // The message is built before the dialog opens, so req.message is already
                        // set by the time message 9 or 10 arrives.
                        updateWX(model);
                        share();
                    }
                    break;
                case 2:
                    Object[] array = (Object[]) msg.obj;
                    // The array must hold at least the id string and the Integer position.
                    // Anything shorter shows a load-failure toast instead of calling the server.
                    if (array != null && array.length >= 2) {
                        closeNeed((String) array[0], (Integer) array[1]);
                    } else {
                        ToastUtil.showLongToast(mContext, "数据加载失败");
                    }
                    break;
                case 3:
                    Object[] arrayjifen = (Object[]) msg.obj;
                    if (arrayjifen != null && arrayjifen.length >= 2) {
                        completeNeed((String) arrayjifen[0], (Integer) arrayjifen[1]);
                    } else {
                        ToastUtil.showLongToast(mContext, "数据加载失败");
                    }
                    break;
                case 9:
                    // In the WeChat SDK, scene 0 sends to a chat session and scene 1 (next case)
                    // posts to the timeline. The timestamp gives each send its own transaction id.
                    req.scene = 0;
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    api.sendReq(req);
                    break;
                case 10:
                    req.scene = 1;
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    api.sendReq(req);
                    break;

                default:
                    break;
            }

        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myneedlistactivity);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        setBarTitle("我的需求");
        initView();
        initData();
        // The loading view is shown before the first request, so the list area stays hidden until
        // the response decides between list, empty and error.
        updateViewShow(1);
        getMyNeedList();

    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的需求列表页");// 统计页面
        MobclickAgent.onResume(this);// 统计时长
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的需求列表页");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.myneedlistactivity_listview);
        listView.setXListViewListener(this);
        // Load-more stays off until a response shows that more rows exist; getMyNeedList turns it
        // on or off after each success.
        listView.setPullLoadEnable(false);
        listView.setRefreshTime(LocalDataUtil.getTime(mContext, "MyNeedListActivity"));
        reLoadView = (ImageView) findViewById(R.id.load_reload);
        reLoadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //开始请求
                updateViewShow(1);
                // Setting isFirst again lets this retry replace the error view with either the
                // list or the empty view.
                isFirst = true;
                onRefresh();
            }
        });
    }

    private void initData() {
        // The WeChat API object is created and registered once here. share() checks it for null
        // and for an installed, supported WeChat app before opening the dialog.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        msg = new WXMediaMessage();
        webpageObject = new WXWebpageObject();
    }

    public void updateWX(GetMyNeedListDataListBean model) {
        // Clearing the thumbnail first keeps a previous row's image from being sent with this
        // row's link.
        msg.thumbData = null;
        //首先需要得到图片
        App.getImageLoader().displayImage(model.user_img_url, new ImageView(mContext),
                App.optionsUser, new ImageLoadCallBack() {

                    // On cancel or failure, the PNG-encoded launcher icon becomes the thumbnail
                    // unless one has been set already. Any exception leaves thumbData unchanged.
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        if (msg.thumbData == null) {
                            try {
                                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                msg.thumbData = baos.toByteArray();
                                baos.close();
                            } catch (Exception e) {
                            }
                        }
                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        if (msg.thumbData == null) {
                            try {
                                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                msg.thumbData = baos.toByteArray();
                                baos.close();
                            } catch (Exception e) {
                            }
                        }
                    }

                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);

                    }

                    @Override
                    public void onLoadingComplete(String str, View v, Bitmap bitmap) {
                        // A missing view or bitmap returns without touching thumbData, leaving the
                        // fallback to share().
                        if (v == null || bitmap == null) {
                            return;
                        } else {
                            Object[] object = null;
                            try {
                                // The helper's result is read as an array whose element 1 holds
                                // the encoded image bytes. If the helper throws or returns null,
                                // the launcher icon is used instead.
                                object = FormateBitmap.zoomImageToSpecifiedSize(bitmap, 15, 1, 3);
                            } catch (Exception e) {
                            }
                            if (object != null) {
                                msg.thumbData = object[1] != null ? (byte[]) object[1] : null;
                            } else {
                                msg.thumbData = null;
                            }

                            if (msg.thumbData == null) {
                                try {
                                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                    msg.thumbData = baos.toByteArray();
                                    baos.close();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                });
        // These fields are set synchronously, so the link, title and description are ready even
        // while the thumbnail is still loading.
        webpageObject.webpageUrl = model.share_url;
        msg.title = model.subject;
        msg.description = model.description;
        msg.mediaObject = webpageObject;
        req.message = msg;
    }

    /**
     * 我要寻
     *
     * @param view
     */
    public void woyaoxun(View view) {
        // A stored USER_ID of 0 means no signed-in user, so the login screen opens instead of the
        // editor.
        if (LocalDataUtil.getIntValue(this, "USER_ID", 0) == 0) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
        } else {
            UMUtil.umClick(this, "2_6_click_85", "我的需求页面的我要寻的点击");
            Intent i = new Intent(this, NeedInfoEditActivity.class);
            // RequestCode_needteacher is matched in onActivityResult, which refreshes the list
            // when the editor reports "success" under addNeed.
            startActivityForResult(i, RequestCode.RequestCode_needteacher);
        }

    }

    private void share() {
        if (api == null) {
            ToastUtil.showShortToast(this, "分享初始化出错");
        } else {
            // The checks run in order: API present, WeChat installed, WeChat API supported. Each
            // failure stops with its own toast.
            if (!api.isWXAppInstalled()) {
                ToastUtil.showShortToast(this, "您的手机未安装微信，不支持微信分享");
            } else if (!api.isWXAppSupportAPI()) {
                ToastUtil.showShortToast(this, "您的微信版本不支持分享");
            } else {
                // Covers the case where the asynchronous avatar load has not yet produced a
                // thumbnail when the dialog is about to open.
                if (msg.thumbData == null) {
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    msg.thumbData = baos.toByteArray();
                }
                DialogUtil.showShare(this, mHandler);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while a request is running; otherwise returns to page 1 in replace mode.
        if (!isLoading) {
            isMore = false;
            pageIndex = 1;
            getMyNeedList();
        }
    }

    @Override
    public void onLoadMore() {
        // Runs only when the last response reported more rows and nothing is loading.
        if (!isLoading && isMore) {
            ++pageIndex;
            getMyNeedList();
        }
    }

    /**
     * 设置下拉刷新和底部加载更多
     */
    public void stopLoad() {
        if (listView != null) {
            // The header first shows the time saved by the previous load. The current time is then
            // saved, so the next refresh displays when this one finished.
            listView.setRefreshTime(LocalDataUtil.getTime(mContext, "MyNeedListActivity"));
            listView.stopRefresh();
            listView.stopLoadMore();
            LocalDataUtil.saveTime(mContext, "MyNeedListActivity");
        }

    }

    /**
     * Scales by independent horizontal and vertical factors, so the aspect ratio changes unless
     * both targets keep it. For example, 200×100 to 100×100 gives factors 0.5 and 1.0 and a
     * 100×100 result.
     */
    public Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }

    /**
     * Tag 1 shows the loading view, 2 the list, 3 the empty view and 4 the error view, hiding the
     * other three in each case; any other tag changes nothing.
     */
    private void updateViewShow(int tag) {
        switch (tag) {
            case 1:
                findViewById(R.id.myneedlistactivity_progress_loading).setVisibility(View.VISIBLE);
                findViewById(R.id.myneedlistactivity_load_error).setVisibility(View.GONE);
                findViewById(R.id.myneedlistactivity_emptyLinearLayout).setVisibility(View.GONE);
                findViewById(R.id.myneedlistactivity_listview).setVisibility(View.GONE);
                break;
            case 2:
                findViewById(R.id.myneedlistactivity_progress_loading).setVisibility(View.GONE);
                findViewById(R.id.myneedlistactivity_load_error).setVisibility(View.GONE);
                findViewById(R.id.myneedlistactivity_emptyLinearLayout).setVisibility(View.GONE);
                findViewById(R.id.myneedlistactivity_listview).setVisibility(View.VISIBLE);
                break;
            case 3:
                findViewById(R.id.myneedlistactivity_progress_loading).setVisibility(View.GONE);
                findViewById(R.id.myneedlistactivity_load_error).setVisibility(View.GONE);
                findViewById(R.id.myneedlistactivity_emptyLinearLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.myneedlistactivity_listview).setVisibility(View.GONE);
                break;
            case 4:
                findViewById(R.id.myneedlistactivity_progress_loading).setVisibility(View.GONE);
                findViewById(R.id.myneedlistactivity_load_error).setVisibility(View.VISIBLE);
                findViewById(R.id.myneedlistactivity_emptyLinearLayout).setVisibility(View.GONE);
                findViewById(R.id.myneedlistactivity_listview).setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edited row comes back with its position and updated bean and is patched in place. A
        // position of -1 (extra missing) or a null bean leaves the list unchanged.
        if (requestCode == RequestCode.RequestCode_needmodify && data != null) {
            int position = data.getIntExtra("position", -1);
            if (position >= 0) {
                GetMyNeedListDataListBean model = (GetMyNeedListDataListBean) data.getSerializableExtra("GetMyNeedListDataListBean");
                if (model != null && myNeedListActivityAdapter != null) {
                    myNeedListActivityAdapter.modify(model, position);
                }
            }
        } else if (requestCode == RequestCode.RequestCode_needteacher && data != null) {
            String addNeed = data.getStringExtra("addNeed");
            if (!TextUtils.isEmpty(addNeed) && addNeed.equals("success")) {
                onRefresh();
            }
        }
    }

    /**
     * 获取我的寻学需求列表*
     */
    public <T> void getMyNeedList() {
        // Cleared in both the success and failure callbacks before stopLoad, so gestures work
        // again after any outcome.
        isLoading = true;
        NeedTeacherServer.getMyNeedList(mContext, pageIndex, pageSize, new HttpCallBack() {

            @Override
            public void success(String value, int tag) {
                LogUtils.i("我的需求：" + value);
                GetMyNeedListStatusBean model = (GetMyNeedListStatusBean) JsonUtil.JsonToBean(GetMyNeedListStatusBean.class, value);
                if (model != null
                        && model.code != null
                        && model.code.equals("0")
                        && model.data != null && model.data.getRequirements_list() != null) {


                    // isMore still holds the value from the previous response, so true here means
                    // this response is the next page and is appended.
                    if (isMore) {
                        if (myNeedListActivityAdapter != null) {
                            myNeedListActivityAdapter.add(model.data.getRequirements_list());
                        }

                    } else {
                        // A first or refreshed page with rows shows the list, replacing the
                        // adapter's data or creating the adapter on the first non-empty page.
                        if (model.getData() != null && model.getData().getRequirements_list() != null && model.getData().getRequirements_list().size() != 0) {
                            updateViewShow(2);
                            if (myNeedListActivityAdapter != null) {
                                myNeedListActivityAdapter.onRefresh(model.data.getRequirements_list());
                            } else {
                                myNeedListActivityAdapter = new MyNeedListActivityAdapter(mContext, model.getData().getRequirements_list(), mHandler);
                                listView.setAdapter(myNeedListActivityAdapter);
                            }
                        } else {
                            // An empty page replaces the screen with the empty view only during
                            // the initial load or a reload; an empty pull-to-refresh leaves the
                            // previous rows shown.
                            if (isFirst) {
                                updateViewShow(3);
                            }
                        }

                    }
                    int total = 0;
                    try {
                        // total_found arrives as a string. If it does not parse, total stays 0 and
                        // no more pages are offered.
                        total = Integer.valueOf(model.getData().total_found);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // the adapter is only created once a non-empty page arrives
                    int hasTotal = myNeedListActivityAdapter != null ? myNeedListActivityAdapter.getCount() : 0;
                    // More pages are assumed only when fewer rows are loaded than the server total
                    // and this page was full. With pageSize 10 and total 25, page 1 gives 10 of 25
                    // rows and a full page, so isMore is true; page 3 returns 5 rows, fewer than
                    // 10, so isMore becomes false.
                    if (hasTotal < total && model.data.getRequirements_list() != null && model.data.getRequirements_list().size() >= pageSize) {
                        isMore = true;
                    } else {
                        isMore = false;
                    }
                    listView.setPullLoadEnable(isMore);
                } else if (model != null && model.code != null && model.code.equals("102")) {
                    LocalDataUtil.clearUserInfo(mContext);
                    ToastUtil.showShortToast(mContext, model.message);
                    finish();
                } else if (model != null) {
                    if (isFirst) {
                        updateViewShow(3);
                    }
                } else {
                    if (isFirst) {
                        updateViewShow(3);
                    }
                }

                isLoading = false;
                stopLoad();
                // After the first response of any kind, later empty or failed loads no longer
                // switch the whole screen.
                if (isFirst) {
                    isFirst = !isFirst;
                }
            }

            @Override
            public void failure(String errmsg, int tag) {
                isLoading = false;
                // A failed load-more steps back so the same page is requested again.
                if (isMore) {
                    --pageIndex;
                }
                // Only the initial load or a reload shows the error view with its reload button;
                // later failures just end the refresh animation.
                if (isFirst) {
                    updateViewShow(4);
                    isFirst = !isFirst;
                }
                stopLoad();
                LogUtils.i(tag + ":" + errmsg);
            }
        });
    }

    /**
     * 关闭需求*
     */
    public <T> void closeNeed(String requirement_id, final int position) {
        // The dialog is dismissed first in both callbacks, so it never outlives the request.
        showCustomProgressDialog("关闭中...", 0, true, null);
        NeedTeacherServer.getCloseMyNeed(this, requirement_id,
                new HttpCallBack() {

                    @Override
                    public void success(String value, int status) {
                        dismissCustomProgressDialog();
                        LogUtils.i("用户主动关闭需求：" + value);
                        CodeModel codeModel = (CodeModel) JsonUtil.JsonToBean(CodeModel.class, value);
                        if (codeModel != null && codeModel.code != null && codeModel.code.equals("0")) {
                            ToastUtil.showShortToast(MyNeedListActivity.this, "关闭成功!");
                            // Sets the app-wide needRefreshFragmentNeedTeacher flag, then removes
                            // the row at the given position. Removing the last row shows the empty
                            // view.
                            App.needRefreshFragmentNeedTeacher = true;
                            if (myNeedListActivityAdapter != null) {
                                myNeedListActivityAdapter.remove(position);
                                if (myNeedListActivityAdapter.getCount() <= 0) {
                                    updateViewShow(3);
                                }
                            }
                        } else if (codeModel != null && codeModel.code != null && codeModel.code.equals("102")) {
                            LocalDataUtil.clearUserInfo(mContext);
                            ToastUtil.showShortToast(mContext, codeModel.message);
                        } else if (codeModel != null) {
                            ToastUtil.showShortToast(MyNeedListActivity.this, codeModel.message);
                        }

                    }

                    @Override
                    public void failure(String value, int status) {
                        LogUtils.i(status + ":" + value);
                        dismissCustomProgressDialog();
                        ToastUtil.showNetMsg(MyNeedListActivity.this, status, value);
                    }
                });
    }

    /**
     * 获取积分*
     */
    public <T> void completeNeed(String requirement_id, final int position) {
        showCustomProgressDialog("获取积分中...", 0, true, null);
        NeedTeacherServer.getCompleteMyNeed(this, requirement_id,
                new HttpCallBack() {

                    @Override
                    public void success(String value, int status) {
                        dismissCustomProgressDialog();
                        LogUtils.i("满足需求：" + value);
                        CompleteNeedStatusBean completeNeedStatusBean = (CompleteNeedStatusBean) JsonUtil.JsonToBean(CompleteNeedStatusBean.class, value);
                        // On success the adapter receives the whole response bean for the row at
                        // position through setCred; nothing is removed from the list.
                        if (completeNeedStatusBean != null && completeNeedStatusBean.code != null && completeNeedStatusBean.code.equals("0")) {
                            ToastUtil.showShortToast(MyNeedListActivity.this, "获取积分成功!");
                            if (myNeedListActivityAdapter != null) {
                                myNeedListActivityAdapter.setCred(completeNeedStatusBean, position);
                            }
                        } else if (completeNeedStatusBean != null && completeNeedStatusBean.code != null && completeNeedStatusBean.code.equals("102")) {
                            LocalDataUtil.clearUserInfo(mContext);
                            ToastUtil.showShortToast(mContext, completeNeedStatusBean.message);
                        } else if (completeNeedStatusBean != null) {
                            ToastUtil.showShortToast(MyNeedListActivity.this, completeNeedStatusBean.message);
                        }

                    }

                    @Override
                    public void failure(String value, int status) {
                        LogUtils.i(status + ":" + value);
                        dismissCustomProgressDialog();
                        ToastUtil.showNetMsg(MyNeedListActivity.this, status, value);
                    }
                });
    }

}
