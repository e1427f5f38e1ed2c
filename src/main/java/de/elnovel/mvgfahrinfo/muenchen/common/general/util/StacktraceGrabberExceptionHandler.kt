/*
 * Records uncaught exceptions as text reports in the app's private files and hands each exception
 * on to the handler that was the default when this object was built. On a crash, uncaughtException
 * builds a report with a timestamp, the device description, the navigation history and the stack
 * trace. It writes that report to a file and only then calls the previous handler.
 * findErrorReports reads all saved reports back, and removeErrorReport deletes one of them by its
 * file name. The object must be built before it is installed as the default handler, so that the
 * previous handler it captures is not itself.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import android.content.Context
import app.helpers.DiagnosticsInfo as DeviceDescriptor
import navigation.ScreenNavigator as Navigator
import java.io.File
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Date
import java.util.LinkedHashMap
import org.apache.commons.io.FileUtils
import timber.log.Timber

class StacktraceGrabberExceptionHandler(private val deviceDescriptor: DeviceDescriptor, private val application: App) : Thread.UncaughtExceptionHandler {

    companion object {
        private val TAG = StacktraceGrabberExceptionHandler::class.java.name

        /**
         * Printed as its own line between the sections of each report.
         */
        var SECTION_DELIMITER = "---------------------------------------"
            private set
    }

    private val defaultUncaughtExceptionHandler: Thread.UncaughtExceptionHandler

    init {
        // The field is non-null, so a default handler must already exist when this object is
        // built.
        this.defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        val errorReport = buildErrorReport(e, Navigator.dumpHistoryStack())
        saveStacktraceReportToFile(errorReport)
        // This call comes last so that the report is already on disk before the previous handler
        // acts.
        defaultUncaughtExceptionHandler.uncaughtException(t, e)
    }


    private fun buildErrorReport(e: Throwable, navigationHistory: String): String {
        val sb = StringBuilder()
        sb.append("\nError report (")
                .append(application.formatters.dateTimeFormat.format(Date()))
                .append(")")
                .append("\n")
                .append(SECTION_DELIMITER)
                .append(
                        "\nEnvironment: "
                ).append(deviceDescriptor.toString())
                .append("\n")
                .append(SECTION_DELIMITER)
                .append("\nNavigation-History: ").append(navigationHistory)
                .append("\n")
                .append(SECTION_DELIMITER)
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        e.printStackTrace(pw)
        sb.append("\nStacktrace cause: ").append(sw.toString())
        return sb.toString()
    }

    private fun saveStacktraceReportToFile(errorReport: String) {
        try {
            // The ".errorreport" suffix must match the filter in findErrorReports, and the
            // millisecond time keeps the names distinct.
            val filename = "er-" + Date().time + ".errorreport"
            val os: FileOutputStream
            // openFileOutput writes into filesDir, which is the directory that findErrorReports
            // and removeErrorReport read. MODE_PRIVATE replaces any file that has the same name.
            os = application.openFileOutput(filename, Context.MODE_PRIVATE)
            os.use { it.write(errorReport.toByteArray()) }
        } catch (e: IOException) {
            Timber.e(e, "Failed to write error report to file system.")
        }
    }


    fun findErrorReports(): MutableMap<String, String> {
        val internalStorage = application.filesDir
        val dirFile: File =
                File(internalStorage.absolutePath + "")
        // mkdir does nothing when filesDir already exists.
        dirFile.mkdir()
        val filter = FilenameFilter { file, s -> s.endsWith(".errorreport") }
        val errorReports: MutableMap<String, String> = LinkedHashMap()
        // The map is keyed by file name, and those names are what removeErrorReport expects. If
        // one file cannot be read, it is logged and skipped, and the other files are still
        // returned.
        for (fileName in dirFile.list(filter)) {
            val file: File =
                    File(dirFile.absolutePath + "/" + fileName)
            try {
                val errorReport = FileUtils.readFileToString(file)
                errorReports[fileName] = errorReport
            } catch (e: IOException) {
                Timber.i(e, "Failed to read error report file: " + file.absolutePath)
            }
        }
        return errorReports
    }

    fun removeErrorReport(errorReportName: String): Boolean {
        val internalStorage = application.filesDir
        val dirFile: File = File(internalStorage.absolutePath + "")
        return try {
            val file: File =
                    File(dirFile.absolutePath + "/" + errorReportName)
            // Returns false, for example, when no file with that name exists.
            file.delete()
        } catch (e: java.lang.Exception) {
            Timber.i(e, "Failed to delete error report file: " + errorReportName)
            false
        }
    }
}
