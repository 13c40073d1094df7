/*
 * Configures promotional article cards in two steps. One overload adds a randomly chosen numbered
 * header and text, taken from string resources, to an article list. The other sets a card's header
 * size and picks its action button's label and click handler from a numeric type. Both overloads
 * branch on the numbers 1 to 9. The companion holds static navigation helpers that open bottom
 * sheets or start activities from a context, and RegisterNextClickListener calls
 * openSecondaryAction for its action 0.
 */
package com.evvirio.vikiroom.messaging.channels

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View
import app.listeners.ClickDispatchListener
import app.listeners.ClickRouteListener
import app.listeners.RegisterActionClickListener
import app.settings.SettingsFragment
import app.ui.SheetDialogs
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.buy.VikiCoins
import com.evvirio.vikiroom.buy.premium.PremiumActivity
import com.evvirio.vikiroom.games.GamesActivity
import java.util.ArrayList
import java.util.Random

class ArticlesPromoteHelper {
    /**
     * Each type from 1 to 9 has its own label and listener pair. Every other value, including 0
     * and negatives, falls to the else branch.
     */
    fun setupArticlePromotion(
        header: MaterialTextView,
        text: MaterialTextView,
        btnAction: MaterialButton,
        context: Context,
        type: Int
    ) {
        // COMPLEX_UNIT_DIP scales the 22 by screen density instead of treating it as raw pixels,
        // so the header keeps one physical size across densities.
        header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
        when (type) {
            1 -> {
                // Types 1 and 7 show the same video tip label but attach different listener
                // classes.
                btnAction.text = context.resources.getString(R.string.cl_video_tip)
                btnAction.setOnClickListener(
                    ClickRouteListener(
                        context, 2
                    )
                )
            }

            2 -> {
                btnAction.text = context.resources.getString(R.string.in_home)
                btnAction.setOnClickListener(
                    ClickDispatchListener(
                        context, 2
                    )
                )
            }

            3 -> {
                btnAction.text = context.resources.getString(R.string.th_add_coins)
                // Unlike the other cases, this one starts the coin activity directly in a lambda,
                // and the lambda never reads its view argument.
                btnAction.setOnClickListener { v: View? ->
                    context.startActivity(
                        Intent(
                            context,
                            VikiCoins::class.java
                        )
                    )
                }
            }

            4 -> {
                // Types 3, 4 and 6 share the add-coins label and differ only in the listener they
                // attach.
                btnAction.text = context.resources.getString(R.string.th_add_coins)
                btnAction.setOnClickListener(
                    ContextActionClickListener(
                        context, 0
                    )
                )
            }

            5 -> {
                btnAction.text = context.resources.getString(R.string.b_continue)
                btnAction.setOnClickListener(
                    RegisterActionClickListener(
                        context, 1
                    )
                )
            }

            6 -> {
                btnAction.text = context.resources.getString(R.string.th_add_coins)
                btnAction.setOnClickListener(
                    PremiumTransactionClickListener(
                        context,
                        0
                    )
                )
            }

            7 -> {
                btnAction.text = context.resources.getString(R.string.cl_video_tip)
                btnAction.setOnClickListener(
                    FooterClickListener(
                        context,
                        0
                    )
                )
            }

            8 -> {
                // The play label is used only by type 8.
                btnAction.text = context.resources.getString(R.string.fb_play)
                btnAction.setOnClickListener(
                    GamesClickListener(
                        context,
                        0
                    )
                )
            }

            9 -> {
                btnAction.text = context.resources.getString(R.string.pc_pay_for_participate)
                btnAction.setOnClickListener(
                    CoinsClickListener(
                        context,
                        0
                    )
                )
            }

            else -> {
                // The default pairs the in_home label with RegisterNextClickListener action 0,
                // which calls openSecondaryAction and so shows the history list sheet. Type 2 uses
                // the same label with a different listener.
                btnAction.text = context.resources.getString(R.string.in_home)
                btnAction.setOnClickListener(
                    RegisterNextClickListener(
                        context, 0
                    )
                )
            }
        }
    }

