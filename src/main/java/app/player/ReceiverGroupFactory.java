/*
 * Builds receiver groups for the video pages through one shared instance, each group holding one
 * loading cover and one error cover under fixed keys. createReceiverGroup starts from an empty
 * group and hands it to initGroup. initGroup can also be called again on an existing group to
 * restore its covers without adding a second copy of either kind.
 */
package app.player;

import android.content.Context;

import com.melvetro.playbase.receiver.IReceiverGroup;
import com.melvetro.playbase.receiver.ReceiverGroup;

import app.player.cover.ErrorCover;
import app.player.cover.LoadingCover;

/**
 * Builds the receiver group of the video pages and puts its covers in: the loading animation and
 * the error / network tip with its retry.
 */
public final class ReceiverGroupFactory {

    public static final String KEY_LOADING_COVER = "loading_cover";
    public static final String KEY_ERROR_COVER = "error_cover";

    private static final ReceiverGroupFactory INSTANCE = new ReceiverGroupFactory();

    private ReceiverGroupFactory() {
    }

    public static ReceiverGroupFactory getInstance() {
        return INSTANCE;
    }

    public IReceiverGroup createReceiverGroup(Context context) {
        IReceiverGroup group = new ReceiverGroup();
        initGroup(context, group);
        return group;
    }

    /**
     * Adds the covers the group lacks; the group may have been cleared since it was created.
     */
    public void initGroup(Context context, IReceiverGroup group) {
        if (group == null) {
            return;
        }
        boolean hasLoading = false;
        boolean hasError = false;
        // Presence is judged by cover class, not by key, so a cover of the right class added under
        // another key still counts as present.
        for (Object receiver : group.getReceivers()) {
            hasLoading |= receiver instanceof LoadingCover;
            hasError |= receiver instanceof ErrorCover;
        }
        if (!hasLoading) {
            group.addReceiver(KEY_LOADING_COVER, new LoadingCover(context));
        }
        if (!hasError) {
            group.addReceiver(KEY_ERROR_COVER, new ErrorCover(context));
        }
    }
}
