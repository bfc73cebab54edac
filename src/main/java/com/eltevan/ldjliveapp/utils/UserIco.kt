/*
 * Handles choosing a user's avatar image. It shows a bottom dialog offering gallery or camera, and
 * it launches those and crop intents on the hosting Activity with request codes 4, 2 and 5 or a
 * caller-chosen one. The results return to that Activity, whose handling has to call setImageView
 * or the crop methods. setImageView then decodes the image, shows it, caches it under
 * IconLoadDemo/<nickname>/ on external storage, deletes the camera temp file and hands the bitmap
 * to the subclass's uploadUserIcon. mContext must be set through a UserIco method, and it must be
 * an Activity, before any dialog or intent method runs.
 */
package com.eltevan.ldjliveapp.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.application.liveApplication

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

abstract class UserIco {
    /**
     * Set by openCamera to the temp file the camera writes into; cleared only when
     * deleteTempIconPath removes that file.
     */
    var imageUri: Uri? = null
    private var imageview: ImageView? = null
    private var uploadType: String? = null
    /**
     * Name of the cached icon inside the per-nickname folder that getUseiIconRelativePath builds.
     */
    private val USER_ICON = "usericon.png"
    private var apps: liveApplication? = null
    /**
     * Camera target created by createIconPathTemp; deleted once saveUserIcon has copied the image.
     */
    private var userIconPathTemp: File? = null

    /**
     * Replaced on every getUseiIconRelativePath call, so it holds only the most recent path.
     */
    private var pathSB: StringBuffer? = null
    var mContext: Context? = null

    fun getUploadtype(): String? {
        return uploadType
    }

    fun setUploadtype(uploadtype: String) {
        uploadType = uploadtype
    }

    /**
     * This is an ordinary method, not a constructor. mContext and apps stay null until it or the
     * three-argument variant is called, and every method that dereferences mContext fails before
     * then.
     */
    fun UserIco(context: Context) {
        this.mContext = context
        apps = liveApplication.instance()
    }

    /**
     * Also sets the ImageView that the one-argument setImageView draws into.
     */
    fun UserIco(context: Context, apps: liveApplication, imageview: ImageView) {
        this.mContext = context
        this.apps = apps
        this.imageview = imageview
    }

    fun setImageView(imageview: ImageView) {
        this.imageview = imageview
    }

    /**
     * Each button dismisses the dialog before it starts its intent. Gallery picks return under
     * request code 4 and camera shots under code 2.
     */
    open fun showPopup(v: View) {
        val dialog = AlertDialog.Builder(mContext).create()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        val inflater = View.inflate(mContext, R.layout.bottom_dialog_layout, null)
        dialog.setView(inflater, 0, 0, 0, 0)

        val openPhotos = inflater.findViewById<View>(R.id.df_myself_personalInfo_openPhtots) as Button
        val openCamera = inflater.findViewById<View>(R.id.df_myself_personalInfo_openCamera) as Button
        val hideMenu = inflater.findViewById<View>(R.id.df_myself_personalInfo_hideMenu) as Button
        val bt_uploadtype = inflater.findViewById<View>(R.id.bt_uploadtype) as Button
        bt_uploadtype.text = "设置头像"
        openPhotos.setOnClickListener {
            dialog.dismiss()
            if ("tuiliu" == uploadType) {
            }
            openPhotos()
        }
        openCamera.setOnClickListener {
            dialog.dismiss()
            // For "policeupload" the photo goes to a timestamped .jpg in an external-storage
            // folder, and the subclass receives its path through setMyPath before the camera
            // opens. Other types use openCamera's per-user temp file.
            if ("policeupload" == uploadType) {
                val directory = Environment.getExternalStorageDirectory().toString() + "/aaaa"
                val folder = File(directory)
                if (!folder.exists()) {
                    folder.mkdirs()
                }
                val imageName = System.currentTimeMillis().toString() + ".jpg"
                val file = File(folder, imageName)
                val fileUri = Uri.fromFile(file)
                val mOutPutFileUri = fileUri
                val path = file.path

                val intentCamera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intentCamera.putExtra("orientation", 0)
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri)
                setMyPath(path, mOutPutFileUri)
                (mContext as Activity).startActivityForResult(intentCamera, 2)

            } else {
                openCamera()
            }
        }
        hideMenu.setOnClickListener { dialog.dismiss() }

