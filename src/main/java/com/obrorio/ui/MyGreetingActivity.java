/*
 * Screen for the user's greeting: a ReplyVoiceView shows the current greeting from the
 * call-forward manager, and a list shows the contacts bound to greetings, with an add button.
 * Contacts are fetched from GreetingBindRepository on every onResume, and the adapter is editable
 * only between onResume and onPause. onForwardChanged re-reads the greeting when a CallForwardImpl
 * is posted on EventBus. doAdd gates adding on network state and a limit of ten bound contacts.
 */
package com.obrorio.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.voice.playback.VoicePlayer;
import com.lornelia.data.GreetingBindRepository;
import com.obrorio.data.callforward.CallForwardImpl;
import com.obrorio.data.callforward.Greeting;
import com.obrorio.ui.adapter.GreetingBindContactsAdapter;
import com.obrorio.widget.LinearListView;
import com.obrorio.widget.ReplyVoiceView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的回复
 * 类继承自: BaseActivity
 */
public class MyGreetingActivity extends BaseActivity {

    @Bind(R.id.my_greeting_view)
    ReplyVoiceView myGreetingView;
    @Bind(R.id.list_greeting)
    LinearListView listGreeting;
    @Bind(R.id.empty)
    TextView empty;
    @Bind(R.id.btn_add)
    Button btnAdd;

    /**
     * Defaults to false. doAdd treats false as offline and only shows a toast.
     */
    boolean networkConnected;

    GreetingBindContactsAdapter contactsAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_greeting);
        // Binding must come before the first use of listGreeting on the next line, because the
        // bound fields are null until then.
        ButterKnife.bind(this);
        listGreeting.setEmptyView(empty);

        contactsAdapter = new GreetingBindContactsAdapter(this);
        // GreetingCountObserver is notified on each data change of the adapter.
        contactsAdapter.registerDataSetObserver(new GreetingCountObserver(this));
        listGreeting.setAdapter(contactsAdapter);

        refreshGreeting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        contactsAdapter.setEditable(true);
        GreetingBindRepository.getInstance().fetchContacts().subscribe(new GreetingContactsCallback(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        contactsAdapter.setEditable(false);
        // Stops greeting playback so it does not continue after the screen leaves the foreground.
        VoicePlayer.getInstance(this, false).stop();
    }

    @Override
    protected final void exitScreen() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForwardChanged(CallForwardImpl forward) {
        refreshGreeting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void refreshGreeting() {
        Greeting greeting = VvmManager.getInstance().getCallForwardManager().getCurrentGreeting();
        // The listener receives the same greeting instance that is bound to the view.
        myGreetingView.bindGreeting(greeting, new GreetingReplyVoiceListener(this, greeting));
    }

    @OnClick(R.id.btn_add)
    void doAdd() {
        if (!networkConnected) {
            showToast(R.string.toast_network_disconnect);
        } else if (contactsAdapter.getCount() < 10) {
            GreetingBindRepository.getInstance().checkCanBind(this)
                    .subscribe(new GreetingSelectCallback(this));
        } else {
            showMessage("指定号码应答语最多只支持10条");
        }
    }
}
