/*
 * Holds one option's text and whether it is selected; it starts unselected.
 */
package com.jalneren.dfcapp.model;

/**
 * 描述:选择对话框的选项Bean
 */

public class ShowSelectDialogBean {
    public String value;
    public boolean isSelected = false;
}
