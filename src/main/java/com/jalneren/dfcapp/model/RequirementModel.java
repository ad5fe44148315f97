/*
 * Holds one set of lesson requirements as five free-form strings: area, lesson time, sex, teacher
 * age and price range. Nothing is validated or parsed, and each accessor reads or writes its
 * public field, so an unset requirement stays null.
 */
package com.jalneren.dfcapp.model;

public class RequirementModel {
    public String areas;   //上课地点要求
    public String lesson_time;    //上课时间要求
    public String sex;     //性别要求
    public String teacher_year;    //老师年龄要求
    /**
     * The whole range is one string, and its format is not checked here.
     */
    public String price_range;     //价格要求


    public String getAreas() {
        return areas;
    }

    public void setAreas(String areas) {
        this.areas = areas;
    }

    public String getLesson_time() {
        return lesson_time;
    }

    public void setLesson_time(String lesson_time) {
        this.lesson_time = lesson_time;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTeacher_year() {
        return teacher_year;
    }

    public void setTeacher_year(String teacher_year) {
        this.teacher_year = teacher_year;
    }

    public String getPrice_range() {
        return price_range;
    }

    public void setPrice_range(String price_range) {
        this.price_range = price_range;
    }
}
