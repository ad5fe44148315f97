/*
 * Holds the data part of a comment list response: result counts, page count and the comments
 * themselves.
 */
package com.jalneren.dfcapp.app.comment.bean;

import com.jalneren.dfcapp.model.CommentBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentDataModel implements Serializable {

    private static final long serialVersionUID = 1L;
    //对应json里面的data节点里面的数据
    public int total_found;
    public int total_return ;
    public int page_count;
    public ArrayList<CommentBean> comments;

}
