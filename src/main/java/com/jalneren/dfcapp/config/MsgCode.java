/*
 * Integer message codes that run from 0x01 to 0x17 with no gaps and no repeats, so a switch on
 * them can tell every code apart. A new code should take the next free value to keep that
 * uniqueness.
 */
package com.jalneren.dfcapp.config;

public class MsgCode {

    public static final int CODE_DIALOG_L = 0x1;
    public static final int CODE_DIALOG_R = 0x02;
    public static final int CODE_DIALOG_DOWNLOAD = 0x03;
    public static final int CODE_DIALOG_CLEAR = 0x04;
    public static final int CODE_SEND = 0x05;
    public static final int CODE_PHOTO = 0x06;
    public static final int CODE_IMG = 0x07;
    public static final int CODE_UPDATE_TIME = 0x08;
    public static final int CODE_SHARE_1 = 0x09;
    public static final int CODE_SHARE_2 = 0x0a;
    public static final int CODE_SCROLL = 0x0b;
    public static final int CODE_BIGIMG = 0x0c;
    public static final int CODE_COPY = 0x0d;

    /**
     * Values continue from the dialog and action codes above, so this group carries on the same
     * numbering without overlap.
     */
    public static final int CODE_GETMSG_TASK = 0x0e;
    public static final int CODE_TEACHER_INFO_ITEM_CENTER = 0x0f;
    public static final int CODE_TELPHONE_OK = 0x10;

    public static final int CODE_TELPHONE_CANCEL = 0x11;
    public static final int CODE_DIALOG_DISMISS = 0x12;
    public static final int CODE_DIALOG_SELECTAREA = 0x13;

    public static final int CODE_DIALOG_COMMONSELECTAREA = 0x14;

    public static final int CODE_DIALOG_TipActionMsg = 0x15;

    public static final int CODE_DIALOG_CustomEditTextDialog = 0x16;

    /**
     * This is the highest value in use, 0x17.
     */
    public static final int CODE_DIALOG_showSelectDialog_OK = 0x17;

}
