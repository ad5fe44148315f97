/*
 * Holds one teacher's summary record as public fields with plain getters and setters: names,
 * contact and location text, pricing, teaching years, certificates, status flags, counts and
 * timestamps. Every value except subjects and teacher_areas is a String, so counts, prices,
 * distances, dates and yes/no flags arrive as raw text and need parsing before math or tests.
 * Accessors pass values straight through with no copying, defaults or checks. No field is derived
 * from another, so related fields such as had_favorited and favorites_count stay consistent only
 * through the caller.
 */
package com.jalneren.dfcapp.model;

import java.util.List;

public class TeacherModel {
    public String id;
    public String user_id;
    /**
     * This is one of three separate name fields, with real_name and stage_name, and none falls
     * back to another here, so the name to show must be picked explicitly.
     */
    public String name;        //登录名
    public String real_name;   //真实姓名
    public String stage_name;   //昵称（艺名）
    public String sex;         //性别
    public String birth;    //出生年月
    /**
     * This is separate from img4list_url, and each is set and read on its own.
     */
    public String img_url;     //图片链接
    public String resident_area;   //所在地区
    public String token;
    public String address;     //详细地址
    /**
     * This is text, so ordering teachers by distance requires parsing it first.
     */
    public String distance;    //距离
    public String hour_price;  //薪酬
    /**
     * teach_age and teach_year carry the same description but are independent fields, and setting
     * one leaves the other unchanged.
     */
    public String teach_age;  //教学年龄
    public String id_cert;//身份证
    public String qual_cert;//教师资格证

    /**
     * Like the other is_ and had_ flags, this is a raw string whose accepted values are not fixed
     * in this class.
     */
    public String is_support_ask;  //是否支持电话咨询
    public String is_show_telephone; //是否显示电话
    public String lesson_time; //上课时间安排
    public String holiday_flag;    //是否假期可以上课

    /**
     * This is raw online status text, and online_at is a separate string that neither field
     * updates.
     */
    public String is_online;   //在线状态
    public String online_at;   //在线时间
    /**
     * This is independent of verified_count, and neither is derived from the other.
     */
    public String verified;    //验证标志

    public String had_favorited;   //是否被用户收藏
    public String verified_count;          //验证数量
    /**
     * This is the recommendation flag, and recommended_at is set independently of it.
     */
    public String is_recommended;          //是否推荐
    public String recommended_at;          //推荐时间
    public String favorites_count;          //收藏数
    public String praises_count;            //点赞数
    public String img4list_url;            //列表图片链接
    /**
     * Timestamps are plain strings with no format enforced, so comparing them relies on the data
     * using one consistent format.
     */
    public String created_at;              //创建时间
    public String updated_at;              //更新时间

    public String teach_year;  //教学年龄
    public String resident_area_id; //所在地区ID
    public String native_place;    //出生地
    public String introduction;    //简介
    public String self_talk;   //自我介绍 字段（三四句描述）
    /**
     * This is separate from id_cert and qual_cert, and none is derived from the others.
     */
    public String certification_id;    //证书
    public String edu_bkg; //学历 字段

    public String school;//毕业院校
    public String major; //专业
    public String can_try; //可以试听
    /**
     * This is a public list that the getter returns as the same reference, and it is null until
     * set.
     */
    public List<String> subjects;// 授课科目
    public List<String> teacher_areas; //教师期望授课区域
    /**
     * This is a flag string for whether videos exist, and this model holds no video list itself.
     */
    public String had_video;  //是否有视频
    public String type;

    /**
     * This is a count string here, unlike TeacherInfoDataModel where comments is a nested object,
     * so code moving between the two cannot copy it across directly.
     */
    public String comments; //老师评论数

    /**
     * Returns type unchanged, and its allowed values are not defined in this class.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the live list, so callers that edit it change this model too.
     */
    public List<String> getTeacher_areas() {
        return teacher_areas;
    }

    /**
     * Stores the reference given, null included, without a defensive copy.
     */
    public void setTeacher_areas(List<String> teacher_areas) {
        this.teacher_areas = teacher_areas;
    }

    public String getHad_video() {
        return had_video;
    }

    public void setHad_video(String had_video) {
        this.had_video = had_video;
    }

    public String getHad_favorited() {
        return had_favorited;
    }

    public void setHad_favorited(String had_favorited) {
        this.had_favorited = had_favorited;
    }

    public String getCan_try() {
        return can_try;
    }

