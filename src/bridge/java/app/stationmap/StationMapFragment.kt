package app.stationmap

import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment

/**
 * TEMPORARY bridge, not the app's screen: stands in for the first commit's src/pending/java/app/stationmap/StationMapFragment.kt until that file
 * compiles (maps (issue 8)), so that navigation.Screen compiles. Delete this file when the real one moves
 * to src/main/java.
 */
class StationMapFragment : BaseFragment()
