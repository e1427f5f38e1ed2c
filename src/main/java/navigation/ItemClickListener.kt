/*
 * Callback interface that receives the menu item the user tapped.
 */
package navigation

interface ItemClickListener {
    fun onItemClick(item: MenuItem2)
}
