/*
 * Keeps a stack of visited screens, with the current screen on top and index 0 the oldest. push
 * ignores a screen equal to the current one, so pushing B onto [A, B] leaves [A, B], while A, B, A
 * is allowed. Reads and pops on an empty history return null instead of throwing.
 */
package navigation

import java.util.Stack

class ScreenHistory {
    private val history = Stack<Screen>()

    init {
        clear()
    }

    fun push(screen: Screen) {
        val currentScreen = takeCurrent(removeCurrentFromHistory = false)
        if (currentScreen != screen)
            history.push(screen)
    }

    fun currentScreen(): Screen? = takeCurrent(removeCurrentFromHistory = false)

    fun screenAt(indexInHistoryStack: Int): Screen = history.elementAt(indexInHistoryStack)

    fun takeCurrent(removeCurrentFromHistory: Boolean): Screen? {
        return if (history.size > 0) {
            if (removeCurrentFromHistory) {
                history.pop()
            } else {
                history.peek()
            }
        } else {
            null
        }
    }

    fun previousScreen(): Screen? {
        return if (history.size <= 1) {
            null
        } else {
            // For history [A, B, C] this gives B, the entry just below the top.
            screenAt(history.size - 2)
        }
    }

    fun pop(): Screen? {
        return if (history.size > 0) {
            history.pop()
        } else {
            null
        }
    }

    fun clear() {
        history.clear()
    }

    fun size(): Int = history.size

    /**
     * Lists from top to bottom and marks the top with cur:, so history [A, B] prints Size: 2,
     * cur:B and A on separate lines.
     */
    override fun toString(): String {
        var str = "Size: ${size()}"
        str += "\n"
        val size = size() - 1
        for (i in size downTo 0) {
            if (i == size) {
                str += "cur:"
            }
            str += screenAt(i)
            str += "\n"
        }
        return str
    }

}
