package com.garrozo.tiendalilrecontarmitienda.activities.times

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.Button
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import java.util.Calendar

// Made again by the system with no argument, it finds btn by the id it saved.
class TimePickerMyDialog(var btn: Button? = null) : DialogFragment() ,
    TimePickerDialog.OnTimeSetListener{

    /**
     * Opens on the current time, with a 12- or 24-hour dial that follows the device setting.
     */
    override fun onCreateDialog ( savedInstanceState: Bundle? ): Dialog {
        savedInstanceState?.let { btn = activity!!.findViewById(it.getInt("btn")) }
        // Use the current time as the default values for the picker
        val c = Calendar.getInstance()
        val hour = c.get(Calendar.HOUR_OF_DAY)
        val minute = c.get(Calendar.MINUTE)

        // Create a new instance of TimePickerDialog and return it
        return TimePickerDialog( activity , this , hour , minute ,
                DateFormat.is24HourFormat(activity))

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("btn", btn!!.id)
    }

    /**
     * hourOfDay is always 0-23, so the text is 24-hour whatever dial was shown, e.g. 9:05 PM gives
     * "21:05".
     */
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {

        btn!!.text = "${hourOfDay.twoDigits()}:${minute.twoDigits()}"
    }
}
