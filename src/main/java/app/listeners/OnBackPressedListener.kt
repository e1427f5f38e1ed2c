package app.listeners

/**
 * Interface to helps classes to hook into the onBackPress event.
 */
interface OnBackPressedListener {
    /**
     * Implementations report their handling of the back press only through the returned Boolean.
     */
    fun onBackPressed(): Boolean
}
