package de.elnovel.mvgfahrinfo.muenchen.common.modules.lines.repository

import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line

interface ILinesRepository {

    fun getLine(lineLabeling: String): Line?
    fun getLines(): List<Line>

    /** Reset the lines database with new values. Any value currently stored in the database will be deleted in favour of the new ones.*/
    fun setLines(lines: Collection<Line>)
}
