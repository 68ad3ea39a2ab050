/*
 * Shows every item of a ListAdapter as a child view of a divider layout, with no view reuse.
 * setAdapter registers a DataSetObserver and calls rebuildItems. rebuildItems discards all
 * children, asks the adapter for a fresh view per position and attaches click and long-click
 * listeners to enabled items. Each rebuild also swaps visibility between this view and the empty
 * view. Divider thickness lives in dividerHeight when vertical and in dividerWidth when
 * horizontal, so setOrientation swaps the two.
 */
package com.obrorio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.obrorio.R;

public class LinearListView extends DividerLinearLayout{

	/**
	 * Receives clicks (and, through setOnItemLongClickListener, long clicks) on the item views.
	 */
	public interface OnItemClickListener {
		void onItemClick(LinearListView parent, View view, int position, long id);
	}

	private ListAdapter adapter;
	private View emptyView;
	private DataSetObserver dataSetObserver = new LinearListViewObserver(this);
	private OnItemClickListener onItemClickListener;
	OnItemClickListener onItemLongClickListener;
	private boolean allItemsEnabled;

	/**
	 * The constructor reads these by index, 0 for entries and 1 for the thickness, so this order
	 * must match those reads.
	 */
	private static final int[] attributeIds = new int[]
	{
			android.R.attr.entries,
			R.attr.dividerThickness
	};

	public LinearListView(Context context)
	{
		this(context, null);
	}

	public LinearListView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);

		TypedArray typedArray = context.obtainStyledAttributes(attributeSet, attributeIds);

		// A thickness of 0, also the result when the attribute is absent, leaves the inherited
		// divider size unchanged.
		int thickness = typedArray.getDimensionPixelSize(1, 0);
		if(thickness != 0)
			setDividerThickness(thickness);

		// A text-array attribute becomes an ArrayAdapter with one simple text row per entry, so a
		// static list can be set from XML.
		CharSequence[] entries = typedArray.getTextArray(0);
		if(entries != null)
			setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, entries));

		typedArray.recycle();
	}

	public void setOrientation(int ori){
		// Swapping keeps the thickness on the axis between items. For example, a vertical list
		// with dividerHeight 4 switched to horizontal ends up with dividerWidth 4.
		if(ori != getOrientation()){
			int i = dividerHeight;
			dividerHeight = dividerWidth;
			dividerWidth = i;
		}
		super.setOrientation(ori);
	}

	public void setDividerThickness(int thickness){
		if(getOrientation() == DividerLinearLayout.VERTICAL)
			dividerHeight = thickness;
		else
			dividerWidth = thickness;
		requestLayout();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ListAdapter listAdapter) {
		// The old adapter is unregistered first so its later changes no longer rebuild this view.
		if(adapter != null)
			adapter.unregisterDataSetObserver(dataSetObserver);
		adapter = listAdapter;
		if(adapter != null){
			adapter.registerDataSetObserver(dataSetObserver);
			// areAllItemsEnabled is read only here. rebuildItems uses this cached value and asks
			// isEnabled per position only when it is false.
			allItemsEnabled = adapter.areAllItemsEnabled();
		}
		rebuildItems();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}


	public void setOnItemLongClickListener(OnItemClickListener listener) {
		onItemLongClickListener = listener;
	}

	public final OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
		ListAdapter listadapter = getAdapter();
        final boolean empty = ((listadapter == null) || listadapter.isEmpty());
        updateEmptyState(empty);
	}
	
	public View getEmptyView() {
		return emptyView;
	}
	/**
	 * With no empty view, an empty list just leaves this view visible and childless.
	 */
	private void updateEmptyState(final boolean empty) {
        if (empty) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null) emptyView.setVisibility(View.GONE);
            setVisibility(View.VISIBLE);
        }
    }

	static void refreshChildren(LinearListView listView) {
		listView.rebuildItems();
	}

	private void rebuildItems(){
		removeAllViews();
		final boolean empty = ((adapter == null) || adapter.isEmpty());
        updateEmptyState(empty);
		if(adapter != null) {
			for(int i = 0; i < adapter.getCount(); i++) {
				// convertView is always null, so every rebuild inflates getCount new views.
				View view = adapter.getView(i, null, this);
				// Disabled items are still added, but they get no listeners and so ignore clicks.
				if(allItemsEnabled || adapter.isEnabled(i)) {
					view.setOnClickListener(new ItemClickListener(i));
                    view.setOnLongClickListener(new ItemLongClickListener(i));
                }
				// Index -1 appends, and the true flag adds each child without requesting a layout
				// per child.
				addViewInLayout(view, -1, view.getLayoutParams(), true);
			}
		}
	}

	final class ItemClickListener
    implements android.view.View.OnClickListener
{

    public final void onClick(View paramView)
    {
        if(parent.onItemClickListener != null)
            if(parent.adapter != null)
            {
                OnItemClickListener listener = parent.onItemClickListener;
                // The listener and the adapter are both read at click time, and the id comes from
                // getItemId for the position captured at build time.
                listener.onItemClick(parent, paramView, position, parent.adapter.getItemId(position));
            }
    }

    private int position;
    private LinearListView parent;


    public ItemClickListener(int i)
    {
        parent = LinearListView.this;
        
        position = i;
    }
}

final class ItemLongClickListener
    implements android.view.View.OnLongClickListener
{

    public final boolean onLongClick(View paramView)
    {
        boolean flag = false;
        // Returns true, consuming the long press, only when a long-click listener and an adapter
        // both exist. Otherwise it returns false and the press goes on to default handling.
        if(parent.onItemLongClickListener != null)
            if(parent.adapter != null)
            {
                OnItemClickListener listener = parent.onItemLongClickListener;
                listener.onItemClick(parent, paramView, position, parent.adapter.getItemId(position));
                flag = true; 
            } else
            {
                flag = false; 
            }
        return flag;
    }

    private int position;

    private LinearListView parent;

    public ItemLongClickListener(int i)
    {
        parent = LinearListView.this;

        position = i;
    }
}

}
