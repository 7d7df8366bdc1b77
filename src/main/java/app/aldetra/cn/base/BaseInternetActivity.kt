/*
 * Adds album picking to a screen: callAlbum opens the picker, and onActivityResult decodes the
 * picked image, cuts out its centre square when asked, writes it as JPEG to mCropFile and passes
 * the result on as request code 103 for subclasses to handle.
 */
package app.aldetra.cn.base

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/** loadFromServer runs each time the screen shows, so it also shows what other screens changed. */
abstract class BaseInternetActivity : BaseActivity() {

    val mCropFile by lazy { File(cacheDir, "crop.jpg") }
    private var mCrop = false

    override fun onResume() {
        super.onResume()
        loadFromServer()
    }

    open fun loadFromServer() {
    }

    /** From the album (type 0), squared when [crop], into mCropFile; then request code 103. */
    fun callAlbum(type: Int, crop: Boolean) {
        mCrop = crop
        startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), ALBUM)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != ALBUM || resultCode != RESULT_OK || uri == null) return
        // An unreadable stream or image returns without writing the file.
        var bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return
        if (mCrop) {
            val side = Math.min(bitmap.width, bitmap.height)
            // Centre square: an 800 × 600 image gives a side of 600 and offsets of 100 and 0.
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
        }
        FileOutputStream(mCropFile).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // This goes back through this method, which returns at once for 103, and on into the
        // subclass override.
        onActivityResult(103, RESULT_OK, data)
    }

    companion object {
        private const val ALBUM = 102
    }
}
