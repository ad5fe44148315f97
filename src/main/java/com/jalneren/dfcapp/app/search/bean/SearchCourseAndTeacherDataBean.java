/*
 * Serializable search result carrying one page of courses and one page of teachers. Each page has
 * its own found, returned and page-count totals.
 */
package com.jalneren.dfcapp.app.search.bean;

import com.jalneren.dfcapp.app.course.bean.CourseModel;
import com.jalneren.dfcapp.model.TeacherModel;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchCourseAndTeacherDataBean implements Serializable {


    /**
     * Public fields are read directly by callers, with no accessors.
     */
    public ArrayList<CourseModel> tmpls;
    public ArrayList<TeacherModel> teachers;
   public  int l_total_found;//搜索的课程记录总数量
   public  int l_total_return;//本页返回课程数量
   public  int l_page_count;//课程页码最大值

  public   int t_total_found;//老师总数量
  public   int t_total_return;//老师本页返回数量
  public   int t_page_count;//老师最大页数
}
