// Stands in for androidx.room.EmptyResultSetException of room-rxjava2, which is not served.
// The hand-written DAO implementations throw it when a Single query finds no row.
package androidx.room;

/**
 * A query behind a Single found no row (or a NULL value), and a Single cannot emit null.
 */
public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
