// Lines of EndOfLifeActivity.kt (src/main/java/de/elnovel/mvgfahrinfo/muenchen/eol/) set aside until BackgroundTasks and
// app.eol.EolStatusCheck (the server configuration and its startup tasks, part 4) are in the build; each goes back where
// its note says, then this file is deleted.

// ---- back into: EndOfLifeActivity.checkAppVersion, its body; imports app.eol.EolStatusCheck, de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackgroundTasks, java.util.concurrent.FutureTask
        BackgroundTasks.apply {
            submit(FutureTask(EolStatusCheck(this@EndOfLifeActivity, true)))
            // The enabled state follows the test-values preference, which is read again on each
            // check.
            setEnabled(AppPreferences.isTestValuesEnabled(this@EndOfLifeActivity))
        }
