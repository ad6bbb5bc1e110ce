/*
 * Lets the user pick a signature image from the gallery or take one with the camera, shows it, and
 * uploads it as a multipart PNG. Button listeners set up in onCreate start these flows with the
 * request codes exposed by the companion. onActivityResult then decodes, rotates and scales the
 * result to 400 by 400, stores it in signatureBitmap and swaps the control panel for the submit
 * panel. uploadSignature sends the bitmap along with job details from AppLog.state and reports
 * back through the success and error handlers on the main thread.
 */
package com.mivetix.transitdriver.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.media.ExifInterface
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import unnamed.SignatureActionListener

import com.mivetix.transitdriver.R
import app.driver.ResourceIds
import app.driver2.PhotoUpdateErrorHandler
import app.driver2.SignatureUploadHandler
import app.driver2.UploadServiceFactory
import app.api.ApiService
import app.driver.jobs2.AppLog
import app.driver.jobs2.DeviceUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.io.IOException

/**
 * This screen is here for simply capture a signature
 */
class SignatureCaptureActivity : BaseActivity() {


    /**
     * Built on first access, which is the first upload; lazy uses the given factory object as its
     * initializer function.
     */
    private val mAPIService: ApiService by lazy(UploadServiceFactory.INSTANCE)


    @Suppress("PrivatePropertyName")
    private val GALERY_CAPTURE_CODE = 1
    @Suppress("PrivatePropertyName")
    private val CAMERA_CAPTURE_CODE = 2
    /**
     * Set to true for any successful activity result, before the image is decoded.
     */
    var hasCapturedImage = false


    /**
     * Holds the last shown image, already scaled to 400 by 400; null until a capture succeeds.
     */
    var signatureBitmap: Bitmap? = null

    /**
     * Reads exif rotation of a image file.
     *
     * @param context The context.
     * @param imageUri Image file URI.
     * @return Exif rotation.
     */
    fun getExifRotation( context: Context?, imageUri: Uri): Float {


        // Returns degrees to rotate. Any scheme other than content or file, or a content row that
        // cannot be read, falls through to 0.
        if (imageUri.scheme == "content") {


            //read exif data from content:// uri

            val filePathColumn = arrayOf(MediaStore.Images.ImageColumns.ORIENTATION)

            // The media store ORIENTATION column already holds degrees, so the first column's
            // value is returned as is.
            val cursor = context?.contentResolver?.query(imageUri, filePathColumn, null, null, null)


            // The !! throws if context is null or the query returns null.
            cursor!!.use {
                if (cursor.moveToFirst()) {


                    val orientation = cursor.getInt(0).toFloat()

                    cursor.close()

                    return orientation

                }
            }


        } else if (imageUri.scheme == "file") {


            try {

            //read exif from file

                val exif = ExifInterface(imageUri.path ?: throw NullPointerException())

                // Maps the standard EXIF orientation tag to degrees: 3 gives 180, 6 gives 90 and 8
                // gives 270. A missing tag defaults to 1 and, like every other value, gives 0.
                when (exif.getAttributeInt("Orientation", 1)) {


                    3 -> return 180F

                    6 -> return 90F

                    8 -> return 270F

                    else -> return 0F

                }


            } catch (e: IOException) {

                e.printStackTrace()

                return 0F

            }


        }


        return 0F
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {


        super.onActivityResult(requestCode, resultCode, data)


        // Canceled or failed picks leave the screen unchanged.
        if (resultCode != Activity.RESULT_OK) return



        // These panels flip for every OK result, before either branch decodes anything.
        findViewById<LinearLayout>(ResourceIds.submitSignatureView).visibility = View.VISIBLE

        findViewById<LinearLayout>(ResourceIds.signature_act_controlview).visibility = View.GONE

        hasCapturedImage = true

        if (requestCode == CAMERA_CAPTURE_CODE) {

            // The camera result is read from the "data" extra, and no EXIF rotation is applied to
            // it.
            val bitmap = data!!.extras!!.get("data") as Bitmap

            // Stretches to exactly 400 by 400 without keeping the aspect ratio.
            val rotatedBitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, false)


            signatureBitmap = rotatedBitmap


            findViewById<ImageView>(ResourceIds.signature_act_image).setImageBitmap(rotatedBitmap)


        }


        else if (requestCode == GALERY_CAPTURE_CODE && data != null) {


            try {


                val selectedImage = data.data ?: throw NullPointerException()


                val imageStream = contentResolver.openInputStream(selectedImage)

                val options = BitmapFactory.Options()

                // Decodes at half width and height, a quarter of the pixels: a 4000 by 3000 photo
                // becomes 2000 by 1500.
                options.inSampleSize = 2

                Runtime.getRuntime().gc()    // Garbage collector to free memory


                // The stream is closed after decoding. A null decode ends the method silently,
                // with the submit panel already showing.
                val bitmap = imageStream.use { BitmapFactory.decodeStream(it, null, options) } ?: return



                try {

                    var scaleWidth = 400

                    val exifRotation = getExifRotation(this, selectedImage)

                    val matrix = Matrix()

                    matrix.postRotate(exifRotation)

                    // Rotates the full decoded bitmap first, then scales it. In the example above,
                    // 2000 by 1500 rotated by 90 becomes 1500 by 2000, then 400 by 400.
                    val rotatedBitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true), scaleWidth, scaleWidth, false)

                    findViewById<ImageView>(ResourceIds.signature_act_image).setImageBitmap(rotatedBitmap)

                    signatureBitmap = rotatedBitmap
                    return

                } catch (e: Exception) {
                    e.printStackTrace()
                    return

                }


            } catch (e: Exception) {
                Log.e("PROFILE-TAG", "Error "+e)

            }


        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.setTitle("Submit Signature")
        setContentView(R.layout.activity_signature_capture)


