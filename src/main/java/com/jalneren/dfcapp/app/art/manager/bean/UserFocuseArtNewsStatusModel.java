/*
 * Wraps a status code and message around the followed-people page data.
 */
package com.jalneren.dfcapp.app.art.manager.bean;

/**
 * 用户关注的名人动态
 */
public class UserFocuseArtNewsStatusModel {

    public int code;
    public String message;
    public UserFocuseArtNewsDataModel data;

}
