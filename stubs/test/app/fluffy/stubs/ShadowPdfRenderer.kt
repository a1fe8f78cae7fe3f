// Stand-in for android.graphics.pdf.PdfRenderer, whose native PDF engine Robolectric lacks (its
// constructor fails in ParcelFileDescriptor.detachFd): Robolectric shadows of PdfRenderer and
// PdfRenderer.Page that open the descriptor's PDF with Apache PDFBox and draw a page over the
// Bitmap they are given. robolectric.properties installs them for the tests and the launcher.
package app.fluffy.stubs

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.awt.image.BufferedImage
import java.io.FileInputStream

@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    @RealObject private lateinit var real: PdfRenderer
    private lateinit var input: ParcelFileDescriptor
    lateinit var document: PDDocument

    /** Throws PDFBox's IOException for a file that is no PDF, as the platform throws an IOException. */
    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) {
        this.input = input
        document = Loader.loadPDF(FileInputStream(input.fileDescriptor).readBytes())
    }

    @Implementation
    fun getPageCount(): Int = document.numberOfPages

    @Implementation
    fun openPage(index: Int): PdfRenderer.Page {
        require(index in 0 until document.numberOfPages) { "Invalid page index" }
        return ReflectionHelpers.callConstructor(
            PdfRenderer.Page::class.java, ClassParameter.from(PdfRenderer::class.java, real), ClassParameter.from(Int::class.java, index),
        )
    }

    @Implementation
    fun close() {
        document.close()
        input.close()
    }
}

@Implements(PdfRenderer.Page::class)
class ShadowPdfRendererPage {
    private lateinit var document: PDDocument
    private var index = 0

    @Implementation
    fun __constructor__(renderer: PdfRenderer, index: Int) {
        document = Shadow.extract<ShadowPdfRenderer>(renderer).document
        this.index = index
    }

    /** The page's size in points, its rotation applied. */
    private fun size(): Pair<Float, Float> = document.getPage(index).let { page ->
        val box = page.cropBox
        if (page.rotation % 180 == 0) box.width to box.height else box.height to box.width
    }

    @Implementation
    fun getWidth(): Int = size().first.toInt()

    @Implementation
    fun getHeight(): Int = size().second.toInt()

    /** Without a transform, as the app calls it, the page fills the whole bitmap, drawn over what it holds. */
    @Implementation
    fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {
        val (w, h) = destination.width to destination.height
        val layer = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
        layer.createGraphics().apply {
            background = java.awt.Color(0, true)
            PDFRenderer(document).renderPageToGraphics(index, this, w / size().first, h / size().second)
            dispose()
        }
        val pixels = IntArray(w * h).also { destination.getPixels(it, 0, w, 0, 0, w, h) }
        val image = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB).apply { setRGB(0, 0, w, h, pixels, 0, w) }
        image.createGraphics().apply { drawImage(layer, 0, 0, null); dispose() }
        destination.setPixels(image.getRGB(0, 0, w, h, pixels, 0, w), 0, w, 0, 0, w, h)
    }

    @Implementation
    fun close() {}
}
