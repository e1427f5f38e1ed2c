/*
 * Extends the drawer contract with a draw call that takes a typed input.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.map.drawer

interface OnDemandMapDrawer<in INPUT> : MapDrawer {

    fun draw(drawInput: INPUT)
}
