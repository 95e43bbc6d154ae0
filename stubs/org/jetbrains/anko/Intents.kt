// Stand-in for Anko (org.jetbrains.anko): browse and e-mail intents.
package org.jetbrains.anko

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Here a missing activity throws ActivityNotFoundException; Anko's browse and email return false
 * instead.
 */
fun Context.browse(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

fun Context.email(email: String, subject: String) = startActivity(
    Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        .putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        .putExtra(Intent.EXTRA_SUBJECT, subject)
)
