package com.jalneren.dfcapp.app.pay.bean;

import java.io.Serializable;

/**
 * 报名详情 订单信息model
 *
 */
public class OrderDetailDataOrderModel implements Serializable{
    public String id;
    public String sn;
    public String course_id;// 	课程id	字符串
    public String teacher_id;// 	老师id	字符串
    public String status_cn;// 	状态	字符串
    /**
     * pay_log is nested, so it must stay Serializable along with this class.
     */
    public OrderDetailDataOrderPayLogModel pay_log;
    public String payment_method;// 	Pingxx 付款方式	字符串
    public String other_method;// 	第三方付款方式	字符串
    /**
     * All amounts stay strings as received, so convert them before adding or comparing.
     */
    public String total_amount;// 	订单总金额	字符串
    public String cash_amount;// 	优惠的现金金额	字符串
    public String coupon_amount;// 	自己优惠券使用总金额	字符串
    public String other_amount;// 	第三方支付支付金额	字符串
    public String friend_coupon_amount;// 	贡献的人民币面值	字符串
    public String notify_at;
    public String created_at;
}
