/*
 * Fills the dialog's platform grid, drawing each cell from a SharePlatformItem's icon resource and
 * name. Cells are recycled through a ViewHolder kept in the view's tag.
 */
package com.jaldedor.share.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.jaldedor.share.model.SharePlatformItem;
import com.obrorio.R;

import java.util.List;

public final class PlatformAdapter extends BaseAdapter
{
    /**
     * The row order here is the grid order; click handlers index the same list by position.
     */
    private List<SharePlatformItem> items;

    public PlatformAdapter(List<SharePlatformItem> items)
    {
        this.items = items;
    }

    @Override
    public final int getCount()
    {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        // No item object or id is exposed, so click handlers look items up by position in their
        // own list.
        return null;
    }

    @Override
    public final long getItemId(int position)
    {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A null convertView means there is no recycled cell, so a new one is inflated and its
        // holder stored as the tag; recycled cells reuse the stored holder.
        if (convertView == null)
        {
            // Inflating with a null parent drops any layout_ attributes set on the item layout's
            // root.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_platform, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        AppLogger.info("getView " + position);

        SharePlatformItem item = this.items.get(position);

        holder.icon.setImageResource(item.getIconResId());
        holder.label.setText(item.getName());

        return convertView;
    }

    /**
     * Caches the icon and label lookups, so findViewById runs once per inflated cell.
     */
    final class ViewHolder
    {
        private ImageView icon;
        private TextView label;

        public ViewHolder(View convertView)
        {
            icon = (ImageView)convertView.findViewById(R.id.iv_icon);
            label = (TextView)convertView.findViewById(R.id.tv_label);
        }
    }
}
