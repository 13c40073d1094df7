/*
 * Room migration that creates the profiles table if it is missing, one row per profileId, holding
 * personal details, preferences, location and premium fields.
 */
package migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class ProfilesMigration extends Migration {
    public ProfilesMigration(int startVersion, int endVersion) {super(startVersion, endVersion);}

    @Override
    public final void migrate(SupportSQLiteDatabase db) {
        // Because profileId is declared INTEGER and is the only primary key column, SQLite treats
        // it as the rowid, so a null id gets a fresh number. Dates and premium are TEXT,
        // coordinates REAL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `profiles` (" +
                "`profileId` INTEGER, " +
                "`name` TEXT, " +
                "`surname` TEXT, " +
                "`age` INTEGER, " +
                "`sex` TEXT, " +
                "`photo` TEXT, " +
                "`birthDate` TEXT, " +
                "`premium` TEXT, " +
                "`description` TEXT, " +
                "`sexPref` TEXT, " +
                "`city` TEXT, " +
                "`country` TEXT, " +
                "`latitude` REAL, " +
                "`longitude` REAL, " +
                "`distancePref` INTEGER, " +
                "`agePref` TEXT, " +
                "`vikicoins` INTEGER, " +
                "`photoCounter` INTEGER, " +
                "`interests` TEXT, " +
                "`premiumExpirationDate` TEXT, " +
                "`datetime` TEXT, PRIMARY KEY(`profileId`))");
    }
}
