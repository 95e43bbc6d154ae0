/*
 * A shared dialog button listener that cancels the dialog, whatever button index it receives.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.counts

import android.content.DialogInterface

/*
 *
 * dialog button cancel
 * */

object DialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick ( di: DialogInterface , i: Int ) {
        di.cancel()
    }
}
