/*
 * Turns one of several filter-option lists (teacher tags, areas, price ranges, teaching-age
 * ranges, public-lesson options or who_come entries) into flat ModelClass rows, choosing the
 * source by which constructor is called. getView draws each row's name and separators. For
 * listViewTag "1" it also shows a selection background and a child arrow. A click on an unselected
 * row posts a Message to the supplied Handler, with what set from listViewTag. For tag lists the
 * clicked row then becomes the single selected row.
 */
package com.jalneren.dfcapp.app.home.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.model.BasicPriceModel;
import com.jalneren.dfcapp.model.BasicTeacherAgeModel;
import com.jalneren.dfcapp.model.BasicTeacherTagModel;
import com.jalneren.dfcapp.model.BasicTree1Model;
import com.jalneren.dfcapp.model.BasicWhoComeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * TeacherListLeftChooseAdapter适配器
 * 
 */
public class FragmentTeacherListLeftChooseAdapter extends BaseAdapter {

	/**
	 * Filled once by the chosen constructor. Its positions match the source list's indexes, which
	 * the tag click relies on when reading teach_tags.get(position).
	 */
	private List<ModelClass> modelList = new ArrayList<ModelClass>();

	private Activity mContext;
	private Handler mHandler;
	/**
	 * "1" enables selection, arrow and child-list behaviour; "2" to "4" only set message.what.
	 */
	private String listViewTag;
	/**
	 * Only the list passed to the constructor in use is stored; the others stay null.
	 */
	private List<BasicTeacherTagModel> teach_tags;
	private List<BasicTree1Model> area_tree;
	private List<BasicPriceModel> price_ranges;
	private List<BasicTeacherAgeModel> teach_age_ranges;
	private List<String> options_for_public_lessons;
	private List<BasicWhoComeModel> who_come;

	/**
	 * Leaves every field null, so modelList stays empty and the adapter shows zero rows.
	 */
	public FragmentTeacherListLeftChooseAdapter() {
	}

	/**
	 * 左边栏
	 * 
	 * @param mContext
	 * @param teach_tags
	 * @param mHandler
	 * @param listViewTag
	 */
	public FragmentTeacherListLeftChooseAdapter(Activity mContext, List<BasicTeacherTagModel> teach_tags, Handler mHandler, String listViewTag) {
		super();
		this.mContext = mContext;
		this.listViewTag = listViewTag;
		this.teach_tags = teach_tags;

		// A null element still adds a row, with null id and name, so positions stay aligned with
		// teach_tags. A null name is displayed as an empty string.
		if (teach_tags != null) {
			modelList.clear();
			for (int i = 0; i < teach_tags.size(); i++) {
				ModelClass model = new ModelClass();
				BasicTeacherTagModel mode_teach_tags = teach_tags.get(i);
				if (mode_teach_tags != null) {
					model.setId(mode_teach_tags.id == null ? "" : mode_teach_tags.id);
					model.setName(mode_teach_tags.name == null ? "" : mode_teach_tags.name);
					model.setSelected(mode_teach_tags.isSelected);

					// The arrow marks tags that have children, which are sent to the Handler when
					// the tag is clicked.
					if (mode_teach_tags.children != null && mode_teach_tags.children.size() > 0) {
						model.setNeedArrow(true);
					} else {
						model.setNeedArrow(false);
					}
				}
				modelList.add(model);
			}
		}
		this.mHandler = mHandler;
	}

	/**
	 * 第一级栏
	 * 
	 * @param mContext
	 * @param area_tree
	 */
	public FragmentTeacherListLeftChooseAdapter(Activity mContext, List<BasicTree1Model> area_tree, Handler mHandler, String listViewTag, String label) {
		// The trailing label strings are never read. Every overload takes a List whose type
		// argument erases away, so the overloads can only differ by how many parameters they take.
		super();
		this.mContext = mContext;
		this.listViewTag = listViewTag;
		this.area_tree = area_tree;

		if (area_tree != null) {
			modelList.clear();
			for (int i = 0; i < area_tree.size(); i++) {
				ModelClass model = new ModelClass();
				BasicTree1Model mode_area_tree = area_tree.get(i);
				if (mode_area_tree != null) {
					model.setId(mode_area_tree.id == null ? "" : mode_area_tree.id);
					model.setName(mode_area_tree.name == null ? "" : mode_area_tree.name);
				}
				modelList.add(model);
			}
		}
		this.mHandler = mHandler;
	}

