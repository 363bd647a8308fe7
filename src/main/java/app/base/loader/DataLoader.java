/*
 * Subclasses do the work in load and call notifyLoading and notifyLoaded themselves; both calls do
 * nothing while no listener is set.
 */
package app.base.loader;

/**
 * Loads one piece of data, identified by getId(), and reports to its listener when loading starts
 * and when the data is there.
 */
public abstract class DataLoader<T> {

    public interface OnLoadListener<T> {
        void onLoading(String id);

        void onLoaded(String id, T data);
    }

    private OnLoadListener<T> listener;

    public void setOnLoadListener(OnLoadListener<T> listener) {
        this.listener = listener;
    }

    /**
     * The id of the data asked for last.
     */
    public abstract String getId();

    public abstract void load(String... args);

    public void notifyLoading() {
        if (listener != null) {
            listener.onLoading(getId());
        }
    }

    /**
     * getId is read when the notification is sent, so the listener gets the id current at that
     * moment.
     */
    public void notifyLoaded(T data) {
        if (listener != null) {
            listener.onLoaded(getId(), data);
        }
    }
}
