package ui.more

import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment

/**
 * TEMPORARY bridge, not the app's screen: stands in for the first commit's src/pending/java/ui/more/MoreFragment.kt until that file
 * compiles (more (issue 10)), so that navigation.Screen compiles. Delete this file when the real one moves
 * to src/main/java.
 */
class MoreFragment : BaseFragment()
