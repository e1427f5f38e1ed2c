package app.locationsearch

import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment

/**
 * TEMPORARY bridge, not the app's screen: stands in for the first commit's src/pending/java/app/locationsearch/TripBarsFragment.kt until that file
 * compiles (trip search (issue 7)), so that navigation.Screen compiles. Delete this file when the real one moves
 * to src/main/java.
 */
class TripBarsFragment : BaseFragment()
