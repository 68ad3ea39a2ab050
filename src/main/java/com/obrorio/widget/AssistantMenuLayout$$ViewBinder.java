/*
 * Butter Knife binding for AssistantMenuLayout. bind looks up six required child views by id,
 * casts each into the matching target field, and wires three of them to the target's click
 * methods. unbind sets the same six fields back to null; the click listeners it set on the views
 * are left in place.
 */
package com.obrorio.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrorio.R;

public class AssistantMenuLayout$$ViewBinder<T extends com.obrorio.widget.AssistantMenuLayout> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with this description if the id is absent from the layout, so
		// each message names both the field and the method it feeds.
		view = finder.findRequiredView(source, R.id.action1, "field 'action1' and method 'openHealthIndex'");
		target.action1 = finder.castView(view, R.id.action1, "field 'action1'");
		// Butter Knife's DebouncingOnClickListener ignores clicks repeated in quick succession.
		// The clicked view argument is not passed on to the target.
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(
					View p0
				) {
					target.openHealthIndex();
				}
			});
		target.ivNew = finder.castView((View)finder.findRequiredView(source, R.id.ivNew, "field 'ivNew'"), R.id.ivNew, "field 'ivNew'");
		view = finder.findRequiredView(source, R.id.action2, "field 'action2' and method 'showActivityMenu'");
		target.action2 = finder.castView(view, R.id.action2, "field 'action2'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(
					View p0
				) {
					target.showActivityMenu();
				}
			});
		view = finder.findRequiredView(source, R.id.action3, "field 'action3' and method 'showHelpMenu'");
		target.action3 = finder.castView(view, R.id.action3, "field 'action3'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(
					View p0
				) {
					target.showHelpMenu();
				}
			});
		target.tvTitleMenu2 = finder.castView((View)finder.findRequiredView(source, R.id.tv_title_menu2, "field 'tvTitleMenu2'"), R.id.tv_title_menu2, "field 'tvTitleMenu2'");
		target.tvTitleMenu3 = finder.castView((View)finder.findRequiredView(source, R.id.tv_title_menu3, "field 'tvTitleMenu3'"), R.id.tv_title_menu3, "field 'tvTitleMenu3'");
	}

	@Override
	public void unbind(T target) {
		// Clearing the fields releases the target's references to the bound views; the order
		// matches bind.
		target.action1 = null;
		target.ivNew = null;
		target.action2 = null;
		target.action3 = null;
		target.tvTitleMenu2 = null;
		target.tvTitleMenu3 = null;
	}

}
