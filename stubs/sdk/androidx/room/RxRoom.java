// Stands in for androidx.room.RxRoom of room-rxjava2, which is not served. Only the two factory
// methods the hand-written DAO implementations call: createFlowable and createSingle.
package androidx.room;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;

/**
 * Turns Room queries into RxJava 2 streams.
 */
public final class RxRoom {

    private RxRoom() {
    }

    /**
     * A stream that runs the query once on subscription and again each time one of the tables is
     * changed through this database (Room's InvalidationTracker). Queries run one after another on
     * Room's query executor (its transaction executor when inTransaction is set); invalidations
     * that arrive while a re-run is already waiting are folded into it. A null result is not
     * emitted. A failing query ends the stream with its error. Cancelling removes the observer.
     */
    public static <T> Flowable<T> createFlowable(final RoomDatabase database, final boolean inTransaction,
                                                 final String[] tableNames, final Callable<T> callable) {
        return Flowable.create((FlowableEmitter<T> emitter) -> {
            Executor executor = inTransaction ? database.getTransactionExecutor() : database.getQueryExecutor();
            Scheduler.Worker worker = Schedulers.from(executor).createWorker();
            AtomicBoolean pending = new AtomicBoolean(true);
            Runnable query = () -> {
                pending.set(false);
                if (emitter.isCancelled()) {
                    return;
                }
                try {
                    T value = callable.call();
                    if (value != null) {
                        emitter.onNext(value);
                    }
                } catch (Throwable e) {
                    emitter.tryOnError(e);
                }
            };
            InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                @Override
                public void onInvalidated(Set<String> tables) {
                    if (!emitter.isCancelled() && pending.compareAndSet(false, true)) {
                        worker.schedule(query);
                    }
                }
            };
            emitter.setCancellable(() -> {
                worker.dispose();
                database.getInvalidationTracker().removeObserver(observer);
            });
            // The first run is queued before the observer is added, so it is never skipped.
            worker.schedule(() -> {
                database.getInvalidationTracker().addObserver(observer);
                query.run();
            });
        }, BackpressureStrategy.LATEST);
    }

    /**
     * A Single that runs the query on each subscription, on the subscriber's thread. An
     * exception (EmptyResultSetException when no row was found) becomes the Single's error.
     */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.create((SingleEmitter<T> emitter) -> {
            try {
                T value = callable.call();
                // A null result becomes EmptyResultSetException here. Room's own createSingle
                // passes the result straight to onSuccess and leaves that exception to the
                // generated DAO code.
                if (value == null) {
                    emitter.tryOnError(new EmptyResultSetException("Query returned empty result set"));
                } else {
                    emitter.onSuccess(value);
                }
            } catch (Throwable e) {
                emitter.tryOnError(e);
            }
        });
    }
}
