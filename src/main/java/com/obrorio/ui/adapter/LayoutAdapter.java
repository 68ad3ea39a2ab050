/*
 * Generic selectable adapter for contact rows of any SimpleContact subtype. It inflates the given
 * layout as a BaseContactItem and keys selection by phone number. Subclasses customise rows
 * through bindItem, which runs before the base bind and the selection state are applied.
 */
package com.obrorio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrorio.data.message.SimpleContact;
import com.obrorio.widget.item.BaseContactItem;

public class LayoutAdapter<T extends SimpleContact> extends SelectableAdapter<T, String> {

	private int layoutId;

	public LayoutAdapter(int layoutId) {
		// The id is stored before the check, but a non-positive id still ends construction with an
		// exception.
		this.layoutId = layoutId;

		if (layoutId <= 0) {
			throw new IllegalArgumentException("layoutId <= 0");
		}
	}

	@Override
	public String getSelectionKey(int position) {
		return items.get(position).phoneNumber;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseContactItem view = (BaseContactItem) convertView;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			view = (BaseContactItem) inflater.inflate(layoutId, null);
		}

		bindItem(view, position);

		view.bind(items.get(position));

		if (selectionMode) {
			view.setSelectVisibility(View.VISIBLE);
			view.setSelectChecked(isSelected(position));
		} else {
			view.setSelectVisibility(View.GONE);
			view.setSelectChecked(false);
		}

		return view;
	}

	/**
	 * Empty hook, called with the row and its position on every getView.
	 */
	protected void bindItem(BaseContactItem view, int position) {
	}
}
