package de.elnovel.mvgfahrinfo.muenchen.navigation

import java.util.Stack

class NavigationTracking
/**
 * Create
 */
() {

    private val historyStack: Stack<Screen>

    init {
        historyStack = Stack<Screen>()
        reset()
    }

    /**
     * Add if current is not equal to new one
     */
    fun addIfNew(screen: Screen) {
        // Only consecutive repeats are skipped, compared with equals. The same screen can still
        // appear at non-adjacent places in the stack.
        if (getCurrentTop(false) != screen) {
            historyStack.push(screen)
        }
    }

    fun currentScreen(): Screen? {
        return getCurrentTop(false)
    }

    fun reset() {
        historyStack.clear()
    }

    fun removeTop(): Screen? {
        // Returns null on an empty stack instead of throwing.
        return if (historyStack.size > 0) {
            historyStack.pop()
        } else null
    }

    /**
     * @param removeCurrentFromHistory if the current top shall be removed from
     * [.historyStack]
     */
    fun getCurrentTop(removeCurrentFromHistory: Boolean): Screen? {
        return if (historyStack.size > 0) {
            if (removeCurrentFromHistory) {
                historyStack.pop()
            } else {
                historyStack.peek()
            }
        } else null
    }

    /**
     * @return the [Screen] at the given index of the stack
     */
    fun get(indexInHistoryStack: Int): Screen {
        // Index 0 is the oldest entry and size - 1 is the current one. An index out of range
        // throws.
        return historyStack.elementAt(indexInHistoryStack)
    }

    /**
     * Convenience method to get previous screen
     *
     * @return second last element of [.historyStack]
     */
    fun previousScreen(): Screen? {
        if (historyStack.size <= 1) {
            return null
        }
        // For a stack holding A, B, C (C current), this returns B at index 1.
        return get(historyStack.size - 2)
    }

    fun size(): Int {
        return historyStack.size
    }

    override fun toString(): String {
        val size = size()
        val sb = StringBuilder("Size: $size")
        sb.append("\n")
        // Prints from the current screen down to the oldest. Only the first line printed is marked
        // "cur:".
        for (i in size - 1 downTo 0) {
            if (i == size - 1) {
                sb.append("cur:")
            }
            sb.append(get(i))
            sb.append("\n")
        }
        return sb.toString()
    }
}
