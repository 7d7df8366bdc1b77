/*
 * Reports and clears Glide's image caches through one shared instance; getCacheSize sums the file
 * sizes under Glide's photo cache folder.
 */
package app.aldetra.cn.util

import android.content.Context
import android.text.format.Formatter
import com.bumptech.glide.Glide
import java.io.File

class GlideCacheUtil private constructor() {

    /** The size of Glide's disk cache, such as 1.2 MB. */
    fun getCacheSize(context: Context): String = Formatter.formatFileSize(context, sizeOf(Glide.getPhotoCacheDir(context)))

    fun clearImageAllCache(context: Context) {
        // Glide requires this call on the main thread, so the caller must be on it.
        Glide.get(context).clearMemory()
        // Glide clears its disk cache off the main thread; waiting lets the caller show the new size.
        Thread { Glide.get(context).clearDiskCache() }.apply { start() }.join()
    }

    private fun sizeOf(file: File?): Long = when {
        file == null || !file.exists() -> 0
        // Adds up files recursively; a folder that cannot be listed counts as 0.
        file.isDirectory -> file.listFiles()?.sumOf { sizeOf(it) } ?: 0
        else -> file.length()
    }

    companion object {
        private val instance = GlideCacheUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}
