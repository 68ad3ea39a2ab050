/*
 * ButterKnife view binder for GreetingBindContactsAdapter.ViewHolder; the library finds it by this
 * name when the holder calls ButterKnife.bind. bind looks up each required view by id in the row,
 * casts it into the matching holder field, and gives the three clickable containers debounced
 * listeners that call back into the holder. unbind nulls the same fields. The ids and field names
 * here must stay in step with the @Bind and @OnClick annotations on the holder.
 */
package com.obrorio.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrorio.R;
import com.obrorio.widget.ExpandCollapseView;
import com.obrorio.widget.RoundProgressBar;

public class GreetingBindContactsAdapter$ViewHolder$$ViewBinder<T extends GreetingBindContactsAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails when the id is not in the row, and the quoted text names the
        // field in that error.
        view = (View) finder.findRequiredView(source, R.id.greeting_view_btn, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.greeting_view_btn, "field 'progressBar'");
        view = (View) finder.findRequiredView(source, R.id.tv_greeting_title, "field 'tvGreetingTitle'");
        target.tvGreetingTitle = finder.castView(view, R.id.tv_greeting_title, "field 'tvGreetingTitle'");
        view = (View) finder.findRequiredView(source, R.id.tv_greeting_count, "field 'tvGreetingCount'");
        target.tvGreetingCount = finder.castView(view, R.id.tv_greeting_count, "field 'tvGreetingCount'");
        view = (View) finder.findRequiredView(source, R.id.greeting_view_tip, "field 'greetingViewTip'");
        target.greetingViewTip = finder.castView(view, R.id.greeting_view_tip, "field 'greetingViewTip'");
        view = (View) finder.findRequiredView(source, R.id.ic_indicate, "field 'icIndicate'");
        target.icIndicate = finder.castView(view, R.id.ic_indicate, "field 'icIndicate'");
        view = (View) finder.findRequiredView(source, R.id.menu_change_greeting, "field 'menuChangeGreeting'");
        target.menuChangeGreeting = finder.castView(view, R.id.menu_change_greeting, "field 'menuChangeGreeting'");
        // The description names both a field and a method because this view also gets a click
        // listener.
        view = (View) finder.findRequiredView(source, R.id.vgSelect, "field 'vgSelect' and method 'doChangeGreeting'");
        target.vgSelect = finder.castView(view, R.id.vgSelect, "field 'vgSelect'");
        // The listener goes on the vgSelect container just found, not on the menu label above it.
        view.setOnClickListener(new ChangeGreetingClickListener(this, target));
        view = (View) finder.findRequiredView(source, R.id.menu_edit_contacts, "field 'menuEditContacts'");
        target.menuEditContacts = finder.castView(view, R.id.menu_edit_contacts, "field 'menuEditContacts'");
        view = (View) finder.findRequiredView(source, R.id.vgBind, "field 'vgBind' and method 'doEditContacts'");
        target.vgBind = finder.castView(view, R.id.vgBind, "field 'vgBind'");
        view.setOnClickListener(new EditContactsClickListener(this, target));
        view = (View) finder.findRequiredView(source, R.id.menu_delete, "field 'menuDelete'");
        target.menuDelete = finder.castView(view, R.id.menu_delete, "field 'menuDelete'");
        // The vgShare container is the one that triggers doDelete.
        view = (View) finder.findRequiredView(source, R.id.vgShare, "field 'vgShare' and method 'doDelete'");
        target.vgShare = finder.castView(view, R.id.vgShare, "field 'vgShare'");
        view.setOnClickListener(new DeleteClickListener(this, target));
        view = (View) finder.findRequiredView(source, R.id.expanded_view, "field 'expandedView'");
        target.expandedView = finder.castView(view, R.id.expanded_view, "field 'expandedView'");
    }

    @Override
    public void unbind(T target) {
        // Nulling each field drops the holder's references to the row's views; click listeners set
        // in bind stay on the views.
        target.progressBar = null;
        target.tvGreetingTitle = null;
        target.tvGreetingCount = null;
        target.greetingViewTip = null;
        target.icIndicate = null;
        target.menuChangeGreeting = null;
        target.vgSelect = null;
        target.menuEditContacts = null;
        target.vgBind = null;
        target.menuDelete = null;
        target.vgShare = null;
        target.expandedView = null;
    }
}
