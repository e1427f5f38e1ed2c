// Lines of BaseFragmentActivity.kt (src/main/java/de/elnovel/mvgfahrinfo/muenchen/common/general/activities/)
// set aside until the classes they call compile; each block goes back where its note says, then this file is deleted.


// ---- back into: HalfDayRefreshTask.run, inside the launch block; import app.startup.MessagesRefreshTask
                MessagesRefreshTask(context = this@BaseFragmentActivity).refreshMessages()

