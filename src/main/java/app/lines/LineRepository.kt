/*
 * Declares line storage operations: wholesale replacement, full listing and lookup by labeling.
 */
package app.lines

import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line

interface LineRepository {
    fun replaceAll(lines: Collection<Line>)
    fun getAll(): List<Line>
    fun findByLabeling(lineLabeling: String): Line?
}
