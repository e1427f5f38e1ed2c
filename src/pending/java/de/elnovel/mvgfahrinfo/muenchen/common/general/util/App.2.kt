// Lines of App.kt (src/main/java/de/elnovel/mvgfahrinfo/muenchen/common/general/util/App.kt) set aside until
// the classes they call compile; each block goes back where its note says, then this file is deleted.

// ---- back into: App.preloadFeatures, after the CheckCarSharingSupportedTask line; import app.currentinfo.CurrentInformationTask
        tasks.addTask(FutureTask(CurrentInformationTask(activity)))
