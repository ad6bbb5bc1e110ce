/*
 * Shows the signed-in driver's profile from the shared AppLog state, lets the driver switch the
 * screen into an edit mode, and replaces the driver photo from the camera or the gallery. onCreate
 * must run first: it binds the lateinit views, fills them from AppLog.state.userConfig, loads the
 * stored image with Picasso and attaches ProfileActionListener instances with action codes 0 to 3.
 * Picked images come back through onActivityResult, which rotates and scales them to 120x120,
 * sends them through uploadPhoto and then shows them. The companion object exposes private state
 * to outside listeners, so its view getters are valid only after onCreate.
 */
package com.mivetix.transitdriver.activities

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.media.ExifInterface
import android.text.Editable
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso

import app.driver.ResourceIds
import app.driver.jobs2.AppLog
import app.driver.jobs2.DeviceUtils
import app.driver.jobs2.PreferenceStore
import app.driver2.PhotoUploadErrorHandler
import app.driver2.PhotoUploadSuccessHandler
import app.driver2.ProfileServiceFactory
import app.driver2.ProfileUpdateClickListener
import app.api.ApiService

import com.mivetix.transitdriver.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import unnamed.ProfileActionListener

import java.io.File
import java.io.IOException

class ProfileActivity : BaseActivity() {

    /**
     * Built by ProfileServiceFactory.INSTANCE on first access, either from uploadPhoto or
     * getApiService, and reused after that.
     */
    private val mAPIService: ApiService by lazy(ProfileServiceFactory.INSTANCE)

    private var isSet:Boolean = false
    /**
     * False means view mode. toggleEditMode changes both this flag and the views, while setEditing
     * changes only the flag.
     */
    private var isEditMode:Boolean = false

    private lateinit var containerButton: LinearLayout
    private lateinit var imageDriver: ImageView
    private lateinit var buttonCamera: Button
    private lateinit var buttonGallery: Button
    private lateinit var tvFirstName: TextView
    private lateinit var tvLastName: TextView
    private lateinit var tvEmail: TextView
    private lateinit var edtEmail: EditText
    private lateinit var tvCarNumber: TextView
    private lateinit var tvCarInfor: TextView
    private lateinit var tvLicensePlate: TextView
    private lateinit var btnUpdate:Button
    private lateinit var ckIsSavePassword:CheckBox
    private lateinit var mAppSettingMananger: PreferenceStore


    /**
     * The request codes are matched in onActivityResult and are also exposed through the companion
     * getters.
     */
    private val REQUEST_GALLERY = 1
    private val REQUEST_CAMERA = 2
    /**
     * Bound in pixels for the longer side when a gallery image is rescaled, before the final
     * 120x120 resize.
     */
    private val MAX_SIZE = 400
    private val ROTATE_90 = 90
    private val ROTATE_180 = 180
    private val ROTATE_270 = 270


