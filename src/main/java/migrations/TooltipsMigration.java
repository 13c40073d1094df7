/*
 * Room migration that creates a tooltips table when it is absent, keyed by the integer value
 * column, with time and metadata.
 */
package migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class TooltipsMigration extends Migration {
    public TooltipsMigration(int startVersion, int endVersion) {super(startVersion, endVersion);}

    @Override
    public final void migrate(SupportSQLiteDatabase db) {
        // As the lone INTEGER primary key, value doubles as the rowid.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tooltips` (`value` INTEGER, " +
                "`time` INTEGER, `metadata` TEXT, PRIMARY KEY(`value`))");
    }
}
