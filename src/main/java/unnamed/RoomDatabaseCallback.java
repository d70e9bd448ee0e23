/*
 * Adapts one of three static RoomDatabase operations to the invoke callback, bound to a stored
 * database and chosen by mode.
 */
package unnamed;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class RoomDatabaseCallback implements OnAdLoadedListener {

    public final byte mode;

    public final RoomDatabase database;

    public RoomDatabaseCallback(RoomDatabase roomDatabase, byte mode) {
        this.mode = mode;
        this.database = roomDatabase;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                return RoomDatabase.b(this.database, (SupportSQLiteDatabase) obj);
            case 1:
                return RoomDatabase.c(this.database, (DatabaseConfiguration) obj);
            default:
                return RoomDatabase.a(this.database, (SupportSQLiteDatabase) obj);
        }
    }
}
