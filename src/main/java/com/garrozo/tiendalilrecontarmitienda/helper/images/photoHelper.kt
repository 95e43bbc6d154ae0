/*
 * Creates JPEG files for an article inside a LISTORE folder, which liliFolder returns from the
 * public Documents directory, and can ask the media scanner to index a saved photo. Both methods
 * use the held Activity: one for the folder lookup, the other to send the broadcast.
 */
package com.garrozo.tiendalilrecontarmitienda.helper.images

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import com.garrozo.lilibrary.liliFolder
import java.io.File
import java.io.IOException

class photoHelper(val activity: Activity) {


    @Throws(IOException::class)
    fun createImageFile(articleName:String): File {
        // Create an image file name

        val file = activity.liliFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),"LISTORE")
        // createTempFile puts a random part between prefix and suffix, so repeated calls for the
        // same article give distinct files; it throws IOException if the file cannot be created.
        val image = File.createTempFile("ARTICLES_${articleName}_", /* prefix */
                                            ".jpg", /* suffix */
                                            file // directory
            )
        return image
    }

    /**
     * Broadcasts the file's Uri so the system media scanner indexes it.
     */
    private fun galleryAddPic(currentPhotoPath: String) {
        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).also { mediaScanIntent ->
            val f = File(currentPhotoPath)
            mediaScanIntent.data = Uri.fromFile(f)
            activity.sendBroadcast(mediaScanIntent)
        }
    }
}
