package com.jalneren.dfcapp.app.pay.bean;

public class DrawCouponModel {
    public String code;//	返回码 	是 		成功返回0
    public String message;// 	错误信息 	是
    /**
     * data carries nothing to parse, so check code for success instead.
     */
    public String data;//	成功时为不需要解析的"" 		是
}
