// Stand-in for com.hendrix.pdfmyxml.PdfDocument: writes each rendered page as a JPEG image on an A4 PDF page.
package com.hendrix.pdfmyxml

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import com.hendrix.pdfmyxml.viewRenderer.AbstractViewRenderer
import java.io.ByteArrayOutputStream
import java.io.File

class PdfDocument private constructor(private val b: Builder) {

    /**
     * This stub's mode has only PORTRAIT and orientation ignores it, whereas the library's A4_MODE
     * also offers LANDSCAPE.
     */
    enum class A4_MODE { PORTRAIT }

    interface Callback {
        fun onComplete(file: File?)
        fun onError(e: Exception)
    }

    class Builder(context: Context) {
        internal val pages = ArrayList<AbstractViewRenderer>()
        internal var message = 0
        internal var title = 0
        internal var width = 0
        internal var height = 0
        internal var dir: File? = null
        internal var name = ""
        internal lateinit var callback: Callback

        fun addPage(page: AbstractViewRenderer) = apply { pages.add(page) }
        // Pages are always A4 portrait
        fun orientation(mode: A4_MODE) = this
        fun progressMessage(res: Int) = apply { message = res }
        fun progressTitle(res: Int) = apply { title = res }
        fun renderWidth(w: Int) = apply { width = w }
        fun renderHeight(h: Int) = apply { height = h }
        fun saveDirectory(d: File?) = apply { dir = d }
        fun filename(n: String) = apply { name = n }
        fun listener(l: Callback) = apply { callback = l }
        fun create() = PdfDocument(this)
    }

    // Runs on the calling thread; the dialog shows while the pages are written
    fun createPdf(context: Context) {
        // Unlike the library, which builds the PDF in the background behind this dialog, this stub
        // blocks the caller until the callback has run.
        val dialog = ProgressDialog.show(context, context.getString(b.title), context.getString(b.message))
        val file = File(b.dir, b.name + ".pdf")
        val error = try { write(file); null } catch (e: Exception) { e }
        dialog.dismiss()
        if (error == null) b.callback.onComplete(file) else b.callback.onError(error)
    }

    private fun write(file: File) {
        val out = ByteArrayOutputStream()
        val offsets = ArrayList<Int>()
        fun obj(dict: String, stream: ByteArray? = null) {
            offsets.add(out.size())
            out.write("${offsets.size} 0 obj\n$dict\n".toByteArray())
            if (stream != null) { out.write("stream\n".toByteArray()); out.write(stream); out.write("\nendstream\n".toByteArray()) }
            out.write("endobj\n".toByteArray())
        }
        out.write("%PDF-1.4\n".toByteArray())
        // 1: catalog, 2: page tree, then per page: page, contents, image
        obj("<< /Type /Catalog /Pages 2 0 R >>")
        obj("<< /Type /Pages /Kids [${b.pages.indices.joinToString(" ") { "${3 + it * 3} 0 R" }}] /Count ${b.pages.size} >>")
        b.pages.forEachIndexed { i, page ->
            val n = 3 + i * 3
            val jpeg = ByteArrayOutputStream().also { page.render(b.width, b.height).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
            val draw = "q 595 0 0 842 0 0 cm /Im0 Do Q".toByteArray()
            obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /XObject << /Im0 ${n + 2} 0 R >> >> /Contents ${n + 1} 0 R >>")
            obj("<< /Length ${draw.size} >>", draw)
            obj("<< /Type /XObject /Subtype /Image /Width ${b.width} /Height ${b.height} /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length ${jpeg.size} >>", jpeg)
        }
        val xref = out.size()
        out.write("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n".toByteArray())
        offsets.forEach { out.write("${it.toString().padStart(10, '0')} 00000 n \n".toByteArray()) }
        out.write("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n".toByteArray())
        file.writeBytes(out.toByteArray())
    }
}
