/*
 * Holds one keyword string, exposed through a getter and no setter.
 */
package com.jalneren.dfcapp.app.search.bean;

import java.io.Serializable;

public class GetHotWordDataKeyWordBean implements Serializable {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
