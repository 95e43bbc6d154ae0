/*
 * Feeds a grid view. For each barcodeEntity in barcodeList it builds a cell that shows three
 * things: the image QRCodeHelper.getBarcode makes from the entity's code, the article as title and
 * the code as number. A tap on a cell passes that entity and its position to the listener. The
 * list is replaced as a whole through updateItems, which makes the grid redraw.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.barcode

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.garrozo.tiendalilrecontarmitienda.R
import com.garrozo.tiendalilrecontarmitienda.helper.QRCodeHelper
import com.garrozo.tiendalilrecontarmitienda.listener.GridViewBarcodeListener

class BarcodeAdapter(context: Context, barcodeList: ArrayList<barcodeEntity>, listener: GridViewBarcodeListener?): BaseAdapter(){

    var context: Context? = context
    var barcodeList: ArrayList<barcodeEntity> = barcodeList
    var listener: GridViewBarcodeListener? = listener

    override fun getCount(): Int {
        return barcodeList.size
    }

    override fun getItem(position: Int): Any {
        return barcodeList[position]
    }

    /**
     * The id is just the list position, so ids move when the list is replaced.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * convertView is not used, so each call inflates a fresh cell and builds a new QRCodeHelper.
     * The click handler captures this position's entity.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val barcode = barcodeList[position]
        val qrCodeHelper = QRCodeHelper()

        var inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var barcodeView = inflater.inflate(R.layout.item_gridview_barcode, null)

        var img = barcodeView.findViewById<ImageView>(R.id.img)
        img.setImageBitmap(qrCodeHelper.getBarcode(barcode.code))

        var title = barcodeView.findViewById<TextView>(R.id.title)
        title.text = barcode.article
        var number = barcodeView.findViewById<TextView>(R.id.number)
        number.text = barcode.code

        barcodeView.setOnClickListener {
            listener!!.onClick(barcode, position)
        }

        return barcodeView
    }

    /**
     * Swaps the reference to the given list. notifyDataSetChanged then makes the grid call
     * getCount and getView again.
     */
    fun updateItems(list: ArrayList<barcodeEntity>) {
        barcodeList = list
        notifyDataSetChanged()
    }


}
