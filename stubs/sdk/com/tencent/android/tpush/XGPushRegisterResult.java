/*
 * Stand-in for the XG push SDK: the details of a registration (only named by the app).
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
