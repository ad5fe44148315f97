package com.jalneren.dfcapp;

/**
 * Base of the screens that host support fragments (getSupportFragmentManager).
 * BaseAbstractActivity is a FragmentActivity, so everything BaseActivity has is inherited:
 * the AppManager and PushAgent registration in onCreate, back(View), the progress dialog helpers
 * and a no-op onReloadClick.
 */
public abstract class BaseFragmentActivity extends BaseActivity {

}