    /**
     * Returns the clockwise rotation in degrees. For content URIs it reads the MediaStore
     * ORIENTATION column of the first row, and for file URIs it reads the EXIF tag. Any other
     * scheme, or no rows, gives 0. A null context or a null cursor throws at the !! instead of
     * returning 0.
     */
    fun getExifRotation(context:Context?, uri: Uri): Float {
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            val ss = arrayOf(MediaStore.Images.ImageColumns.ORIENTATION)
            val cursor = context?.contentResolver?.query(uri, ss, null, null, null)!!
            // The cursor is closed on both paths before returning.
            if (cursor.moveToFirst()) {
                val rotation = cursor.getInt(0)
                cursor.close()
                return rotation.toFloat()
            }
            cursor.close()
        } else if (uri.scheme == ContentResolver.SCHEME_FILE) {
            try {
                // If the file cannot be read, the IOException is caught and the result is 0.
                val exif = ExifInterface(uri.path!!)
                var rotate = 0
                // Only the three pure rotations are mapped, so ROTATE_90 gives 90. NORMAL, flips
                // and unknown values stay 0.
                when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    ExifInterface.ORIENTATION_ROTATE_270 -> rotate = ROTATE_270
                    ExifInterface.ORIENTATION_ROTATE_180 -> rotate = ROTATE_180
                    ExifInterface.ORIENTATION_ROTATE_90 -> rotate = ROTATE_90
                    else -> {
                    }
                }
                return rotate.toFloat()
            } catch (e:IOException) {
                e.printStackTrace()
                return 0f
            }
        }
        return 0f
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // The camera returns its small preview bitmap in the "data" extra. A missing
                // intent or missing extras throw at the !!.
                val extras = data!!.extras
                val bme = extras!!.get("data") as Bitmap
                // Squashed to 120x120 without keeping the aspect ratio, which is the same size the
                // gallery path ends with.
                val userImg = Bitmap.createScaledBitmap(bme, 120, 120, false)

                // The upload is asynchronous, so the image is shown right away, before the server
                // answers.
                uploadPhoto(userImg)

                imageDriver.setImageBitmap(userImg)
            } else if (requestCode == REQUEST_GALLERY && data != null) {
                try {
                    val selectedImage = data.data
                    val imageStream = contentResolver?.openInputStream(selectedImage!!)
                    val options = BitmapFactory.Options()
                    // The bitmap is decoded at half width and half height, for example 4000x3000
                    // becomes 2000x1500, which cuts memory by four.
                    options.inSampleSize = 2
                    Runtime.getRuntime().gc()
                    // use closes the stream. A null stream or data that cannot be decoded gives
                    // null, and the method returns with nothing changed.
                    val bitmap = imageStream?.use { BitmapFactory.decodeStream(it, null, options) }
                    if (bitmap == null)
                        return
                    try {
                        val orientation = getExifRotation(this, selectedImage!!)
                        // Resize image
                        val scale = Math.min(MAX_SIZE.toFloat() / bitmap.width, MAX_SIZE.toFloat() / bitmap.height)
                        // Create matrix
                        val matrix = Matrix()
                        // The rotation is applied before the scale, so a 400x300 result with a
                        // rotation of 90 comes out as 300x400.
                        if (orientation != 0f) {
                            // Rotate to up
                            matrix.postRotate(orientation)
                        }
                        matrix.postScale(scale, scale)
                        // filter=true smooths the pixels while the image is rotated and scaled.
                        val newBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)


                        val userImg = Bitmap.createScaledBitmap(newBmp, 120, 120, false)

                        uploadPhoto(userImg)

                        imageDriver.setImageBitmap(userImg)

                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } catch (e: Exception) {
                    // The inner catch covers rotation, scaling and upload. This outer catch covers
                    // stream opening and decoding, and only logs the error.
                    Log.e("PROFILE-TAG","Error " + e)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_profile)

        containerButton = findViewById(R.id.fragment_profile_update_photo_buttons_LL)
        imageDriver = findViewById(R.id.imageDriver)
        buttonCamera = findViewById(R.id.buttonCamera)
        buttonGallery = findViewById(R.id.buttonGallery)
        tvFirstName = findViewById(R.id.text_first_name)
        tvLastName = findViewById(R.id.text_last_name)
        tvEmail = findViewById(R.id.text_profile_email)
        edtEmail = findViewById(R.id.profile_email_ET)
        tvCarNumber = findViewById(R.id.textCarNumber)
        tvCarInfor = findViewById(R.id.text_car_info)
        tvLicensePlate = findViewById(R.id.text_license_plate)
        btnUpdate = findViewById(R.id.profile_update_button)
        ckIsSavePassword = findViewById(R.id.preference_save_password_check)


        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The caller sees a cancelled result unless something sets another result later.
        setResult(Activity.RESULT_CANCELED)

        mAppSettingMananger = PreferenceStore(this)

        // Throws if no user config has been loaded into AppLog.state.
        val userConfig = AppLog.state.userConfig!!

        Log.d("DRIVER",userConfig.data.toString())
        tvFirstName.text = userConfig.data.firstName
        tvLastName.text = userConfig.data.lastName
        tvEmail.text = userConfig.data.email
        // The email editor starts from the email that is currently displayed.
        edtEmail.text = Editable.Factory.getInstance().newEditable(tvEmail.text)
        tvCarNumber.text = resources.getString(R.string.profile_car_number) + userConfig.data.carNumber
        tvCarInfor.text = userConfig.data.serviceType
        tvLicensePlate.text = resources.getString(R.string.profile_license_plate) + userConfig.data.plateNumber
        // fit() resizes the image to the ImageView bounds, and no callback is attached.
        val request = Picasso.get().load(AppLog.state.imagePath)
        request.fit()
        request.into(imageDriver, null)

        ckIsSavePassword.isChecked = mAppSettingMananger.isSavePassword
        // The action code tells ProfileActionListener which control fired. The same activity
        // instance is passed each time.
        btnUpdate.setOnClickListener(ProfileActionListener(0, this))
        val packageManager = packageManager
        val testIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera button gets a listener only when some activity can handle
        // ACTION_IMAGE_CAPTURE. Otherwise tapping it does nothing.
        if (packageManager?.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY)?.isNotEmpty() == true) {
            buttonCamera.setOnClickListener(ProfileActionListener(1, this))
        }
        buttonGallery.setOnClickListener(ProfileActionListener(2, this))
        ckIsSavePassword.setOnClickListener(ProfileActionListener(3, this))

        // A view keeps only its latest click listener. If this id names the same view as
        // btnUpdate, this listener is the one that stays in effect.
        val profileUpdateButton = findViewById<Button>(ResourceIds.profile_update_button)
        profileUpdateButton.setOnClickListener(ProfileUpdateClickListener(this))
    }

    /**
     * Returns true for every item, including unknown ones, so each selection is treated as
     * handled.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.action_updateprofile -> {
                toggleEditMode()
            }
            R.id.action_gotomap -> {
                // Do nothing
            }
        }
        return true

    }

    /**
     * Items are chosen by position, so the first item is hidden and the second is shown.
     * Reordering home_screen changes which action appears. A null menu inflates nothing but still
     * returns true.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            menuInflater.inflate(R.menu.home_screen, menu)
            val menuItemMap = menu.getItem(0)
            menuItemMap.isVisible = false
            val menuItem = menu.getItem(1)
            menuItem.isVisible = true
        }
        return true
    }

    fun uploadPhoto(bitmap:Bitmap){
        // The bitmap is written to a cache file, which is sent as the multipart part "image" named
        // image.png.
        val filesDir:File = DeviceUtils.saveBitmapToCache(bitmap, this);

        val image = MultipartBody.Part.createFormData("image", "image.png", RequestBody.create(MediaType.parse("image/*"), filesDir));

        this.showProgress();

        // The request runs on the IO scheduler. The success and error handlers run on the main
        // thread and receive this activity.
        mAPIService.uploadDriverImage(AppLog.state.lastMessage,AppLog.state.userConfig!!.data.driverID.toString(),image).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        PhotoUploadSuccessHandler(this),
                        PhotoUploadErrorHandler(this)
                )
    }

    /**
     * Entering edit mode shows the photo buttons and the email editor and hides the email label.
     * Leaving it makes the buttons INVISIBLE, so they keep their layout space, while the editor is
     * set to GONE. The flag is flipped after the views change.
     */
    private fun toggleEditMode() {
        if (!isEditMode) {
            containerButton.setVisibility(View.VISIBLE)
            edtEmail.setVisibility(View.VISIBLE)
            btnUpdate.text = "Save Information"
            tvEmail.setVisibility(View.GONE)
        } else {
            containerButton.setVisibility(View.INVISIBLE)
            edtEmail.setVisibility(View.GONE)
            tvEmail.setVisibility(View.VISIBLE)
            btnUpdate.text = "Update Profile"
        }
        isEditMode = !isEditMode
    }

    /**
     * Static accessors give outside classes and Java code access to private members. Calling the
     * view getters before onCreate throws UninitializedPropertyAccessException, and getApiService
     * triggers lazy creation of the service.
     */
    companion object {
        @JvmStatic fun isEditing(activity: ProfileActivity) = activity.isEditMode
        /**
         * Changes only the flag. The views keep their current visibility until toggleEditMode
         * runs.
         */
        @JvmStatic fun setEditing(activity: ProfileActivity, editing: Boolean) {
            activity.isEditMode = editing
        }
        @JvmStatic fun getEmailEditText(activity: ProfileActivity) = activity.edtEmail
        @JvmStatic fun getEmailLabel(activity: ProfileActivity) = activity.tvEmail
        @JvmStatic fun getApiService(activity: ProfileActivity) = activity.mAPIService
        @JvmStatic fun getCameraRequestCode(activity: ProfileActivity) = activity.REQUEST_CAMERA
        @JvmStatic fun getGalleryRequestCode(activity: ProfileActivity) = activity.REQUEST_GALLERY
        @JvmStatic fun getPreferenceStore(activity: ProfileActivity) = activity.mAppSettingMananger
        @JvmStatic fun getSavePasswordCheckBox(activity: ProfileActivity) = activity.ckIsSavePassword
        // ProfileActionListener(0) serves the update button
        @JvmStatic fun logout(activity: ProfileActivity) = activity.toggleEditMode()
    }
}