	/**
	 * 课时价格
	 * 
	 * @param mContext
	 * @param price_ranges
	 * @param mHandler
	 * @param listViewTag
	 * @param label
	 */
	public FragmentTeacherListLeftChooseAdapter(Activity mContext, List<BasicPriceModel> price_ranges, Handler mHandler, String listViewTag, String label, String label_1) {
		// Same row building as for areas: id and name are copied, nulls become "", and selection
		// stays false.
		super();
		this.mContext = mContext;
		this.listViewTag = listViewTag;
		this.price_ranges = price_ranges;

		if (price_ranges != null) {
			modelList.clear();
			for (int i = 0; i < price_ranges.size(); i++) {
				ModelClass model = new ModelClass();
				BasicPriceModel mode_price_ranges = price_ranges.get(i);
				if (mode_price_ranges != null) {
					model.setId(mode_price_ranges.id == null ? "" : mode_price_ranges.id);
					model.setName(mode_price_ranges.name == null ? "" : mode_price_ranges.name);
				}
				modelList.add(model);
			}
		}
		this.mHandler = mHandler;
	}

	/**
	 * 教龄
	 * 
	 * @param mContext
	 * @param teach_age_ranges
	 * @param mHandler
	 * @param listViewTag
	 * @param label
	 */
	public FragmentTeacherListLeftChooseAdapter(Activity mContext, List<BasicTeacherAgeModel> teach_age_ranges, Handler mHandler, String listViewTag, String label,
			String label_1, String label_2) {
		super();
		this.mContext = mContext;
		this.listViewTag = listViewTag;
		this.teach_age_ranges = teach_age_ranges;

		if (teach_age_ranges != null) {
			modelList.clear();
			for (int i = 0; i < teach_age_ranges.size(); i++) {
				ModelClass model = new ModelClass();
				BasicTeacherAgeModel mode_teach_age_ranges = teach_age_ranges.get(i);
				if (mode_teach_age_ranges != null) {
					model.setId(mode_teach_age_ranges.id == null ? "" : mode_teach_age_ranges.id);
					model.setName(mode_teach_age_ranges.name == null ? "" : mode_teach_age_ranges.name);
				}
				modelList.add(model);
			}
		}
		this.mHandler = mHandler;
	}

	/**
	 * 公开课选项
	 * 
	 * @param mContext
	 * @param options_for_public_lessons
	 * @param mHandler
	 * @param listViewTag
	 * @param label
	 */
	public FragmentTeacherListLeftChooseAdapter(Activity mContext, List<String> options_for_public_lessons, Handler mHandler, String listViewTag, String label, String label_1,
			String label_2, String label_3) {
		// Plain strings give rows with a name only; their id stays null.
		super();
		this.mContext = mContext;
		this.listViewTag = listViewTag;
		this.options_for_public_lessons = options_for_public_lessons;

		if (options_for_public_lessons != null) {
			modelList.clear();
			for (int i = 0; i < options_for_public_lessons.size(); i++) {
				ModelClass model = new ModelClass();
				String options_obj = options_for_public_lessons.get(i);
				model.setName(options_obj == null ? "" : options_obj);
				modelList.add(model);
			}
		}
		this.mHandler = mHandler;
	}

	/**
	 * who_come
	 * 
	 * @param mContext
	 * @param who_come
	 * @param mHandler
	 * @param listViewTag
	 * @param label
	 */
	public FragmentTeacherListLeftChooseAdapter(Activity mContext, List<BasicWhoComeModel> who_come, Handler mHandler, String listViewTag, String label, String label_1,
			String label_2, String label_3, String label_4, String label_5) {
		// Six unused label strings give this overload its own parameter count.
		super();
		this.mContext = mContext;
		this.listViewTag = listViewTag;
		this.who_come = who_come;

		if (who_come != null) {
			modelList.clear();
			for (int i = 0; i < who_come.size(); i++) {
				ModelClass model = new ModelClass();
				BasicWhoComeModel mode_who_come = who_come.get(i);
				if (mode_who_come != null) {
					model.setId(mode_who_come.id == null ? "" : mode_who_come.id);
					model.setName(mode_who_come.name == null ? "" : mode_who_come.name);
				}
				modelList.add(model);
			}
		}
		this.mHandler = mHandler;
	}

