/*
 * Lists the user's recorded greetings, capped at ten, and offers recording, a long-press
 * edit/remove menu and a play button for a bundled sound clip. Loading follows the LoaderFragment
 * hooks. startLoad builds a ContentChangeObserver on the greeting provider URI and registers with
 * EventBus. loadData reads greetingStore, which is created in onCreate, and onLoadFinished fills
 * greetingAdapter, which is created in onActivityCreated. resetData undoes the observer and the
 * EventBus registration. Page-change and call-forward events, with onResume and onPause, switch
 * auto-play on the adapter's presenter. The player field is shared by PlayButtonListener and
 * stopPlayback, and both release it and set it to null.
 */
package com.obrorio.ui.callforward;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.contact.AuthorityStore;
import com.lornelia.data.GreetingBindRepository;
import com.obrorio.data.callforward.CallForward;
import com.obrorio.data.callforward.CallForwardImpl;
import com.obrorio.data.callforward.Greeting;
import com.obrorio.data.callforward.GreetingStore;
import com.obrorio.data.provider.GreetingProviderContract;
import com.obrorio.ui.dialog.BaseDialogFragment;
import com.obrorio.ui.dialog.ContextMenuDialog;
import com.obrorio.ui.fragment.LoaderFragment;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.voice.playback.VoicePlayer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自定义问候语Fragment
 */
public class CustomGreetingFragment extends LoaderFragment implements View.OnClickListener, AdapterView.OnItemLongClickListener {

    CallForward callForwardManager = VvmManager.getInstance().getCallForwardManager();
    private ListView listView;
    private View listContainer;
    private GreetingListAdapter greetingAdapter;
    private View addButton;
    private View playButton;

    /**
     * Non-null only between startLoad and resetData; resetData unregisters it before dropping the
     * reference.
     */
    private ContentChangeObserver loader;
    private GreetingStore greetingStore;
    /**
     * Holds the clip started by PlayButtonListener; the code here that stops it also releases it
     * and sets it to null.
     */
    MediaPlayer player;

    /**
     * The bind check result is handed, together with this greeting, to GreetingCheckSubscriber.
     */
    void requestGreetingAction(Greeting greeting) {
        GreetingBindRepository.getInstance().checkCanBind(getActivity()).subscribe(new GreetingCheckSubscriber(this, greeting));
    }

    /**
     * Before the delete is confirmed, the bound contacts are fetched so the dialog can warn about
     * number-specific settings of this greeting.
     */
    static void deleteGreeting(CustomGreetingFragment fragment, Greeting greeting) {
        GreetingBindRepository.getInstance().fetchContacts()
                .subscribe(new GreetingDeleteCheckCallback(fragment, greeting));
    }

    /**
     * After a delete: hides the loading shown for it and reloads the list.
     */
    void refreshGreetings() {
        hideLoading();
        // If no loader exists yet for loaderId, nothing is reloaded; otherwise onContentChanged
        // asks the loader to load again, which ends in onLoadFinished refreshing the list.
        Loader contentLoader = getLoaderManager().getLoader(loaderId);
        if (contentLoader != null) {
            contentLoader.onContentChanged();
        }
    }

    @Override
    public final void onLoadFinished(Loader contentLoader, Object o) {
        List<Greeting> result = (List<Greeting>) o;
        greetingAdapter.setGreetings(result);
        listContainer.setVisibility(View.VISIBLE);

        // 达到最大上限
        boolean isMax = result.size() == 10;
        addButton.setBackgroundResource(isMax ? R.drawable.btn_send_disable_bg : R.drawable.btn_default);
    }

