/*
 * One chat session row: session id, read flag, the other party's id, name and image URL, a content
 * summary, receive time and a teacher id, all as strings. Each field is public and also has a
 * plain getter and setter, so both access paths share the same state. No field is initialized, so
 * each stays null until assigned.
 */
package com.jalneren.dfcapp.model;

public class MessageListModel {
    public String session_id;//会话id
    public String had_read;//有没有读,0没读、1读了
    public String other_id;//对方id
    public String content;//信息摘要
    public String rcv_time;//信息接收时间
    public String other_name;//对方昵称
    public String other_img_url;//对方头像
    public String teacher_id;//老师id

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getOther_id() {
        return other_id;
    }

    public void setOther_id(String other_id) {
        this.other_id = other_id;
    }

    public String getOther_name() {
        return other_name;
    }

    public void setOther_name(String other_name) {
        this.other_name = other_name;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getOther_img_url() {
        return other_img_url;
    }

    public void setOther_img_url(String other_img_url) {
        this.other_img_url = other_img_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRcv_time() {
        return rcv_time;
    }

    public void setRcv_time(String rcv_time) {
        this.rcv_time = rcv_time;
    }

    /**
     * Returns the raw string, so callers compare it with "0" or "1" as text rather than reading a
     * boolean.
     */
    public String getHad_read() {
        return had_read;
    }

    public void setHad_read(String had_read) {
        this.had_read = had_read;
    }
}
