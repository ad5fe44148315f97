/*
 * Lets a user write a new art-news post or edit an existing one by choosing a topic, entering a
 * title and body, and attaching up to nine cropped photos, then sends it to the server. initData
 * picks the mode from the "isModify" extra. It loads topics from the "ArtNewsTopics" cache,
 * fetching them through topicsList first if the cache is empty, or from the intent. It then fills
 * the form from the post being edited or from a per-user draft. Photos go from a camera or gallery
 * intent through a crop intent to getUploadToken and uploadImg, which adds the token's URL to the
 * grid adapter. The imageUrl list is shared with the adapter and holds a "dfc:no" marker that is
 * stripped before saving or posting.
 */
package com.jalneren.dfcapp.app.artnews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.artnews.adapter.PublicArtNewsPhotosAdapter;
import com.jalneren.dfcapp.app.artnews.bean.TopicsListStatusModel;
import com.jalneren.dfcapp.app.artnews.bean.TopicsListTopicsDataModel;
import com.jalneren.dfcapp.app.artnews.bean.TopicsPostsDataPostsModel;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.config.IntentAction;
import com.jalneren.dfcapp.config.MsgCode;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.model.ShowSelectDialogBean;
import com.jalneren.dfcapp.model.TokenModel;
import com.jalneren.dfcapp.model.TokenStatusModel;
import com.jalneren.dfcapp.server.ArtNewsServer;
import com.jalneren.dfcapp.server.UpLoadServer;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalBroadcastManagerUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.view.CustomTextWatcher;
import com.jalneren.dfcapp.view.MyGridView;
import com.lidroid.xutils.util.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicArtNewsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set from the "isModify" extra. True selects setData over draft restore, skips draft saving
     * in back(), and is passed to postOrUpdateArt.
     */
    private boolean isModify = false;
    private TextView leibieTextView, biaotiCountTextView;
    private EditText biaotiEditText, zhengwenneirongEditText;
    private MyGridView myGridView;
    private PublicArtNewsPhotosAdapter publicArtNewsPhotosAdapter;
    /**
     * After initData this holds no null, unnamed or 精选 entries, so its positions match the select
     * dialog's rows one to one.
     */
    private ArrayList<TopicsListTopicsDataModel> tags = new ArrayList<TopicsListTopicsDataModel>();
    /**
     * The "dfc:no" marker is appended only while fewer than this many real images are present, so
     * a full grid shows no add slot.
     */
    private int maxImagesCount = 9;
    /**
     * This same list instance is handed to the adapter, so clearing or adding here changes the
     * grid. Real entries are image URLs; "dfc:no" marks the add slot.
     */
    private ArrayList<String> imageUrl = new ArrayList<String>();
    /**
     * The camera writes its image to this name in the external storage root, and onActivityResult
     * rebuilds the same path to read it back.
     */
    private String picFileName = "temp.jpg";
    /**
     * An empty tag_id blocks publishing until a topic is picked. id stays empty for new posts and
     * holds the edited post's id otherwise.
     */
    private String tag_id = "", id = "";
    private View fabuView;
    private TokenStatusModel tokenStatusModel;
    /**
     * Set from the token response in getUploadToken and read in the upload completion callback,
     * which adds it to the grid.
     */
    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publicartnews);

        // initView has to run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    public void initView() {
        fabuView = findViewById(R.id.activity_publicartnews_topbar_right_title);
        leibieTextView = (TextView) findViewById(R.id.activity_publicartnews_leibie_TextView);
        biaotiCountTextView = (TextView) findViewById(R.id.activity_publicartnews_biaoticount_TextView);
        biaotiEditText = (EditText) findViewById(R.id.activity_publicartnews_biaoti_EditText);
        zhengwenneirongEditText = (EditText) findViewById(R.id.activity_publicartnews_zhengwenneirong_EditText);
        myGridView = (MyGridView) findViewById(R.id.activity_publicartnews_GridView);

        fabuView.setOnClickListener(this);
        leibieTextView.setOnClickListener(this);

        // The watcher is given the limit 30, the title field and the counter view.
        biaotiEditText.addTextChangedListener(new CustomTextWatcher(30, biaotiEditText, biaotiCountTextView, null, this));
    }

    /**
     * Also called a second time from topicsList once the cache is filled; that pass reads the
     * fresh cache and goes on normally. If no usable topics remain, the activity closes, since a
     * post needs a topic.
     */
    public void initData() {
        isModify = getIntent().getBooleanExtra("isModify", false);

        if (isModify) {
            String value = LocalDataUtil.getValue(this, "ArtNewsTopics");
            // The cache stays empty until the art-news tab has loaded once, so the topics are fetched here.
            if (TextUtils.isEmpty(value)) {
                topicsList();
                return;
            }
            // The cached value is the raw topicsList response body, parsed here into the same
            // model.
            TopicsListStatusModel mTopicsListStatusModel = (TopicsListStatusModel) JsonUtil.JsonToBean(TopicsListStatusModel.class, value);
            tags = mTopicsListStatusModel.data.topics;
        } else {
            // New-post mode takes the list passed by the caller; a null list reaches the finish()
            // branch below.
            tags = (ArrayList<TopicsListTopicsDataModel>) getIntent().getSerializableExtra("TopicsListTopicsDataModel");
        }

        if (tags != null && tags.size() > 0) {
            // Walking backwards lets remove(i) leave the unvisited lower indices unchanged. Going
            // forwards would skip the element after each removal, e.g. the second of two adjacent
            // 精选 entries.
            for (int i = tags.size() - 1; i >= 0; i--) {
                TopicsListTopicsDataModel mTopicsListTopicsDataModelTemp = tags.get(i);
                if (mTopicsListTopicsDataModelTemp == null || TextUtils.isEmpty(mTopicsListTopicsDataModelTemp.name) || "精选".equals(mTopicsListTopicsDataModelTemp.name)) {
                    tags.remove(i);
                }
            }

            if (isModify) {
                setData();
            } else {
                int user_id = LocalDataUtil.getIntValue(this, "USER_ID", 0);
                // The draft key is prefixed with the user id, e.g. user 42 reads
                // "42PublicArtNewsActivity_oldData"; a logged-out user reads the key with prefix
                // 0.
                String jsonData = LocalDataUtil.getValue(this, user_id + "PublicArtNewsActivity_oldData");
                if (!TextUtils.isEmpty(jsonData)) {
                    try {
                        JSONObject jo = new JSONObject(jsonData);
                        // getString throws JSONException when a key is absent, which jumps to the
                        // catch block.
                        tag_id = jo.getString("topic_id");
                        if (!TextUtils.isEmpty(tag_id)) {
                            String tagName = getTagNameByTagId(tag_id);
                            leibieTextView.setText(tagName == null ? "" : tagName);
                        } else {
                            leibieTextView.setText("");
                        }

                        String title = jo.getString("title");
                        biaotiEditText.setText(title == null ? "" : title);

                        String content = jo.getString("content");
                        zhengwenneirongEditText.setText(content == null ? "" : content);

                        imageUrl.clear();
                        // back() writes "images" only when at least one image exists, so a draft
                        // without images throws here. The catch then adds only the marker, after
                        // title, content and topic have already been restored.
                        JSONArray likes = jo.getJSONArray("images");
                        if (likes != null && likes.length() > 0) {
                            for (int i = 0; i < likes.length(); i++) {
                                imageUrl.add(likes.getString(i));
                            }
                        }

                        // E.g. three stored images give four entries, the last being the add slot;
                        // nine stored images give nine and no add slot.
                        if (imageUrl.size() < maxImagesCount) {
                            imageUrl.add("dfc:no");
                        }

                    } catch (JSONException e) {
                        imageUrl.add("dfc:no");
                    }
                    publicArtNewsPhotosAdapter = new PublicArtNewsPhotosAdapter(this, imageUrl);
                    myGridView.setAdapter(publicArtNewsPhotosAdapter);
                } else {
                    imageUrl.clear();
                    imageUrl.add("dfc:no");
                    publicArtNewsPhotosAdapter = new PublicArtNewsPhotosAdapter(this, imageUrl);
                    myGridView.setAdapter(publicArtNewsPhotosAdapter);
                }
            }
        } else {
            // No usable topics means nothing can be selected, so the screen closes.
            finish();
        }
    }

    public void setData() {
        // setData runs only in edit mode. It fills the form from the post passed in the intent and
        // closes if none was passed.
        TopicsPostsDataPostsModel mTopicsPostsDataPostsModel = (TopicsPostsDataPostsModel) getIntent().getSerializableExtra("TopicsPostsDataPostsModel");

        if (mTopicsPostsDataPostsModel == null) {
            finish();
        } else {
            // Both ids are turned into strings so that the topic id can be compared with the
            // string ids of tags.
            id = mTopicsPostsDataPostsModel.id + "";
            tag_id = mTopicsPostsDataPostsModel.topic_id + "";
            if (!TextUtils.isEmpty(tag_id)) {
                String tagName = getTagNameByTagId(tag_id);
                leibieTextView.setText(tagName == null ? "" : tagName);
            } else {
                leibieTextView.setText("");
            }

            String title = mTopicsPostsDataPostsModel.title;
            biaotiEditText.setText(title == null ? "" : title);

            String content = mTopicsPostsDataPostsModel.content;
            zhengwenneirongEditText.setText(content == null ? "" : content);

            imageUrl.clear();
            List<String> images = mTopicsPostsDataPostsModel.images;
            if (images != null && images.size() > 0) {
                imageUrl.addAll(images);
            }

            // Same add-slot rule as the draft path: the marker is appended only below nine images.
            if (imageUrl.size() < maxImagesCount) {
                imageUrl.add("dfc:no");
            }

            publicArtNewsPhotosAdapter = new PublicArtNewsPhotosAdapter(this, imageUrl);
            myGridView.setAdapter(publicArtNewsPhotosAdapter);
        }
    }

    /**
     * A linear search by id. It returns "" when tags is null or nothing matches; callers still
     * guard against a null name.
     */
    private String getTagNameByTagId(String tag_id) {
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                if (tag_id.equals(tags.get(i).id)) {
                    return tags.get(i).name;
                }
            }
        } else {
            return "";
        }
        return "";
    }

    @Override
    public void onReloadClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // Routing the system back key through back() means both it and the toolbar back save the
        // draft.
        back(null);
    }

    @Override
    public void back(View v) {

        if (!isModify) {
            String biaoti = biaotiEditText.getText().toString();
            String neirong = zhengwenneirongEditText.getText().toString();
            List<String> tempListImae = new ArrayList<String>();
            // The add-slot marker is dropped so only real image URLs reach the draft.
            for (int i = 0; i < imageUrl.size(); i++) {
                if (!imageUrl.get(i).equals("dfc:no")) {
                    tempListImae.add(imageUrl.get(i));
                }
            }
            String jsonStrng = "{";

            // JSONObject.quote escapes and wraps the user text, so quotes or line breaks in the
            // title or body keep the draft parseable.
            jsonStrng += "\"title\":" + JSONObject.quote(biaoti);
            jsonStrng += ",";

            jsonStrng += "\"content\":" + JSONObject.quote(neirong);
            jsonStrng += ",";

            jsonStrng += "\"topic_id\":\"" + tag_id + "\"";
            jsonStrng += ",";

            // The "images" key is written only when there is at least one image, which the restore
            // path in initData handles through its catch.
            if (tempListImae != null && tempListImae.size() > 0) {
                jsonStrng += "\"images\":[";
                for (int i = 0; i < tempListImae.size(); i++) {
                    jsonStrng += "\"" + tempListImae.get(i) + "\"";
                    if (i != tempListImae.size() - 1) {
                        jsonStrng += ",";
                    }
                }
                jsonStrng += "]";
                jsonStrng += ",";
            }

            // uni_code, user_id and token are also stored, though the restore in initData reads
            // only topic_id, title, content and images.
            String uni_code = LocalDataUtil.getValue(this, "UNI_CODE");
            jsonStrng += "\"uni_code\":\"" + uni_code + "\"";
            jsonStrng += ",";

            if (LocalDataUtil.getIntValue(this, "USER_ID", 0) != 0) {
                jsonStrng += "\"user_id\":\"" + LocalDataUtil.getIntValue(this, "USER_ID", 0) + "\"";
                jsonStrng += ",";
            }

            if (!LocalDataUtil.getValue(this, "USER_TOKEN").equals("")) {
                jsonStrng += "\"token\":\"" + LocalDataUtil.getValue(this, "USER_TOKEN") + "\"";
            }
            // Every field except the token adds a trailing comma. When the token is absent the
            // draft would end in ",", so it is cut before the closing brace.
            if (jsonStrng.endsWith(",")) {
                jsonStrng = jsonStrng.substring(0, jsonStrng.length() - 1);
            }
            jsonStrng += "}";

            int user_id = LocalDataUtil.getIntValue(this, "USER_ID", 0);
            LocalDataUtil.setValue(this, user_id + "PublicArtNewsActivity_oldData", jsonStrng);
        }

        finish();
    }

    public void addImage() {
        // Shows the photo-source menu; the user's choice comes back to mHandler as CODE_PHOTO or
        // CODE_IMG.
        DialogUtil.showPohtoMenu(this, mHandler);
    }

    /**
     * Receives the menu and dialog results: camera, gallery, or the index chosen in the topic
     * dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent;
            switch (msg.what) {
                case MsgCode.CODE_PHOTO:
                    // "mounted" is the value of Environment.MEDIA_MOUNTED; without external
                    // storage there is nowhere to write the capture file.
                    if (Environment.getExternalStorageState().equals("mounted")) {
                        intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        // With EXTRA_OUTPUT the camera saves to this file, so onActivityResult
                        // reads the file rather than the returned intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + picFileName)));
                        startActivityForResult(intent, RequestCode.RequestCode_PHOTO);
                    } else {
                        ToastUtil.showShortToast(PublicArtNewsActivity.this, "SDCard不存在，无法拍照");
                    }
                    break;

                case MsgCode.CODE_IMG:
                    if (Environment.getExternalStorageState().equals("mounted")) {
                        intent = new Intent("android.intent.action.PICK", null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, RequestCode.RequestCode_IMG);
                    } else {
                        ToastUtil.showShortToast(PublicArtNewsActivity.this, "SDCard不存在，无法选择文件");
                    }
                    break;

                case MsgCode.CODE_DIALOG_showSelectDialog_OK:
                    // The dialog returns selected row indices and only the first is used. The
                    // index is valid in tags because onClick built the rows with the same filter
                    // initData already applied.
                    ArrayList<Integer> result = (ArrayList<Integer>) msg.obj;
                    if (result != null && result.size() > 0) {
                        leibieTextView.setText(tags.get(result.get(0)).name);
                        tag_id = tags.get(result.get(0)).id;
                    } else {
                        ToastUtil.showShortToast(PublicArtNewsActivity.this, "请选择");
                    }
                    break;

                default:
                    break;

            }
        }

        ;
    };

    @Override
    public void onClick(View v) {
        List<ShowSelectDialogBean> values = null;
        switch (v.getId()) {
            case R.id.activity_publicartnews_topbar_right_title:
                // Checks run in order: topic, then title, then body-or-image. Each failure shows
                // its own message and stops.
                if (TextUtils.isEmpty(tag_id)) {
                    ToastUtil.showShortToast(PublicArtNewsActivity.this, "请选择类别");
                    return;
                }

                String biaoti = biaotiEditText.getText().toString();
                // Checking the trimmed text also rejects titles of only spaces, such as "   ".
                if (TextUtils.isEmpty(biaoti) || TextUtils.isEmpty(biaoti.trim())) {
                    ToastUtil.showShortToast(PublicArtNewsActivity.this, "请输入标题");
                    return;
                }

                String neirong = zhengwenneirongEditText.getText().toString();
                List<String> tempListImae = new ArrayList<String>();
                for (int i = 0; i < imageUrl.size(); i++) {
                    if (!imageUrl.get(i).equals("dfc:no")) {
                        tempListImae.add(imageUrl.get(i));
                    }
                }

                // E.g. an empty body with one image passes, while an empty body with no images is
                // rejected.
                if ((TextUtils.isEmpty(neirong) || TextUtils.isEmpty(neirong.trim())) && tempListImae.size() <= 0) {
                    ToastUtil.showShortToast(PublicArtNewsActivity.this, "正文内容和图片至少选填一项");
                    return;
                }

                // An empty id is sent for new posts; the edited post's id is sent otherwise.
                if (isModify) {
                    postsArt(id, biaoti, neirong, tag_id, tempListImae);
                } else {
                    postsArt("", biaoti, neirong, tag_id, tempListImae);
                }

                break;

            case R.id.activity_publicartnews_leibie_TextView:
                // The row to preselect is found by matching the shown topic name, not the id.
                String leibieTextViewText = leibieTextView.getText().toString();
                values = new ArrayList<ShowSelectDialogBean>();
                for (int i = 0; i < tags.size(); i++) {
                    TopicsListTopicsDataModel mTopicsListTopicsDataModel = tags.get(i);
                    if (mTopicsListTopicsDataModel != null && !TextUtils.isEmpty(mTopicsListTopicsDataModel.name) && !"精选".equals(mTopicsListTopicsDataModel.name)) {
                        ShowSelectDialogBean bean = new ShowSelectDialogBean();
                        if (!TextUtils.isEmpty(leibieTextViewText) && mTopicsListTopicsDataModel.name.equals(leibieTextViewText)) {
                            bean.isSelected = true;
                        } else {
                            bean.isSelected = false;
                        }
                        bean.value = mTopicsListTopicsDataModel.name;
                        values.add(bean);
                    }
                }
                DialogUtil.showSelectDialog(PublicArtNewsActivity.this, false, values, mHandler);
                break;
        }
    }

    /**
     * Has the same four fields as the title, content, topic_id and images keys of the draft JSON.
     */
    class OldDataBean {
        public String title, content, topic_id;
        public ArrayList<String> images;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RequestCode.RequestCode_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // The file is checked because a RESULT_OK does not prove the camera wrote the
                    // image.
                    File picture = new File(Environment.getExternalStorageDirectory() + "/" + picFileName);
                    if (picture.exists()) {
                        startPhotoZoom(Uri.fromFile(picture));
                    }
                }
                break;

            case RequestCode.RequestCode_IMG:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        startPhotoZoom(uri);
                    }
                }
                break;

            case RequestCode.RequestCode_CROP:
                // The cropped image comes back as a bitmap in the "data" extra because
                // startPhotoZoom asks for return-data.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        if (photo != null) {
                            getUploadToken(photo);
                        }
                    } else {
                        ToastUtil.showShortToast(this, "裁剪图片失败");
                    }
                }
                break;

            default:
                break;
        }
    }

    public void startPhotoZoom(Uri uri) {
        // Asks for a square 5:5 crop scaled to 250 by 250. With return-data set to true, the
        // result is a bitmap in the returned extras, read under RequestCode_CROP.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 5);
        intent.putExtra("aspectY", 5);

        // outputX outputY 是裁剪图片宽高显示需要注意的就是我们设置的宽高比例最好和我们最后的输出比例一致
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);

        intent.putExtra("return-data", true);
        startActivityForResult(intent, RequestCode.RequestCode_CROP);
    }

    /**
     * Encodes the bitmap as PNG. PNG is lossless, so Android ignores the quality value of 100.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Uploads the bytes under the given key with the Qiniu UploadManager. Success is detected by
     * finding "status:200" in the ResponseInfo text. On success the URL saved from the token
     * response, not anything from the upload response, is added to the grid. Both outcomes close
     * the progress dialog that getUploadToken opened.
     */
    public void uploadImg(String token, String key, byte[] bytes, final Bitmap photo) {
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(bytes, key, token, new UpCompletionHandler() {

            @Override
            public void complete(String info, ResponseInfo responseInfo, JSONObject json) {
                if (responseInfo.toString().lastIndexOf("status:200") != -1) {
                    if (publicArtNewsPhotosAdapter != null) {
                        publicArtNewsPhotosAdapter.updateUrls(imgUrl);
                    }

                    dismissCustomProgressDialog();
                } else {
                    ToastUtil.showShortToast(PublicArtNewsActivity.this, "上传图片出错");
                    dismissCustomProgressDialog();
                }
            }
        }, null);
    }

    /**
     * 获取上传图片所需的token
     */
    public <T> void getUploadToken(final Bitmap photo) {
        // Every branch below has to close this dialog. On the success path it stays open until the
        // upload callback closes it.
        showCustomProgressDialog("正在上传图片...", false, null);
        UpLoadServer.getUploadToken(PublicArtNewsActivity.this, "1", "u", new HttpCallBack() {
            @Override
            public void success(String value, int code) {
                LogUtils.i("获取上传授权：" + value);
                tokenStatusModel = (TokenStatusModel) JsonUtil.JsonToBean(TokenStatusModel.class, value);

                if (tokenStatusModel != null && tokenStatusModel.code != null && tokenStatusModel.code.equals("0")) {
                    try {
                        // A null anywhere along data, tokens or the first token is caught below as
                        // NullPointerException and reported as bad token data.
                        TokenModel tokens = tokenStatusModel.data.tokens.get(0);
                        imgUrl = tokens.url;
                        String upload_token = tokens.upload_token;
                        String key = tokens.key;

                        // The URL is saved into imgUrl before the upload starts, because the
                        // completion callback reads it from the field.
                        byte[] bytes = Bitmap2Bytes(photo);
                        uploadImg(upload_token, key, bytes, photo);
                    } catch (NullPointerException e) {
                        dismissCustomProgressDialog();
                        e.printStackTrace();
                        ToastUtil.showShortToast(PublicArtNewsActivity.this, "获取上传授权信息有误");
                    }
                } else if (tokenStatusModel != null && tokenStatusModel.code != null && tokenStatusModel.code.equals("1")) {
                    dismissCustomProgressDialog();
                    LogUtils.i(tokenStatusModel.message);
                    ToastUtil.showShortToast(PublicArtNewsActivity.this, tokenStatusModel.message);
                } else if (tokenStatusModel != null && tokenStatusModel.code != null && tokenStatusModel.code.equals("102")) {
                    dismissCustomProgressDialog();
                    LogUtils.i(tokenStatusModel.message);
                    ToastUtil.showShortToast(PublicArtNewsActivity.this, tokenStatusModel.message);

                    Intent intent = new Intent(PublicArtNewsActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 10);
                } else {
                    // Any other code, or a response that fails to parse, only closes the dialog
                    // without a message.
                    dismissCustomProgressDialog();
                }
            }

            @Override
            public void failure(String value, int code) {
                dismissCustomProgressDialog();
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(PublicArtNewsActivity.this, code, value);
            }
        });
    }

    /**
     * Loads the topics as the art-news tab does, caches them under "ArtNewsTopics" and goes on.
     */
    public void topicsList() {
        // The response is cached only when code is 0 and data is present. The repeated initData
        // then finds a filled cache and does not call back here again. Any other result closes the
        // screen.
        ArtNewsServer.topicsList(this, new HttpCallBack() {
            @Override
            public void success(String value, int code) {
                TopicsListStatusModel model = (TopicsListStatusModel) JsonUtil.JsonToBean(TopicsListStatusModel.class, value);
                if (null != model && model.code == 0 && model.data != null) {
                    LocalDataUtil.setValue(PublicArtNewsActivity.this, "ArtNewsTopics", value);
                    initData();
                } else {
                    finish();
                }
            }

            @Override
            public void failure(String value, int code) {
                ToastUtil.showNetMsg(PublicArtNewsActivity.this, code, value);
                finish();
            }
        });
    }

    /**
     * 提交发布文章
     */
    public <T> void postsArt(String id, String title, String content, String topic_id, List<String> images) {
        showCustomProgressDialog("正在发布中...", true);
        // The same call handles create and update; isModify and id tell the server which one to
        // do.
        ArtNewsServer.postOrUpdateArt(this, isModify, id, title, content, topic_id, images, new HttpCallBack() {
            @Override
            public void success(String value, int code) {
                LogUtils.i("正在发布中：" + value);
                dismissCustomProgressDialog();
                CodeModel mCodeModel = (CodeModel) JsonUtil.JsonToBean(CodeModel.class, value);

                // A code of "0" means the post was published.
                if (mCodeModel != null && mCodeModel.code != null && "0".equals(mCodeModel.code)) {//发布成功
                    ToastUtil.showShortToast(PublicArtNewsActivity.this, "发布成功");

                    int user_id = LocalDataUtil.getIntValue(PublicArtNewsActivity.this, "USER_ID", 0);
                    // Storing an empty draft makes the next new post open blank, since initData
                    // treats an empty value as no draft.
                    LocalDataUtil.setValue(PublicArtNewsActivity.this, user_id + "PublicArtNewsActivity_oldData", "");

                    if (isModify) {
                        // After an edit, a local broadcast with IntentAction_ARTMODIFY lets other
                        // screens that listen for it refresh.
                        Intent intent = new Intent(IntentAction.IntentAction_ARTMODIFY);
                        LocalBroadcastManagerUtil.sendBroadcast(PublicArtNewsActivity.this, intent);
                    }

                    finish();
                } else if (mCodeModel != null && mCodeModel.code != null && "102".equals(mCodeModel.code)) {// 被T，去重新登录
                    // Code "102" clears the stored user data and opens the login screen. This
                    // activity stays open with the form unchanged.
                    LocalDataUtil.clearUserInfo(PublicArtNewsActivity.this);
                    Intent intent = new Intent(PublicArtNewsActivity.this, LoginActivity.class);
                    PublicArtNewsActivity.this.startActivity(intent);
                    PublicArtNewsActivity.this.overridePendingTransition(
                            R.anim.activity_bottom_enter, R.anim.activity_top_out);
                    ToastUtil.showShortToast(PublicArtNewsActivity.this, mCodeModel.message);
                } else if (mCodeModel != null) {
                    ToastUtil.showShortToast(PublicArtNewsActivity.this, mCodeModel.message);
                } else {
                    ToastUtil.showShortToast(PublicArtNewsActivity.this, "失败");
                }
            }

            @Override
            public void failure(String value, int code) {
                dismissCustomProgressDialog();
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(PublicArtNewsActivity.this, code, value);
            }
        });
    }

}
