/*
 * Holds the full profile of one teacher as public fields with matching getters and setters. Most
 * fields are strings; the rest are lists and nested models for prizes, videos, lessons,
 * experiences, related teachers, hobbies, comments and wx_params. Counts such as favorites_count
 * and flags such as had_favorited, had_praised and can_try are raw strings, so any arithmetic or
 * true/false test needs parsing by the caller. Getters hand back the stored reference, live lists
 * included, and setters store whatever they receive, null included. No field is derived from
 * another, so a count and its flag stay in step only if the caller updates both.
 */
package com.jalneren.dfcapp.model;

import com.jalneren.dfcapp.app.teacher.bean.TeacherInfoLastPostDataModel;

import java.util.List;

public class TeacherInfoDataModel {
    public String id;  //老师id
    public String user_id;
    public String name;    //老师姓名
    public String sex; //老师性别
    public String teach_age;  //教学年龄
    public String favorites_count; //收藏数
    public String praises_count;   //点赞数
    /**
     * This is a string flag whose true and false values are not defined in this class, so compare
     * it against what the data actually carries.
     */
    public String had_favorited;   //是否被用户收藏
    public String had_praised;   //是否被用户点赞
    public String id_cert;//身份证
    public String qual_cert;//教师资格证
    public List<String> subjects;// 授课科目

    /**
     * Nothing ties this list to prize_urls in length or order, and each list is set on its own.
     */
    public List<String> prize_key; //老师获奖作品图片key
    public List<PrizeModel> prize_urls; //老师获奖作品图片链接
    public String img_url; //老师头像图片链接
    public String teacher_cell;    //老师手机号
    public String can_try; //可以试听
    public String introduction;    //简介
    public String lesson_time; //上课时间安排
    /**
     * This is one string, not a list, so any per-slot structure has to be parsed by the caller.
     */
    public String sold_schedules;//已被订的老师排课信息


    public List<String> self_tags; //个人标签
    public List<String> teach_method;  //上课方式
    public List<String> banners; //老师头像背景图片列表
    /**
     * This is text, so sorting or comparing distances needs parsing first.
     */
    public String distance;
    public List<RelatedTeacherModel> related_teachers;
    /**
     * It is stored and returned unchanged, and setting other fields does not rebuild it, so it can
     * differ from them until it is set again.
     */
    public String string;    //此为每次老师点赞、收藏、取消后、教师信息的原字符串
    public WXParamsModel wx_params;

    public HobbiesModel hobbies;//兴趣爱好
    public List<TeachModel> teach_experiences;//老师教学经历
    public List<WorkModel> work_experiences;//老师工作经历
    public String school;//毕业院校
    public String major; //专业

    /**
     * This is separate from teacher_cell, and setting one leaves the other untouched.
     */
    public String cell;    //学生手机号
    public List<String> teacher_areas; //教师期望授课区域
    public List<VideoModel> videos; //老师教学视频
    /**
     * The price is text, and no number format is enforced.
     */
    public String hour_price;  //课时费
    public List<LessonModel> show_lessons; //老师最新的一节课
    /**
     * This is a nested model here, whereas TeacherModel keeps comments as a plain count string.
     */
    public LessonCommentInfoModel comments;    //评论信息

    public String self_talk;   //自我介绍 字段（三四句描述）
    public String bg_url;  //老师头像背景图片原图链接
    /**
     * This field has no getter or setter, so it is read and written only through the public field.
     */
    public TeacherInfoLastPostDataModel last_post;//朋友圈最后发布的动态

    public String show_lessons_type;//最新课程类型，如果空白说明课程为空

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this model.
     */
    public List<String> getPrize_key() {
        return prize_key;
    }

    /**
     * Stores the given reference and accepts null, so later changes to that list show through
     * here.
     */
    public void setPrize_key(List<String> prize_key) {
        this.prize_key = prize_key;
    }

    public String getSold_schedules() {
        return sold_schedules;
    }

    public void setSold_schedules(String sold_schedules) {
        this.sold_schedules = sold_schedules;
    }

    public HobbiesModel getHobbies() {
        return hobbies;
    }

    public void setHobbies(HobbiesModel hobbies) {
        this.hobbies = hobbies;
    }

    /**
     * Returns the nested model as stored, which is null until set.
     */
    public LessonCommentInfoModel getComments() {
        return comments;
    }

    public void setComments(LessonCommentInfoModel comments) {
        this.comments = comments;
    }

    public String getShow_lessons_type() {
        return show_lessons_type;
    }