    /**
     * Each call appends exactly one ArticlesModel and removes nothing, so repeated calls keep
     * growing the list. The number chosen is stored as the model's third argument.
     */
    fun setupArticlePromotion(
        title: String,
        article: String,
        context: Context,
        articles: ArrayList<ArticlesModel>
    ) {
        // nextInt(9) returns 0 to 8, so the selector is 1 to 9. For example, a draw of 4 selects
        // case 5 and adds the my_articles_header_5 and my_articles_text_5 pair with the number 5.
        when (Random().nextInt(9) + 1) {
            1 -> {
                val header1: String = context.getString(R.string.my_articles_header_1)
                val article1: String = context.getString(R.string.my_articles_text_1)
                articles.add(ArticlesModel(header1, article1, 1))
            }

            2 -> {
                val header1: String = context.getString(R.string.my_articles_header_2)
                val article1: String = context.getString(R.string.my_articles_text_2)
                articles.add(ArticlesModel(header1, article1, 2))
            }

            3 -> {
                val header1: String = context.getString(R.string.my_articles_header_3)
                val article1: String = context.getString(R.string.my_articles_text_3)
                articles.add(ArticlesModel(header1, article1, 3))
            }

            4 -> {
                val header1: String = context.getString(R.string.my_articles_header_4)
                val article1: String = context.getString(R.string.my_articles_text_4)
                articles.add(ArticlesModel(header1, article1, 4))
            }

            5 -> {
                val header1: String = context.getString(R.string.my_articles_header_5)
                val article1: String = context.getString(R.string.my_articles_text_5)
                articles.add(ArticlesModel(header1, article1, 5))
            }

            6 -> {
                val header1: String = context.getString(R.string.my_articles_header_6)
                val article1: String = context.getString(R.string.my_articles_text_6)
                articles.add(ArticlesModel(header1, article1, 6))
            }

            7 -> {
                val header1: String = context.getString(R.string.my_articles_header_7)
                val article1: String = context.getString(R.string.my_articles_text_7)
                articles.add(ArticlesModel(header1, article1, 7))
            }

            8 -> {
                val header1: String = context.getString(R.string.my_articles_header_8)
                val article1: String = context.getString(R.string.my_articles_text_8)
                articles.add(ArticlesModel(header1, article1, 8))
            }

            9 -> {
                val header1: String = context.getString(R.string.my_articles_header_9)
                val article1: String = context.getString(R.string.my_articles_text_9)
                articles.add(ArticlesModel(header1, article1, 9))
            }

            else -> articles.add(ArticlesModel(title, article, 0))
        }
    }


    companion object {
        @JvmStatic
        fun openPrimaryAction(context: Context, v: View?) {
            // openPrimaryAction and openSecondaryAction have identical bodies, and both show the
            // history list sheet.
            SheetDialogs.showHistoryList(context)
        }

        @JvmStatic
        fun openSecondaryAction(context: Context, v: View?) {
            SheetDialogs.showHistoryList(context)
        }

        @JvmStatic
        fun shareApp(context: Context, v: View?) {
            SettingsFragment.shareApp(context)
        }

        /**
         * openVikiCoins and openCoinStore start the same activity, and openGames and openGamesHub
         * likewise both start GamesActivity.
         */
        @JvmStatic
        fun openVikiCoins(context: Context, v: View?) {
            context.startActivity(Intent(context, VikiCoins::class.java))
        }

        @JvmStatic
        fun openMainMenu(context: Context, v: View?) {
            SheetDialogs.showMainMenu(context)
        }

        @JvmStatic
        fun openPremium(context: Context, v: View?) {
            context.startActivity(Intent(context, PremiumActivity::class.java))
        }

        @JvmStatic
        fun openGames(context: Context, v: View?) {
            context.startActivity(Intent(context, GamesActivity::class.java))
        }

        @JvmStatic
        fun openCoinStore(context: Context, v: View?) {
            context.startActivity(Intent(context, VikiCoins::class.java))
        }

        @JvmStatic
        fun openGamesHub(context: Context, v: View?) {
            context.startActivity(Intent(context, GamesActivity::class.java))
        }
    }
}
