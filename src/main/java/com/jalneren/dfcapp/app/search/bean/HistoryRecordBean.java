/*
 * Holds one search-history row: an integer row id set through set_id, plus the keyword and its add
 * and update times. All text values are plain strings, and the class implements Serializable.
 */
package com.jalneren.dfcapp.app.search.bean;

import java.io.Serializable;

/**
 * 搜索历史记录，对应 HistoryRecordDriver 的表中一行
 */
public class HistoryRecordBean implements Serializable {

    private int _id;
    private String keyword;
    /**
     * Both times are stored exactly as given; nothing here parses or checks their format.
     */
    private String addTime;
    private String updateTime;

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
