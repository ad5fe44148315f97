/*
 * Fixed string keys that label stored ad and activity records.
 */
package com.jalneren.dfcapp.config;

public class DBIDCode {


    /**
     * 广告信息
     */
    public static final String DB_AD  = "DB_AD";

    /**
     * 活动信息
     */
    public static final String DB_ACT  = "DB_ACT";

}
