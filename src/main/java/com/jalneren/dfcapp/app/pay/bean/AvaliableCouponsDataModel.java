/*
 * Carries the coupons a user can apply to a payment, split into their own and friends' coupons,
 * and is Serializable so it can travel in an Intent or Bundle.
 */
package com.jalneren.dfcapp.app.pay.bean;

import com.jalneren.dfcapp.model.CouponModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 可用优惠券列表
 *
 */
public class AvaliableCouponsDataModel implements Serializable{
    public ArrayList<CouponModel> coupons;
    public ArrayList<CouponModel> friend_coupons;
}
