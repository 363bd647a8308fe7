/*
 * Each lifecycle callback pushes a FragmentEvent into a BehaviorSubject, and bindToLifecycle hands
 * RxLifecycle that subject with FRAGMENT_LIFECYCLE, so a stream ends at the event that undoes the
 * one current when it was bound. onAttach also stores the host activity and context for
 * subclasses. Back handling is a pair: the host calls canGoBack and, if it is true, goBack pops
 * one child entry. Creation events go out after super and teardown events before it, so bound
 * streams stop before the fragment tears down.
 */
package lib.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.OutsideLifecycleException;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Base of the app's fragments: keeps the host activity (under the three names the pages use), a
 * tag that names this page to the ad helpers, view lookups, the hooks the host activity calls on
 * Back, and an RxLifecycle binding that ends a stream at the matching lifecycle event.
 */
public abstract class CoreFragment extends Fragment implements View.OnClickListener {

    /**
     * The lifecycle steps of a fragment, in order.
     */
    public enum FragmentEvent {
        ATTACH, CREATE, CREATE_VIEW, START, RESUME, PAUSE, STOP, DESTROY_VIEW, DESTROY, DETACH
    }

    /**
     * A stream bound during one step ends at the step that undoes it.
     */
    private static final Function<FragmentEvent, FragmentEvent> FRAGMENT_LIFECYCLE =
            new Function<FragmentEvent, FragmentEvent>() {
                @Override
                public FragmentEvent apply(FragmentEvent event) throws Exception {
                    // Example: a stream bound in onResume ends at PAUSE, and one bound in onPause
                    // ends at STOP. A stream bound after onStop ends at DESTROY_VIEW, so one
                    // started while stopped still ends with the view.
                    switch (event) {
                        case ATTACH:
                            return FragmentEvent.DETACH;
                        case CREATE:
                            return FragmentEvent.DESTROY;
                        case CREATE_VIEW:
                            return FragmentEvent.DESTROY_VIEW;
                        case START:
                            return FragmentEvent.STOP;
                        case RESUME:
                            return FragmentEvent.PAUSE;
                        case PAUSE:
                            return FragmentEvent.STOP;
                        case STOP:
                            return FragmentEvent.DESTROY_VIEW;
                        case DESTROY_VIEW:
                            return FragmentEvent.DESTROY;
                        case DESTROY:
                            return FragmentEvent.DETACH;
                        // DETACH has no later event, so binding after detach throws
                        // OutsideLifecycleException.
                        default:
                            throw new OutsideLifecycleException("Cannot bind to Fragment lifecycle after detach.");
                    }
                }
            };

    /**
     * Keeps only the latest event, so a new binding sees the current step at once; before onAttach
     * it holds nothing.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * The host activity, set in onAttach and kept after detach so late callbacks still find it.
     */
    protected FragmentActivity activity;
    /**
     * The same reference as activity, kept under the other names the pages use.
     */
    protected FragmentActivity hostActivity;
    protected FragmentActivity mActivity;
    /**
     * The context that onAttach receives; like the activity fields, it is kept after detach.
     */
    protected Context context;

    /**
     * Names this page instance, e.g. as the tag of the ads it shows.
     */
    protected String source = getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this));

    @NonNull
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // Apply with compose(bindToLifecycle()); the end event is chosen from the latest event at
        // subscription time.
        return RxLifecycle.bind(lifecycleSubject, FRAGMENT_LIFECYCLE);
    }

    /**
     * Enter and exit animations used when this fragment is shown; {0, 0} means none.
     */
    public int[] getAnimationForAdd() {
        // Returns a fresh array on each call, so a caller may change it without affecting others.
        return new int[]{android.R.anim.fade_in, android.R.anim.fade_out};
    }

    /**
     * Enter and exit animations used when this fragment is popped; {0, 0} means none.
     */
    public int[] getAnimationForPop() {
        return new int[]{android.R.anim.fade_in, android.R.anim.fade_out};
    }

    /**
     * The cast to T is unchecked; asking for the wrong view type fails with ClassCastException
     * where the result is assigned.
     */
    public <T extends View> T findView(View root, @IdRes int id) {
        return root.findViewById(id);
    }

    /**
     * Finds a view that may be missing from the layout; a found view sends its clicks to
     * onClick(View).
     */
    @Nullable
    public <T extends View> T findOptionalView(View root, @IdRes int id) {
        T view = findView(root, id);
        if (view != null) {
            view.setOnClickListener(this);
        }
        return view;
    }

    /**
     * Empty by default; subclasses override it to handle the views registered through
     * findOptionalView.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Whether Back should first step back inside this page; the host activity asks before
     * leaving the page.
     */
    public boolean canGoBack() {
        // Same rule as BaseKitFragment.canBackPressed: true only while the fragment is attached
        // and has child entries to pop.
        return isAdded() && getChildFragmentManager().getBackStackEntryCount() > 0;
    }

    /**
     * One step back inside this page.
     */
    public void goBack() {
        // Checks the stack again, so a call made without canGoBack does nothing on an empty stack;
        // the pop itself is queued.
        if (isAdded() && getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        }
    }

    /**
     * Called when this page comes to the front, so it can report its data to whoever listens.
     */
    public void checkDataValid() {
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // Read after super.onAttach, so getActivity already returns the host; nothing clears these
        // fields on detach.
        FragmentActivity host = getActivity();
        activity = host;
        hostActivity = host;
        mActivity = host;
        // ATTACH is emitted last, after the fields are set, so bound code can already use them.
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @CallSuper
    @Override
    public void onPause() {
        // Emitted before super, so streams bound in onResume end before the fragment pauses.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @CallSuper
    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @CallSuper
    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @CallSuper
    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }
}
