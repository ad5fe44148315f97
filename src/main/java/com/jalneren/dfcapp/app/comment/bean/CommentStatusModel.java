/*
 * Wraps a comment response: status code, message and its data.
 */
package com.jalneren.dfcapp.app.comment.bean;

public class CommentStatusModel {
    //对应返回json里面的code和message
    public int code;
    public String message;
    public CommentDataModel data;
}
