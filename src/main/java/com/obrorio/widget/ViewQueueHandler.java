package com.obrorio.widget;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.obrorio.util.AppUtils;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Singleton that shows ToastUtil views one at a time. The head of the queue is the item being
 * shown. 794631 runs showNext, -1040157475 shows the item in obj, and -1040155167 hides it.
 */
final class ViewQueueHandler extends Handler {
    private static ViewQueueHandler instance;
    private final Queue<ToastUtil> queue;
    private Animation hideAnimation;
    private Animation showAnimation;
    private ToastUtil currentItem;

    private ViewQueueHandler() {
        queue = new LinkedList<ToastUtil>();
    }

    static synchronized ViewQueueHandler getInstance() {
        if (instance == null) {
            instance = new ViewQueueHandler();
        }
        return instance;
    }

    /**
     * Both fade animations are loaded once, from the first enqueued item's activity, and reused
     * for every later item.
     */
    final void enqueue(ToastUtil item) {
        queue.add(item);
        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(item.getActivity(), android.R.anim.fade_in);
        }
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(item.getActivity(), android.R.anim.fade_out);
        }
        showNext();
    }

    /**
     * Removes all queued items and hides the item that is currently showing.
     */
    final void clear() {
        if (currentItem != null && currentItem.isShowing()) {
            ToastUtil item = currentItem;
            ViewQueueHandler handler = getInstance();
            // The pending hide is cancelled before removing the view, so the same item is not
            // hidden twice.
            if (handler.queue.contains(item)) {
                handler.removeMessages(-1040155167);
                handler.queue.remove(item);
                handler.removeItemView(item);
            }
            currentItem = null;
        }
        // Runs after removeItemView, which posts a showNext message. The removeMessages calls
        // below cancel that message, so nothing else appears after clear.
        queue.clear();
        removeMessages(794631);
        removeMessages(-1040157475);
        removeMessages(-1040155167);
    }

    /**
     * Shows the next enqueued {@link ToastUtil}, or checks again later if it is already showing.
     */
    private void showNext() {
        if (!queue.isEmpty()) {
            ToastUtil item = queue.peek();
            currentItem = item;

            if (item.getActivity() == null) {
                // The item has no activity; drop it from the queue.
                queue.poll();
                showNext();
                return;
            }
            if (!item.isShowing()) {
                Message doneMsg = obtainMessage(-1040157475);
                doneMsg.obj = item;
                sendMessage(doneMsg);

            } else {
                // While the head is still showing, this checks again later. With a 2000 ms
                // duration and 300 ms fades, the next check comes after 2600 ms.
                sendMessageDelayed(obtainMessage(794631),
                        item.getDuration() + showAnimation.getDuration() + hideAnimation.getDuration()
                );
            }
        }
    }

    /**
     * Hides the item's view (removing it from its parent if required) and sends a message to show the
     * next enqueued item.
     *
     * @param viewToRemove The item whose view is hidden.
     */
    private void removeItemView(ToastUtil viewToRemove) {
        ViewGroup parent = (ViewGroup) viewToRemove.getView()
                .getParent();
        // Detached views are left untouched and stay at the head of the queue.
        if (parent != null) {
            // The shared hide animation gets a new listener on each call, so only the latest
            // item's view receives its end callback.
            hideAnimation.setAnimationListener(new FadeAnimationListener(viewToRemove));
            viewToRemove.getView()
                    .startAnimation(hideAnimation);
            queue.poll();

            if (viewToRemove.isRemoveOnHide()) {
                parent.removeView(viewToRemove.getView());
            } else {
                // Hide the view without removing it so it can be reused.
                viewToRemove.getView()
                        .setVisibility(View.INVISIBLE);
            }
            sendMessage(obtainMessage(794631));
        }
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 794631:
                showNext();
                break;
            case -1040157475: {
                ToastUtil item = (ToastUtil) message.obj;
                View showingView = item.getView();

                if (showingView.getParent() == null) {
                    // The custom view hasn't been added to a view container. Add it.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item.getLayoutParams();
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    // Sits one eighth of the screen height above the bottom: 240 px on a 1920 px
                    // screen.
                    params.bottomMargin = AppUtils.getScreenHeight(item.getActivity()) / 8;
                    item.getActivity()
                            .addContentView(showingView, params);
                }

                showingView.startAnimation(showAnimation);

                if (showingView.getVisibility() != View.VISIBLE) {
                    showingView.setVisibility(View.VISIBLE);
                }
                Message doneMsg = obtainMessage(-1040155167);
                doneMsg.obj = item;
                // The hide is scheduled from the start of the fade-in, so getDuration includes the
                // fade-in time.
                sendMessageDelayed(doneMsg, item.getDuration());

                break;
            }
            case -1040155167:
                removeItemView((ToastUtil) message.obj);
                break;
            default:
                super.handleMessage(message);
        }
    }

    /**
     * Listener that hides the specified {@link ToastUtil}'s view once the fade-out ends, unless the view
     * is removed from its parent.
     */
    static final class FadeAnimationListener implements Animation.AnimationListener {
        private final ToastUtil item;

        private FadeAnimationListener(ToastUtil item) {
            this.item = item;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {

            // Turns the INVISIBLE state set by removeItemView into GONE, so a reusable view stops
            // taking layout space.
            if (!item.isRemoveOnHide()) {
                item.getView()
                        .setVisibility(View.GONE);
            }

        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }
    }
}
