package searchview

/**
 * Ids of the views inside the AppCompat SearchView.
 */
object SearchViewIds {
    val searchText = androidx.appcompat.R.id.search_src_text
}
