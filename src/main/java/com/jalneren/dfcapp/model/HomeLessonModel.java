/*
 * Declares no fields, so an instance holds no data.
 */
package com.jalneren.dfcapp.model;

public class HomeLessonModel {
}
