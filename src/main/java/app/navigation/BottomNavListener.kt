/*
 * Handles bottom navigation menu selections for the main activity. It maps the chosen item to one
 * of the activity's fragments, records that fragment's index in activeFragment and enables or
 * disables the activity's callBack. When the chat or home fragment is chosen while already
 * selected, it resets that fragment's tabs or list position. It then stores the selection as
 * previousFragment and swaps the visible fragment in a transaction committed at once, so the
 * activity's fields carry state from one selection to the next.
 */
package app.navigation

import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.GlobalChat
import bottomnav.MainActivityRef

/**
 * Registered as a MenuBuilder callback and reaches the activity through the view's context.
 */
class BottomNavListener(val bottomNavigationView: BottomNavigationView) : MenuBuilder.Callback {
	override fun onMenuModeChange(menu: MenuBuilder) = Unit

	/**
	 * Returns false in every case, whether or not an item matched.
	 */
	override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
		(bottomNavigationView.context as? MainActivity)?.navItemSelectedListener?.let { callback ->
			val mainActivityRef = callback as MainActivityRef
			val activity = mainActivityRef.activity as MainActivity
			val itemId = item.itemId
			val homeFragment = activity.homeFragment
			val chatFragment = activity.chatTabs
			// Indices run home 0, tiles 1, fire 2, messages 3, profile 4, and only fire disables
			// callBack. An unknown item id leaves selectedFragment as it was, so the last fragment
			// is shown again.
			when (itemId) {
				R.id.profile_tab -> {
					activity.callBack.isEnabled = true
					activity.selectedFragment = activity.profileFragment
					activity.activeFragment = 4
				}
				R.id.fire_tab -> {
					activity.selectedFragment = activity.fireFragment
					activity.activeFragment = 2
					activity.callBack.isEnabled = false
				}
				R.id.home_tab -> {
					activity.callBack.isEnabled = true
					activity.selectedFragment = homeFragment
					activity.activeFragment = 0
				}
				R.id.messages_tab -> {
					activity.callBack.isEnabled = true
					activity.selectedFragment = chatFragment
					activity.activeFragment = 3
				}
				R.id.tiles_tab -> {
					activity.callBack.isEnabled = true
					activity.selectedFragment = activity.tilesFragment
					activity.activeFragment = 1
				}
				else -> Unit
			}
			// previousFragment stays unset until the first selection
			val previousFragment = try {
				activity.previousFragment
			} catch (e: UninitializedPropertyAccessException) {
				null
			}
			// Selecting the tab that is already shown brings it back to its first tab and list top
			previousFragment?.let reselect@{ pf ->
				if (pf === activity.selectedFragment && activity.selectedFragment === chatFragment) {
					val scroller = activity.chatNotifier.scroller
					if (chatFragment != null) {
						try {
							if (chatFragment.view != null) {
								val layout = chatFragment.view?.findViewById<TabLayout>(R.id.chatTabLayout)
								if (layout?.getTabAt(0) != null) {
									val tab = layout.getTabAt(0)!!
									tab.select()
									val dialogsList = GlobalChat.dialogsList
									if (dialogsList != null && dialogsList.layoutManager != null) {
										scroller.targetPosition = 0
										GlobalChat.dialogsList.layoutManager!!.startSmoothScroll(scroller)
									}
								}
							}
						} catch (e: NullPointerException) {
							e.printStackTrace()
						} catch (e: IllegalArgumentException) {
							e.printStackTrace()
						}
					}
				}
				// The home fragment resets in two steps. For example, on tab 2 the first reselect
				// only selects tab 0 and returns from this block. A second reselect then scrolls
				// the list to the top. The return leaves only this lambda, so the bookkeeping and
				// transaction below still run.
				if (activity.previousFragment === activity.selectedFragment && activity.selectedFragment === homeFragment) {
					val scroller = activity.chatEventsHandler.scroller
					if (homeFragment != null) {
						try {
							if (homeFragment.view != null) {
								val layout = homeFragment.view?.findViewById<TabLayout>(R.id.tab_layout)
								if (layout?.getTabAt(0) != null) {
									val isSelected = layout.getTabAt(0)?.isSelected
									if (!isSelected!!) {
										layout.getTabAt(0)?.select()
										return@reselect
									}
								}
								// Takes the first child fragment's view. An empty child list
								// throws IndexOutOfBoundsException, which is caught below.
								val content = (homeFragment.childFragmentManager.fragments[0] as Fragment).view
								if (content != null) {
									val list = content.findViewById<RecyclerView>(R.id.recyclerView)
									if (list != null && list.layoutManager != null) {
										scroller.targetPosition = 0
										list.layoutManager!!.startSmoothScroll(scroller)
									}
								}
							}
						} catch (e: NullPointerException) {
							e.printStackTrace()
						} catch (e: IllegalArgumentException) {
							e.printStackTrace()
						} catch (e: IndexOutOfBoundsException) {
							e.printStackTrace()
						}
					}
				}
			}
			// Stored after the reselect checks, so those checks compare against the prior
			// selection.
			activity.previousFragment = activity.selectedFragment
			// Every fragment is passed to hide() before show() on the selected one in the same
			// transaction, so only the selected one ends up shown.
			val fragments = MainActivity.fragmentManager().fragments
			for (fragment in fragments) {
				MainActivity.fragmentTransaction.hide(fragment)
			}
			MainActivity.fragmentTransaction.apply {
				// Custom animations apply only to operations added after this call, so the show is
				// animated and the earlier hides are not.
				setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
				show(activity.selectedFragment)
				commitNowAllowingStateLoss()
			}
		}
		return false
	}
}
