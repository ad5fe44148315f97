/*
 * Serializable holder of five hobby category strings. isNULL tests whether all five are blank, and
 * getAllValues joins the non-blank ones with "、" in declaration order.
 */
package com.jalneren.dfcapp.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 兴趣爱好
 */
public class HobbiesModel implements Serializable{

	private static final long serialVersionUID = 7316147028026557058L;

	public String 电影;
	public String 音乐;
	public String 书籍;
	public String 运动;
	public String 游戏;

	public String get电影() {
		return 电影;
	}

	public void set电影(String 电影) {
		this.电影 = 电影;
	}

	public String get音乐() {
		return 音乐;
	}

	public void set音乐(String 音乐) {
		this.音乐 = 音乐;
	}

	public String get书籍() {
		return 书籍;
	}

	public void set书籍(String 书籍) {
		this.书籍 = 书籍;
	}

	public String get运动() {
		return 运动;
	}

	public void set运动(String 运动) {
		this.运动 = 运动;
	}

	public String get游戏() {
		return 游戏;
	}

	public void set游戏(String 游戏) {
		this.游戏 = 游戏;
	}

	/**
	 * Null and empty count alike, so a new instance with no fields set reports true.
	 */
	public boolean isNULL() {
		if (TextUtils.isEmpty(电影) && TextUtils.isEmpty(音乐) &&
				TextUtils.isEmpty(书籍) && TextUtils.isEmpty(运动) &&
				TextUtils.isEmpty(游戏)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Each non-empty field is appended with a trailing "、", then the last separator is cut. For
	 * example, with only 音乐="摇滚" and 游戏="围棋" set, the result is "摇滚、围棋". When isNULL is true, ""
	 * is returned directly.
	 */
	public String getAllValues() {
		if (!isNULL()) {
			String allstr = "";
			
			if (!TextUtils.isEmpty(电影))
				allstr += 电影 + "、";
			
			if (!TextUtils.isEmpty(音乐))
				allstr += 音乐 + "、";
			
			if (!TextUtils.isEmpty(书籍))
				allstr += 书籍 + "、";

			if (!TextUtils.isEmpty(运动))
				allstr += 运动 + "、";
			
			if (!TextUtils.isEmpty(游戏))
				allstr += 游戏 + "、";
			
			if (allstr.endsWith("、"))
				allstr = allstr.substring(0, allstr.length()-1);

			return allstr;
		}
		
		return "";
	}
}
