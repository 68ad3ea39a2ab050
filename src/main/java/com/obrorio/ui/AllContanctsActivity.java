/*
 * Contact picker that shows either one all-contacts page or, when the recommend-friend extra is
 * set, two pages: missed-call contacts first and all contacts second. Intent extras choose the
 * title, the choice mode and whether the search and add items stay in the menu. Tab clicks move
 * the ViewPager. Search text from the menu goes to the fragment on the page shown. sendSms opens
 * an SMS composer with a recommendation text for the picked numbers.
 */
package com.obrorio.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class AllContanctsActivity extends BaseActionBarActivity implements TextWatcher, View.OnClickListener {

    private View titleBar;

    TextView missCallTab;
    TextView allContactsTab;

    View missCallIndicator;
    View allContactsIndicator;

    ViewPager pager;

    /**
     * AllContanctsFragment is always the last page. OtherMissCallContactsFragment is at index 0
     * only in recommend mode.
     */
    List<Fragment> fragments;

    private int choiceMode;
    private boolean createMessage;
    private boolean recommendFriend;
    String keyword;
    private Menu optionsMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_allcontact);

        titleBar = findViewById(R.id.vgTitle);

        missCallTab = (TextView) findViewById(R.id.tvMissCallContacts);
        allContactsTab = (TextView) findViewById(R.id.tvAllContacts);
        missCallIndicator = findViewById(R.id.vMissCallContacts);
        allContactsIndicator = findViewById(R.id.vAllContacts);

        missCallTab.setOnClickListener(this);
        allContactsTab.setOnClickListener(this);

        pager = (ViewPager) findViewById(R.id.vpFragments);

        fragments = new ArrayList<Fragment>();

        String title = getString(R.string.title_select_contacts);
        Bundle bundle = getIntent().getExtras();
        // Without extras the fields keep their defaults: choice mode 0, no create message and no
        // recommend.
        if (bundle != null) {
            choiceMode = bundle.getInt("is_multi_choice_model", 0);
            createMessage = bundle.getBoolean("extra_create_message", false);
            recommendFriend = getIntent().getBooleanExtra("extra_recommend_friend", false);
            bundle.getBoolean("extra_filterblack", false);
            bundle.getBoolean("extra_filter_vip", false);
            if (bundle.containsKey("com.obrorio.intent.extra.title")) {
                title = bundle.getString("com.obrorio.intent.extra.title");
            }
        }
        // Title precedence: recommend beats create message, which beats the title extra, which
        // beats the default. With both flags set, the recommend title wins.
        if (createMessage) {
            title = getString(R.string.title_invite_contact);
        }

        if (recommendFriend) {
            title = getString(R.string.title_recommend_friends);
            // The tab bar is made visible only here, when there are two pages to switch between.
            titleBar.setVisibility(View.VISIBLE);
            fragments.add(OtherMissCallContactsFragment.newInstance());
        }
        setTitle(title);

        AllContanctsFragment allContanctsFragment = AllContanctsFragment.newInstance();
        // Reads the same extras again from the intent, so the fragment gets the values the fields
        // hold.
        allContanctsFragment.setChoiceMode(getIntent().getIntExtra("is_multi_choice_model", 0));
        allContanctsFragment.setCreateMessage(getIntent().getBooleanExtra("extra_create_message", false));
        fragments.add(allContanctsFragment);
        AllContactsPagerAdapter adapter = new AllContactsPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new AllContactsPageChangeListener(this));

        // The pager starts on page 0, so that tab starts highlighted.
        missCallTab.setTextColor(getResources().getColor(R.color.primary));

    }


    @Override
    protected final void exitScreen() {
        this.finish();
    }

    @Override
    public void onClick(View view) {
        // Tab index follows the fragment order: 0 is missed calls, 1 is all contacts.
        switch (view.getId()) {
            case R.id.tvMissCallContacts:
                pager.setCurrentItem(0);
                break;
            case R.id.tvAllContacts:
                pager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.simpleconversation_action_mode_for_conversation, menu);
        setupSearchView(menu, R.id.menu_search, new ContactSearchListener(this), new AllContanctsSearchExpandListener(this));
        AppLogger.info("isMulti != CHOICE_MODEL_MULTI " + (choiceMode != 2)
                + " isCreateMessage " + createMessage);

        optionsMenu = menu;
        // 2 is the multi-choice mode
        if (choiceMode != 2) {
            setMenuItemVisible(R.id.menu_add, false);
        }
        // When creating a message, search stays in the menu only if the account setting
        // matching_address_to_send is on.
        if (createMessage && !AppHelper.getBooleanForAccount("matching_address_to_send", false)) {
            setMenuItemVisible(R.id.menu_search, false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The all-contacts fragment is always the last page, so the cast holds in both
            // modes.
            case R.id.menu_add: {
                ((AllContanctsFragment) fragments.get(fragments.size() - 1)).submitSelection();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Works only after onCreateOptionsMenu has stored the menu. Before that, or for an id that is
     * not in the menu, it does nothing. Otherwise the item is hidden.
     */
    private void setMenuItemVisible(int id, boolean isVisible) {
        AppLogger.info("menu " + optionsMenu + " visible false");
        if (optionsMenu != null) {
            MenuItem item = optionsMenu.findItem(id);
            AppLogger.info("item " + item);
            if (item != null) {
                item.setVisible(false);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        AppLogger.info("s.toString() " + s.toString());
        // Trimmed, so "  ann " searches "ann" and all-space input searches the empty string.
        keyword = s.toString().trim();
        AppLogger.info("keyword " + keyword);
        // With one page, the all-contacts fragment is at index 0. With two pages, the current page
        // decides which fragment searches.
        if (fragments.size() == 1) {
            ((AllContanctsFragment) fragments.get(0)).onKeywordChanged(keyword);
        } else if (pager.getCurrentItem() == 0) {
            ((OtherMissCallContactsFragment) fragments.get(0)).search(keyword);
        } else if (pager.getCurrentItem() == 1) {
            ((AllContanctsFragment) fragments.get(1)).onKeywordChanged(keyword);
        }
    }

    /**
     * Called after a page change: the options menu is built again for the page now shown.
     */
    final void refreshTitle() {
        invalidateOptionsMenu();
    }

    public final void sendSms(List<String> list) {
        AppLogger.info("numbers " + list);
        // The list must hold at least one number, because the first one is taken without a check.
        StringBuilder sb = new StringBuilder(list.get(0));
        for (int i = 1; i < list.size(); i++) {
            // This brand joins numbers with semicolons and all others use commas, so [a, b, c]
            // gives "smsto:a;b;c" or "smsto:a,b,c".
            if (Build.BRAND.equals("htccn_chs_cmcc")) {
                sb.append(";" + list.get(i));
                continue;
            }
            sb.append(","+list.get(i));
        }
        AppLogger.info("sb.toString() " + sb.toString());
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + sb.toString()));
        intent.putExtra("sms_body", getString(R.string.content_recommend_download));
        try {
            // The share is tracked before launching, so it is counted even when no app handles the
            // intent and the toast appears instead.
            AnalyticsTracker.recommendShare(1);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AllContanctsActivity.this, "抱歉，您的手机不支持发送短信。", Toast.LENGTH_SHORT).show();
        }
    }
}
