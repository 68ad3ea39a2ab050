package com.obrorio.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrorio.ui.BaseActionBarActivity;

/**
 * Screen hosting an H5Fragment: greeting library, client pages (clientauth), invitations and the
 * other web pages with the native bridge. Extras: "url", "title", "greetingId" (current greeting,
 * marked on the page) and "type" (int; 2 shows the jump button of the old-user guide).
 */
public class H5Activity extends BaseActionBarActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_GREETING_ID = "greetingId";
    public static final String EXTRA_TYPE = "type";

    private H5Fragment contentFragment;

    public static void open(Context context, String url) {
        start(context, null, url, 0, null);
    }

    public static void openGreetingPage(Context context, String url, int type, String greetingId) {
        start(context, null, url, type, greetingId);
    }

    public static void openWithTitle(Context context, String url, String title) {
        start(context, title, url, 0, null);
    }

    public static void openWithTitleAndType(Context context, String title, String url, int type) {
        start(context, title, url, type, null);
    }

    public static void launch(Context context, String url, String title) {
        start(context, title, url, 0, null);
    }

    public static void launch(Context context, String url, int type, String title) {
        start(context, title, url, type, null);
    }

    public static void launchWithType(Context context, String title, String url, int type) {
        start(context, title, url, type, null);
    }

    public static void start(Context context, String url, String title) {
        start(context, title, url, 0, null);
    }

    public static void start(Context context, String title, String url, int type, String greetingId) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_GREETING_ID, greetingId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        String title = intent.getStringExtra(EXTRA_TITLE);
        String greetingId = intent.getStringExtra(EXTRA_GREETING_ID);
        if (title != null) {
            setTitle(title);
        }

        contentFragment = H5Fragment.newInstance(url == null ? "" : url, title, greetingId);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, contentFragment).commit();
    }

    @Override
    protected final void exitScreen() {
        finish();
    }
}
