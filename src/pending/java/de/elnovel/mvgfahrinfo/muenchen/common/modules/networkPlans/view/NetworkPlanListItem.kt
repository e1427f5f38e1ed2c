/*
 * Builds one list row for a network plan on top of BasicItemView: title, description, thumbnail
 * and a right-hand control that is a loading animation, a download button showing the size, or the
 * base class's default control. The constructor hands everything to init, which picks the control,
 * restyles rows that are pending updates and passes the result to setProperties before
 * fillViewsWithContents. The show methods later swap the control in place. The download button
 * checks for an active network and then calls the listener set through setDownloadStartedListener.
 * That listener is read at click time, so it may be set after construction.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.BasicItemView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.DialogButton
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.StyledDialog

class NetworkPlanListItem(
    private val activity: Activity,
    netplanName: String,
    netplanDescription: String,
    newNetplanDownloadSizeInKb: Int,
    thumbnail: Bitmap,
    downloadInProgress: Boolean,
    notYetDownloaded: Boolean,
    isUpdate: Boolean
) : BasicItemView<View>(activity) {

    /**
     * @param netplanName
     * name of the network plan, to be shown in view
     * @param netplanDescription
     * description of the network plan, to be shown in view. May be changed due to networks plans updates.
     * @param thumbnail
     * thumbnail of the network plan
     * @param downloadInProgress
     * if there is a download in progress, a loading indicator will be shown. Overriding the
     * newNetplanDownloadSizeInKb parameter.
     * @param newNetplanDownloadSizeInKb
     * download size in kilobytes. If greater than 0 a download button is displayed that shows the
     * download size, otherwise the default control is shown.
     */
    private fun init(
        netplanName: String,
        netplanDescription: String,
        newNetplanDownloadSizeInKb: Int,
        thumbnail: Bitmap,
        downloadInProgress: Boolean,
        notYetDownloaded: Boolean,
        isUpdate: Boolean
    ) {
        // A running download takes precedence over a positive size; any size of 0 or less falls
        // back to the default control.
        val control: View = if (downloadInProgress) {
            createLoadingIndicatorControl()
        } else if (newNetplanDownloadSizeInKb > 0) {
            createDownloadControl(newNetplanDownloadSizeInKb)
        } else {
            createDefaultControl()
        }

        var finalNetPlanName = netplanName
        var finalNetPlanDescription = netplanDescription
        var finalThumbnail = thumbnail

        // Only rows that are both undownloaded and an update are restyled: the title is wrapped in
        // the update string, the thumbnail is swapped for a bundled drawable, the background is
        // highlighted and the description is cleared.
        if (notYetDownloaded && isUpdate) {
            finalNetPlanName = resources.getString(
                R.string.netplans_update_available,
                finalNetPlanName
            )
            finalThumbnail = BitmapFactory.decodeResource(resources, R.drawable.neu)
            setBackgroundColor(ContextCompat.getColor(context, R.color.netplans_new_items_background))
            finalNetPlanDescription = ""
        }

        val metrics = context.resources.displayMetrics
        // With pixels as the unit, applyDimension returns the value unchanged, so this is 10
        // regardless of screen density.
        val imageHeight =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 10f, metrics)
                .toInt()

        super.setProperties(
            finalNetPlanName,
            finalNetPlanDescription,
            imageHeight,
            finalThumbnail,
            control
        )
        fillViewsWithContents()
    }

    /**
     * The download button's click handler calls this to replace the button with the spinner; it is
     * public so callers can switch the state too.
     */
    fun showLoadingIndicator() {
        setControl(createLoadingIndicatorControl())
    }

    fun showDefaultControlIcon() {
        setControl(createDefaultControl())
    }

    fun showDownloadButton(fileSizeInKb: Int) {
        setControl(createDownloadControl(fileSizeInKb))
    }

    private fun createLoadingIndicatorControl(): View {
        val image = ImageView(context)
        image.setImageResource(R.drawable.loading_indicator_default_animation)
        return image
    }

    private fun createDefaultControl(): View {
        return super.createDefaultControlView(context)
    }

    private fun createDownloadControl(fileSizeInKb: Int): View {
        val layoutInflaterService =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The control is inflated without a parent, so the base class decides how it is placed in
        // the row.
        val controlView = layoutInflaterService.inflate(R.layout.networkplans_listitem_loadbutton, null)
        val mapSizeTextView = controlView.findViewById<TextView>(R.id.netplan_size)
        // set the map size to the download button:
        if (fileSizeInKb > 1000) {
            val fileSizeInMb = String.format("%.1f", fileSizeInKb / 1000f)
            mapSizeTextView.text = context.getString(R.string.netplans_size_in_mb, fileSizeInMb)
        } else {
            mapSizeTextView.text = context.getString(R.string.netplans_size_in_kb, fileSizeInKb)
        }

        val downloadButton = controlView.findViewById<TextView>(R.id.load_btn)
        downloadButton.setOnClickListener {
            val cm = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo

            // A download starts only when an active network reports connected; otherwise a dialog
            // shows the no-connection text with a single OK button.
            if (activeNetwork != null && activeNetwork.isConnected) {
                // The spinner replaces the button before the listener runs, so the row shows
                // progress even before the download task starts.
                showLoadingIndicator()
                // the listener starts the network map download
                mdownloadStartedListener?.onClick(null)
            } else {
                val noNetworkConnection =
                    StyledDialog(activity)
                val ok = resources.getString(R.string.netplans_no_network_connection)
                val okay = resources.getString(R.string.ok)
                noNetworkConnection.showDialog(ok, DialogButton.positive(okay))
            }
        }

        return controlView
    }

    /**
     * Stays null until setDownloadStartedListener is called; the adapter calls it right after
     * constructing the row.
     */
    private var mdownloadStartedListener : View.OnClickListener? = null
    fun setDownloadStartedListener(downloadStartedListener: View.OnClickListener) {
        mdownloadStartedListener = downloadStartedListener
    }

    /**
     * Declared after the listener field, so that field is already null when init builds the
     * controls; the click handlers read it only later, when tapped.
     */
    init {
        init(
            netplanName,
            netplanDescription,
            newNetplanDownloadSizeInKb,
            thumbnail,
            downloadInProgress,
            notYetDownloaded,
            isUpdate
        )
    }
}
