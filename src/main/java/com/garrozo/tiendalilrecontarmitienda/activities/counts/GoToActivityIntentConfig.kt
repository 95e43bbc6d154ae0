/*
 * An Intent configuration function that leaves the given Intent unchanged.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.counts

import android.content.Intent

object GoToActivityIntentConfig : (Intent) -> Unit {
    override fun invoke ( intent: Intent ) {
    }
}
