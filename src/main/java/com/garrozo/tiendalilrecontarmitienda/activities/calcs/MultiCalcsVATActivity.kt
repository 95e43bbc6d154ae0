/*
 * Works out value-added tax from a percentage and either a net or a gross price, and refreshes the
 * result on every edit. Each of the three inputs gets a TextWatcher. It first calls
 * onChangeActivate, which enables or disables the price fields, and then calculate, which puts the
 * computed opposite price as a hint in the empty price field and the tax amount in
 * tvValueVATTotal. getDecimals formats each shown number using the decimal count saved under
 * key_decimals, and the options menu's dialog changes that count.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.calcs

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.content.DialogInterface
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.garrozo.lilibrary.savePrefs
import com.garrozo.lilibrary.getPrefs
import com.garrozo.tiendalilrecontarmitienda.R
import com.garrozo.tiendalilrecontarmitienda.helper.key_decimals
import com.garrozo.tiendalilrecontarmitienda.helper.adload

class MultiCalcsVATActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multicalcs_vat)
        setTitle(getString(R.string.act_title_multicalcs_vat))

        // Watchers are attached before the first calculate, which with all fields empty shows the
        // text asking for a percentage.
        onChangeImplementation()
        calculate()

        //Add ad
        var layout = findViewById<LinearLayout>(R.id.layout_ad)
        var adload = adload(this, layout)
        adload.loadAds()

    }

    private fun onChangeImplementation(){

        var tilVATPercentage = findViewById<EditText>(R.id.etValueVAT)
        onChange(tilVATPercentage)

        var tilWithoutVAT = findViewById<EditText>(R.id.etValueWithoutVAT)
        onChange(tilWithoutVAT)

        var tilWithVAT = findViewById<EditText>(R.id.etValueWithVAT)
        onChange(tilWithVAT)
    }

    /**
     * When exactly one price holds text, the other price is disabled so that it only shows the
     * hint calculate writes there. For example, net filled and gross empty leaves gross disabled
     * with the gross price as its hint. With both empty or both filled, both fields are enabled
     * and both hints are wiped.
     */
    private fun onChangeActivate(){
        //Enable or disable the price inputs

        if (isNotEmptyWithoutVAT() && !isNotEmptyWithVAT()) {
            //With Empty WITH VAT
            findViewById<EditText>(R.id.etValueWithoutVAT).isEnabled = true
            findViewById<EditText>(R.id.etValueWithVAT).isEnabled = false

        }else if(!isNotEmptyWithoutVAT() && isNotEmptyWithVAT()) {
            //With Empty WITHOUT VAT
            findViewById<EditText>(R.id.etValueWithoutVAT).isEnabled = false
            findViewById<EditText>(R.id.etValueWithVAT).isEnabled = true

        }else{
            //Both empty or both with data
            findViewById<EditText>(R.id.etValueWithoutVAT).isEnabled = true
            findViewById<EditText>(R.id.etValueWithVAT).isEnabled = true
            findViewById<EditText>(R.id.etValueWithoutVAT).hint = ""
            findViewById<EditText>(R.id.etValueWithVAT).hint = ""
        }


    }

    /**
     * Turns the percentage into a multiplier: 21 becomes 21 / 100 + 1 = 1.21. Returns null for
     * empty or non-numeric text, which calculate treats as no percentage.
     */
    private fun getVAT_Value():Float?{
        var vatPercentage = findViewById<EditText>(R.id.etValueVAT).text.toString().toFloatOrNull()
        return if (vatPercentage != null) {
            vatPercentage / 100 + 1
        }else {
            null
        }
    }

    /**
     * Empty or unparsable text such as a lone "." gives 0. The isNotEmpty checks only look at
     * length, so such text still counts as filled.
     */
    private fun getPriceWithoutVAT():Float {
        var valueWithoutVat = findViewById<EditText>(R.id.etValueWithoutVAT).text.toString().toFloatOrNull()
        return valueWithoutVat?: 0f
    }

    private fun getPriceWithVAT():Float {
        var valueWithVat = findViewById<EditText>(R.id.etValueWithVAT).text.toString().toFloatOrNull()
        return valueWithVat?: 0f
    }

    private fun getGain():Float{
        var valueGain = findViewById<EditText>(R.id.etValueGain).text.toString().toFloatOrNull()
        return valueGain?: 0f
    }

    private fun isNotEmptyWithoutVAT():Boolean{
        return findViewById<EditText>(R.id.etValueWithoutVAT).text.length > 0
    }

    private fun isNotEmptyWithVAT():Boolean{
        return findViewById<EditText>(R.id.etValueWithVAT).text.length > 0
    }

    private fun isNotEmptyGainVAT():Boolean{
        return findViewById<EditText>(R.id.etValueGain).text.length > 0
    }



    private fun calculate(){

        //Get VAT Percentage
        val vatValue = getVAT_Value()

        // Without a percentage only the message is set, and existing hints are left untouched.
        if (vatValue != null){

            // With multiplier 1.21 and net 100, the gross hint is 121 and the tax is 21. With
            // gross 121, the net hint is 121 / 1.21 = 100 and the tax is again 21. When both
            // prices are given, the tax is gross minus net and the percentage only has to be
            // present.
            if (isNotEmptyWithoutVAT() && !isNotEmptyWithVAT()) {
                //With Empty WITH VAT

                //ADD WITH VAT
                findViewById<EditText>(R.id.etValueWithVAT).hint = getDecimals(vatValue * getPriceWithoutVAT())

                //WITH VAT - WITHOUT VAT
                findViewById<TextView>(R.id.tvValueVATTotal).text = getDecimals(vatValue * getPriceWithoutVAT() - getPriceWithoutVAT())

            }else if(!isNotEmptyWithoutVAT() && isNotEmptyWithVAT()) {
                //With Empty WITHOUT VAT

                //ADD WITHOUT VAT
                findViewById<EditText>(R.id.etValueWithoutVAT).hint = getDecimals(getPriceWithVAT() / vatValue)

                //WITH VAT - WITHOUT VAT
                findViewById<TextView>(R.id.tvValueVATTotal).text = getDecimals(getPriceWithVAT() - getPriceWithVAT() / vatValue)

            }else if (!isNotEmptyWithoutVAT() && !isNotEmptyWithVAT()){

                //No data any input
                findViewById<TextView>(R.id.tvValueVATTotal).text = getString(R.string.multicalcs_vat_addvaluetoprice)

            }else{
                //Both with values

                //WITH VAT - WITHOUT VAT
                findViewById<TextView>(R.id.tvValueVATTotal).text = getDecimals(getPriceWithVAT() - getPriceWithoutVAT())

            }

        }else{
            //No VAT percentage entered
            findViewById<TextView>(R.id.tvValueVATTotal).text = getString(R.string.multicalcs_vat_canbeempty)
        }


    }

    private fun calculatePriceGain():Float{

        if (isNotEmptyGainVAT()){

            getGain()

        }



        return 0f
    }



    private fun dialogDecimals(){
        val items = arrayOf<CharSequence>("#.#", "#.##", "#.###", "#.####", "ALL DECIMALS")

        val builder = AlertDialog.Builder(this, R.style.DialogDark01)
        builder.setTitle(R.string.select_list)
            .setItems(items,
                DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        // Indices 0 to 3 save 1 to 4 decimals. The last option saves 0, which
                        // getDecimals treats as no fixed precision.
                        0 -> saveSelection(1)
                        1 -> saveSelection(2)
                        2 -> saveSelection(3)
                        3 -> saveSelection(4)
                        else -> saveSelection(0)
                    }
                })
        builder.create().show()
    }

    private fun saveSelection(select: Int){
        savePrefs(this, key_decimals, select)
        // the shown total and hint follow the new setting at once
        calculate()
    }

    /**
     * Each setText fires that field's watcher, so calculate runs three times. From the first call
     * on the percentage is empty, so the message for a missing percentage ends up shown.
     */
    private fun clearAll(){
        findViewById<EditText>(R.id.etValueVAT).setText("")
        findViewById<EditText>(R.id.etValueWithoutVAT).setText("")
        findViewById<EditText>(R.id.etValueWithVAT).setText("")

    }

    /**
     * Only afterTextChanged acts, so every edit in any of the three fields updates field enabling
     * and then the result.
     */
    private fun onChange(et: EditText){
        et.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                onChangeActivate()
                calculate()
            }
        })
    }

    /**
     * The saved count defaults to -1. So before any choice, or after choosing all decimals, the
     * plain Float.toString is used. Otherwise String.format rounds to that many digits in the
     * default locale; for example, 2 turns 20.999998 into 21.00.
     */
    fun getDecimals(v: Float): String {
        //Get decimals
        val decimals = getPrefs(this, key_decimals, -1)

        val value:String = if (decimals > 0){
            String.format("%." + decimals + "f", v)
        }else{
            v.toString()
        }

        return value
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_percentage, menu)
        return true
    }

    /**
     * Both handled actions return true to consume the click; any other item goes to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            R.id.action_add_decimals -> {
                dialogDecimals()
                true
            }
            R.id.action_clear -> {
                clearAll()

                true
            }


            else -> super.onOptionsItemSelected(item)
        }


    }




}
