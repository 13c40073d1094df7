/*
 * On each item selection, opens a new transaction on MainActivity.fragment and stores it in the
 * static currentTransaction. It then hands the menu and the item to a new BottomNavListener and
 * returns its answer.
 */
package bottomnav

import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder
import app.navigation.BottomNavListener
import com.google.android.material.navigation.NavigationBarView
import com.evvirio.vikiroom.MainActivity

/** The bottom navigation's item listener: switches the tab through BottomNavListener. */
class MainActivityRef(val activity: MainActivity) : NavigationBarView.OnItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Without a bottom navigation, returning false tells the navigation view not to show the
        // item as selected.
        val nav = MainActivity.bottomNavigation ?: return false
        MainActivity.currentTransaction = MainActivity.fragment.beginTransaction()
        return BottomNavListener(nav).onMenuItemSelected(nav.menu as MenuBuilder, item)
    }
}
