package dao

import androidx.room.Dao

/** The profiles table; nothing reads or writes it yet. */
@Dao
interface ProfileDao
