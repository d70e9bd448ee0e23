/*
 * Binds a long argument and dispatches invoke to one of three static helpers chosen by kind. Kinds
 * 0 and 1 call d and j on AutoClosingSupportSQLiteDatabase with a SupportSQLiteDatabase. Any other
 * kind calls WorkSpecDao_Impl.I with an SQLiteConnection.
 */
package unnamed;

import androidx.room.support.AutoClosingRoomOpenHelper;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.work.impl.model.WorkSpecDao_Impl;

public final class TypedCallback implements OnAdLoadedListener {
    public final byte kind;
    public final long argument;

    public TypedCallback(long argument, byte kind) {
        this.kind = kind;
        this.argument = argument;
    }

    @Override // unnamed.OnAdLoadedListener
    public final Object invoke(Object arg) {
        byte kind = this.kind;
        long argument = this.argument;
        // The argument is cast to the type the chosen helper needs, so a mismatched argument
        // throws ClassCastException.
        switch (kind) {
            case 0:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.d(argument, (SupportSQLiteDatabase) arg);
            case 1:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.j(argument, (SupportSQLiteDatabase) arg);
            default:
                return WorkSpecDao_Impl.I(argument, (SQLiteConnection) arg);
        }
    }
}
