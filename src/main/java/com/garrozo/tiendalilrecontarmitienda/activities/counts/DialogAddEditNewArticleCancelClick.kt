/*
 * A stateless singleton listener that cancels the dialog it is attached to, whichever button was
 * pressed.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.counts

import android.content.DialogInterface

object DialogAddEditNewArticleCancelClick : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di!!.cancel()
    }
}
