package de.elnovel.mvgfahrinfo.muenchen.messages.fragments

import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment

/**
 * TEMPORARY bridge, not the app's screen: stands in for the first commit's src/pending/java/de/elnovel/mvgfahrinfo/muenchen/messages/fragments/MessageListFragment.kt until that file
 * compiles (messages (issue 9)), so that navigation.Screen compiles. Delete this file when the real one moves
 * to src/main/java.
 */
class MessageListFragment : BaseFragment()
