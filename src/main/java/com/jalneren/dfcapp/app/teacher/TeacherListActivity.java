/*
 * Shows a paged list of private teachers fetched through TeacherServer, in one of three modes
 * chosen by the launching intent: a preset tag, new arrivals, or free filtering through a bottom
 * dialog. onCreate reads the extras, wires the XListView and the reload button, and makes the
 * first searchTeacher call. Later calls come from pull-to-refresh, scrolling to the last row, the
 * reload button and the dialog's OK button. Every request goes through searchTeacher, whose
 * callback either replaces or appends to the adapter depending on isMore, and then recomputes
 * isMore from the page size. The filter dialog edits a copy of the current TeacherTagBean and
 * swaps it in only on OK; any other dismissal restores the labels and positions it showed.
 */
package com.jalneren.dfcapp.app.teacher;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.teacher.adapter.Select21Adapater;
import com.jalneren.dfcapp.app.teacher.adapter.Select2Adapater;
import com.jalneren.dfcapp.app.teacher.adapter.Select3Adapater;
import com.jalneren.dfcapp.app.teacher.adapter.Select4Adapater;
import com.jalneren.dfcapp.app.teacher.adapter.Select5Adapater;
import com.jalneren.dfcapp.app.teacher.adapter.SelectAdapater;
import com.jalneren.dfcapp.app.teacher.adapter.TeacherListAdapter;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.BasicTeacherTagModel;
import com.jalneren.dfcapp.model.BasicTree1Model;
import com.jalneren.dfcapp.model.TeacherListStatusModel;
import com.jalneren.dfcapp.model.TeacherModel;
import com.jalneren.dfcapp.model.TeacherTagBean;
import com.jalneren.dfcapp.server.TeacherServer;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.PopUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.view.XListView;
import com.lidroid.xutils.util.LogUtils;

/**
 * Implements IXListViewListener so the list's pull gestures call onRefresh and onLoadMore.
 */
