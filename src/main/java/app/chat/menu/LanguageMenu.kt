/*
 * Holds the activity and a lateinit popup; reading popupMenu before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package app.chat.menu

import android.app.Activity
import android.widget.PopupMenu

/**
 * The language popup and the activity that is recreated once a language is picked. Login sets
 * popupMenu before the language icon can be clicked.
 */
class LanguageMenu(val activity: Activity) {
    lateinit var popupMenu: PopupMenu
}
