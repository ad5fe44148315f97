/*
 * Holds teacher and requirement option data. Four getters turn pipe-separated strings
 * (price_ranges, areas, teach_years, who_come) into new model lists on each call. Each piece
 * becomes one model whose id and name are both that piece, and a null or empty string gives null
 * rather than an empty list.
 */
package com.jalneren.dfcapp.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BasicDataModel {

	// 老师特长列表
	public List<BasicTeacherTagModel> tags;
	public List<BasicTeacherTagModel> teach_tags;
	public List<BasicTree1Model> area_tree;
	public List<BasicTeacherAgeModel> teach_age_ranges;
	public RequirementModel requirement;// 发布需求的选项
	public List<BasicTeacherTagModel> getTeach_tags() {
		return tags;
	}

	// 价位范围选项，以"|"分隔
	public String price_ranges;
	/**
	 * Example: "100-200|200-300" yields two BasicPriceModel entries, with ids and names "100-200"
	 * and "200-300", in string order.
	 */
	public List<BasicPriceModel> getPrice_ranges() {
		if (!TextUtils.isEmpty(price_ranges)) {
			// The pipe is escaped because split takes a regex, where a bare | would split between
			// every character. Trailing empty pieces are dropped, so "a|b|" gives two entries
			// while "a||b" gives three, one of them empty.
			String[] strArray = price_ranges.split("\\|");
			if (strArray != null) {
				List<BasicPriceModel> priceList = new ArrayList<BasicPriceModel>();
				for (int i = 0; i < strArray.length; i++) {
					BasicPriceModel priceModel = new BasicPriceModel();
					priceModel.id = strArray[i];
					priceModel.name = strArray[i];
					priceList.add(priceModel);
				}
				return priceList;
			}
		}
		
		return null;
	}
	
	// 地区选项
	public String areas;
	/**
	 * Same split rule as getPrice_ranges, applied to the areas string and yielding BasicTree1Model
	 * entries.
	 */
	public List<BasicTree1Model> getArea_tree() {
		if (!TextUtils.isEmpty(areas)) {
			String[] strArray = areas.split("\\|");
			if (strArray != null) {
				List<BasicTree1Model> areaList = new ArrayList<BasicTree1Model>();
				for (int i = 0; i < strArray.length; i++) {
					BasicTree1Model areaModel = new BasicTree1Model();
					areaModel.id = strArray[i];
					areaModel.name = strArray[i];
					areaList.add(areaModel);
				}
				return areaList;
			}
		}
		
		return null;
	}

	// 教龄范围选项
	public String teach_years;
	/**
	 * Same split rule, applied to teach_years and yielding BasicTeacherAgeModel entries.
	 */
	public List<BasicTeacherAgeModel> getTeach_age_ranges() {
		if (!TextUtils.isEmpty(teach_years)) {
			String[] strArray = teach_years.split("\\|");
			if (strArray != null) {
				List<BasicTeacherAgeModel> ageList = new ArrayList<BasicTeacherAgeModel>();
				for (int i = 0; i < strArray.length; i++) {
					BasicTeacherAgeModel ageModel = new BasicTeacherAgeModel();
					ageModel.id = strArray[i];
					ageModel.name = strArray[i];
					ageList.add(ageModel);
				}
				return ageList;
			}
		}
		
		return null;
	}

	// 上课方式选项
	public String who_come;
	/**
	 * Same split rule, applied to who_come and yielding BasicWhoComeModel entries.
	 */
	public List<BasicWhoComeModel> getWho_come() {
		if (!TextUtils.isEmpty(who_come)) {
			String[] strArray = who_come.split("\\|");
			if (strArray != null) {
				List<BasicWhoComeModel> whoComeList = new ArrayList<BasicWhoComeModel>();
				for (int i = 0; i < strArray.length; i++) {
					BasicWhoComeModel whoComeModel = new BasicWhoComeModel();
					whoComeModel.id = strArray[i];
					whoComeModel.name = strArray[i];
					whoComeList.add(whoComeModel);
				}
				return whoComeList;
			}
		}
		
		return null;
	}
}
