/*
 * Computes the time between two date/time pairs, less a discount, and shows it in tvResult. Each
 * date or time button opens a picker dialog that writes the chosen value into the button's own
 * text. That text change, like any edit of the discount field, fires a watcher that calls
 * calculateTime, which reads all five values back from the views. The views' text is the only
 * state, so no value is kept in fields.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.times

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garrozo.lilibrary.toLong_0
import com.garrozo.tiendalilrecontarmitienda.R
import com.garrozo.wortimeworkingtimeasistant.helper.TimesHelper
import com.garrozo.wortimeworkingtimeasistant.helper.getHourText

class TimesCalculator : AppCompatActivity() {
    override fun onCreate ( savedInstanceState: Bundle? ) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_times_calculator)


        // button dates and times pickers

        findViewById<Button>(R.id.btnDate1).setOnClickListener{
            // Both date buttons share the dialog tag, as do both time buttons; each click makes a
            // new dialog bound to the clicked button.
            DatePickerMyDialog(
                findViewById(R.id.btnDate1)
            ).show(supportFragmentManager ,"datePicker")
        }

        findViewById<Button>(R.id.btnTime1).setOnClickListener{
            TimePickerMyDialog(
                findViewById<Button>(R.id.btnTime1)
            ).show(supportFragmentManager , "timePicker")
        }

        findViewById<Button>(R.id.btnDate2).setOnClickListener{
            DatePickerMyDialog(
                findViewById<Button>(R.id.btnDate2)
            ).show(supportFragmentManager ,"datePicker")
        }

        findViewById<Button>(R.id.btnTime2).setOnClickListener{
            TimePickerMyDialog(
                findViewById<Button>(R.id.btnTime2)
            ).show(supportFragmentManager , "timePicker")
        }

        // recalculate whenever a date, time or the discount changes
        onTextChange(findViewById<Button>(R.id.btnDate1))
        onTextChange(findViewById<Button>(R.id.btnTime1))
        onTextChange(findViewById<Button>(R.id.btnDate2))
        onTextChange(findViewById<Button>(R.id.btnTime2))
        onTextChange(findViewById<EditText>(R.id.etTimeDiscount))
    }


    // time between both date/times minus the discount in minutes
    fun calculateTime() {
        val date1 = findViewById<Button>(R.id.btnDate1).text.toString()
        val time1 = findViewById<Button>(R.id.btnTime1).text.toString()

        val date2 = findViewById<Button>(R.id.btnDate2).text.toString()
        val time2 = findViewById<Button>(R.id.btnTime2).text.toString()

        // The discount is the field's number times oneMin, so 15 gives 15 * oneMin, which is
        // subtracted from the difference below.
        val discountTime = findViewById<EditText>(R.id.etTimeDiscount).text.toString().toLong_0(0L) * TimesHelper().oneMin

        // Until all four date and time texts are non-empty, only a prompt is shown, so partly
        // filled input never reaches TimesHelper.
        if (date1.length > 0 && time1.length > 0 && date2.length > 0 && time2.length > 0) {
            // The joined value has the form dd-MM-yyyy_HH:mm, from the formats the picker dialogs
            // write.
            val dateTime1 = date1 + "_" + time1
            val dateTime2 = date2 + "_" + time2
            val time = TimesHelper().calculateDiferenceTime(dateTime1 , dateTime2) - discountTime
            // The safe call leaves the result text null when convertLongToTime returns null.
            val tmDate = TimesHelper().convertLongToTime(time)?.getHourText()
            findViewById<TextView>(R.id.tvResult).text = tmDate
        } else {
            findViewById<TextView>(R.id.tvResult).text = "Complete all dates and times."
        }
    }



    // recalculate on text change
    private fun onTextChange(btn: Button) {
        btn.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}

                override fun beforeTextChanged(s: CharSequence , start: Int , count: Int , after: Int) {}

                // Fires on every change, including each keystroke in the discount field and each
                // picker result.
                override fun onTextChanged(s: CharSequence , start: Int , before: Int , count: Int) {
                    calculateTime()
                }
            })
    }

    // recalculate on text change
    private fun onTextChange(et: EditText) {
        et.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}

                override fun beforeTextChanged(s: CharSequence , start: Int , count: Int , after: Int) {}

                override fun onTextChanged(s: CharSequence , start: Int , before: Int , count: Int) {
                    calculateTime()
                }
            })
    }

}

/**
 * Zero-pads to at least two digits for the pickers' text: 7 gives "07", 12 stays "12", 123 stays
 * "123".
 */
fun Int.twoDigits() : String {
    return String.format("%02d", this)
}
