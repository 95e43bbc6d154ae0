/*
 * Feeds a list of ArticlesEntity rows into a RecyclerView, using one recycler_list_count layout
 * per row, and gives FastScrollRecyclerView the first letter of each article as its section label.
 * The list lives in the public articles field and is replaced through setNewItems, which forces a
 * full redraw. Each ViewHolder fills its text and image views when bound. It also wires five click
 * targets (the row, both quantities, the image and the code icon) to the RecyclerArticlesListener
 * given to the adapter, passing the article and its current position.
 */
package com.garrozo.tiendalilrecontarmitienda.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garrozo.lilibrary.inflate
import com.garrozo.tiendalilrecontarmitienda.R
import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity
import com.garrozo.tiendalilrecontarmitienda.helper.totalSumIntString
import com.garrozo.tiendalilrecontarmitienda.listener.RecyclerArticlesListener
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

class ArticlesAdapter(var articles : List<ArticlesEntity>, private val listener: RecyclerArticlesListener):
        RecyclerView.Adapter<ArticlesAdapter.ViewHolder>(), FastScrollRecyclerView.SectionedAdapter {


    /**
     * Text for the fast-scroll bubble: the first character of the article name, so "Leche" gives
     * "L".
     */
    override fun getSectionName(position: Int): String = articles[position].article.substring(0,1)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.recycler_list_count))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(articles[position], listener)
    }

    override fun getItemCount(): Int = articles.size

    /**
     * Only the list reference is swapped; notifyDataSetChanged makes every visible row rebind,
     * since otherwise RecyclerView would keep showing the rows bound from the old list.
     */
    fun setNewItems(new_articles : List<ArticlesEntity>){
        articles = new_articles
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * Views are looked up on every bind, and each listener is set again, replacing the one
         * left from the holder's previous article.
         */
        fun bind(article: ArticlesEntity, listener: RecyclerArticlesListener) = with(itemView){
            val list_article = findViewById<TextView>(R.id.list_article); val list_code = findViewById<TextView>(R.id.list_code); val list_info = findViewById<TextView>(R.id.list_info)
            val list_q1 = findViewById<TextView>(R.id.list_q1); val list_q2 = findViewById<TextView>(R.id.list_q2); val list_qT = findViewById<TextView>(R.id.list_qT)
            val list_img = findViewById<ImageView>(R.id.list_img); val list_img_code = findViewById<ImageView>(R.id.list_img_code)
            list_article.text = article.article
            list_code.text = article.code
            list_info.text = article.info

            list_q1.text = article.q1
            list_q2.text = article.q2
            list_qT.text = totalSumIntString(article.q1, article.q2)

            // The image path length picks the icon: a stored image shows icon_image and an empty
            // one shows icon_image_add; length is never negative, so exactly one branch runs.
            val size = article.img.length
            when {
                size > 0 -> { list_img.setImageResource(R.drawable.icon_image) }
                size == 0 -> { list_img.setImageResource(R.drawable.icon_image_add) }
            }

            // adapterPosition is read when the click happens, not at bind time, so it follows
            // moves made since the row was bound.
            setOnClickListener {
                listener.onClick(article, adapterPosition)
            }

            list_q1.setOnClickListener {
                listener.onClickQ1(article, adapterPosition)
            }
            list_q2.setOnClickListener {
                listener.onClickQ2(article, adapterPosition)
            }
            list_img.setOnClickListener {
                listener.onClickIMG(article, adapterPosition)
            }
            list_img_code.setOnClickListener {
                listener.onClickCODE(article, adapterPosition)
            }
        }
    }

}