        findViewById<LinearLayout>(ResourceIds.signature_act_controlview).visibility = View.VISIBLE

        findViewById<LinearLayout>(ResourceIds.submitSignatureView).visibility = View.GONE

        findViewById<Button>(ResourceIds.signature_act_btn_open_galary).setOnClickListener(SignatureActionListener(0, this))

        findViewById<Button>(ResourceIds.signature_act_btn_capture).setOnClickListener(SignatureActionListener(1, this))

        findViewById<Button>(ResourceIds.signature_act_btn_clear).setOnClickListener(SignatureActionListener(2, this))

        findViewById<Button>(ResourceIds.signature_act_btn_submit).setOnClickListener(SignatureActionListener(3, this))



    }


    companion object {

        /**
         * Expose the private request codes so code outside the class can start the matching
         * activity and have onActivityResult recognize its result.
         */
        @JvmStatic fun getGalleryRequestCode(activity: SignatureCaptureActivity) = activity.GALERY_CAPTURE_CODE
        @JvmStatic fun getCameraRequestCode(activity: SignatureCaptureActivity) = activity.CAMERA_CAPTURE_CODE

        @JvmStatic
        fun uploadSignature(instance: SignatureCaptureActivity, imgBitmap: Bitmap) {

            // Progress stays visible until one of the handlers receives the outcome.
            instance.showProgress()

            // The bitmap is written to a cache file first because the request body is built from a
            // file.
            val imageFile = DeviceUtils.saveBitmapToCache(imgBitmap, instance)

            val imagePart = MultipartBody.Part.createFormData("image", "image.png",
                    RequestBody.create(MediaType.parse("image/*"), imageFile))


            //Upload

            instance.mAPIService.uploadReservationSignature(AppLog.state.lastMessage,
                    AppLog.state.currentJob!!.confirmation_number,
                    AppLog.state.lastStatus,
                    imagePart).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(SignatureUploadHandler(instance), PhotoUpdateErrorHandler(instance))


        }


    }


}
