package app.valvinor

import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment

/**
 * TEMPORARY bridge, not the app's screen: stands in for the first commit's src/pending/java/app/valvinor/ValviNorFragment.kt until that file
 * compiles (ticketing from the app (issue 14)), so that navigation.Screen compiles. Delete this file when the real one moves
 * to src/main/java.
 */
class ValviNorFragment : BaseFragment()
