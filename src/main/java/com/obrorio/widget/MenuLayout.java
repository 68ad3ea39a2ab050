/*
 * Builds a column of menu rows from a MenuAdapter. Each int in the adapter's array becomes one
 * row, serving as both the row's view id and the string resource shown as its title. Divider
 * layouts are inflated around the rows. Row clicks reach onMenuClickListener, which tells rows
 * apart by view.getId(). The divider-resource and wrap-content setters do not rebuild anything;
 * they take effect at the next setAdapter or refreshMenu, which both rebuild all children.
 */
package com.obrorio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrorio.R;

public class MenuLayout extends LinearLayout implements View.OnClickListener
{

    private MenuAdapter menuAdapter;
    private int dividerResource;
    private boolean showDividers;
    private boolean showLastDivider;

    public void onClick(View v)
    {
        int i = 0;
        do
        {
            if(i >= getChildCount())
                break;
            if(getChildAt(i).getId() == v.getId())
            {
                break;
            }
            i++;
        } while(true);
        // With no listener set, a click is ignored.
        if(onMenuClickListener != null)
            onMenuClickListener.onItemClick(v);
    }

    private OnMenuClickListener onMenuClickListener;
    private boolean wrapContent;
    
    public MenuLayout(Context context)
    {
        super(context);
        // Only the code-created form forces vertical; the XML form keeps whatever orientation its
        // attributes give.
        setOrientation(LinearLayout.VERTICAL);
        initDefaults();
    }

    public MenuLayout(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        initDefaults();
    }

    private void initDefaults()
    {
        dividerResource = R.layout.divider_horizontal;
        showDividers = true;
        showLastDivider = true;
    }

    public void setAdapter(MenuAdapter menuadapter)
    {
        menuAdapter = menuadapter;
        rebuildChildren();
    }

    private void rebuildChildren()
    {
        // Requires an adapter; with none set, the getCount call below throws NullPointerException.
        if(getChildCount() > 0)
            removeAllViews();
        // With the defaults and three items, the children are divider, row, divider, row, divider,
        // row, divider. Setting showLastDivider to false drops the final divider, and showDividers
        // gates only the leading one.
        if(dividerResource != 0 && showDividers)
            inflate(getContext(), dividerResource, this);
        for(int i = 0; i < menuAdapter.getCount(); i++)
        {
            // Inflating with a null root drops the layout root's own params, so addView gives the
            // row LinearLayout's default params unless wrapContent forces WRAP_CONTENT both ways.
            View view = LayoutInflater.from(getContext()).inflate(menuAdapter.layoutId, null);
            view.setId(menuAdapter.resourceIds[i]);
            menuAdapter.bindView(view, i);
            view.setOnClickListener(this);
            if(!wrapContent){
            	addView(view);
            }else{
            	LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            	addView(view, params);
            }
            if(dividerResource != 0)
                if(i != menuAdapter.getCount() - 1)
                {
                    inflate(getContext(), dividerResource, this);
                } else
                {
                    if(showLastDivider)
                        inflate(getContext(), dividerResource, this);
                }
        }

    }

    public final void refreshMenu()
    {
        rebuildChildren();
    }
    
    public static interface OnMenuClickListener
    {
        public abstract void onItemClick(View view);
    }

    public static class MenuAdapter
    {
        private int layoutId = 0;
        private int[] resourceIds;

        public final int getCount()
        {
            return resourceIds.length;
        }

        public void bindView(View view, int position){
        	// The row layout must contain a TextView with id tvTitle, and setText(int) loads the
        	// stored id as a string resource.
        	TextView text = (TextView) view.findViewById(R.id.tvTitle);
        	text.setText(resourceIds[position]);
        	
        }

        public MenuAdapter(int layoutId, int[] resourceIds){
            this.layoutId = layoutId;
            this.resourceIds = resourceIds;
            // The layout id must be positive and the array non-null and non-empty, or construction
            // throws IllegalArgumentException.
            if(layoutId <= 0 || resourceIds == null || resourceIds.length == 0){
                throw new IllegalArgumentException("layoutId <= 0 || resourceId=null || resourceId.length = 0");
            }
            
        }
        
    }


	/**
	 * @return the dividerResource
	 */
	public int getDividerResource() {
		return dividerResource;
	}

	/**
	 * @param dividerResource the dividerResource to set
	 */
	public void setDividerResource(int dividerResource) {
		this.dividerResource = dividerResource;
	}

	/**
	 * @param wrapContent the wrapContent to set
	 */
	public void setWrapContent(boolean wrapContent) {
		this.wrapContent = wrapContent;
	}

	/**
	 * @return the onMenuClickListener
	 */
	public OnMenuClickListener getOnMenuClickListener() {
		return onMenuClickListener;
	}

	/**
	 * @param onMenuClickListener the onMenuClickListener to set
	 */
	public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
		this.onMenuClickListener = onMenuClickListener;
	}
	
	
	
}
