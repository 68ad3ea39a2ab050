/*
 * Login account field with a dropdown of past logins, drawn with an underline. ContactAdapter
 * keeps two lists of LoginHistory: sourceItems holds every saved entry and displayItems the
 * entries currently shown, and resetItems copies the first into the second. Each row shows a
 * masked uid next to a delete icon. Every notifyDataSetChanged first reports the displayed count
 * to the ContactAdapterListener, which can pass it on to setPopupHeight. setAdapter expects a
 * ContactAdapter and pre-fills the text with the first displayed uid.
 */
package com.obrorio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.lornelia.data.LoginHistory;
import com.obrorio.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * MyAutoCompleteTextView 自定义 AutoCompleteTextView
 */
public class MyAutoCompleteTextView extends AutoCompleteTextView
{
    
    private Paint paint;
    
    
    public MyAutoCompleteTextView(Context paramContext)
    {
        super(paramContext);
        initPaint();
    }
    
    public MyAutoCompleteTextView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        initPaint();
    }
    
    public MyAutoCompleteTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        initPaint();
    }
    
    @Override
    public boolean enoughToFilter()
    {
        // Always true, so filtering, and with it the dropdown, runs even for empty text and
        // ignores the usual character threshold.
        return true;
    }
    
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
    
    private void initPaint()
    {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#cccccc"));
    }
    
    public <T extends ListAdapter & Filterable>void setAdapter(T adapter)
    {
        super.setAdapter(adapter);
        // The adapter must be a ContactAdapter; any other Filterable adapter makes this cast throw
        // ClassCastException.
        final ContactAdapter adp = (ContactAdapter)adapter;
        setOnTouchListener(new InputTouchListener(this, adp));
        // displayItems starts empty in the ContactAdapter constructor, so the text is filled only
        // if rows were already shown, for example after resetItems.
        if (getAdapter().getCount() != 0)
        {
            String itemText = adp.getItemText(0);
            setText(itemText);
        }
    }
    
    public static final class ContactAdapter
    extends BaseAdapter
    implements Filterable
    {
        private Context context;
        
        ContactAdapterListener listener;
        
        private Filter filter;
        
        /**
         * 所有历史号码
         */
        List<LoginHistory> sourceItems;
        
        /**
         * 当前显示的号码
         */
        List<LoginHistory> displayItems;
        
        public ContactAdapter(ContactAdapterListener listener, Context context, List<LoginHistory> items)
        {
            sourceItems = items;
            displayItems = new ArrayList<LoginHistory>();
            this.listener = listener;
            this.context = context;
        }
        
        @Override
        public int getCount()
        {
            return displayItems.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            // Yields the uid String rather than the LoginHistory object.
            return getItemText(position);
        }
        
        public String getItemText(int position)
        {
            LoginHistory item = displayItems.get(position);
            return item.getUid();
        }
        
        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ContactViewHolder viewHolder;
            // Holder pattern: the two child views are looked up once per inflated row and kept in
            // its tag.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_login_telnumber_layout, null);
                viewHolder = new ContactViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ContactViewHolder)convertView.getTag();
            }
            LoginHistory item = displayItems.get(position);
            viewHolder.telView.setText(AppUtils.maskPhoneNumber(item.getUid()));
            // Listeners are replaced on every bind so that a reused row reports its current
            // position, not the one it was first inflated for.
            viewHolder.telView.setOnClickListener(new DropdownItemClickListener(this, position));
            viewHolder.deleteView.setOnClickListener(new DropdownRemoveClickListener(this, position));
            return convertView;
        }
        
        /**
         * 更新所有历史号码
         */
        public void setItems(List<LoginHistory> items)
        {
            // A null list is ignored. Only sourceItems is replaced, in place, so the shown rows
            // change only after displayItems is refilled, and the count reported is still the
            // displayed one.
            if (items == null)
            {
                return;
            }
            if (sourceItems != null)
            {
                sourceItems.clear();
                sourceItems.addAll(items);
                notifyDataSetChanged();
            }
        }
        
        /**
         * 用所有历史号码重置当前显示的号码
         */
        public void resetItems()
        {
            if (displayItems != null)
            {
                displayItems.clear();
                displayItems.addAll(sourceItems);
                notifyDataSetChanged();
            }
        }
        
        public void notifyDataSetChanged()
        {
            // The listener is told before the observers and receives displayItems.size(). It must
            // be non-null, because the constructor does not check it.
            listener.onCountChanged(getCount());
            super.notifyDataSetChanged();
        }
        
        public Filter getFilter()
        {
            AppLogger.info("dataFilter " + filter);
            // Created once and cached, so every caller shares one filter for this adapter.
            if (filter == null)
            {
                filter = new ContactFilter(this);
            }
            return filter;
        }
        
        static final class ContactViewHolder
        {
            private TextView telView;
            
            private ImageView deleteView;
            
            private ContactViewHolder(View item)
            {
                telView = (TextView)item.findViewById(R.id.tv_login_telnumber);
                deleteView = (ImageView)item.findViewById(R.id.iv_delete_login_telnumber);
            }
        }
    }
    
    protected void onDraw(Canvas paramCanvas)
    {
        super.onDraw(paramCanvas);
        paint.setTextSize(getTextSize());
        // lineY is 6 px below the bottom padding edge, shifted by the scroll so the line stays
        // under the visible text. The bar spans the full width from lineY+1 to lineY plus 2 dp; at
        // density 3 that is 6 px, giving a bar 5 px tall.
        float lineY = getScrollY() + getHeight() - getPaddingBottom() + 6;
        // The 2 dp end is truncated to whole pixels.
        paramCanvas.drawRect(getScrollX(), 1.0F + lineY, getWidth() + getScrollX(), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, getResources().getDisplayMetrics()) + lineY, paint);
    }
    
    public static abstract interface ContactAdapterListener
    {
        public abstract List<LoginHistory> getItems();
        
        public abstract void onContactSelected(LoginHistory loginInfo);
        
        /**
         * 显示的号码数量变化时回调
         * @param size
         */
        public abstract void onCountChanged(int size);
        
        public abstract void onItemDeleted(int index);
    }

    public void setPopupHeight(int size){
    	final int MAX_DROPDOWN_SIZE = 2;
        // Caps the dropdown at two rows: size 5 gives twice the per-row height, size 1 gives it
        // once, and 0 gives height 0.
        if (size > MAX_DROPDOWN_SIZE)
        {
            size = MAX_DROPDOWN_SIZE;
        }
    	setDropDownHeight(android.support.v4.app.b_2.a(getContext(), 40.0F) * size);
    }
    
}
