/*
 * Starts the exit-mapping refresh, and for a station and a walking path picks the nearest stored
 * exit within five metres of that path. update reads the test-values preference and hands off to
 * ExitUpdater. findExit reads the station's cached exits from ServiceLocator2 and scores each one
 * by its smallest distance to a path point. getExitLetterSymbol maps an exit letter to a string
 * resource id.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.exits.controller

import android.app.Activity
import app.helpers.GeoDistance

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import app.history.ServiceLocator2
import de.elnovel.mvgfahrinfo.muenchen.common.modules.exits.repository.ExitEntity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository

class ExitController {

    /**
     * This is a threshold in metres, and the test is strict: an exit whose nearest path point is
     * 5.0 m away or farther is not returned.
     */
    val MAX_DISTANCE_TO_EXIT_M = 5.0

    private val exitUpdater = ExitUpdater()

    fun update(activity: Activity) {
        val useTestValues = PreferencesRepository.isUseTestValues(activity)
        exitUpdater.update(useTestValues, activity)
    }

    /**
     * Returns the smallest distance from the exit to any path point whose level is known and 0 or
     * above. If no point qualifies, the result stays Double.MAX_VALUE, which findExit then
     * rejects.
     */
    private fun getDistanceFromPath(exitEntity: ExitEntity, path: List<Location>): Double {
        var distance = Double.MAX_VALUE
        for (location in path) {
            if (location.level != null && location.level!! >= 0) {
                val currentDistance = GeoDistance.distanceMeters(location.latitude, location.longitude, exitEntity.latitude, exitEntity.longitude)
                if (currentDistance < distance) {
                    distance = currentDistance
                }
            }
        }
        return distance
    }

    /**
     * Returns null when the cache has no exits for the station or none lies within the threshold.
     * When two exits are equally close, the first in cache order wins, because the comparison is
     * strict.
     */
    fun findExit(stationId: String, path: List<Location>): ExitEntity? {
        var distance = Double.MAX_VALUE
        var result: ExitEntity? = null

        val exits = ServiceLocator2.getExits().getFromCache(stationId)

        if (exits != null) {
            for (exitEntity in exits) {
                val exitDistance = getDistanceFromPath(exitEntity, path)
                if (exitDistance < MAX_DISTANCE_TO_EXIT_M) {
                    if (exitDistance < distance) {
                        distance = exitDistance
                        result = exitEntity
                    }
                }
            }

        }
        return result
    }

    val exitLetterSymbols = listOf(
            R.string.glyph_mvg_ausgang_a,
            R.string.glyph_mvg_ausgang_b,
            R.string.glyph_mvg_ausgang_c,
            R.string.glyph_mvg_ausgang_d,
            R.string.glyph_mvg_ausgang_e,
            R.string.glyph_mvg_ausgang_f,
            R.string.glyph_mvg_ausgang_g,
            R.string.glyph_mvg_ausgang_h,
            R.string.glyph_mvg_ausgang_i,
            R.string.glyph_mvg_ausgang_j,
            R.string.glyph_mvg_ausgang_k,
            R.string.glyph_mvg_ausgang_l,
            R.string.glyph_mvg_ausgang_m,
            R.string.glyph_mvg_ausgang_n,
            R.string.glyph_mvg_ausgang_o,
            R.string.glyph_mvg_ausgang_p
    )

    fun getExitLetterSymbol(letter: Char): Int {
        // The index is the offset from 'A', so 'C' gives 2 and the C glyph. Lowercase letters,
        // letters after 'P' and any other characters fall back to the A glyph.
        val index = letter - 'A'

        return if (index in 0..(exitLetterSymbols.size - 1))
            exitLetterSymbols[index]
        else
            exitLetterSymbols[0]
    }
}
