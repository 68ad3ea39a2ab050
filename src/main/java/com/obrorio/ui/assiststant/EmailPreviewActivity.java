/*
 * Shows a single email received through an Intent extra: launch packs the Email into the extra,
 * and onCreate reads it back, binds the views and fills in subject, sender, recipients, copy list,
 * time, body and the attachment names and count. Recipient and copy rows are hidden when their
 * formatted address text is empty, and the attachment area is hidden when there are no
 * attachments. The forward button builds a forward copy, opens the send screen with it and closes
 * this one. onResume and onPause report page start and end to the analytics tracker.
 */
package com.obrorio.ui.assiststant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrorio.R;
import com.obrorio.account.UserInfoManager;
import com.obrorio.ui.BaseActionBarActivity;
import com.obrorio.util.AnalyticsTracker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EmailPreviewActivity extends BaseActionBarActivity
{
    @Bind( R.id.tv_email_send )
    TextView tvEmailSend;

    @Bind( R.id.tv_email_receiver )
    TextView tvEmailReceiver;

    @Bind( R.id.tv_email_copyto )
    TextView tvEmailCopyto;

    @Bind( R.id.tv_email_time )
    TextView tvEmailTime;

    @Bind( R.id.tv_email_attachment )
    TextView tvEmailAttachment;

    @Bind( R.id.tv_attachment_count )
    TextView tvAttachmentCount;

    @Bind( R.id.btn_attachment_pan )
    FrameLayout btnAttachmentPan;

    @Bind( R.id.btn_forward )
    ImageButton btnForward;

    @Bind( R.id.tv_email_title )
    TextView tvEmailTitle;

    @Bind( R.id.tv_email_content )
    TextView tvEmailContent;

    @Bind( R.id.layout_attachment )
    LinearLayout layoutAttachment;

    @Bind( R.id.ic_attachment )
    TextView icAttachment;

    /**
     * Set once in onCreate and read again by doForward, so the Intent must carry the email extra
     * for both to work.
     */
    private Email email;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_email_preview );
        setTitle( R.string.title_email_detail );

        // Runs after setContentView so the bound ids exist in the inflated layout.
        ButterKnife.bind( this );

        // The key must match the one written in launch; getParcelableExtra means Email has to be
        // Parcelable.
        email = this.getIntent().getParcelableExtra( "com.obrorio.intent.extra.email.DATE" );

        tvEmailTitle.setText( email.subject );
        // The sender line is built from the current user's uid plus a fixed mail domain, not from
        // any field of the email.
        tvEmailSend.setText( String.format( "发件人:%s@139.com", UserInfoManager.getInstance().getUid() ) );
        String receiver = Email.formatAddresses( email.sendTo );
        // The text is still set when the row is hidden, so a later visibility change would show a
        // label with an empty address list.
        tvEmailReceiver.setVisibility( TextUtils.isEmpty( receiver ) ? View.GONE : View.VISIBLE );
        tvEmailReceiver.setText( String.format( "收件人:%s", receiver ) );

        String copto = Email.formatAddresses( email.copyTo );
        tvEmailCopyto.setVisibility( TextUtils.isEmpty( copto ) ? View.GONE : View.VISIBLE );
        tvEmailCopyto.setText( String.format( "抄送:%s", copto ) );
        // date is taken as epoch milliseconds and formatted in the device's default time zone.
        tvEmailTime.setText( new SimpleDateFormat( "yyyy年MM月dd日 HH:mm" ).format( new Date( email.date ) ) );

        tvEmailContent.setText( email.content );

        // All three attachment views branch on the same count: with 0 the area is gone, the empty
        // icon is used and the count text is blank; with 3 the area shows, the other icon is used
        // and the text is "3".
        layoutAttachment.setVisibility( email.getAttachmentCount() > 0 ? View.VISIBLE : View.GONE );
        icAttachment.setBackgroundResource( email.getAttachmentCount() > 0 ? R.drawable.ic_add_attachment_has : R.drawable.ic_add_attachment_empty );
        tvAttachmentCount.setText( email.getAttachmentCount() == 0 ? "" : email.getAttachmentCount() + "" );
        {
            List<String> attachmentPaths = email.getAttachmentPaths();
            StringBuilder sb = new StringBuilder();
            // The flag puts a newline only before the second and later names, so paths "/a/x.pdf"
            // and "/b/y.jpg" give "x.pdf\ny.jpg", and an empty list gives "".
            boolean appended = false;
            for ( String attachmentPath : attachmentPaths )
            {
                if ( appended )
                    sb.append( "\n" );
                // Only the last path segment is shown, so directories never appear on screen.
                sb.append( new File( attachmentPath ).getName() );
                appended = true;
            }
            tvEmailAttachment.setText( sb.toString() );

        }
    }

    /**
     * Leaving the screen simply finishes this activity.
     */
    @Override
    protected final void exitScreen()
    {
        finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Paired with pageEnd in onPause so each visible period is tracked as one page session.
        AnalyticsTracker.pageStart( this );
    }

    @Override
    public void onPause()
    {
        super.onPause();
        AnalyticsTracker.pageEnd( this );
    }

    public static void launch( Activity activity, Email email )
    {
        Intent intent = new Intent( activity, EmailPreviewActivity.class );
        intent.putExtra( "com.obrorio.intent.extra.email.DATE", email );
        // With CLEAR_TOP, if this activity is already in the task, the activities above it are
        // removed instead of stacking another copy on top of them.
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        activity.startActivity( intent );
    }

    @OnClick( R.id.btn_forward )
    void doForward()
    {
        // The forward copy comes from the stored email, and this screen finishes after starting
        // the send screen, so back from there does not return here.
        Email forward = email.createForward();
        SendEmailActivity.start( this, forward, 1 );
        finish();
    }
}
