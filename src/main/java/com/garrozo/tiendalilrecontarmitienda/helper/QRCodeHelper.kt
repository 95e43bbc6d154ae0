/*
 * Turns a text into a barcode bitmap, choosing the symbology from its content. getFormat returns a
 * code number, getBarcodeFormat maps that number to a ZXing format, and getBarcode picks the
 * bitmap size and strips any CODE39:/CODE128: prefix through finalCode. If encoding throws,
 * getBarcode instead encodes a QR code of the text with a "QRCode: " prefix. getBarcodeBitmap
 * wraps this and returns null when a WriterException still escapes.
 */
package com.garrozo.tiendalilrecontarmitienda.helper

import android.graphics.Bitmap
import android.util.Log
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder

// Generates QR code and barcode bitmaps
class QRCodeHelper {
    @Throws(WriterException::class)
    fun getBarcode(text:String): Bitmap {
        return try {
            val format = getFormat(text)
            when (format){
                // QR codes are drawn square at 400x400, while the linear formats below use a wide
                // 600x200.
                0-> BarcodeEncoder().encodeBitmap(text, getBarcodeFormat(format), 400, 400)
                8  -> BarcodeEncoder().encodeBitmap(text, getBarcodeFormat(format),  600, 200)
                13 -> {
                    BarcodeEncoder().encodeBitmap(text, getBarcodeFormat(format), 600, 200)
                }
                // Only the payload is encoded: "CODE39:ABC" becomes "ABC" in CODE_39.
                39-> BarcodeEncoder().encodeBitmap(finalCode(text), getBarcodeFormat(format), 600, 200)
                128-> BarcodeEncoder().encodeBitmap(finalCode(text), getBarcodeFormat(format), 600, 200)
                else -> BarcodeEncoder().encodeBitmap(text, getBarcodeFormat(format), 400, 400)
            }
        } catch (e: Exception) {
            // Fall back to a QR code holding the text
            BarcodeEncoder().encodeBitmap("QRCode: $text", getBarcodeFormat(0), 400, 400)
        }
    }
    // Strips the CODE39: / CODE128: prefix
    private fun finalCode( code:String ):String{
        // CODE39 is checked first, matching getFormat, so a text that contains both prefixes is
        // treated as CODE39.
        if(code.contains("CODE39:")){
            return code.replace("CODE39:","")
        }
        else if(code.contains("CODE128:")){
            return code.replace("CODE128:","")
        }
        return code
    }
    private fun getBarcodeFormat(forma:Int): BarcodeFormat {
        return when (forma){
            8 -> BarcodeFormat.EAN_8
            13 -> BarcodeFormat.EAN_13
            0 -> BarcodeFormat.QR_CODE
            39 -> BarcodeFormat.CODE_39
            128 -> BarcodeFormat.CODE_128
            else -> BarcodeFormat.QR_CODE
        }
    }
    private fun getFormat(text:String):Int{
        // Spaces are removed only for the length and digit tests, while the prefix checks and the
        // encoder use the original text; for example "1234 5678" counts as 8 digits and is chosen
        // as EAN-8.
        val final_text=text.replace(Regex(" "),"")
        Log.i("final_text",final_text)
        if(final_text.length==8 && !containLetters(final_text)){
            return 8
        }
        if(final_text.length==13 && !containLetters(final_text)){
            return 13
        }
        // Checked only after the EAN tests, so a prefixed text never has 8 or 13 digits alone
        // because the prefix adds letters.
        if(text.contains("CODE39:")){
            return 39
        }
        if(text.contains("CODE128:")){
            return 128
        }
        Log.i("returnGetFormat","0")
        return 0
    }
    private fun containLetters(code: String): Boolean {
        for (element in code) {
                // Only ASCII 0 to 9 pass, so any other character, including punctuation, counts as
                // a letter.
                if (!isANumber(element.toString())) {
                    return true
                }
        }
        return false
    }

    private fun isANumber(num: String): Boolean {
        return when(num) {
            "0","1","2","3","4","5","6","7","8","9"->{true}
            else -> {false}
        }
    }
    /**
     * A null result can only come from a WriterException thrown by the fallback QR encoding inside
     * getBarcode.
     */
    fun getBarcodeBitmap(barcode:String):Bitmap?{
        try {
            return getBarcode(barcode)
        } catch (e: WriterException) {
            e.printStackTrace()
            Log.i("nobarcode",barcode)
        }
        return null
    }

}
