/*
 * Builds action name strings by prefixing Config.WXAPPID to a fixed suffix, so all of them share
 * one prefix and differ only by suffix.
 */
package com.jalneren.dfcapp.config;

public class IntentAction {

    /**
     * Computed once when the class initializes, from the WXAPPID value that was compiled in. These
     * fields are not final, so a reassignment changes the value for every later reader.
     */
    public static String IntentAction_LOGINOUT = Config.WXAPPID + "IntentAction_LOGINOUT";
    public static String IntentAction_LOGININ = Config.WXAPPID + "IntentAction_LOGININ";
    public static String IntentAction_Fav = Config.WXAPPID + "IntentAction_Fav";
    public static String IntentAction_Comment = Config.WXAPPID + "IntentAction_Comment";

    public static String IntentAction_ARTMODIFY = Config.WXAPPID + "IntentAction_ARTMODIFY";
    public static String IntentAction_ARTDELETE = Config.WXAPPID + "IntentAction_ARTDELETE";
    public static String IntentAction_ARTGUANZHU = Config.WXAPPID + "IntentAction_ARTGUANZHU";

}
