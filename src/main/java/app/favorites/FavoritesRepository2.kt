package app.favorites

/**
 * Counts the app's launches; the rating prompt reads the count as its start count.
 */
interface FavoritesRepository2 {
    var launchCount: Int
}
