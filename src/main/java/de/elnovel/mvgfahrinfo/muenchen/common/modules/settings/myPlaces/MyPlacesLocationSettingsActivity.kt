/*
 * Edits one saved "my place" entry: its name, its icon (a built-in type or a custom photo) and its
 * address. Each edit is written to the entity in `place` and then saved at once by `persistPlace`,
 * and home-screen widgets are refreshed when the place is usable. Pictures from the gallery or the
 * camera go through loading, EXIF rotation (camera only), scaling to 200 px and corner rounding,
 * and are stored as PNG bytes. Leaving through back or up first checks for missing fields, and the
 * `isSaving` flag stops `onPause` from saving again once a delete has started.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.myPlaces

import android.Manifest
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.widget.MyPlacesAppWidgetProvider
import de.elnovel.mvgfahrinfo.muenchen.common.modules.search.SearchActivity

import dialogs.AlertBuilder
import dialogs.DialogButton

import tourguide.tourguide.Overlay

import app.helpers.ThemeHelper
import app.helpers.ToastFactory
import helpers.TourGuideHandler

import com.google.gson.Gson

import timber.log.Timber

import myplaces.MyPlaceEntity
import myplaces.MyPlaceType

import navigation.ScreenNavigator

import de.elnovel.mvgfahrinfo.muenchen.R

import app.history.ServiceLocator2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.math.roundToInt

class MyPlacesLocationSettingsActivity : AppCompatActivity() {
    companion object {
        // Kept across the round trip to the camera app.
        private var pendingPhotoUri: Uri? = null
        private var pendingPhotoPath: String? = null

        /**
         * Scales so that the longer side becomes 200 px and keeps the aspect ratio. A 400x300
         * image becomes 200x150, and a 300x400 image becomes 150x200. A square image takes the
         * else branch and becomes 200x200.
         */
        private fun scaleToPreviewSize(bitmap: Bitmap): Bitmap {
            val iconSizePx = 200
            val scaledBitmap: Bitmap
            if (bitmap.width > bitmap.height) {
                scaledBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    iconSizePx,
                    ((bitmap.height.toDouble() / bitmap.width.toDouble()) * iconSizePx.toDouble()).roundToInt(),
                    true
                )
            } else {
                scaledBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    ((bitmap.width.toDouble() / bitmap.height.toDouble()) * iconSizePx.toDouble()).roundToInt(),
                    iconSizePx,
                    true
                )
            }
            return scaledBitmap
        }

        /**
         * Returns true only when the permission is already granted. Otherwise it starts the system
         * request, shows a toast and returns false, so the caller does not start the camera during
         * this pass.
         */
        fun requestCameraPermission(activity: Activity): Boolean {
            val granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
            return if (granted == PackageManager.PERMISSION_GRANTED) true
            else {
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 100)
                val message = activity.getString(R.string.camera_permission_required)
                ToastFactory.makeToast(activity.applicationContext, message, Toast.LENGTH_SHORT).show()
                false
            }
        }

        fun toPngBytes(bitmap: Bitmap): ByteArray {
            val stream = ByteArrayOutputStream()
            // PNG is lossless, so the quality argument of 0 is ignored and transparent corners
            // from `roundCorners` are kept.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream)
            return stream.toByteArray()
        }

        fun decodeBitmap(image: ByteArray): Bitmap {
            return BitmapFactory.decodeByteArray(image, 0, image.size)
        }

        /**
         * Draws an opaque anti-aliased rounded rectangle as a mask, then draws the source with
         * SRC_IN so that source pixels are kept only where the mask has alpha. The corners outside
         * the radius stay transparent in the ARGB_8888 output.
         */
        fun roundCorners(bitmap: Bitmap, pixels: Int): Bitmap {
            val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint = Paint()
            val rect = Rect(0, 0, bitmap.width, bitmap.height)
            val rectF = RectF(rect)
            val roundPx = pixels.toFloat()
            paint.isAntiAlias = true
            // Clears the new bitmap to fully transparent so that the corners start empty.
            canvas.drawARGB(0, 0, 0, 0)
            paint.color = -0xbdbdbe
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bitmap, rect, rect, paint)
            return output
        }
    }

    /**
     * The result code is not checked. Any returned intent carrying a selected location is copied
     * into the place, shown and saved.
     */
    private val locationLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.data?.let { data ->
            val location = data.getParcelableExtra<Parcelable>(ScreenNavigator.GeneralExtras.AddressSearchExtras.selectedLocationKey) as Location
            place.updateFromLocation(location)
            updateAddressView()
            persistPlace()
        }
    }

    /**
     * On success the picked image goes through the same scale, round and PNG steps as a camera
     * photo. If decoding fails, the error is logged and the old icon bytes stay. Every other
     * result code sets the type to OWN_PHOTO. Views and storage are refreshed in both cases.
     */
    private val galleryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let { data ->
                data.data?.let {
                    try {
                        val bitmap = loadBitmap(it)
                        val scaled = scaleToPreviewSize(bitmap)
                        val rounded = roundCorners(scaled, 40)
                        place.customIconBitmap = toPngBytes(rounded)
                    }
                    catch (ex: Exception) {
                        Timber.e(ex, "Cannot create bitmap from %s", it)
                    }
                }
            }
        }
        else {
            place.placeType = MyPlaceType.OWN_PHOTO
        }

        updateViews()
        persistPlace()
    }

    /**
     * Reads the path and URI from the companion, which are set just before the camera is launched.
     * After a successful conversion the temporary JPEG is deleted. After a failure the file stays
     * on disk and only a log entry is written.
     */
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val photoUri = pendingPhotoUri
            val photoPath = pendingPhotoPath
            if (photoUri != null && photoPath != null) {
                try {
                    val bitmap = loadBitmap(photoUri)
                    // Rotation must happen before scaling, because a 90° turn swaps width and
                    // height and so changes which side becomes 200 px.
                    val rotatedImage = rotateByExif(bitmap, photoPath)
                    val scaled = scaleToPreviewSize(rotatedImage)
                    val rounded = roundCorners(scaled, 40)
                    place.customIconBitmap = toPngBytes(rounded)
                    File(pendingPhotoPath!!).delete()
                } catch (ex: Exception) {
                    Timber.e(ex, "Cannot create bitmap from %s", pendingPhotoUri.toString())
                }
            }
        }
        else {
            place.placeType = MyPlaceType.OWN_PHOTO
        }

        updateViews()
        persistPlace()
    }

    /**
     * Handles the type chosen in the icon chooser. For OWN_PHOTO it goes on to launch either the
     * gallery or the camera.
     */
    private val iconLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.data?.let { data ->
            val previousPlaceType = place.placeType
            place.placeType = data.getSerializableExtra("de.elnovel.mvgfahrinfo.myPlaces.myPlaceType") as MyPlaceType

            // The default name is replaced only while the current name still equals the previous
            // type's default text. If the name was the default for the old type, it becomes the
            // default for the new type. A name the user typed stays unchanged. Switching to
            // OWN_PHOTO never renames.
            if (previousPlaceType != place.placeType && place.placeType != MyPlaceType.OWN_PHOTO && place.displayName == getString(previousPlaceType.nameResourceId)) {
                place.displayName = getString(place.placeType.nameResourceId)
            } // Only apply default name when not yet set.

            // The photo acquisition extra decides the source. "pickPhoto" opens a content picker,
            // and any other value goes through the camera permission check.
            if (place.placeType == MyPlaceType.OWN_PHOTO) {
                val extras = data.extras!!
                if (extras.get("de.elnovel.mvgfahrinfo.myPlaces.photoAcquisitionType") == "de.elnovel.mvgfahrinfo.myPlaces.photoAcquisitionType.pickPhoto")
                {
                    Intent().apply {
                        type = "image/*"
                        action = Intent.ACTION_GET_CONTENT
                        putExtra(Intent.EXTRA_LOCAL_ONLY, false)
                        galleryLauncher.launch(this)
                    }
                }
                else if(requestCameraPermission(this)){
                    Intent().apply {
                        action = MediaStore.ACTION_IMAGE_CAPTURE
                        val file = createImageFile()
                        if(file != null) {
                            // The path and URI are stored before launching so that
                            // `cameraLauncher` can find the full-size output. If no temp file
                            // could be created, no camera is started.
                            pendingPhotoPath = file.path

                            pendingPhotoUri = FileProvider.getUriForFile(
                                this@MyPlacesLocationSettingsActivity,
                                "de.elnovel.mvgfahrinfo.muenchen.provider",
                                file
                            )
                            putExtra(MediaStore.EXTRA_OUTPUT, pendingPhotoUri)

                            // The camera is launched only if some app handles
                            // ACTION_IMAGE_CAPTURE. Otherwise nothing visible happens, although
                            // the temp file already exists.
                            if (resolveActivity(packageManager) != null) {
                                cameraLauncher.launch(this)
                            }
                        }
                    }
                }
            }

            // Runs right after the chooser returns, before any photo result arrives, so an
            // OWN_PHOTO place is saved first without new bitmap bytes.
            updateViews()
            persistPlace()
        }
    }

    /**
     * True only when onCreate started with no saved state and no positive place id. It picks the
     * tour text and hides the delete menu item.
     */
    private var isNewPlace = false
    /**
     * Set once a delete or discard is under way, so that `onPause`, triggered by `finish`, does
     * not save the place again.
     */
    private var isSaving = false
    private var place = MyPlaceEntity()
    /**
     * Used only to serialize `place` into and out of the saved instance state.
     */
    private val jsonSerializer = Gson()

    /**
     * Creates a uniquely named empty `.jpg` in the app's own external pictures folder.
     * `createTempFile` appends random characters to the prefix. Returns null when that storage is
     * unavailable.
     */
    private fun createImageFile(): File? {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_${timeStamp}_"
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return if (storageDir != null) {
            File.createTempFile(imageFileName, ".jpg", storageDir)
        } else null
    }

    /**
     * Decodes the image at full size through a read-only file descriptor. The `!!` throws when the
     * resolver returns no descriptor, and both launchers catch that as an ordinary exception.
     */
    private fun loadBitmap(photoUri: Uri): Bitmap {
        val descriptor = contentResolver.openFileDescriptor(photoUri, "r")!!
        val bitmap = BitmapFactory.decodeFileDescriptor(descriptor.fileDescriptor)
        descriptor.close()
        return bitmap
    }

    /**
     * An empty result means the place is complete. The icon counts as missing only for OWN_PHOTO
     * without stored bytes. The location counts as missing while its type is still ANY. With no
     * name and no location, the parts are joined as "name, location" and then inserted into the
     * wrapping format string.
     */
    private fun getMissingFieldsMessage(): String {
        val hasIcon = place.placeType != MyPlaceType.OWN_PHOTO || place.customIconBitmap != null
        val hasName = place.displayName.isNotBlank()
        val hasLocation = place.locationType != Location.LocationType.ANY

        var missingFieldsMessage = ""

        if (!hasIcon) {
            missingFieldsMessage += getString(R.string.my_places_missing_icon)
        }

        if (!hasName) {
            if (missingFieldsMessage.isNotBlank()) missingFieldsMessage += ", "
            missingFieldsMessage += getString(R.string.my_places_missing_name)
        }

        if (!hasLocation) {
            if (missingFieldsMessage.isNotBlank()) missingFieldsMessage += ", "
            missingFieldsMessage += getString(R.string.my_places_missing_location)
        }

        if(missingFieldsMessage.isNotBlank()) {
            missingFieldsMessage = getString(R.string.my_places_missing_fields_message, missingFieldsMessage)
        }
        return missingFieldsMessage
    }

    /**
     * Only the three pure rotations are corrected. Mirrored or transposed EXIF orientations fall
     * through to the unchanged bitmap.
     */
    private fun rotateByExif(bitmap: Bitmap, photoPath: String): Bitmap {
        val exif = ExifInterface(photoPath)
        return when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotateBitmap(bitmap, 90.0f)
            ExifInterface.ORIENTATION_ROTATE_180 -> rotateBitmap(bitmap, 180.0f)
            ExifInterface.ORIENTATION_ROTATE_270 -> rotateBitmap(bitmap, 270.0f)
            ExifInterface.ORIENTATION_NORMAL,
            ExifInterface.ORIENTATION_UNDEFINED -> bitmap
            else -> bitmap
        }
    }

    /**
     * Gives the location name, followed by a space and the house number only when that is not
     * blank.
     */
    private fun getDisplayAddress(): String {
        return StringBuilder().apply {
            append(place.locationName)
            if (place.houseNumber.isNotBlank()) {
                append(" ")
                append(place.houseNumber)
            }
        }.toString()
    }

    /**
     * Uses a filtered createBitmap with a rotation matrix. For 90° and 270° the result has the
     * source's width and height swapped.
     */
    private fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    /**
     * Builds the options bundle that SearchActivity reads under `extrasKey`, with the current name
     * as query when there is one. The result comes back through `locationLauncher`.
     */
    private fun openSearch(fragment: Activity, query: String?) {
        val searchOptions = Bundle()
        query?.let { searchOptions.putString(ScreenNavigator.GeneralExtras.AddressSearchExtras.queryKey, it) }
        searchOptions.putInt(ScreenNavigator.GeneralExtras.AddressSearchExtras.requestCodeKey, 131)
        searchOptions.putBoolean(ScreenNavigator.GeneralExtras.AddressSearchExtras.addressAndPoiSearchAllowedKey, true)
        searchOptions.putBoolean(ScreenNavigator.GeneralExtras.AddressSearchExtras.isBringMeHomeFavoriteKey, false)
        val searchIntent = Intent(fragment, SearchActivity::class.java)
        searchIntent.putExtra(ScreenNavigator.GeneralExtras.extrasKey, searchOptions)
        locationLauncher.launch(searchIntent)
    }

    /**
     * Nothing else in this class copies typed text into `place`, so this must run before
     * validating or saving.
     */
    private fun readNameFromView() {
        val nameView: TextView = findViewById(R.id.my_place_name)
        place.displayName = nameView.text.toString()
    }

    /**
     * Decodes the stored PNG again on each call. The built-in type icon is shown unless the type
     * is OWN_PHOTO and bytes exist.
     */
    private fun updateViews() {
        val nameView: TextView = findViewById(R.id.my_place_name)
        nameView.text = place.displayName

        val iconView: ImageView = findViewById(R.id.my_place_icon)
        val iconBitmap = place.customIconBitmap
        if (place.placeType == MyPlaceType.OWN_PHOTO && iconBitmap != null) {
            iconView.setImageBitmap(decodeBitmap(iconBitmap))
        }
        else {
            iconView.setImageResource(place.placeType.iconResourceId)
        }

        iconView.setOnClickListener {
            iconLauncher.launch(Intent(this, MyPlacesIconChooserActivity::class.java))
        }
    }

    /**
     * The second line shows `place.place` only when it is not blank.
     */
    private fun updateAddressView() {
        val addressView: TextView = findViewById(R.id.my_place_address)
        var address = getDisplayAddress()
        if (place.place.isNotBlank()) {
            address += "\n" + place.place
        }
        addressView.text = address
    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE with the ids of every widget of this provider, so that all of
     * them redraw.
     */
    private fun updateWidgets() {
        sendBroadcast(Intent(this, MyPlacesAppWidgetProvider::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(application).getAppWidgetIds(ComponentName(application, MyPlacesAppWidgetProvider::class.java)))
        })
    }

    /**
     * Returns true when the caller may leave. Otherwise it shows a dialog and returns false.
     * Discarding deletes the place and finishes with RESULT_CANCELED. Continuing keeps the screen
     * open.
     */
    private fun confirmMissingFields(): Boolean {
        val missingFieldsMessage = getMissingFieldsMessage()
        if (missingFieldsMessage.isNotBlank()) {
            val alert = AlertBuilder(this)
            alert.showDialog(missingFieldsMessage,
                DialogButton.positive(getString(R.string.my_places_discard), {_,_ ->
                    isSaving = true
                    CoroutineScope(Dispatchers.Main + Job()).launch {
                        ServiceLocator2.getMyPlaces().delete(place)
                        setResult(RESULT_CANCELED)
                        finish()
                    }
                }),
                DialogButton.negative(getString(R.string.my_places_continue_editing)))
            return false
        }

        return true
    }

    /**
     * Fire-and-forget save in a fresh Main-dispatcher scope that is not tied to the activity
     * lifecycle. Incomplete places are saved too. Widgets are refreshed only when the place has
     * both a name and a location id.
     */
    fun persistPlace() {
        CoroutineScope(Dispatchers.Main + Job()).launch {
            ServiceLocator2.getMyPlaces().save(place)

            if (place.displayName.isNotBlank() && place.locationId.isNotBlank()) {
                updateWidgets()
            }
        }
    }

    /**
     * Wraps the base context with the app's language before any resources are resolved.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(App.wrapWithLanguage(newBase))
    }

    private lateinit var tourGuideSequenceHandler: TourGuideHandler

    /**
     * Copies the typed name first so that the missing-field check sees it. Leaving happens only
     * when nothing is missing.
     */
    override fun onBackPressed() {
        readNameFromView()
        if (confirmMissingFields()) {
            super.onBackPressed()
        }
    }

    /**
     * Stores the new UI mode and reapplies the night theme when the system dark mode changes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ServiceLocator2.getRecents().setSystemUiMode(newConfig.uiMode)
        ThemeHelper.applySystemNightMode(newConfig.uiMode, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.applyLanguage(baseContext)
        setContentView(R.layout.activity_my_places_location_settings)

        // `getLong` returns a non-null Long, so this comparison is null only when there is no
        // saved bundle. Any saved bundle is restored from its JSON snapshot.
        if (savedInstanceState?.getLong("de.elnovel.mvgfahrinfo.myPlaces.placeId") == null) {
            // Defaults to 0 when the extra is absent. A positive id loads the stored place, and an
            // unknown id leaves the blank entity in place.
            val placeId = intent.getLongExtra("de.elnovel.mvgfahrinfo.myPlaces.placeId", 0)
            if (placeId > 0) {
                ServiceLocator2.getMyPlaces().findById(placeId)?.let {
                    place = it
                }
            }
            else {
                isNewPlace = true
                // A new place gets its default type's name and is saved at once, so later edits
                // update an existing row.
                place.displayName = getString(place.placeType.nameResourceId)
                persistPlace()
            }
        }
        else {
            place = jsonSerializer.fromJson(
                savedInstanceState.getString("de.elnovel.mvgfahrinfo.myPlaces.data"),
                MyPlaceEntity::class.java)
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.my_places_settings_title)

        tourGuideSequenceHandler = TourGuideHandler(this)

        val addressView: TextView = findViewById(R.id.my_place_address)
        addressView.setOnClickListener {
            openSearch(this, place.locationName)
        }
        // Removing the key listener stops typing into the address, while clicks still open the
        // search.
        addressView.keyListener = null

        val iconView: ImageView = findViewById(R.id.my_place_icon)
        // Tour steps run in the order they are added, icon first and then address.
        tourGuideSequenceHandler.addStep(iconView, getString(if (isNewPlace) R.string.tour_guide_new_place_icon else R.string.tour_guide_place_icon), Overlay.Style.CIRCLE)

        tourGuideSequenceHandler.addStep(addressView, getString(R.string.tour_guide_place_address), Overlay.Style.ROUNDED_RECTANGLE)

        updateViews()
        updateAddressView()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_my_places_location_settings, menu)
        // `isNewPlace` is set only on a fresh start, so after a restore from saved state the
        // delete item is shown.
        if (isNewPlace && menu != null) {
            menu.removeItem(R.id.action_delete)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_tour_guide) {
            tourGuideSequenceHandler.nextOrStart()
            return true
        }

        // Deletes the place, refreshes the widgets so that none still shows the deleted place, and
        // then finishes with RESULT_OK.
        if (item.itemId == R.id.action_delete) {
            isSaving = true
            CoroutineScope(Dispatchers.Main + Job()).launch {
                ServiceLocator2.getMyPlaces().delete(place)
                updateWidgets()
                setResult(Activity.RESULT_OK)
                finish()
            }
            return true
        }
        else if (item.itemId == android.R.id.home) {
            readNameFromView()
            if (confirmMissingFields()) {
                setResult(Activity.RESULT_OK)
                finish()
            }
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Saves the typed name whenever the screen leaves the foreground, unless a delete has already
     * begun.
     */
    override fun onPause() {
        super.onPause()
        if (!isSaving) {
            readNameFromView()
            persistPlace()
        }
    }

    /**
     * Reapplies the language on return, since it may have changed while the activity was paused.
     */
    override fun onResume() {
        super.onResume()
        App.applyLanguage(baseContext)
    }

    /**
     * Both the row id and the full JSON are written. The restore path in onCreate reads only the
     * JSON.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        place.rowId?.let { outState.putLong("de.elnovel.mvgfahrinfo.myPlaces.placeId", it) }
        outState.putString("de.elnovel.mvgfahrinfo.myPlaces.data", jsonSerializer.toJson(place))
    }
}
