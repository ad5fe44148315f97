/*
 * Lets a user with a stored USER_ID create a new tutor requirement or edit one passed in the
 * intent, then publishes it to the server as a hand-built JSON string. For a new requirement the
 * form is kept as a local database draft keyed by user id: onResume loads it, onPause writes the
 * form back unless publishing succeeded, and a successful publish deletes it. In edit mode the
 * intent's bean is the source instead: it fills the form and receives the edited values. Picker
 * options come from App.basicModel, which getBasic fetches when absent; each option list is a
 * "|"-separated string. Areas are shown joined by "、" but stored and sent joined by "|".
 */
package com.jalneren.dfcapp.app.need;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.dbmodel.RequireMentModel;
import com.jalneren.dfcapp.app.need.adapter.NeedSelectAdapter;
import com.jalneren.dfcapp.app.user.bean.GetMyNeedListDataListBean;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.BasicStatusModel;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.server.BaseServer;
import com.jalneren.dfcapp.server.NeedTeacherServer;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.UMUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 需求编辑
 */
public class NeedInfoEditActivity extends BaseActivity implements
		OnClickListener {

	private EditText subjectEdit;
	private TextView areasView;
	private TextView lessonTimeView;
	private TextView sexView;
	private TextView yearRangeView;
	private TextView priceRangeView;
	private EditText descriptionEdit;
	private TextView submit;
	private View mainView;

	/**
	 * Database handle; several methods recreate it lazily if it is null.
	 */
	private DbUtils db;
	/**
	 * Draft row for the current user, loaded in onResume; null when no draft is stored, and
	 * deleted after a new requirement publishes.
	 */
	private RequireMentModel rmm;
	/**
	 * Requirement bean from the intent; non-null switches title, loading, saving, publish id and
	 * result code to edit mode.
	 */
	private GetMyNeedListDataListBean oldModel;
	/**
	 * Passed back unchanged in the result intent after an edit, defaulting to 0.
	 */
	private int position = 0;

	/**
	 * Set true only after a successful publish, so the onPause that follows finish() does not save
	 * the draft again; onResume resets it.
	 */
	private boolean isSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_needinfoedit);

		// Views must be bound here because onResume fills them.
		initView();
		// The fetch is asynchronous; until it returns, needItem shows a toast instead of opening
		// pickers.
		if (App.basicModel == null) {
			getBasic();
		}

		db = DbUtils.create(NeedInfoEditActivity.this);

		// Extras are read once here; onResume relies on oldModel already being set.
		oldModel = (GetMyNeedListDataListBean) getIntent()
				.getSerializableExtra("GetMyNeedListDataListBean");
		position = getIntent().getIntExtra("position", 0);
		if (oldModel != null) {
			setBarTitle("编辑需求");
		} else {
			setBarTitle("我要寻");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// MobclickAgent
		MobclickAgent.onPageStart("需求发布页");
		MobclickAgent.onResume(NeedInfoEditActivity.this);

		// dbManager
		try {
			// Reset so that leaving the screen again after a return saves the form.
			isSuccess = false;
			int id = LocalDataUtil.getIntValue(NeedInfoEditActivity.this,
					"USER_ID", 0);
			// A stored id of 0 is treated as no logged-in user.
			if (id == 0) {
				ToastUtil.showShortToast(NeedInfoEditActivity.this, "未获取到用户信息，请先登录");
				NeedInfoEditActivity.this.finish();
			} else if (oldModel != null) {
				initOldData();
			} else {
				if (db == null) {
					db = DbUtils.create(NeedInfoEditActivity.this);
				}
				// The draft's primary key is the user id as a string, e.g. user 42 gives "42".
				rmm = db.findById(RequireMentModel.class, id + "");
				// If no row exists, rmm is null and the form keeps whatever it already shows.
				initDBData();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// MobclickAgent
		MobclickAgent.onPageEnd("需求发布页");
		MobclickAgent.onPause(NeedInfoEditActivity.this);

		// dbManager
		if (!isSuccess) {
			if (oldModel == null) {
				saveDBData();
			} else {
				saveOldData();
			}
		}
	}

	public void initView() {
		mainView = findViewById(R.id.activity_needinfoedit);

		subjectEdit = (EditText) findViewById(R.id.neededit_item_value1);
		areasView = (TextView) findViewById(R.id.neededit_item_value2);
		lessonTimeView = (TextView) findViewById(R.id.neededit_item_value3);
		sexView = (TextView) findViewById(R.id.neededit_item_value4);
		yearRangeView = (TextView) findViewById(R.id.neededit_item_value5);
		priceRangeView = (TextView) findViewById(R.id.neededit_item_value6);
		descriptionEdit = (EditText) findViewById(R.id.neededit_item_value7);
		submit = (TextView) findViewById(R.id.bar_txt);

		submit.setText("发布");
		submit.setOnClickListener(this);
	}

	public void initDBData() {
		if (rmm != null) {
			subjectEdit.setText(rmm.subject);
			// Places the cursor after the restored text.
			subjectEdit.setSelection(subjectEdit.length());
			// Converts stored separators for display, e.g. "A|B" becomes "A、B".
			areasView.setText(rmm.areas.replace("|", "、"));
			lessonTimeView.setText(rmm.lesson_time);
			sexView.setText(rmm.sex);
			yearRangeView.setText(rmm.year_range);
			priceRangeView.setText(rmm.price_range);
			descriptionEdit.setText(rmm.description);
		}
	}

	public void initOldData() {
		if (oldModel != null) {
			subjectEdit.setText(oldModel.subject);
			// Same form filling as initDBData, but from the intent bean.
			subjectEdit.setSelection(subjectEdit.length());
			areasView.setText(oldModel.areas.replace("|", "、"));
			lessonTimeView.setText(oldModel.lesson_time);
			sexView.setText(oldModel.sex);
			yearRangeView.setText(oldModel.year_range);
			priceRangeView.setText(oldModel.price_range);
			descriptionEdit.setText(oldModel.description);
		}
	}

	public void saveDBData() {
		int id = LocalDataUtil.getIntValue(NeedInfoEditActivity.this, "USER_ID",
				0);
		if (id == 0) {
			ToastUtil.showShortToast(NeedInfoEditActivity.this, "用户信息有误，请先登录");
			NeedInfoEditActivity.this.finish();
		} else {
			if (db == null) {
				db = DbUtils.create(NeedInfoEditActivity.this);
			}
			if (rmm == null) {
				rmm = new RequireMentModel();
			}
			// Key the row by the current user so a freshly created model gets an id.
			rmm.id = id + "";
			rmm.subject = subjectEdit.getText().toString().trim();
			// Undoes the display conversion, e.g. "A、B" becomes "A|B".
			rmm.areas = areasView.getText().toString().trim().replace("、", "|");
			rmm.lesson_time = lessonTimeView.getText().toString().trim();
			rmm.sex = sexView.getText().toString().trim();
			rmm.year_range = yearRangeView.getText().toString().trim();
			rmm.price_range = priceRangeView.getText().toString().trim();
			rmm.description = descriptionEdit.getText().toString().trim();
			try {
				// Inserts the row, or replaces the existing one with the same id.
				db.saveOrUpdate(rmm);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	public void saveOldData() {
		int id = LocalDataUtil.getIntValue(NeedInfoEditActivity.this, "USER_ID",
				0);
		if (id == 0) {
			ToastUtil.showShortToast(NeedInfoEditActivity.this, "用户信息有误，请先登录");
			NeedInfoEditActivity.this.finish();
		} else {
			// Only the in-memory bean changes; after a successful edit it is returned to the
			// caller through the result intent.
			if (oldModel != null) {
				oldModel.subject = subjectEdit.getText().toString().trim();
				oldModel.areas = areasView.getText().toString().trim()
						.replace("、", "|");
				oldModel.lesson_time = lessonTimeView.getText().toString()
						.trim();
				oldModel.sex = sexView.getText().toString().trim();
				oldModel.year_range = yearRangeView.getText().toString().trim();
				oldModel.price_range = priceRangeView.getText().toString()
						.trim();
				oldModel.description = descriptionEdit.getText().toString()
						.trim();
			}
		}
	}

	public String getRequirement() {
		// Builds a JSON object with seven string fields by concatenation; each value goes through
		// escapeJson so a quote in user text cannot end the string, e.g. subject a"b is written as
		// a\"b.
		StringBuffer requirement = new StringBuffer();
		requirement.append("{\"subject\": \"");
		requirement.append(escapeJson(subjectEdit.getText().toString().trim()));
		requirement.append("\", \"areas\": \"");
		// Areas are sent with "|" separators, matching the stored form.
		requirement.append(escapeJson(areasView.getText().toString().trim()
				.replace("、", "|")));
		requirement.append("\",\"lesson_time\": \"");
		requirement.append(escapeJson(lessonTimeView.getText().toString().trim()));
		requirement.append("\",\"sex\": \"");
		requirement.append(escapeJson(sexView.getText().toString().trim()));
		requirement.append("\",\"year_range\": \"");
		requirement.append(escapeJson(yearRangeView.getText().toString().trim()));
		requirement.append("\",\"price_range\": \"");
		requirement.append(escapeJson(priceRangeView.getText().toString().trim()));
		requirement.append("\",\"description\": \"");
		requirement.append(escapeJson(descriptionEdit.getText().toString().trim()));
		requirement.append("\"}");

		LogUtils.i("getRequirement>>>>>>>>>>\n" + requirement.toString());
		return requirement.toString();
	}

	// 转义用户输入，使其可安全放入 JSON 字符串
	private static String escapeJson(String text) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '"':
				out.append("\\\"");
				break;
			case '\\':
				out.append("\\\\");
				break;
			case '\n':
				out.append("\\n");
				break;
			case '\r':
				out.append("\\r");
				break;
			case '\t':
				out.append("\\t");
				break;
			default:
				if (c < 0x20) {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
				break;
			}
		}
		return out.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_txt:
			// Only the subject is validated; all other fields may be sent empty.
			if (checkText()) {
				UMUtil.umClick(NeedInfoEditActivity.this, "2_6_click_48",
						"我要寻的发布按钮点击");
				if (oldModel != null) {
					// Copies the form into the bean first, so the bean returned in the result
					// matches what was sent.
					saveOldData();
					publish(oldModel.id);
				} else {
					// A new requirement is published with an empty id; an edit passes the existing
					// bean's id.
					publish("");
				}
			}
			break;
		default:
			break;
		}
	}

	public boolean checkText() {
		// A local variable that shadows the field of the same name; the field is not touched here.
		boolean isSuccess = false;

		// 私教类型
		if (subjectEdit.getText().toString().trim().equals("")) {
			ToastUtil.showShortToast(NeedInfoEditActivity.this, "请填写私教类型");
		} else {
			// Length counts after removing ASCII spaces only, so "A B" counts as 2; the range 2 to
			// 10 is inclusive.
			int owordsCount = subjectEdit.getText().toString().replace(" ", "")
					.length();
			if (owordsCount >= 2 && owordsCount <= 10) {
				isSuccess = true;
			} else {
				ToastUtil.showShortToast(NeedInfoEditActivity.this, "私教类型必须是2-10个字");
			}
		}
		return isSuccess;
	}

	public void needItem(View v) {
		// Every picker needs the requirement section of the basic data; each case also checks its
		// own option string.
		if (App.basicModel == null || App.basicModel.data == null
				|| App.basicModel.data.requirement == null) {
			ToastUtil.showShortToast(NeedInfoEditActivity.this, "未获取到可选数据");
		} else {
			switch (v.getId()) {
			case R.id.neededit_item_layout2:
				if (App.basicModel.data.requirement.areas == null) {
					ToastUtil.showShortToast(NeedInfoEditActivity.this,
							"未获取到可选数据");
				} else {
					UMUtil.umClick(NeedInfoEditActivity.this, "2_6_click_87",
							"我要寻上课区域点击");
					// Areas is the only multi-select picker.
					showSelectDialog(true,
							App.basicModel.data.requirement.areas.split("\\|"),
							areasView);
				}
				break;
			case R.id.neededit_item_layout3:
				if (App.basicModel.data.requirement.lesson_time == null) {
					ToastUtil.showShortToast(NeedInfoEditActivity.this,
							"未获取到可选数据");
				} else {
					UMUtil.umClick(NeedInfoEditActivity.this, "2_6_click_88",
							"我要寻上课时间点击");
					showSelectDialog(false,
							App.basicModel.data.requirement.lesson_time
									.split("\\|"), lessonTimeView);
				}
				break;
			case R.id.neededit_item_layout4:
				if (App.basicModel.data.requirement.sex == null) {
					ToastUtil.showShortToast(NeedInfoEditActivity.this,
							"未获取到可选数据");
				} else {
					UMUtil.umClick(NeedInfoEditActivity.this, "2_6_click_89",
							"我要寻私教性别点击");
					showSelectDialog(false, App.basicModel.data.requirement.sex
							.split("\\|"), sexView);
				}
				break;
			case R.id.neededit_item_layout5:
				if (App.basicModel.data.requirement.teacher_year == null) {
					ToastUtil.showShortToast(NeedInfoEditActivity.this,
							"未获取到可选数据");
				} else {
					UMUtil.umClick(NeedInfoEditActivity.this, "2_6_click_90",
							"我要寻私教年龄点击");
					showSelectDialog(false,
							App.basicModel.data.requirement.teacher_year
									.split("\\|"), yearRangeView);
				}
				break;
			case R.id.neededit_item_layout6:
				if (App.basicModel.data.requirement.price_range == null) {
					ToastUtil.showShortToast(NeedInfoEditActivity.this,
							"未获取到可选数据");
				} else {
					UMUtil.umClick(NeedInfoEditActivity.this, "2_6_click_91",
							"我要寻私教价格点击");
					showSelectDialog(false,
							App.basicModel.data.requirement.price_range
									.split("\\|"), priceRangeView);
				}
				break;
			default:
				break;
			}
		}
	}

	public void showSelectDialog(final boolean isMore, String[] value,
			final TextView valueView) {
		View v = LayoutInflater.from(NeedInfoEditActivity.this)
				.inflate(R.layout.dialog_neededit_1, null);
		TextView cancle = (TextView) v.findViewById(R.id.dialog_neededit_cancle);
		TextView title = (TextView) v.findViewById(R.id.dialog_neededit_title);
		if (isMore) {
			title.setText("本项支持多选");
		} else {
			title.setText("本项只限单选");
		}
		TextView okView = (TextView) v.findViewById(R.id.dialog_neededit_ok);
		ListView listView = (ListView) v
				.findViewById(R.id.dialog_neededit_listview);
		// The adapter receives the target view and is told setValue when OK is pressed; cancel
		// dismisses without calling it.
		final NeedSelectAdapter adapter = new NeedSelectAdapter(
				NeedInfoEditActivity.this, isMore, valueView, value);
		listView.setAdapter(adapter);

		final Dialog dialog = new Dialog(NeedInfoEditActivity.this);
		// Dialog width comes from the stored "WIDTH" value, defaulting to 100, and it is anchored
		// to the bottom.
		DialogUtil.initDialog(dialog, v, R.style.bottom, LocalDataUtil
				.getIntValue(NeedInfoEditActivity.this, "WIDTH", 100), 0,
				Gravity.BOTTOM, true);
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
				adapter.setValue();
				dialog.dismiss();
				// Only after a multi-select is the main view invalidated.
				if (isMore && mainView != null) {
					mainView.invalidate();
				}
			}
		});
	}

	public <T> void publish(String id) {
		// Not cancelable; both callbacks dismiss it.
		showCustomProgressDialog("正在发布", false, null);
		NeedTeacherServer.publish(NeedInfoEditActivity.this, getRequirement(),
				id, new HttpCallBack() {

					@Override
					public void success(String value, int statusCode) {
						dismissCustomProgressDialog();
						LogUtils.i("发布需求：" + value);
						CodeModel model = (CodeModel) JsonUtil.JsonToBean(
								CodeModel.class, value);
						// Code "0" takes the success path; "102" clears stored user info, shows
						// the server message and finishes; any other code shows the server
						// message; an unparsable response shows nothing.
						if (model == null || !"0".equals(model.code)) {
							if (model == null || !"102".equals(model.code)) {
								if (model != null) {
									ToastUtil.showShortToast(
											NeedInfoEditActivity.this,
											model.message);
								}
							} else {
								LocalDataUtil
										.clearUserInfo(NeedInfoEditActivity.this);
								ToastUtil.showShortToast(
										NeedInfoEditActivity.this,
										model.message);
								NeedInfoEditActivity.this.finish();
							}
						} else {
							if (oldModel != null) {
								ToastUtil.showShortToast(
										NeedInfoEditActivity.this, "修改成功");
							} else {
								ToastUtil.showShortToast(
										NeedInfoEditActivity.this, "发布成功");
								// Only a new requirement has a draft to remove; edits never stored
								// one.
								if (db == null) {
									db = DbUtils.create(NeedInfoEditActivity.this);
								}
								try {
									if (rmm != null) {
										db.delete(rmm);
									}
								} catch (DbException e) {
									e.printStackTrace();
								}
							}

							// Must be set before finish() so the onPause that follows skips
							// saving.
							isSuccess = true;
							if (oldModel != null) {
								// Both branches flag the requirement list for refresh.
								App.needRefreshFragmentNeedTeacher = true;
								Intent intent = getIntent();
								intent.putExtra("GetMyNeedListDataListBean",
										oldModel);
								intent.putExtra("position", position);
								// Edit result code 13 carries the updated bean and its position;
								// new result code 12 carries "addNeed".
								setResult(13, intent);
							} else {
								App.needRefreshFragmentNeedTeacher = true;
								Intent intent = getIntent();
								intent.putExtra("addNeed", "success");
								setResult(12, intent);
							}
							NeedInfoEditActivity.this.finish();
						}
					}

					@Override
					public void failure(String value, int statusCode) {
						dismissCustomProgressDialog();
						// Failures keep the screen open with the form intact, so the user can
						// retry.
						LogUtils.i(statusCode + ":" + value);
						ToastUtil.showNetMsg(NeedInfoEditActivity.this,
								statusCode, value);
					}
				});
	}

	public <T> void getBasic() {
		BaseServer.getBasic(NeedInfoEditActivity.this, new HttpCallBack() {

			@Override
			public void success(String value, int statusCode) {
				LogUtils.i("获取基本数据：" + value);
				// Stored globally, so later screens and pickers reuse it; a failure is only
				// logged, so pickers keep showing the missing-data toast.
				App.basicModel = (BasicStatusModel) JsonUtil.JsonToBean(
						BasicStatusModel.class, value);
			}

			@Override
			public void failure(String value, int statusCode) {
				LogUtils.i(statusCode + ":" + value);
			}
		});
	}
}