        dialog.show()

        // Applied after show(): bottom gravity, the slide style, 0.8 alpha and the full display
        // width, so the menu spans the screen.
        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        val animStyle = R.style.personal_info_bottom_dialog
        window.setWindowAnimations(animStyle)

        val lp = window.attributes
        lp.alpha = 0.8f

        val wm = (mContext as Activity).windowManager
        val d = wm.defaultDisplay
        lp.width = d.width

        window.attributes = lp
    }
    /**
     * Called only on the policeupload camera branch, before the camera activity starts, with the
     * target file path and its file Uri.
     */
    abstract  fun setMyPath (path:String,mOutPutFileUri:Uri)
    /**
     * Picks from the shared image store. The chosen image's Uri comes back in the result data for
     * request code 4.
     */
    private fun openPhotos() {
        val intentPhotos = Intent(Intent.ACTION_PICK, null)
        intentPhotos.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        (mContext as Activity).startActivityForResult(intentPhotos, 4)
    }

    protected fun openCamera() {
        // Launches nothing if the temp file cannot be created.
        val iconPathTemp = createIconPathTemp() ?: return
        imageUri = Uri.fromFile(iconPathTemp)
        val intentCamera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // "output" is the key MediaStore.EXTRA_OUTPUT stands for, so the camera writes the full
        // image to imageUri and does not return it in the result.
        intentCamera.putExtra("output", imageUri)
        (mContext as Activity).startActivityForResult(intentCamera, 2)
    }

    private fun createIconPathTemp(): File? {
        val externalStorageDirectory = Environment.getExternalStorageDirectory()

        // The temp file ends up at <external storage>/IconLoadDemo/<nickname>/<name from
        // FileUtils.getFileName>.
        val fileName: String = FileUtils.getFileName()
        val relativePath = getUseiIconRelativePath(fileName)
        userIconPathTemp = File(externalStorageDirectory, relativePath)
        try {
            // createNewFile returns false without throwing when the file already exists, so an
            // existing file is reused. Only an IOException aborts.
            userIconPathTemp!!.createNewFile()
        } catch (ex: IOException) {
            return null
        }

        return userIconPathTemp
    }

    /**
     * Creates the nickname folder as a side effect, so callers can write straight to the returned
     * path. liveApplication.mUserInfo must be set or the !! throws. For example, nickname "bob"
     * with "usericon.png" gives IconLoadDemo/bob/usericon.png.
     */
    private fun getUseiIconRelativePath(userIconPath: String): String {
        pathSB = StringBuffer()
        pathSB!!.append("IconLoadDemo")
        pathSB!!.append(File.separator)
        val mUserInfo = liveApplication.mUserInfo
        pathSB!!.append(mUserInfo!!.nickname)
        // The folder is checked and created before the file name is appended, so mkdirs never
        // makes the file itself a directory.
        val file = File(Environment.getExternalStorageDirectory(), pathSB!!.toString())
        if (!file.exists()) {
            file.mkdirs()
        }
        pathSB!!.append(File.separator)
        pathSB!!.append(userIconPath)
        return pathSB!!.toString()
    }

    /**
     * A null Uri, a failed decode or a zero-size bitmap returns before the view, the cache or the
     * upload is touched.
     */
    fun setImageView(imageUri: Uri?, view: ImageView) {
        if (imageUri == null) return
        Log.d(TAG_ICON, "设置图片到View")
        val bitmap = decodeUriAsBitmap(imageUri)
        if (bitmap != null) {
            val bitmapSize = FileUtils.getBitmapSize(bitmap)
            Log.d(TAG_ICON, "bitmapsize = $bitmapSize")
            if (bitmapSize == 0) return

            // The same bitmap goes to the view, to the cached file and to uploadUserIcon, in that
            // order.
            val drawable = BitmapDrawable(bitmap)
            view.setImageDrawable(drawable)

            saveUserIcon(drawable)

            uploadUserIcon(bitmap)
        }

    }

    /**
     * Same as the two-argument version but draws into the ImageView set earlier; it throws if none
     * was set.
     */
    fun setImageView(imageUri: Uri?) {
        if (imageUri == null) return
        Log.d(TAG_ICON, "设置图片到View")
        val bitmap = decodeUriAsBitmap(imageUri)
        if (bitmap != null) {
            val bitmapSize = FileUtils.getBitmapSize(bitmap)
            Log.d(TAG_ICON, "bitmapsize = $bitmapSize")
            if (bitmapSize == 0)
                return

            val drawable = BitmapDrawable(bitmap)
            imageview!!.setImageDrawable(drawable)

            saveUserIcon(drawable)

            uploadUserIcon(bitmap)
        }

    }

    /**
     * Copies the drawable to IconLoadDemo/<nickname>/usericon.png and then removes the camera temp
     * file.
     */
    private fun saveUserIcon(drawable: Drawable?) {
        Log.d(TAG_ICON, "缓存图标")
        if (drawable == null) return
        val useiIconRelativePath = getUseiIconRelativePath(USER_ICON)

        FileUtils.copyFile(IOFormat.getInstance().drawable2InputStream(drawable), useiIconRelativePath)

        deleteTempIconPath()
    }

    private fun deleteTempIconPath() {
        if (userIconPathTemp != null && userIconPathTemp!!.exists()) {
            userIconPathTemp!!.delete()
            Log.d(TAG_ICON, "userIconPathTemp 删除成功")
            // Clearing imageUri here keeps a Uri to a deleted file from being used again.
            imageUri = null
        } else
            Log.d(TAG_ICON, "userIconPathTemp 不存在")
    }


    private fun decodeUriAsBitmap(uri: Uri): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // use closes the stream even if decoding throws. A null stream or an undecodable image
            // leaves bitmap null. Only FileNotFoundException is caught, so other errors propagate.
            bitmap = mContext!!.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            Log.d(TAG_ICON, "解析Bitmap图片成功")
        } catch (e: FileNotFoundException) {
            Log.d(TAG_ICON, "找不到文件 " + e.toString())
        }

        return bitmap
    }

    /**
     * Requests a square 800x800 PNG crop written back to the same uri with no inline data. The
     * result must therefore be read from uri, for example with setImageView(uri), when requestCode
     * returns.
     */
    fun cropImageUri(uri: Uri, requestCode: Int) {
        Log.d(TAG_ICON, "裁剪图片")
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 800)
        intent.putExtra("outputY", 800)
        intent.putExtra("scale", true)

        intent.putExtra("return-data", false)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString())
        intent.putExtra("noFaceDetection", true)
        (mContext as Activity).startActivityForResult(intent, requestCode)
    }

    /**
     * Requests a 300x300 square crop returned inline as the "data" extra under request code 5.
     * setImageView(Intent, ImageView) reads that extra.
     */
    fun cropImageUri2(uri: Uri) {
        Log.d(TAG_ICON, "裁剪图片2")
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")

        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 300)
        intent.putExtra("outputY", 300)
        intent.putExtra("return-data", true)
        (mContext as Activity).startActivityForResult(intent, 5)
    }

    /**
     * Does nothing if the result has no extras. A missing "data" entry gives a null bitmap, which
     * still reaches the cache step and uploadUserIcon.
     */
    fun setImageView(picdata: Intent, image: ImageView) {
        Log.d(TAG_ICON, "设置图片到View")
        val extras = picdata.extras
        if (extras != null) {
            val bmp1 = extras.getParcelable<Bitmap>("data")
            val drawable = BitmapDrawable(bmp1)
            image.setImageResource(R.mipmap.ic_launcher)
            image.setImageDrawable(drawable)
            saveUserIcon(drawable)
            uploadUserIcon(bmp1)
        }
    }

    /**
     * Receives each bitmap after it has been shown and cached. From the Intent path it can be
     * null.
     */
    abstract fun uploadUserIcon(bitMap: Bitmap?)

    companion object {

        // Log tag shared by every step of the avatar flow.
        private val TAG_ICON = "ActSphLogin"
    }


}
