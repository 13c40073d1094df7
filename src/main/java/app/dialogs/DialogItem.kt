/*
 * A holder of one row's values; every getter below returns a constructor value under another name,
 * so both sets of names always agree.
 */
package app.dialogs

/**
 * One row of a history list (a coin transaction): position is its 1-based place, increase tells
 * coins in from coins out. The second names are the ones the channel sheet and the sort menu read.
 */
class DialogItem(
    val position: Int,
    val id: String,
    val title: String,
    val subtitle: String,
    val increase: Boolean,
    val vcCount: Int,
    val timeAgo: String,
    val img: String
) {
    val name get() = title
    val details get() = subtitle
    val highlighted get() = increase
    /**
     * type repeats increase, so true means coins in.
     */
    val type get() = increase
    val count get() = vcCount
    val amount get() = vcCount
    val text get() = timeAgo
    val date get() = timeAgo
    val imageUrl get() = img
}
