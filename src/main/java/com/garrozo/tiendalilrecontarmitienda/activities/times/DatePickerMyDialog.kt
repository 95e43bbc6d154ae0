package com.garrozo.tiendalilrecontarmitienda.activities.times

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/**
 * Writes the chosen date into btn as dd-MM-yyyy. The system makes the dialog again with no
 * argument; it then finds btn by the id it saved.
 */
class DatePickerMyDialog (var btn: Button? = null) : DialogFragment() ,
    DatePickerDialog.OnDateSetListener{
    /**
     * Opens on today's date; activity!! throws if the fragment is not attached.
     */
    override fun onCreateDialog ( savedInstanceState: Bundle? ) : Dialog {
        savedInstanceState?.let { btn = activity!!.findViewById(it.getInt("btn")) }
        // Use the current date as the default date in the picker
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)
        // Create a new instance of DatePickerDialog and return it
        return DatePickerDialog(activity !!, this , year , month , day)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("btn", btn!!.id)
    }

    /**
     * For example, day 5 and picker month 2 give "05-03-" followed by the year.
     */
    override fun onDateSet(
        view: DatePicker ,
        year: Int ,
        month: Int ,
        day: Int
    ) {
        // the picker's month is zero-based
        btn!!.text = "${day.twoDigits()}-${(month + 1).twoDigits()}-$year"
    }
}
