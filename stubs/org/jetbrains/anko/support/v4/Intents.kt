// Stand-in for Anko (org.jetbrains.anko.support.v4): browse from an androidx Fragment.
package org.jetbrains.anko.support.v4

import androidx.fragment.app.Fragment
import org.jetbrains.anko.browse

fun Fragment.browse(url: String) = requireActivity().browse(url)