    @Override
    protected final Object loadData() {
        // Anything past the first ten is dropped; subList returns a view backed by the loaded
        // list, not a copy.
        List<Greeting> greetings = greetingStore.loadGreetings(1);
        if(greetings.size() > 10){
            return greetings.subList(0, 10);
        } else {
            return greetings;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        greetingStore = new GreetingStore(getActivity());

        android.support.v4.app.c_2.b_2.a(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_greeting, container, false);

        listContainer = view.findViewById(R.id.list_container);
        // Kept hidden until onLoadFinished makes it visible, so the list area appears only once
        // data has been delivered.
        listContainer.setVisibility(View.GONE);

        View footerView = inflater.inflate(R.layout.custom_greeting_footer, listView, false);
        addButton = footerView.findViewById(R.id.btn_add_greeting);
        addButton.setOnClickListener(this);
        listView = (ListView) view.findViewById(android.R.id.list);
        // The footer is added before setAdapter runs in onActivityCreated, which older ListView
        // versions require. It occupies the position just past the adapter's items, which
        // onItemLongClick relies on.
        listView.addFooterView(footerView);
        listView.setEmptyView(view.findViewById(android.R.id.empty));

        playButton = view.findViewById(R.id.btn_play);
        playButton.setOnClickListener(new PlayButtonListener());

        listView.setOnItemLongClickListener(this);

        view.findViewById(R.id.btn_record).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onResume, stopPlayback and both EventBus handlers dereference greetingAdapter.presenter,
        // so they rely on this having run.
        greetingAdapter = new GreetingListAdapter(getActivity());
        listView.setAdapter(greetingAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // 统计
            AnalyticsTracker.goToCustomRecordGreeting();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes which greeting is current and turns auto-play back on; onPause
        // turns it off through stopPlayback.
        greetingAdapter.presenter.updateCurrentGreeting();

        greetingAdapter.presenter.setAutoPlay(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlayback();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageChanged(ViewPager pager){
        int total = pager.getAdapter().getCount();
        // The pager's last page is taken as this fragment's page. With three pages, item 2 makes
        // isCurrent true and enables auto-play, while item 0 or 1 stops both the voice player and
        // the bundled clip.
        boolean isCurrent = pager.getCurrentItem() == total - 1;

        if(isCurrent){
            greetingAdapter.presenter.setAutoPlay(true);
        } else {
            // stop play greeting
            VoicePlayer.getInstance(getActivity(), false).stop();
            stopPlayback();
        }
    }

    private void stopPlayback() {
        // Auto-play is turned off even when no clip exists; the play icon is reset only when a
        // player was actually stopped.
        greetingAdapter.presenter.setAutoPlay(false);
        if(player != null) {
            player.stop();
            player.release();
            player = null;

            if (playButton != null) {
                playButton.setBackgroundResource(R.drawable.btn_play_greeting_small);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallforwardChanged(CallForwardImpl dataManager){
        greetingAdapter.presenter.updateCurrentGreeting();
    }

    @Override
    protected final void startLoad(AsyncContentLoader asyncLoader){
        // The Handler is bound to the thread that calls startLoad; the observer is kept so
        // resetData can unregister it.
        loader =
                new ContentChangeObserver(new Handler(),
                        asyncLoader, GreetingProviderContract.CONTENT_URI);

        // Registration follows the loader lifecycle, so the @Subscribe methods receive events only
        // between startLoad and resetData. EventBus rejects a second register of the same
        // subscriber, so startLoad must not run twice without resetData in between.
        EventBus.getDefault().register(this);
    }

    @Override
    protected final void resetData(){
        if (loader != null) {
            loader.unregister();
        }
        loader = null;

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_greeting:
                // At ten or more greetings only a toast is shown; below that, control falls
                // through to the record case.
                int count = greetingAdapter.getCount();
                if(count >= 10) {
                    showToastRes(R.string.toast_custom_greeting_is_reach_max);
                    break;
                }
                // below the limit: continue as for the record button

            case R.id.btn_record:
                AuthorityStore authority = AuthorityStore.getInstance(getActivity().getApplicationContext());
                // The record screen opens only when AuthorityStore reports authority 9; otherwise
                // the no-permission dialog is shown instead.
                if(authority.isAuthorized(9)){
                    AnalyticsTracker.goToRecordGreetingInterface();
                    Intent i = new Intent(getActivity(), RecordGreetingActivity.class);
                    // SINGLE_TOP reuses the record screen if it is already on top instead of
                    // stacking a second one.
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                } else {
                    BaseDialogFragment.DialogHelper.showNoPermissionDialog(getActivity());
                }
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the adapter count are the footer; returning false leaves that long
        // press unhandled.
        if(position >= greetingAdapter.getCount()){
            return false;
        }

        final Greeting greeting = greetingAdapter.getGreeting(position);
        // Only type 1 greetings get the edit/remove menu; every other type returns false.
        if (greeting.getType() != 1) {
            return false;
        }

        VoicePlayer.getInstance(getActivity(), false).stop();
        final ContextMenuDialog menu = new ContextMenuDialog(getActivity());

        menu.setItems(new int[]{R.string.menu_edit, R.string.menu_remove});
        menu.setCanceledOnTouchOutside(true);
        // The chosen item is handled by GreetingMenuListener, built with this fragment, the
        // greeting and the menu.
        menu.setOnItemSelectedListener(new GreetingMenuListener(this, greeting, menu));

        menu.show();

        return true;
    }

    /**
     * 方法功能：点击播放录音
     */
    final class PlayButtonListener implements View.OnClickListener {

        final CustomGreetingFragment fragment = CustomGreetingFragment.this;

        @Override
        public final void onClick(final View v) {
            // Acts as a toggle. A playing clip is stopped, released and nulled, and the icon
            // returns to play. Otherwise a new player is created for the bundled raw clip and
            // given a completion listener built with this listener and the button. It is then
            // started and the icon switches to stop.
            if (player != null && player.isPlaying()) {
                player.stop();
                player.release();
                player = null;
                v.setBackgroundResource(R.drawable.btn_play_greeting_small);
            } else {
                player = MediaPlayer.create(getActivity(), R.raw.guice);
                player.setOnCompletionListener(new PlaybackCompletionListener(this, v));
                player.start();
                v.setBackgroundResource(R.drawable.btn_stop_greeting_small);
            }
        }
    }
}
