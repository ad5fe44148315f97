/*
 * Holds code, message and hot-word data in private fields that are exposed only through getters,
 * with no setters.
 */
package com.jalneren.dfcapp.app.search.bean;

import java.io.Serializable;

/**
 * 热词查询的状态实体，code "0" 时 data 为热词列表
 */
public class GetHotWordStatusBean implements Serializable {

    private String code;
    private String message;
    private GetHotWordDataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public GetHotWordDataBean getData() {
        return data;
    }
}
