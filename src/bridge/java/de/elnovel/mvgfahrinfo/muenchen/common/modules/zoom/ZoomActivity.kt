package de.elnovel.mvgfahrinfo.muenchen.common.modules.zoom

import androidx.appcompat.app.AppCompatActivity

/**
 * TEMPORARY bridge, not the app's screen: stands in for the first commit's src/pending/java/de/elnovel/mvgfahrinfo/muenchen/common/modules/zoom/ZoomActivity.kt until that file
 * compiles (maps (issue 8)), so that navigation.ScreenNavigator compiles. Delete this file when the real
 * one moves to src/main/java.
 */
class ZoomActivity : AppCompatActivity()