    public void setShow_lessons_type(String show_lessons_type) {
        this.show_lessons_type = show_lessons_type;
    }


    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }


    public List<String> getSelf_tags() {
        return self_tags;
    }

    public void setSelf_tags(List<String> self_tags) {
        this.self_tags = self_tags;
    }


    public List<String> getTeach_method() {
        return teach_method;
    }

    public void setTeach_method(List<String> teach_method) {
        this.teach_method = teach_method;
    }


    /**
     * Returns the live list of related teacher models, which is null until set.
     */
    public List<RelatedTeacherModel> getRelated_teachers() {
        return related_teachers;
    }

    public void setRelated_teachers(List<RelatedTeacherModel> related_teachers) {
        this.related_teachers = related_teachers;
    }


    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }


    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Returns the nested wx_params model as stored, which is null until set.
     */
    public WXParamsModel getWx_params() {
        return wx_params;
    }

    public void setWx_params(WXParamsModel wx_params) {
        this.wx_params = wx_params;
    }


    public String getSelf_talk() {
        return self_talk;
    }

    public void setSelf_talk(String self_talk) {
        this.self_talk = self_talk;
    }

    public String getId_cert() {
        return id_cert;
    }

    public void setId_cert(String id_cert) {
        this.id_cert = id_cert;
    }

    /**
     * Returns the raw flag string, so callers decide how to read it.
     */
    public String getCan_try() {
        return can_try;
    }

    public void setCan_try(String can_try) {
        this.can_try = can_try;
    }

    public List<String> getBanners() {
        return banners;
    }

    public void setBanners(List<String> banners) {
        this.banners = banners;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getLesson_time() {
        return lesson_time;
    }

    public void setLesson_time(String lesson_time) {
        this.lesson_time = lesson_time;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTeach_age() {
        return teach_age;
    }

    public void setTeach_age(String teach_age) {
        this.teach_age = teach_age;
    }

    public String getFavorites_count() {
        return favorites_count;
    }

    public void setFavorites_count(String favorites_count) {
        this.favorites_count = favorites_count;
    }

    public String getPraises_count() {
        return praises_count;
    }

    /**
     * Setting the count does not touch had_praised, so after a praise or its undo both fields must
     * be updated together.
     */
    public void setPraises_count(String praises_count) {
        this.praises_count = praises_count;
    }

    public String getHad_favorited() {
        return had_favorited;
    }

    public void setHad_favorited(String had_favorited) {
        this.had_favorited = had_favorited;
    }

    public String getHad_praised() {
        return had_praised;
    }

    /**
     * Stores the flag string as given, because every favorite and praise flag and count is set
     * separately.
     */
    public void setHad_praised(String had_praised) {
        this.had_praised = had_praised;
    }


    public String getQual_cert() {
        return qual_cert;
    }

    public void setQual_cert(String qual_cert) {
        this.qual_cert = qual_cert;
    }

    public List<String> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<String> subjects) {
        this.subjects = subjects;
    }

    public String getHour_price() {
        return hour_price;
    }

    public void setHour_price(String hour_price) {
        this.hour_price = hour_price;
    }

    /**
     * Returns the live list of areas, which is null until set.
     */
    public List<String> getTeacher_areas() {
        return teacher_areas;
    }

    public void setTeacher_areas(List<String> teacher_areas) {
        this.teacher_areas = teacher_areas;
    }

    public String getTeacher_cell() {
        return teacher_cell;
    }

    public void setTeacher_cell(String teacher_cell) {
        this.teacher_cell = teacher_cell;
    }

    /**
     * Returns the raw text held in string, and no other field is filled from it here.
     */
    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    public List<VideoModel> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoModel> videos) {
        this.videos = videos;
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

    public List<WorkModel> getWork_experiences() {
        return work_experiences;
    }

    public void setWork_experiences(List<WorkModel> work_experiences) {
        this.work_experiences = work_experiences;
    }

    public List<TeachModel> getTeach_experiences() {
        return teach_experiences;
    }

    public void setTeach_experiences(List<TeachModel> teach_experiences) {
        this.teach_experiences = teach_experiences;
    }

    /**
     * Returns the live show_lessons list, whose emptiness can be checked against
     * show_lessons_type.
     */
    public List<LessonModel> getShow_lessons() {
        return show_lessons;
    }

    public void setShow_lessons(List<LessonModel> show_lessons) {
        this.show_lessons = show_lessons;
    }

    public List<PrizeModel> getPrize_urls() {
        return prize_urls;
    }

    public void setPrize_urls(List<PrizeModel> prize_urls) {
        this.prize_urls = prize_urls;
    }

}
