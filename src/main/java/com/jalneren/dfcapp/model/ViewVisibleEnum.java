package com.jalneren.dfcapp.model;

/**
 * 界面显示状态的Enum
 */
public enum ViewVisibleEnum {
    /**
     * A switch over these four values covers every display state.
     */
    LOADING,//正在加载
    SHOW,//正常显示内容
    ERROR,//网络错误
    EMPTY//列表数据空的
}
