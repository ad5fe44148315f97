/*
 * Serializable holder for a list of hot-keyword entries, read and written through a getter and
 * setter.
 */
package com.jalneren.dfcapp.app.search.bean;

import java.io.Serializable;
import java.util.List;

public class GetHotWordDataBean implements Serializable{

    /**
     * Fixed so that serialized instances stay readable if the class changes.
     */
    private static final long serialVersionUID=-303794619021445986L;

    private List<GetHotWordDataKeyWordBean> keywords;

    public List<GetHotWordDataKeyWordBean> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<GetHotWordDataKeyWordBean> keywords) {
        this.keywords = keywords;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
