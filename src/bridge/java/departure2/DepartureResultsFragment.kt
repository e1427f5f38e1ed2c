package departure2

import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment

/**
 * TEMPORARY bridge, not the app's screen: stands in for the first commit's src/pending/java/departure2/DepartureResultsFragment.kt until that file
 * compiles (departures (issue 9)), so that navigation.Screen compiles. Delete this file when the real one moves
 * to src/main/java.
 */
class DepartureResultsFragment : BaseFragment()
