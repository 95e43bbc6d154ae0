/*
 * Holds one barcode row: an id, the article name and its code.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.barcode

data class barcodeEntity(val id: Int, val article: String, val code: String)