@SuppressLint("NewApi")
public class TeacherListActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private XListView listView;
	private TeacherListAdapter adapter;
	/**
	 * One-based page number; reset to 1 before a fresh search and incremented before each
	 * next-page request.
	 */
	private int pageIndex = 1;
	/**
	 * A response with at least this many rows sets isMore: 10 rows means another page may exist, 7
	 * rows means the list is complete.
	 */
	private int pageSize = 10;
	/**
	 * Has two jobs: it marks that another page is expected, and inside the success callback it
	 * decides that rows are appended rather than replacing the adapter. Setting it to false before
	 * requesting page 1 makes that result replace the list.
	 */
	private boolean isMore = false;
	/**
	 * Set when a request starts and cleared in both callbacks; refresh and next-page triggers
	 * check it so two page requests do not overlap.
	 */
	private boolean isLoading = false;
	private static final String TAG = "TeacherListActivity";
	private View progressView;
	private View emptyView;
	private View loadErrorView;
	private TextView titleView;
	private boolean isNew = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_search);
		// bean holds the filters sent to the server; beanBak is the working copy that the dialog
		// edits.
		bean = new TeacherTagBean();
		beanBak = new TeacherTagBean();
		titleView = (TextView) findViewById(R.id.activity_teacher_title);
		selectView = findViewById(R.id.f_search_selectlayout);
		tag_id = getIntent().getStringExtra("tag_id");
		title = getIntent().getStringExtra("title");
		isNew = getIntent().getBooleanExtra("isNew", false);
		// A preset tag fixes the filter, so the filter bar is hidden and the tag is sent with
		// every search.
		if (tag_id != null && !tag_id.equals("")) {
			bean.tag_id = tag_id;
			selectView.setVisibility(View.GONE);

			titleView.setText(title + "私教");
		}
		// Checked after the tag case, so when both extras are given this heading wins.
		if (isNew) {
			selectView.setVisibility(View.GONE);
			titleView.setText("新到私教");
		}
		emptyView = findViewById(R.id.empty);
		listView = (XListView) findViewById(R.id.f_search_listview);
		listView.setXListViewListener(this);
		// Pull-up loading is disabled; next pages are requested by the scroll listener below when
		// the last row is visible at rest.
		listView.setPullLoadEnable(false);
		// Shows the time that stopLoad saved under TAG.
		listView.setRefreshTime(LocalDataUtil.getTime(this, TAG));
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The filter bar reappears only in free-filter mode, and only once scrolling
					// stops; touch scrolling and flinging hide it.
					if (!isNew && (tag_id == null || tag_id.equals(""))) {
						selectView.setVisibility(View.VISIBLE);
					}
					// The last row is on screen, so the next page is fetched, under the same guard
					// as onLoadMore.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if (!isLoading && isMore) {
							pageIndex++;
							searchTeacher();
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					selectView.setVisibility(View.GONE);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					selectView.setVisibility(View.GONE);
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		progressView = findViewById(R.id.progress_loading);
		loadErrorView = findViewById(R.id.load_error);
		reLoadView = (ImageView) findViewById(R.id.load_reload);
		// Retries with the current pageIndex and filters, so a failed page 3 is requested again as
		// page 3 and appended if isMore is still set.
		reLoadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadErrorView.setVisibility(View.GONE);
				progressView.setVisibility(View.VISIBLE);
				searchTeacher();
			}
		});
		// First load: pageIndex is 1 and isMore is false, so the result replaces the list.
		searchTeacher();
	}

	/**
	 * Time of the tap that last armed goTop.
	 */
	private long goTopTime;

	/**
	 * Two taps within 2000 ms scroll to the first row; a tap after a longer gap only re-arms. A
	 * scrolling tap leaves goTopTime unchanged, so further taps inside the same window also
	 * scroll.
	 */
	public void goTop(View view) {
		if (System.currentTimeMillis() - goTopTime > 2000) {
			goTopTime = System.currentTimeMillis();
		} else {
			if (listView != null)
				listView.setSelection(0);
		}
	}

	/**
	 * Opens TeacherSearchActivity; no result is read back here.
	 */
	public void search(View view) {
		Intent intent = new Intent(this, TeacherSearchActivity.class);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		if (!isLoading) {
			isMore = false;
			pageIndex = 1;
			searchTeacher();
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoading && isMore) {
			pageIndex++;
			searchTeacher();
		}
	}

	/**
	 * Called from both callbacks. It hides the progress view and ends both XListView indicators.
	 * The label is set from the stored time before the new time is saved, so it shows the time of
	 * the previous load.
	 */
	public void stopLoad() {
		if (listView != null) {
			progressView.setVisibility(View.GONE);
			listView.setRefreshTime(LocalDataUtil.getTime(this, TAG));
			listView.stopRefresh();
			listView.stopLoadMore();
			LocalDataUtil.saveTime(this, TAG);
		}
	}

	/**
	 * Labels shown in the dialog rows. They are updated live while choosing and restored from the
	 * snapshot if the dialog closes without OK.
	 */
	private String tagText = "";
	private String areaText = "";
	private String teachAgeText = "";
	private String priceText = "";
	/**
	 * -1 means nothing is selected. A child position is reset to -1 whenever a different parent is
	 * picked.
	 */
	private int tagPosition = -1;
	private int tagChildPosition = -1;
	private int areaPosition = -1;
	private int areaChildPosition = -1;
	private int teachAgePosition = -1;
	private int pricePosition = -1;
	/**
	 * Row index where the highlight currently sits, used as the start of the next scrollTag
	 * animation; reset to 0 on each opening.
	 */
	private int backPosition = 0;
	/**
	 * Track whether the parent and child panels are visible, so they are animated only on an
	 * actual change; showAnimView and hintAnimView keep them up to date.
	 */
	private boolean list2IsShow = false;
	private boolean list3IsShow = false;
	private TeacherTagBean bean;
	private TeacherTagBean beanBak;
	private View selectView;
	private ImageView reLoadView;

	public void select(View v) {
		showSelectDialog();
	}

	public void showSelectDialog() {
		try {
			// A fresh copy, so choices made in the dialog do not touch bean until OK.
			beanBak = bean.copy();
			// Snapshot of labels and positions, captured by the dismiss listener so a cancelled
			// dialog can restore them.
			final String[] shownKeys = { tagText, areaText, teachAgeText, priceText };
			final int[] shownPositions = { tagPosition, tagChildPosition, areaPosition, areaChildPosition, teachAgePosition, pricePosition };
			backPosition = 0;
			list2IsShow = false;
			list3IsShow = false;
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_select_main, null);
			final ImageView okBtn = (ImageView) view
					.findViewById(R.id.dialog_select_main_ok);
			final ImageView exitBtn = (ImageView) view
					.findViewById(R.id.dialog_select_main_exit);
			final View exitBtnLayout = view
					.findViewById(R.id.dialog_select_main_exit_layout);

			final View list2 = view.findViewById(R.id.dialog_select_main_list2);
			final View list3 = view.findViewById(R.id.dialog_select_main_list3);
			final View tag1 = view
					.findViewById(R.id.dialog_select_main_list2_tag1);
			final ListView listView2 = (ListView) view
					.findViewById(R.id.dialog_select_main_list2_listview);
			final ListView listView3 = (ListView) view
					.findViewById(R.id.dialog_select_main_list3_listview);

			final View item1 = view
					.findViewById(R.id.dialog_select_main_item1);
			final View item2 = view
					.findViewById(R.id.dialog_select_main_item2);
			final View item3 = view
					.findViewById(R.id.dialog_select_main_item3);
			final View item4 = view
					.findViewById(R.id.dialog_select_main_item4);

			final TextView t1 = (TextView) view
					.findViewById(R.id.dialog_select_main_item1_title);
			final TextView t2 = (TextView) view
					.findViewById(R.id.dialog_select_main_item2_title);
			final TextView t3 = (TextView) view
					.findViewById(R.id.dialog_select_main_item3_title);
			final TextView t4 = (TextView) view
					.findViewById(R.id.dialog_select_main_item4_title);

			final TextView v1 = (TextView) view
					.findViewById(R.id.dialog_select_main_item1_value);
			final TextView v2 = (TextView) view
					.findViewById(R.id.dialog_select_main_item2_value);
			final TextView v3 = (TextView) view
					.findViewById(R.id.dialog_select_main_item3_value);
			final TextView v4 = (TextView) view
					.findViewById(R.id.dialog_select_main_item4_value);

			// Show earlier choices; empty labels keep the layout's default text.
			if (tagText != null && !tagText.equals(""))
				v1.setText(tagText);
			if (areaText != null && !areaText.equals(""))
				v2.setText(areaText);
			if (teachAgeText != null && !teachAgeText.equals(""))
				v3.setText(teachAgeText);
			if (priceText != null && !priceText.equals(""))
				v4.setText(priceText);

			final Dialog dialog = new Dialog(this);

			item1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					t1.setBackgroundResource(R.drawable.teacherlist_select_value_select_bg);
					t1.setTextColor(Color.WHITE);
					t2.setBackgroundColor(Color.WHITE);
					t2.setTextColor(Color.BLACK);
					t3.setBackgroundColor(Color.WHITE);
					t3.setTextColor(Color.BLACK);
					t4.setBackgroundColor(Color.WHITE);
					t4.setTextColor(Color.BLACK);
					// Each row click follows the same order: close the child panel, open the
					// parent panel, move the highlight to this row, then fill the parent list for
					// this filter.
					if (list3IsShow)
						hintAnimView(list3, 2);
					if (!list2IsShow) {
						showAnimView(list2, 1);
					}
					scrollTag(0, tag1, item1);
					// If basic data has not been loaded, the parent panel opens with no list.
					if (App.basicModel != null && App.basicModel.data != null) {
						final SelectAdapater list2Adapter = new SelectAdapater(
								TeacherListActivity.this,App.basicModel.data.teach_tags,tagPosition);
						listView2.setAdapter(list2Adapter);
						listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (!list3IsShow)
									showAnimView(list3, 2);
								// Picking a different parent makes the old child index
								// meaningless.
								if (position != tagPosition)
									tagChildPosition = -1;
								tagPosition = position;
								list2Adapter.updateList(position);
								BasicTeacherTagModel m = App.basicModel.data.teach_tags
										.get(tagPosition);
								if (m != null) {
									tagText = m.name;
									beanBak.tag_id = m.id;
									if (tagText != null && !tagText.equals(""))
										v1.setText(tagText);
									// A tag without children completes the choice, so both panels
									// close; otherwise the child list is filled from this tag's
									// children.
									if (m.children == null || m.children.size() == 0) {
										if (list3IsShow)
											hintAnimView(list3, 2);
										if (list2IsShow)
											hintAnimView(list2, 1);
										return;
									}
								}
								final Select2Adapater list3Adapter = new Select2Adapater(TeacherListActivity.this,
										App.basicModel.data.teach_tags.get(position).children,tagChildPosition);
								listView3.setAdapter(list3Adapter);
								listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,View view, 
											int position, long id) {
										tagText = App.basicModel.data.teach_tags
												.get(tagPosition).children.get(position).name;
										beanBak.tag_id = App.basicModel.data.teach_tags.get(tagPosition).children.get(position).id;
										// A child named "全部" selects the whole parent, so the
										// parent's name and id are used instead of the child's.
										if (tagText != null && tagText.equals("全部")) {
											tagText = App.basicModel.data.teach_tags.get(tagPosition).name;
											beanBak.tag_id = App.basicModel.data.teach_tags.get(tagPosition).id;
										}
										
										tagChildPosition = position;
										list3Adapter.updateList(position);
										list2Adapter.setGray();
										
										if (tagText != null && !tagText.equals(""))
											v1.setText(tagText);
										if (list3IsShow)
											hintAnimView(list3, 2);
										if (list2IsShow)
											hintAnimView(list2, 1);
									}
								});
							}
						});
					}
				}
			});
			item2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						t2.setBackgroundResource(R.drawable.teacherlist_select_value_select_bg);
						t2.setTextColor(Color.WHITE);
						t1.setBackgroundColor(Color.WHITE);
						t1.setTextColor(Color.BLACK);
						t3.setBackgroundColor(Color.WHITE);
						t3.setTextColor(Color.BLACK);
						t4.setBackgroundColor(Color.WHITE);
						t4.setTextColor(Color.BLACK);
						if (list3IsShow)
							hintAnimView(list3, 2);
						if (!list2IsShow) {
							showAnimView(list2, 1);
						}
						// Moves the highlight to the second row, using item1's height as the row
						// height.
						scrollTag(1, tag1, item1);
						final Select3Adapater list2Adapter = new Select3Adapater(
								TeacherListActivity.this,
								App.basicModel.data.area_tree,areaPosition);
						
						listView2.setAdapter(list2Adapter);
						listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Same reset as for tags: a new area parent invalidates the child
								// index areaChildPosition.
								if (position != areaPosition)
									areaChildPosition = -1;
								areaPosition = position;
								list2Adapter.updateList(position);
								BasicTree1Model m = App.basicModel.data.area_tree
										.get(areaPosition);
								if (m != null) {
									areaText = m.name;
									// Areas are sent as the name text, while tags are sent by id.
									beanBak.area = areaText;
									if (areaText != null && !areaText.equals(""))
										v2.setText(areaText);
									if (m.children == null
											|| m.children.size() == 0) {
										if (list3IsShow)
											hintAnimView(list3, 2);
										if (list2IsShow)
											hintAnimView(list2, 1);
										return;
									} else {
										// Unlike the tag row, the child panel opens only after the
										// area is confirmed to have children.
										if (!list3IsShow && m.children != null
												&& m.children.size() > 0)
											showAnimView(list3, 2);
									}
								}
								final Select21Adapater list3Adapter = new Select21Adapater(
										TeacherListActivity.this,
										App.basicModel.data.area_tree.get(
												position).children,areaChildPosition);
								listView3.setAdapter(list3Adapter);
								listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										areaText = App.basicModel.data.area_tree
												.get(areaPosition).children.get(position).name;
										// A child area's name replaces the parent's; there is no
										// mapping of a "全部" child back to the parent here.
										beanBak.area = areaText;
										areaChildPosition = position;
										list3Adapter.updateList(position);
										list2Adapter.setGray();
										
										if (areaText != null && !areaText.equals(""))
											v2.setText(areaText);
										if (list3IsShow)
											hintAnimView(list3, 2);
										if (list2IsShow)
											hintAnimView(list2, 1);
									}
								});
							}
						});
					} catch (NullPointerException e) {
						// Catches a missing area tree or basic data while the lists are being set
						// up; it does not cover the later item clicks.
						ToastUtil.showShortToast(TeacherListActivity.this, "数据有误");
						e.printStackTrace();
					}
				}
			});
			item3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						t3.setBackgroundResource(R.drawable.teacherlist_select_value_select_bg);
						t3.setTextColor(Color.WHITE);
						t2.setBackgroundColor(Color.WHITE);
						t2.setTextColor(Color.BLACK);
						t1.setBackgroundColor(Color.WHITE);
						t1.setTextColor(Color.BLACK);
						t4.setBackgroundColor(Color.WHITE);
						t4.setTextColor(Color.BLACK);
						if (list3IsShow)
							hintAnimView(list3, 2);
						if (!list2IsShow) {
							showAnimView(list2, 1);
						}
						scrollTag(2, tag1, item1);

						final Select4Adapater list2Adapter = new Select4Adapater(
								TeacherListActivity.this,
								App.basicModel.data.teach_age_ranges,teachAgePosition);
						listView2.setAdapter(list2Adapter);
						listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Teaching age is single-level: a pick stores its name as the
								// filter and closes the panel.
								teachAgePosition = position;
								teachAgeText = App.basicModel.data.teach_age_ranges
										.get(position).name;
								
								beanBak.teach_age_range = App.basicModel.data.teach_age_ranges
										.get(position).name;
								
								list2Adapter.updateList(position);
								
								if (teachAgeText != null && !teachAgeText.equals(""))
									v3.setText(teachAgeText);
								hintAnimView(list2, 1);
							}
						});
					} catch (NullPointerException e) {
						ToastUtil.showShortToast(TeacherListActivity.this, "数据有误");
						e.printStackTrace();
					}
				}
			});
			item4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						t4.setBackgroundResource(R.drawable.teacherlist_select_value_select_bg);
						t4.setTextColor(Color.WHITE);
						t2.setBackgroundColor(Color.WHITE);
						t2.setTextColor(Color.BLACK);
						t3.setBackgroundColor(Color.WHITE);
						t3.setTextColor(Color.BLACK);
						t1.setBackgroundColor(Color.WHITE);
						t1.setTextColor(Color.BLACK);
						if (list3IsShow)
							hintAnimView(list3, 2);
						if (!list2IsShow) {
							showAnimView(list2, 1);
						}
						scrollTag(3, tag1, item1);
						final Select5Adapater list2Adapter = new Select5Adapater(
								TeacherListActivity.this,
								App.basicModel.data.getPrice_ranges(),pricePosition);
						listView2.setAdapter(list2Adapter);
						listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Same single-level flow as teaching age, reading the ranges
								// through getPrice_ranges.
								pricePosition = position;
								priceText = App.basicModel.data.getPrice_ranges()
										.get(position).name;
								
								beanBak.price_range= App.basicModel.data.getPrice_ranges()
										.get(position).name;
								
								list2Adapter.updateList(position);
								
								if (priceText != null && !priceText.equals(""))
									v4.setText(priceText);
								hintAnimView(list2, 1);
							}
						});
					} catch (NullPointerException e) {
						ToastUtil.showShortToast(TeacherListActivity.this, "数据有误");
						e.printStackTrace();
					}
				}
			});
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Commit: after this assignment bean and beanBak are the same object, so
					// onDismiss skips the restore. The search restarts at page 1 in replace mode.
					bean = beanBak;
					isMore = false;
					pageIndex = 1;
					searchTeacher();

					// Dismissing after the search has started still triggers onDismiss, which now
					// finds nothing to restore.
					dialog.dismiss();
				}
			});
			exitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes without committing, so onDismiss restores the snapshot and bean keeps
					// its old filters.
					dialog.dismiss();
				}
			});
			exitBtnLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					// Closed without OK: the choices shown meanwhile go with beanBak.
					if (bean != beanBak) {
						tagText = shownKeys[0];
						areaText = shownKeys[1];
						teachAgeText = shownKeys[2];
						priceText = shownKeys[3];
						tagPosition = shownPositions[0];
						tagChildPosition = shownPositions[1];
						areaPosition = shownPositions[2];
						areaChildPosition = shownPositions[3];
						teachAgePosition = shownPositions[4];
						pricePosition = shownPositions[5];
					}
				}
			});
			// Bottom-anchored dialog whose width comes from the stored "WIDTH" value, or 100 if
			// none is stored.
			DialogUtil.initDialog(dialog, view, R.style.bottom,
					LocalDataUtil.getIntValue(this, "WIDTH", 100),
					0, Gravity.BOTTOM, true);
			dialog.show();
		} catch (NullPointerException e) {
			// Reached when building the dialog fails, for example when bean is null; App.getBasic
			// is asked to fetch the filter data again.
			ToastUtil.showShortToast(this, "未获取到筛选项");
			App.getBasic();
			e.printStackTrace();
		}
	}

	/**
	 * Slides the highlight view vertically from the old row to row p. For example, with a row
	 * height of 120 px, moving from row 0 to row 2 animates from 0 to 240 px; setFillAfter keeps
	 * it there.
	 */
	public void scrollTag(int p, View view, View hView) {
		int h = hView.getHeight();
		Animation animation = new TranslateAnimation(0, 0, backPosition * h, p
				* h);
		backPosition = p;
		if (animation != null) {
			animation.setFillAfter(true);
			animation.setDuration(200);
			view.startAnimation(animation);
		}
	}

	/**
	 * Slides the view in from one full width to its right over 300 ms. A tag of 1 marks the parent
	 * panel as shown and 2 marks the child panel.
	 */
	public void showAnimView(View view, int tag) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(300);
		view.setAnimation(animation);
		view.setVisibility(View.VISIBLE);
		switch (tag) {
		case 1:
			list2IsShow = true;
			break;
		case 2:
			list3IsShow = true;
			break;
		}
	}

	/**
	 * Slides the view out to the right, setting GONE at the same time the animation is attached.
	 * Tag values match showAnimView.
	 */
	public void hintAnimView(View view, int tag) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(300);
		view.setAnimation(animation);
		view.setVisibility(View.GONE);
		switch (tag) {
		case 1:
			list2IsShow = false;
			break;
		case 2:
			list3IsShow = false;
			break;
		}
	}

	public <T> void searchTeacher() {
		// Marks loading before the call and hides any earlier empty view.
		isLoading = true;
		emptyView.setVisibility(View.GONE);
		HttpCallBack callBack =
				new HttpCallBack() {
					@Override
					public void success(String value, int code) {
						LogUtils.i("找私教  ：" + value);
						TeacherListStatusModel model = (TeacherListStatusModel) JsonUtil
								.JsonToBean(TeacherListStatusModel.class, value);
						// Only code "0" counts as success. Another code shows the server message,
						// and an unparsable body leaves the list unchanged.
						if (model != null && model.code != null
								&& model.code.equals("0")) {
							// Next page: rows are added to the existing adapter.
							if (isMore) {
								if (adapter != null && model.getData() != null) {
									adapter.add(model.getData().teacher_list);
								}
							} else {
								// A first page with no rows hides the list and shows the empty
								// view.
								if (model.getData() != null
										&& model.getData().teacher_list != null
										&& model.getData().teacher_list.size() != 0) {
									listView.setVisibility(View.VISIBLE);
									// The adapter gets the handler so rows can post messages back
									// to this activity.
									adapter = new TeacherListAdapter(
											TeacherListActivity.this, handler,
											model.getData().teacher_list, true);
									listView.setAdapter(adapter);
								} else {
									listView.setVisibility(View.GONE);
									emptyView.setVisibility(View.VISIBLE);
								}
							}
							// Decided after the rows are applied, so the next scroll-to-end knows
							// whether to fetch again; a short or missing page stops paging.
							if (model.data != null
									&& model.data.teacher_list != null
									&& model.data.teacher_list.size() >= pageSize) {
								isMore = true;
							} else {
								isMore = false;
							}
						} else if (model != null) {
							ToastUtil.showShortToast(
									TeacherListActivity.this, model.message);
						}
						// Cleared on every success path, including error codes and unparsable
						// bodies.
						isLoading = false;
						stopLoad();
					}

					@Override
					public void failure(String value, int code) {
						isLoading = false;
						stopLoad();
						// Shows the error view whose reload button retries the same request.
						loadErrorView.setVisibility(View.VISIBLE);
						LogUtils.i(code + ":" + value);
						ToastUtil.showNetMsg(TeacherListActivity.this, code,
								value);
					}
				};
		// The new-arrivals list has its own call; every other mode sends the chosen filters (a preset tag included).
		if (isNew) {
			TeacherServer.searchTeacher(this, title, pageIndex, pageSize, isNew, callBack);
		} else {
			TeacherServer.searchTeacher(this, bean, pageIndex, pageSize, callBack);
		}
	}

	/**
	 * Messages with what 12 carrying a TeacherModel open an image popup, anchored on the
	 * teacherlist_id view, with that model's img_url and name; other messages are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12:
				if (msg.obj != null) {
					TeacherModel m = (TeacherModel) msg.obj;
					PopUtil.showImg(TeacherListActivity.this,
							findViewById(R.id.teacherlist_id), m.img_url,
							m.name);
				}
				break;
			}
		}
	};
	/**
	 * Both are overwritten in onCreate from the intent extras and may become null there; title is
	 * used for the heading and is also passed to the new-arrivals request.
	 */
	private String tag_id = "";
	private String title = "";
}
