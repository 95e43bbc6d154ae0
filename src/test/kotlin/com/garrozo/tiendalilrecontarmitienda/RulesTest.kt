/*
 * Checks two app rules without starting any activity. The first is which barcode format
 * QRCodeHelper picks for a given text, confirmed by decoding its bitmap back with ZXing. The
 * second is how ArticleRepositoryList searches one list, reports the last id and deletes by list.
 * App state is reset before and after each test, so both tests start from an empty database.
 */
package com.garrozo.tiendalilrecontarmitienda

import com.garrozo.tiendalilrecontarmitienda.db.ArticleRepositoryList
import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity
import com.garrozo.tiendalilrecontarmitienda.helper.QRCodeHelper
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Before @After
    fun reset() = resetAppState()


    @Test
    fun barcodeFormatChosenByTextWithQrFallback() {
        // Renders the text, copies the bitmap's pixels into an int array and decodes them with
        // MultiFormatReader. It returns the size, the format and the decoded text as one string.
        fun read(text: String) = QRCodeHelper().getBarcode(text).let { b ->
            val px = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
            val r = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(b.width, b.height, px))))
            "${b.width}x${b.height} ${r.barcodeFormat} ${r.text}"
        }
        // Eight digits give EAN-8 and thirteen give EAN-13, both at 600x200. The "CODE39:" and
        // "CODE128:" prefixes pick those formats and are not part of the encoded text. Plain text
        // falls back to a 400x400 QR code, and so does "400638133393A". "4006381333932" differs
        // from the EAN-13 input only in its last digit, yet it becomes a QR code carrying "QRCode:
        // " before the digits.
        assertEquals(listOf("600x200 EAN_8 12345670", "600x200 EAN_13 4006381333931", "600x200 CODE_39 ABC-12",
            "600x200 CODE_128 abc", "400x400 QR_CODE hello", "400x400 QR_CODE 400638133393A",
            "400x400 QR_CODE QRCode: 4006381333932"),
            listOf("12345670", "4006381333931", "CODE39:ABC-12", "CODE128:abc", "hello", "400638133393A", "4006381333932").map(::read))
    }

    @Test
    fun articlesSearchByArticleOrCodeDeleteByListAndLastId() {
        val repo = ArticleRepositoryList(RuntimeEnvironment.getApplication())
        listOf(ArticlesEntity("A", "Milk", code = "22-PAN"), ArticlesEntity("A", "Bread", code = "0111"),
            ArticlesEntity("A", "Panettone"), ArticlesEntity("B", "Pan")).forEach(repo::insert)
        // Inserts finish asynchronously, so the test waits until all four rows can be read back.
        waitUntil { bg { repo.getAllList() }.size == 4 }
        fun search(term: String): List<String> {
            var found: List<ArticlesEntity>? = null
            // The search result arrives through LiveData. waitUntil idles the main looper, which
            // lets the observer receive it.
            repo.getListDBSearch("A", term).observeForever { found = it }
            waitUntil { found != null }
            return found!!.map { it.article }
        }
        // The search is limited to list "A". "pan" matches regardless of case, in the article
        // ("Panettone") or in the code ("22-PAN"), while "Pan" in list "B" is left out. An empty
        // term returns the whole list, ordered by article name.
        assertEquals(listOf("Milk", "Panettone"), search("pan"))
        assertEquals(listOf("Bread"), search("11"))
        assertEquals(listOf("Bread", "Milk", "Panettone"), search(""))
        val pan = bg { repo.getAllList() }.single { it.list == "B" }
        // The last id is that of the "B" row, the last one inserted.
        assertEquals(pan.id, bg { repo.getLastID() })
        bg { repo.deleteByList("A") }
        // Deleting list "A" leaves the "B" row untouched.
        assertEquals(listOf("Pan"), bg { repo.getAllList() }.map { it.article })
    }
}
