/*
 * Callbacks a barcode grid raises when an item is tapped or deleted, with its position.
 */
package com.garrozo.tiendalilrecontarmitienda.listener

import com.garrozo.tiendalilrecontarmitienda.activities.barcode.barcodeEntity

interface GridViewBarcodeListener {
    fun onClick(barcode: barcodeEntity, position: Int)
    fun onDelete(barcode: barcodeEntity, position: Int)
}
