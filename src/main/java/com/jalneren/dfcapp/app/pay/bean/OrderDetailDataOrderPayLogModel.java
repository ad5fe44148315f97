/*
 * Describes an order's instalment payment state: the number of periods, how many are paid, and the
 * original total, cash and third-party amounts paid so far. Every value is a string as received,
 * so callers must parse it before doing arithmetic. Getters and setters cover only the first five
 * fields, while coupons_amount and friend_coupon_amount are accessed directly.
 */
package com.jalneren.dfcapp.app.pay.bean;

import java.io.Serializable;

public class OrderDetailDataOrderPayLogModel implements Serializable{
    public String total_schedule;// 	总期数	字符串
    public String done_number;// 	已还期数	字符串
    public String total_amount;// 	总还款额（原价）	字符串
    public String cash_amount;// 	已还现金	字符串
    public String other_amount;// 	已还第三方支付	字符串

    public String getTotal_schedule() {
        return total_schedule;
    }

    public void setTotal_schedule(String total_schedule) {
        this.total_schedule = total_schedule;
    }

    public String getDone_number() {
        return done_number;
    }

    public void setDone_number(String done_number) {
        this.done_number = done_number;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getCash_amount() {
        return cash_amount;
    }

    public void setCash_amount(String cash_amount) {
        this.cash_amount = cash_amount;
    }

    public String getOther_amount() {
        return other_amount;
    }

    public void setOther_amount(String other_amount) {
        this.other_amount = other_amount;
    }

    public String coupons_amount;// 	好友优惠券大洋总金额	字符串
    public String friend_coupon_amount;// 	用掉的好友优惠券人民币金额
}
