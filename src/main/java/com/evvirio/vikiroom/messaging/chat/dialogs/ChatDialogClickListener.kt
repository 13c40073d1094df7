/*
 * Every click opens ArticleActivity with the second section name as its "category" extra; kind
 * plays no part.
 */
package com.evvirio.vikiroom.messaging.chat.dialogs

import android.content.Context
import android.content.Intent
import android.view.View
import com.evvirio.vikiroom.tiles.articles.ArticleActivity

/**
 * The main menu's card for the article category at index 1 of the section list; kind is the
 * menu's own number for the card.
 */
class ChatDialogClickListener(val kind: Int, val context: Context, val sections: Array<String>) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(context, ArticleActivity::class.java)
        // sections needs at least two entries, else the click throws.
        intent.putExtra("category", sections[1])
        context.startActivity(intent)
    }
}
