/*
 * Rebuilds app_settings by creating a copy table in which title and value default to an empty
 * string, copying every row across, dropping the old table and renaming the copy into its place.
 */
package com.evvirio.vikiroom.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration2To3 extends Migration {
    @Override // androidx.room.migration.Migration
    public final void migrate(SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `_new_app_settings` (`id` INTEGER NOT NULL, `title` TEXT DEFAULT '', `value` TEXT DEFAULT '', `datetime` TEXT, PRIMARY KEY(`id`))");
        // Column lists match on both sides, so each id, title, value and datetime keeps its value,
        // and only new rows pick up the defaults.
        database.execSQL("INSERT INTO `_new_app_settings` (`id`,`title`,`value`,`datetime`) SELECT `id`,`title`,`value`,`datetime` FROM `app_settings`");
        database.execSQL("DROP TABLE `app_settings`");
        database.execSQL("ALTER TABLE `_new_app_settings` RENAME TO `app_settings`");
    }

    public Migration2To3(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }
}