	/**
	 * Returns the number of rows built by the constructor; zero when no list was given.
	 */
	@Override
	public int getCount() {
		int count = 0;
		try {
			count = modelList.size();
		} catch (Exception e) {
		}
		return count;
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
		HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragmentteacherlistchooseadapter, null);
			holdView.textView = (TextView) convertView.findViewById(R.id.fragmentteacherlistchooseadapter_text);
			holdView.upLine = convertView.findViewById(R.id.fragmentteacherlistchooseadapter_line_1);
			holdView.downLine = convertView.findViewById(R.id.fragmentteacherlistchooseadapter_line_2);
			holdView.jiaotouView = convertView.findViewById(R.id.fragmentteacherlistchooseadapter_text_jiantou);
			holdView.textLinearLayout = (LinearLayout) convertView.findViewById(R.id.fragmentteacherlistchooseadapter_text_LinearLayout);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		final ModelClass model = modelList.get(position);
		if (model == null) {
			return null;
		}

		// Lines are reset on every bind because recycled rows may keep the last row's state. The
		// last position then hides its lower line.
		holdView.upLine.setVisibility(View.GONE);
		holdView.downLine.setVisibility(View.VISIBLE);

		if (position == getCount() - 1) {
			holdView.downLine.setVisibility(View.GONE);
		}

		// Only tag lists reflect isSelected. Other lists always use the default background and
		// never show an arrow.
		if ("1".equals(listViewTag)) {
			if (model.isSelected) {
				holdView.textLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.gray_bg));
			} else {
				holdView.textLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.fragmentteacherlistchooseadapter_font));
			}

			if (position == 0) {
				holdView.jiaotouView.setVisibility(View.GONE);
			} else {
				holdView.jiaotouView.setVisibility(View.VISIBLE);
			}

			if (model.isNeedArrow) {
				holdView.jiaotouView.setVisibility(View.VISIBLE);
			} else {
				holdView.jiaotouView.setVisibility(View.GONE);
			}
		} else {
			holdView.jiaotouView.setVisibility(View.GONE);
			holdView.textLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.fragmentteacherlistchooseadapter_font));
		}

		// Falls back to "" for rows built from null elements.
		holdView.textView.setText(model.getName() == null ? "" : model.getName());

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the row that is already selected does nothing. Rows in non-tag lists
				// are never marked selected, so every click on them posts a message.
				if (!model.isSelected) {
					Message message = new Message();
					if ("1".equals(listViewTag)) {
						message.what = 1;
						// Payload is {the clicked tag's children, or null if that tag is null; the
						// row; its position}.
						message.obj = new Object[] { teach_tags.get(position) == null ? null : teach_tags.get(position).children, model, position };
					} else if ("2".equals(listViewTag)) {
						message.what = 2;
						message.obj = new Object[] { model, position };
					} else if ("3".equals(listViewTag)) {
						message.what = 3;
						message.obj = new Object[] { model, position };
					} else if ("4".equals(listViewTag)) {
						message.what = 4;
						message.obj = new Object[] { model, position };
					}
					// The message is queued before the selection changes, so the Handler runs
					// after this click has finished updating the rows.
					mHandler.sendMessage(message);
					// Keeps exactly one tag selected: all flags are cleared, the clicked row is
					// set, and the list is redrawn to move the highlight.
					if ("1".equals(listViewTag)) {
						resetIsSelected();
						model.setSelected(true);
						notifyDataSetChanged();
					}
				}
			}
		});
		return convertView;
	}

	private class HoldView {
		TextView textView;
		View upLine;
		View downLine;
		View jiaotouView;
		LinearLayout textLinearLayout;
	}

	/**
	 * Clears isSelected on every row; the tag click calls it before marking the clicked row.
	 */
	private void resetIsSelected() {
		if (modelList != null && modelList.size() > 0) {
			for (int i = 0; i < modelList.size(); i++) {
				modelList.get(i).setSelected(false);
			}
		}
	}

	/**
	 * getView reads its public fields directly; the getters and setters are used while the rows
	 * are built.
	 */
	public class ModelClass {
		public String id;
		public String name;
		public boolean isSelected = false;
		public boolean isNeedArrow = false;

		public boolean isNeedArrow() {
			return isNeedArrow;
		}

		public void setNeedArrow(boolean isNeedArrow) {
			this.isNeedArrow = isNeedArrow;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
	}
}
