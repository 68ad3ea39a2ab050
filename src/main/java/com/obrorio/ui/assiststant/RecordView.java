/*
 * A recording overlay that inflates one centred child layout and offers setters for the recording
 * flow: switching between a progress bar and the volume meter, between the volume icon and a
 * cancel icon, and changing its message. reset hides the overlay and notifies an optional dismiss
 * listener, passing null where a dialog would be, so that listener must not use its argument.
 * Every constructor calls initViews, which returns early when children already exist, so the
 * layout is added at most once.
 */
package com.obrorio.ui.assiststant;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;

public class RecordView extends FrameLayout implements RecordingView
{

    /**
     * These are assigned in initViews, and every setter dereferences them, so they rely on the
     * layout having been added.
     */
    private TextView contentText;
    private View volumeContainer;
    private DialogInterface.OnDismissListener dismissListener;
    private View progressBar;
    private ImageView volumeIcon;
    private ImageView cancelIcon;

    public RecordView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        initViews();
    }

    public RecordView( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        initViews();
    }

    @TargetApi( 21 )
    public RecordView( Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes )
    {
        super( context, attrs, defStyleAttr, defStyleRes );
        initViews();
    }

    public RecordView( Context context )
    {
        super( context );
        initViews();
    }

    @Override
    protected void onLayout( boolean changed, int left, int top, int right, int bottom )
    {
        super.onLayout( changed, left, top, right, bottom );
    }

    private void initViews()
    {
        // Guards against adding the record layout a second time.
        if ( getChildCount() != 0 )
        {
            return;
        }

        AppLogger.verbose(" ");

        // Inflated without a parent and added with explicit wrap-content, centred params, so the
        // layout sits in the middle of this frame whatever size the frame has.
        final View root = inflate( getContext(),                //@formatter:off
                R.layout.dialog_record, null);
                //@formatter:on
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(//@formatter:off
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                //@formatter:on
        layoutParams.gravity = Gravity.CENTER;
        addView( root, layoutParams );

        // These lookups search the child just added, so the ids must exist in the dialog_record
        // layout.
        volumeContainer = findViewById( R.id.volume_container );
        contentText = (TextView) findViewById( R.id.tv_content );
        progressBar = findViewById( R.id.progressBar );
        volumeIcon = (ImageView) findViewById( R.id.img_voice );
        cancelIcon = (ImageView) findViewById( R.id.img_cancel );
    }

    @Override
    public final void reset()
    {
        // Hides the whole overlay rather than single parts, then calls the listener only if one
        // was set.
        this.setVisibility( View.GONE );
        if ( dismissListener != null )
            dismissListener.onDismiss( null );
    }

    public void setOnDismissListener( DialogInterface.OnDismissListener dismissListener )
    {
        this.dismissListener = dismissListener;
    }

    @Override
    public void setContent( String resId )
    {
        // The string is shown as given, not looked up as a resource.
        this.contentText.setText( resId );
    }

    @Override
    public void setProgressBarShown( boolean shown )
    {
        // Exactly one of the progress bar and the volume container is visible at a time.
        progressBar.setVisibility( shown ? View.VISIBLE : View.GONE );
        volumeContainer.setVisibility( !shown ? View.VISIBLE : View.GONE );
    }

    /**
     * The volume is divided by 6 with integer division before the cap: 0 gives level 0, 17 gives
     * 2, and 30 or 90 both give 5.
     */
    @Override
    public void setVolume( int volume )
    {
        // image level, at most 5
        volumeIcon.setImageLevel( Math.min( 5, volume / 6 ) );
    }

    @Override
    public void setCancelViewVisibility( boolean visible )
    {
        // The cancel icon and the volume icon replace each other, so only one shows at a time.
        cancelIcon.setVisibility( visible ? View.VISIBLE : View.GONE );
        volumeIcon.setVisibility( !visible ? View.VISIBLE : View.GONE );
    }
}
