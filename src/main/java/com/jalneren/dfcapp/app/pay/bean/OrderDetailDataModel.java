/*
 * Groups the parts of an order detail response: the order itself, the user's own coupons, friends'
 * coupons, the lesson, and coupon sharing data. Only order, coupons and coupon_share have getters
 * and setters. The lesson and friend_coupons fields are read and written directly as public
 * fields.
 */
package com.jalneren.dfcapp.app.pay.bean;

import com.jalneren.dfcapp.model.CouponModel;

import java.io.Serializable;
import java.util.List;

public class OrderDetailDataModel implements Serializable{
    public OrderDetailDataOrderModel order;// 	订单信息	
    public List<CouponModel> coupons;// 	优惠券详情	
    public CouponShareDataModel coupon_share;

    public OrderDetailDataOrderModel getOrder() {
        return order;
    }

    public void setOrder(OrderDetailDataOrderModel order) {
        this.order = order;
    }

    public List<CouponModel> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponModel> coupons) {
        this.coupons = coupons;
    }
    public OrderDetailDataLessonModel lesson;// 	课程详情	
    public List<CouponModel> friend_coupons;// 	好友优惠券详情

    public CouponShareDataModel getCoupon_share() {
        return coupon_share;
    }

    public void setCoupon_share(CouponShareDataModel coupon_share) {
        this.coupon_share = coupon_share;
    }
}
