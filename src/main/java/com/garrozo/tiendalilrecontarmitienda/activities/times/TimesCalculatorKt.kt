package com.garrozo.tiendalilrecontarmitienda.activities.times

/**
 * Pads to at least two digits: 7 becomes "07" and 12 stays "12". The default locale is used.
 */
fun Int.twoDigits() : String {
    return String.format("%02d", this)
}