    public void setCan_try(String can_try) {
        this.can_try = can_try;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getVerified_count() {
        return verified_count;
    }

    public void setVerified_count(String verified_count) {
        this.verified_count = verified_count;
    }

    public String getIs_online() {
        return is_online;
    }

    public void setIs_online(String is_online) {
        this.is_online = is_online;
    }

    public String getOnline_at() {
        return online_at;
    }

    public void setOnline_at(String online_at) {
        this.online_at = online_at;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    /**
     * Returns stage_name only, and nothing here falls back to name or real_name when it is empty.
     */
    public String getStage_name() {
        return stage_name;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

    public String getIs_recommended() {
        return is_recommended;
    }

    /**
     * Stores the flag as given and leaves recommended_at untouched.
     */
    public void setIs_recommended(String is_recommended) {
        this.is_recommended = is_recommended;
    }

    public String getRecommended_at() {
        return recommended_at;
    }

    public void setRecommended_at(String recommended_at) {
        this.recommended_at = recommended_at;
    }

    public String getFavorites_count() {
        return favorites_count;
    }

    /**
     * Stores the count as given with no arithmetic or bounds check, so a negative or non-numeric
     * value is kept.
     */
    public void setFavorites_count(String favorites_count) {
        this.favorites_count = favorites_count;
    }

    public String getPraises_count() {
        return praises_count;
    }

    public void setPraises_count(String praises_count) {
        this.praises_count = praises_count;
    }

    public String getNative_place() {
        return native_place;
    }

    public void setNative_place(String native_place) {
        this.native_place = native_place;
    }

    public String getResident_area_id() {
        return resident_area_id;
    }

    public void setResident_area_id(String resident_area_id) {
        this.resident_area_id = resident_area_id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getSelf_talk() {
        return self_talk;
    }

    public void setSelf_talk(String self_talk) {
        this.self_talk = self_talk;
    }

    /**
     * Returns teach_year, which is separate from teach_age.
     */
    public String getTeach_year() {
        return teach_year;
    }

    public void setTeach_year(String teach_year) {
        this.teach_year = teach_year;
    }

    public String getCertification_id() {
        return certification_id;
    }

    public void setCertification_id(String certification_id) {
        this.certification_id = certification_id;
    }

    public String getEdu_bkg() {
        return edu_bkg;
    }

    public void setEdu_bkg(String edu_bkg) {
        this.edu_bkg = edu_bkg;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getLesson_time() {
        return lesson_time;
    }

    public void setLesson_time(String lesson_time) {
        this.lesson_time = lesson_time;
    }

    public String getHoliday_flag() {
        return holiday_flag;
    }

    public void setHoliday_flag(String holiday_flag) {
        this.holiday_flag = holiday_flag;
    }

    /**
     * Returns the price as text, which must be parsed before any arithmetic because an empty or
     * non-numeric value cannot be used as a number.
     */
    public String getHour_price() {
        return hour_price;
    }

    public void setHour_price(String hour_price) {
        this.hour_price = hour_price;
    }

    public String getIs_show_telephone() {
        return is_show_telephone;
    }

    public void setIs_show_telephone(String is_show_telephone) {
        this.is_show_telephone = is_show_telephone;
    }

    public String getIs_support_ask() {
        return is_support_ask;
    }

    /**
     * Stores the flag text as given, with no check against is_show_telephone.
     */
    public void setIs_support_ask(String is_support_ask) {
        this.is_support_ask = is_support_ask;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getImg4list_url() {
        return img4list_url;
    }

    public void setImg4list_url(String img4list_url) {
        this.img4list_url = img4list_url;
    }

    /**
     * Reads teach_age, not teach_year.
     */
    public String getTeach_age() {
        return teach_age;
    }

    public void setTeach_age(String teach_age) {
        this.teach_age = teach_age;
    }

    public String getId_cert() {
        return id_cert;
    }

    public void setId_cert(String id_cert) {
        this.id_cert = id_cert;
    }

    public String getQual_cert() {
        return qual_cert;
    }

    public void setQual_cert(String qual_cert) {
        this.qual_cert = qual_cert;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getResident_area() {
        return resident_area;
    }

    public void setResident_area(String resident_area) {
        this.resident_area = resident_area;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Returns the subjects list itself, not a copy.
     */
    public List<String> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<String> subjects) {
        this.subjects = subjects;
    }

    /**
     * Returns the comment count as a string.
     */
    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
