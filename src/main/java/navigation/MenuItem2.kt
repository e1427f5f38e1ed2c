/*
 * Defines the three kinds of navigation menu row as a sealed hierarchy, so a when over them can
 * cover every case. Header and Entry compare and hash by their constructor values only; Entry's
 * mutable subtitle is left out, so two entries that differ only in subtitle are equal. Account is
 * a data class, which gives it the copy used to change its username.
 */
package navigation

sealed class MenuItem2 {

    class Header(
        val title: String
    ) : MenuItem2() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Header) return false

            if (title != other.title) return false

            return true
        }

        override fun hashCode(): Int {
            return title.hashCode()
        }

        override fun toString(): String {
            return "Header(title=$title)"
        }

    }

    class Entry(
        val screen: Screen,
        val title: String,
        val icon: String?
    ) : MenuItem2() {
        var subtitle: String? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Entry) return false

            if (screen != other.screen) return false
            if (title != other.title) return false
            if (icon != other.icon) return false

            return true
        }

        override fun hashCode(): Int {
            var result = screen.hashCode()
            result = 31 * result + title.hashCode()
            // A null icon adds 0 to the hash.
            result = 31 * result + (icon?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Entry(screen=$screen, title=$title, icon=$icon)"
        }

    }

    data class Account(
        val title: String,
        val username: String?,
        val icon: String?
    ) : MenuItem2()
}
