package de.elnovel.mvgfahrinfo.muenchen.common.modules.search

import androidx.appcompat.app.AppCompatActivity

/**
 * TEMPORARY bridge, not the app's screen: stands in for the first commit's src/pending/java/de/elnovel/mvgfahrinfo/muenchen/common/modules/search/SearchActivity.kt until that file
 * compiles (location search (issue 10)), so that navigation.ScreenNavigator compiles. Delete this file when the real
 * one moves to src/main/java.
 */
class SearchActivity : AppCompatActivity()
