/*
 * Serializable chat message record whose msg_id carries the xUtils @Id annotation, which marks it
 * as the record's key for that library's database layer. Besides the id, it keeps a sync flag, a
 * direction flag, content, receive time and room key. All are strings with plain getters and
 * setters that only read or assign.
 */
package com.jalneren.dfcapp.model;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class MessageInfoModel implements Serializable {

    @Id
    public String msg_id;// 消息id
    public String isSync;// 消息是否已经接收成功
    public String rcv_flag;// 消息类型 0: 我发送的消息 1： 我收到的消息
    public String content;// 消息内容
    public String rcv_time;// 收消息时间
    public String key;// 房间号

    /**
     * Prints only the id and content, for example "msg_id:7 content:hi"; the flags, time and key
     * are omitted.
     */
    @Override
    public String toString() {
        return "msg_id:" + msg_id + " content:" + content;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getIsSync() {
        return isSync;
    }

    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }

    public String getRcv_flag() {
        return rcv_flag;
    }

    public void setRcv_flag(String rcv_flag) {
        this.rcv_flag = rcv_flag;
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

}
