/*
 * Room migration that swaps app_settings for a rebuilt copy: create the new table, copy the rows,
 * drop the old one, then rename.
 */
package migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class AppSettingsMigration extends Migration {
    public AppSettingsMigration(int startVersion, int endVersion) {super(startVersion, endVersion);}

    // Rebuilds app_settings with the new column defaults, keeping its rows.
    @Override
    public final void migrate(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `_new_app_settings` (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`key` INTEGER, " +
                "`title` TEXT DEFAULT '', " +
                "`value` TEXT DEFAULT '', " +
                "`datetime` TEXT)");
        // Explicit column lists keep each row's id and match columns by name, not by position.
        db.execSQL("INSERT INTO `_new_app_settings` (`id`,`key`,`title`,`value`,`datetime`) SELECT `id`,`key`,`title`,`value`,`datetime` FROM `app_settings`");
        db.execSQL("DROP TABLE `app_settings`");
        // Runs after the drop, because the target name must be free.
        db.execSQL("ALTER TABLE `_new_app_settings` RENAME TO `app_settings`");
    }
}
