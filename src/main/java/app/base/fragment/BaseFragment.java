/*
 * Wires the fragment lifecycle to a few hooks in a fixed order. Arguments reach onHandleArguments
 * in onCreate, before onCreateView inflates provideContentView. onInitializeView then receives the
 * inflated root. Resume and pause are turned into onPageEvent calls. containerActivity is set only
 * while attached to that container type and cleared on detach.
 */
package app.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlelin.container.activity.CysFragmentContainerKitActivity;

import lib.kit.container.fragment.BaseKitFragment;

/**
 * Base of the kit pages hosted by CysFragmentContainerKitActivity (the upload form): the layout
 * comes from provideContentView, the arguments go to onHandleArguments before the view exists,
 * and onInitializeView gets the inflated view.
 */
public abstract class BaseFragment extends BaseKitFragment {

    /**
     * The two codes onPageEvent receives; no other value is sent.
     */
    public static final int PAGE_EVENT_RESUME = 1;
    public static final int PAGE_EVENT_PAUSE = 2;

    /**
     * The hosting container while attached to one, otherwise null.
     */
    public CysFragmentContainerKitActivity containerActivity;

    @LayoutRes
    public abstract int provideContentView();

    /**
     * Called with PAGE_EVENT_RESUME and PAGE_EVENT_PAUSE as the page comes and goes.
     */
    public abstract void onPageEvent(int event);

    /**
     * Runs from onCreate, only when the fragment has arguments.
     */
    public void onHandleArguments(@NonNull Bundle arguments) {
    }

    public void onInitializeView(View rootView) {
    }

    /**
     * Closes the page by finishing its host activity.
     */
    public void finish() {
        // getActivity is null when the fragment is not attached, and then finish does nothing.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host of another activity type leaves containerActivity null, so subclasses must check
        // it before use.
        if (context instanceof CysFragmentContainerKitActivity) {
            containerActivity = (CysFragmentContainerKitActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments onHandleArguments is never called, so subclasses must keep defaults
        // for that case.
        Bundle arguments = getArguments();
        if (arguments != null) {
            onHandleArguments(arguments);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(provideContentView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the base kit fragment's own view setup is done before subclasses
        // touch the view.
        onInitializeView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each page event is sent after the super call, once the fragment has finished resuming or
        // pausing.
        onPageEvent(PAGE_EVENT_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        onPageEvent(PAGE_EVENT_PAUSE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment does not keep its former host activity.
        containerActivity = null;
    }
}
