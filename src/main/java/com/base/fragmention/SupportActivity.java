/*
 * Places fragments in view containers and ties Rx streams to the activity's lifecycle. Every
 * lifecycle callback pushes its ActivityEvent into lifecycleSubject, and bindToLifecycle pairs the
 * latest event with ACTIVITY_LIFECYCLE, so a stream bound during RESUME ends at the next PAUSE.
 * Fragment changes go through the support FragmentManager, and each fragment is tagged with its
 * class name so findFragmentByTag can look it up by that name. onBackPressed walks the added
 * fragments from the newest and lets the first visible CoreFragment take Back.
 */
package com.base.fragmention;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.OutsideLifecycleException;
import com.trello.rxlifecycle2.RxLifecycle;

import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;
import lib.ui.base.CoreFragment;

/**
 * Base activity of the app's pages: puts fragments into containers (a root fragment, or one of
 * several shown in turn), lets the page in front handle Back first, and binds Rx streams to the
 * activity lifecycle.
 */
public class SupportActivity extends AppCompatActivity {

    /**
     * The lifecycle steps of an activity, in order.
     */
    public enum ActivityEvent {
        CREATE, START, RESUME, PAUSE, STOP, DESTROY
    }

    /**
     * Maps the event at which a stream was bound to the event that ends it. Streams bound at
     * CREATE or STOP end at DESTROY, at START or PAUSE at STOP, and at RESUME at PAUSE. Binding
     * after DESTROY has no end event left, so it fails with OutsideLifecycleException.
     */
    private static final Function<ActivityEvent, ActivityEvent> ACTIVITY_LIFECYCLE =
            new Function<ActivityEvent, ActivityEvent>() {
                @Override
                public ActivityEvent apply(ActivityEvent event) throws Exception {
                    switch (event) {
                        case CREATE:
                            return ActivityEvent.DESTROY;
                        case START:
                            return ActivityEvent.STOP;
                        case RESUME:
                            return ActivityEvent.PAUSE;
                        case PAUSE:
                            return ActivityEvent.STOP;
                        case STOP:
                            return ActivityEvent.DESTROY;
                        default:
                            throw new OutsideLifecycleException("Cannot bind to Activity lifecycle after destroy.");
                    }
                }
            };

    /**
     * A BehaviorSubject replays its latest event to each new subscriber, which is how
     * RxLifecycle.bind learns the current step. It holds no event until onCreate emits one.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @NonNull
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // Apply this with compose(). The returned transformer ends the stream when
        // lifecycleSubject emits the end event that ACTIVITY_LIFECYCLE gives for the latest event.
        return RxLifecycle.bind(lifecycleSubject, ACTIVITY_LIFECYCLE);
    }

    /**
     * Puts fragment into the container as its only fragment, replacing what was there.
     */
    public void loadRootFragment(@IdRes int containerId, @NonNull Fragment fragment) {
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but a change made then
        // can be lost if the activity is recreated from saved state.
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tagOf(fragment))
                .commitAllowingStateLoss();
    }

    /**
     * Shows show in the container, adding it first if it was never added, and hides hide. Either
     * may be null; show == hide only shows.
     */
    public void showHideFragment(@IdRes int containerId, @Nullable Fragment show, @Nullable Fragment hide) {
        FragmentManager manager = getSupportFragmentManager();
        // An add still waiting in the queue must count as added.
        manager.executePendingTransactions();
        FragmentTransaction transaction = manager.beginTransaction();
        // Custom animations are set only when both arrays hold at least an enter id and an exit
        // id. Otherwise the transaction sets no custom animations.
        if (show instanceof CoreFragment) {
            int[] add = ((CoreFragment) show).getAnimationForAdd();
            int[] pop = ((CoreFragment) show).getAnimationForPop();
            if (add != null && add.length >= 2 && pop != null && pop.length >= 2) {
                transaction.setCustomAnimations(add[0], add[1], pop[0], pop[1]);
            }
        }
        if (show != null) {
            if (show.isAdded()) {
                transaction.show(show);
            } else {
                transaction.add(containerId, show, tagOf(show));
            }
        }
        // The hide != show check stops a call that passes the same fragment twice from hiding what
        // it just showed. A fragment that was never added has nothing to hide.
        if (hide != null && hide != show && hide.isAdded()) {
            transaction.hide(hide);
        }
        transaction.commitAllowingStateLoss();
    }

    @Nullable
    public Fragment findFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The visible page that can step back inside itself does so; otherwise the activity goes
     * back as usual.
     */
    @Override
    public void onBackPressed() {
        // getFragments lists the added fragments, so counting down from the end meets the most
        // recently added one first.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof CoreFragment && fragment.isVisible()) {
                CoreFragment page = (CoreFragment) fragment;
                if (page.canGoBack()) {
                    page.goBack();
                    return;
                }
                // Only the topmost visible page is asked. If it cannot step back, older pages are
                // not tried and the activity handles Back.
                break;
            }
        }
        super.onBackPressed();
    }

    /**
     * The tag is the class name, so two instances of one fragment class share a tag, and
     * findFragmentByTag returns only one of them.
     */
    private static String tagOf(Fragment fragment) {
        return fragment.getClass().getName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    public void onPause() {
        // Pause, stop and destroy are emitted before super, so bound streams end before the
        // activity leaves that state. Create, start and resume are emitted after super.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
