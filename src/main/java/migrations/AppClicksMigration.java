/*
 * Room migration between the given versions that adds an app_clicks table, keyed by a non-null
 * integer id, unless it already exists.
 */
package migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class AppClicksMigration extends Migration {

    public AppClicksMigration(int startVersion, int endVersion) {super(startVersion, endVersion);}

    @Override
    public final void migrate(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `app_clicks` (" +
                "`id` INTEGER NOT NULL, " +
                "`value` INTEGER, " +
                "`datetime` INTEGER, PRIMARY KEY(`id`))");
    }
}
