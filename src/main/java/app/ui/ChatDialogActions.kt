/*
 * Builds, fills and shows Material bottom sheets for the main menu, messages, offers, rarity and
 * info cards, chat and profile actions, coin transfers, swipe limits and username edits. Each
 * method follows one sequence: inflate a layout into a new BottomSheetDialog, look up its views,
 * go on only when every view it checks is present, fill text and images, hand the dialog and views
 * to listener objects that later update or dismiss it, attach ViewEffects touch effects, then
 * show. List sheets share one ArrayList with their adapter and fill it from a coroutine on the
 * main dispatcher, while a second coroutine on the IO dispatcher writes a timestamp through
 * AppDatabase.
 */
package app.ui

import app.ui.UserPrefs as PrefsStore
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.database.AppDatabase
import com.evvirio.vikiroom.messaging.channels.ContextActionClickListener
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog
import com.evvirio.vikiroom.messaging.chat.dialogs.ChatDialogClickListener
import com.evvirio.vikiroom.swiping.SwipeFlingAdapterView

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Date

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import util.animation.AnimationHelper
import app.gamelist.GameModel
import app.gamedata.GameInfo
import app.gamedata.GameOptions
import app.api.UsernameChange
import app.api2.MainApi
import app.sheet.ServiceInfoCallback
import app.gift.sheet.MultiModeClickListener
import app.billing.PreviewClickListener
import app.dialog.DialogListAdapter as ProfileCardAdapter
import app.ui.ArticleOpener as OpenCategoryListener
import app.lang.ExceptionFormatter as LogFormat
import lootbox.LootBoxAdapter
import app.listeners.ClickActionListener as ActionClickListener
import app.listeners.ClickActionListener
import strings.TextFormatter
import app.common.ImageLoaders
import effects.ViewEffects

object SheetDialogs {
    @JvmField
    val helper = AnimationHelper()

    @JvmStatic
    fun showMainMenu(context: Context) {
        // The sheet is built before any view is looked up, so if a lookup fails the dialog is
        // simply never shown and is left for garbage collection.
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.bottomsheet_main_menu)
        
        // A single six-element array is shared by all six card listeners, so any listener that
        // changes it changes what the others see.
        val sectionIds = arrayOf("", "", "", "", "", "")
        
        val articlesCard = dialog.findViewById<CardView>(R.id.menu_articles)
        val openChatCard = dialog.findViewById<CardView>(R.id.menu_open_chat)
        val filterCard = dialog.findViewById<CardView>(R.id.menu_filter)
        val giftCard = dialog.findViewById<CardView>(R.id.menu_gifts)
        val articlesCard2 = dialog.findViewById<CardView>(R.id.menu_articles_more)
        val indexCard = dialog.findViewById<CardView>(R.id.menu_articles_index)
        
        // findViewById on the dialog returns null for ids missing from the inflated layout;
        // requiring all six cards means a layout without one of them shows nothing at all rather
        // than a half-wired menu.
        if (articlesCard != null && openChatCard != null && articlesCard2 != null && filterCard != null
                && giftCard != null && indexCard != null) {
            indexCard.setOnClickListener(OpenArticleIndexListener(context, sectionIds))
            articlesCard.setOnClickListener(OpenArticleCategoryListener(context, sectionIds))
            openChatCard.setOnClickListener(ChatDialogClickListener(1, context, sectionIds))
            filterCard.setOnClickListener(OpenCategoryListener(context, sectionIds))
            giftCard.setOnClickListener(MultiModeClickListener(context, sectionIds, 1))
            articlesCard2.setOnClickListener(OpenArticleListener(context, sectionIds))
            // The same gate effect instance is attached to all six cards, so whatever touch
            // behaviour it keeps is shared across them rather than tracked per card.
            val gate = ViewEffects.gate
            gate.attachTo(articlesCard)
            gate.attachTo(openChatCard)
            gate.attachTo(filterCard)
            gate.attachTo(giftCard)
            gate.attachTo(articlesCard2)
            gate.attachTo(indexCard)
            dialog.show()
        }
    }

    @JvmStatic
    fun showAnimatedPromo(context: Context) {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.bottomsheet_animated_promo)
        
        val titleText = dialog.findViewById<MaterialTextView>(R.id.promo_title_text)
        val actionButton = dialog.findViewById<MaterialButton>(R.id.promo_action_button)
        val gradientLayout = dialog.findViewById<LinearLayout>(R.id.promo_gradient_layout)
        val coinsText = dialog.findViewById<MaterialTextView>(R.id.promo_coins_text)
        val heroCard = dialog.findViewById<MaterialCardView>(R.id.promo_hero_card)
        
        if (titleText != null && actionButton != null && gradientLayout != null && coinsText != null && heroCard != null) {
            // 8 is View.GONE, so the hero card is removed from the layout and takes up no space.
            heroCard.setVisibility(8)
            gradientLayout.setBackground(context.getDrawable(R.drawable.gradient_animation))
            
            // The background is read back and cast because setBackground takes a plain Drawable;
            // the cast throws ClassCastException if gradient_animation does not inflate to an
            // AnimationDrawable.
            val background = gradientLayout.getBackground()
            val animDrawable = background as AnimationDrawable
            // Frames fade in over 1500 ms and out over 3000 ms, so consecutive frames overlap and
            // blend; start() must follow setBackground, since the drawable is only then attached
            // to the view.
            animDrawable.setEnterFadeDuration(1500)
            animDrawable.setExitFadeDuration(3000)
            animDrawable.start()
            
            // The listener gets the dialog as well as the context so it can close the sheet after
            // opening the premium flow.
            actionButton.setOnClickListener(OpenPremiumListener(context, dialog))
            ViewEffects.ButtonEffect.attachTo(actionButton)
            
            // getSystemService can return null on devices without a vibrator, hence the check; -1
            // is VibrationEffect.DEFAULT_AMPLITUDE, giving a 40 ms pulse at the device's default
            // strength.
            val vibrator = context.getSystemService(Vibrator::class.java)
            if (vibrator != null) {
                vibrator.vibrate(VibrationEffect.createOneShot(40L, -1))
            }
            dialog.show()
        }
    }

    @JvmStatic
    fun showMessageRes(context: Context?, resId: Int) {
        // A null context makes this a silent no-op, unlike showMessage below, which asserts
        // non-null.
        if (context != null) {
            val dialog = BottomSheetDialog(context)
            dialog.setContentView(R.layout.bottomsheet_message)
            
            val messageText = dialog.findViewById<MaterialTextView>(R.id.message_message_text)
            val actionButton = dialog.findViewById<MaterialButton>(R.id.message_action_button)
            
            if (messageText != null && actionButton != null) {
                // The resource id is resolved here, so an id that does not name a string throws
                // Resources.NotFoundException before the sheet is shown.
                messageText.setText(context.getResources().getString(resId))
                actionButton.setOnClickListener(ActionClickListener(dialog, 3))
                ViewEffects.ButtonEffect.attachTo(actionButton)
                dialog.show()
            }
        }
    }

    @JvmStatic
    fun showMessage(context: Context?, message: String?) {
        // The !! throws NullPointerException for a null context even though the parameter type
        // allows null; showMessageRes is the variant that tolerates null.
        val dialog = BottomSheetDialog(context!!)
        dialog.setContentView(R.layout.bottomsheet_message)
        
        val messageText = dialog.findViewById<MaterialTextView>(R.id.message_message_text)
        val actionButton = dialog.findViewById<MaterialButton>(R.id.message_action_button)
        
        if (messageText != null && actionButton != null) {
            // A null message is passed straight to setText, which shows an empty text view.
            messageText.setText(message)
            actionButton.setOnClickListener(ClickActionListener(dialog, 3))
            ViewEffects.ButtonEffect.attachTo(actionButton)
            dialog.show()
        }
    }

    @JvmStatic
    fun showSelectRecipients(context: Context, bitmap: Bitmap?, toId: String, userPhoto: String, userNameAndAge: String) {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.bottomsheet_select_recipients)
        
        val photoView = dialog.findViewById<CircleImageView>(R.id.report_photo)
        val nameText = dialog.findViewById<MaterialTextView>(R.id.report_name)
        val checkBox1 = dialog.findViewById<CheckBox>(R.id.report_reason_one)
        val checkBox2 = dialog.findViewById<CheckBox>(R.id.report_reason_two)
        val checkBox3 = dialog.findViewById<CheckBox>(R.id.report_reason_three)
        val checkBox4 = dialog.findViewById<CheckBox>(R.id.report_reason_four)
        val checkBox5 = dialog.findViewById<CheckBox>(R.id.report_reason_five)
        val checkBox6 = dialog.findViewById<CheckBox>(R.id.report_reason_six)
        val sendButton = dialog.findViewById<MaterialButton>(R.id.report_send)
        
        if (photoView != null && nameText != null && checkBox1 != null && checkBox2 != null && checkBox3 != null
                && checkBox6 != null && checkBox4 != null && sendButton != null && checkBox5 != null) {
            // A supplied bitmap is used only when the photo URL is empty; any other URL is loaded
            // through ImageLoaders even if a bitmap is also given.
            if (userPhoto.equals("") && bitmap != null) {
                photoView.setImageBitmap(bitmap)
            } else {
                ImageLoaders.instance.loadImage(photoView, userPhoto, context)
            }
            nameText.setText(userNameAndAge)
            
            // The list holds the first five reason boxes and is passed to the send listener, which
            // receives the five boxes both one by one and as this list.
            val checkBoxes = ArrayList<CheckBox>()
            checkBoxes.add(checkBox1)
            checkBoxes.add(checkBox2)
            checkBoxes.add(checkBox3)
            checkBoxes.add(checkBox4)
            checkBoxes.add(checkBox5)
            
            val count = checkBoxes.size
            // Each box gets its own listener instance, but every instance references the same five
            // boxes and the send button, so any click can re-evaluate the whole group and the
            // button's state.
            for (i in 0 until count) {
                checkBoxes.get(i).setOnClickListener(CheckBoxGroupClickListener(context, checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, sendButton))
            }
            // toId is the identifier the send listener acts on, and the dialog is passed so that
            // listener can dismiss the sheet.
            sendButton.setOnClickListener(BulkSendListener(checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, context, toId, checkBoxes, dialog))
            ViewEffects.ButtonEffect.attachTo(sendButton)
            dialog.show()
        }
    }

    @JvmStatic
    fun showHistoryList(context: Context?) {
        if (context != null) {
            val dialog = BottomSheetDialog(context)
            dialog.setContentView(R.layout.bottomsheet_history_list)
            
            val scrollView = dialog.findViewById<NestedScrollView>(R.id.history_list_scroll)
            val gradientLayout = dialog.findViewById<LinearLayout>(R.id.history_list_gradient)
            val listView = dialog.findViewById<RecyclerView>(R.id.history_list_recycler)
            val lottieView = dialog.findViewById<LottieAnimationView>(R.id.history_list_loading)
            
            if (scrollView != null && gradientLayout != null && lottieView != null && listView != null) {
                // The list starts empty and is the same instance the adapter is constructed with,
                // so the loader below fills the rows the adapter reads through that shared
                // reference.
                val data = ArrayList<GameInfo>()
                val adapter = LootBoxAdapter(data)
                
                // 1 is LinearLayoutManager.VERTICAL and false keeps normal top-to-bottom order;
                // stable ids must be set before setAdapter, because RecyclerView rejects a change
                // once observers are registered.
                val layoutManager = LinearLayoutManager(context, 1, false)
                adapter.setHasStableIds(true)
                listView.setLayoutManager(layoutManager)
                // Fixed size tells RecyclerView that adapter changes do not resize the list, and
                // caching 20 views keeps up to 20 off-screen rows bound without rebinding when
                // they scroll back.
                listView.setHasFixedSize(true)
                listView.setItemViewCacheSize(20)
                
                val animator = DefaultItemAnimator()
                listView.setItemAnimator(animator)
                listView.setAdapter(adapter)
                
                // The loader runs on the main dispatcher, so it can touch the views directly; the
                // scope is created ad hoc and is not tied to the dialog, so it is not cancelled
                // when the sheet closes.
                CoroutineScope(Dispatchers.Main).launch { loadLootBoxes(data, lottieView, adapter, context, listView) }
                
                val db = AppDatabase.getDatabase(context)
                // The current epoch-millisecond time is stored under key 3 off the main thread;
                // the favorites and details sheets use keys 7 and 6, so each sheet's timestamp is
                // kept separately.
                CoroutineScope(Dispatchers.IO).launch {
                    db.promoDao().saveTimestamp(3L, Date().time)
                }
                
                // show() throws BadTokenException when the window token belonging to the context's
                // activity is no longer valid, for example after it has been destroyed; catching
                // it turns that case into a logged no-op.
                try {
                    dialog.show()
                } catch (e: WindowManager.BadTokenException) {
                    e.printStackTrace()
                }
            }
        }
    }

    @JvmStatic
    fun showCompatibilityDialog(userId: String, title: String?, context: Context) {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.bottomsheet_compatibility)
        
        val titleText = dialog.findViewById<MaterialTextView>(R.id.compat_title_text)
        val analyzeCard = dialog.findViewById<MaterialCardView>(R.id.compat_analyze_card)
        val progressLayout = dialog.findViewById<LinearLayout>(R.id.compat_progress_layout)
        val progressBar = dialog.findViewById<ProgressBar>(R.id.compat_progress_bar)
        val paymentText = dialog.findViewById<MaterialTextView>(R.id.compat_payment_text)
        val coinsText = dialog.findViewById<MaterialTextView>(R.id.compat_coins_text)
        
        // progressBar is not part of this check, so the listener below may receive null for it.
        if (titleText != null && analyzeCard != null && progressLayout != null && paymentText != null && coinsText != null) {
            // The shared helper animates the progress layout as soon as the sheet is built, before
            // any click.
            helper.applyAnimation(context, progressLayout)
            
            if (title != null) {
                titleText.setText(title)
            } else {
                titleText.setText(context.getString(R.string.compatibility))
            }
            
            // Mode 0 is Context.MODE_PRIVATE; both values come from the same User preferences
            // file, and the price defaults to 3 when nothing was saved.
            val savedCompatibility = context.getSharedPreferences("User", 0).getInt("compatibility", 0)
            val savedPrice = context.getSharedPreferences("User", 0).getInt("compatibility-price", 3)
            
            // A positive saved compatibility value is formatted through LogFormat; otherwise the
            // price is shown as a plain number, for example 3 when neither key exists.
            val priceText = if (savedCompatibility > 0) {
                LogFormat.format(savedCompatibility, "")
            } else {
                savedPrice.toString()
            }
            
            paymentText.setText(context.getResources().getString(R.string.compatibility_payment, priceText))
            // The balance comes from PrefsStore.getCoins at build time, so it does not update
            // while the sheet stays open.
            coinsText.setText(context.getResources().getString(R.string.balance_coins, PrefsStore.getCoins(context)))
            
            // The listener gets the raw saved price, not the display text, along with the card,
            // bar and dialog it will switch into a progress state or close.
            analyzeCard.setOnClickListener(ProgressActionListener(analyzeCard, progressBar, context, savedPrice, userId, dialog))
            ViewEffects.ButtonEffect.attachTo(analyzeCard)
            
            val vibrator = context.getSystemService(Vibrator::class.java)
            if (vibrator != null) {
                vibrator.vibrate(VibrationEffect.createOneShot(40L, -1))
            }
            dialog.show()
        }
    }

    @JvmStatic
    fun showGameOffer(game: GameModel, context: Context?) {
        if (context != null) {
            val dialog = BottomSheetDialog(context)
            dialog.setContentView(R.layout.bottomsheet_game_offer)
            
            val offerLayout = dialog.findViewById<LinearLayout>(R.id.game_offer_layout)
            val progressBar = dialog.findViewById<ProgressBar>(R.id.game_offer_progress)
            val titleText = dialog.findViewById<MaterialTextView>(R.id.game_offer_title)
            val subtitleText = dialog.findViewById<MaterialTextView>(R.id.game_offer_subtitle)
            val valueText = dialog.findViewById<MaterialTextView>(R.id.game_offer_value)
            val actionButton = dialog.findViewById<MaterialButton>(R.id.game_offer_action)
            val strokeBar = dialog.findViewById<ProgressBar>(R.id.game_offer_buying)
            
            // The profile id is read before the view check and is only used by the paid branch's
            // purchase listener.
            val profileId = PrefsStore.getId(context)
            
            if (subtitleText != null && valueText != null && titleText != null && offerLayout != null
                    && actionButton != null && progressBar != null && strokeBar != null) {
                progressBar.setVisibility(8)
                
                // parseColor throws IllegalArgumentException for a value that is not a valid
                // #RRGGBB or #AARRGGBB string or a known colour name, and this happens before the
                // sheet is shown.
                val bgColor = Color.parseColor(game.backgroundColor)
                val strokeColor = Color.parseColor(game.accentColor)
                
                // The two colours are swapped between button and text: the button is filled with
                // the accent and its label uses the background colour, so it reads as an inverted
                // block.
                titleText.setTextColor(strokeColor)
                subtitleText.setTextColor(strokeColor)
                valueText.setTextColor(strokeColor)
                offerLayout.setBackgroundColor(bgColor)
                actionButton.setBackgroundColor(strokeColor)
                actionButton.setTextColor(bgColor)
                
                titleText.setText(game.title)
                subtitleText.setText(game.subtitle)
                
                // Only the exact category paid gets the purchase flow; every other category,
                // including null, is treated as playable.
                if (game.category.equals("paid")) {
                    // The button label is the buy string, a space, then the game's position, for
                    // example "Buy 5" when position is 5.
                    actionButton.setText(StringBuilder(context.getResources().getString(R.string.action_buy)).append(" ").append(game.position).append("").toString())
                    
                    // The description picks the price-period caption: monthly and forever have
                    // their own strings, and anything else leaves the value text empty but still
                    // visible.
                    if (game.description.equals("monthly")) {
                        valueText.setText(context.getResources().getString(R.string.month_cost))
                    } else if (game.description.equals("forever")) {
                        valueText.setText(context.getResources().getString(R.string.one_time_cost))
                    } else {
                        valueText.setText("")
                    }
                    actionButton.setOnClickListener(PurchaseCoinsListener(context, game, strokeBar, actionButton, profileId, dialog))
                } else {
                    actionButton.setText(context.getResources().getString(R.string.action_play))
                    actionButton.setOnClickListener(OpenGameListener(game, context))
                    // For playable games the value text is GONE rather than emptied, unlike the
                    // unknown-period case above, so it takes up no space.
                    valueText.setVisibility(8)
                }
                
                ViewEffects.ButtonEffect.attachTo(actionButton)
                dialog.show()
            }
        }
    }

    @JvmStatic
    fun showRarity(context: Context, photo: String?, name: String?, rare: String, description: String?) {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.bottomsheet_rarity)
        
        val avatarView = dialog.findViewById<CircleImageView>(R.id.rarity_avatar_view)
        val nameText = dialog.findViewById<MaterialTextView>(R.id.rarity_name_text)
        val rarityText = dialog.findViewById<MaterialTextView>(R.id.rarity_rarity_text)
        val descText = dialog.findViewById<MaterialTextView>(R.id.rarity_desc_text)
        
        if (avatarView != null && nameText != null && rarityText != null && descText != null) {
            // The rarity is matched against the localized label strings, so callers must pass the
            // same localized text the layout shows; a value matching none of the three keeps the
            // layout's default styling.
            val commonRarity = context.getString(R.string.rarity_common)
            val rareRarity = context.getString(R.string.rarity_rare)
            val epicRarity = context.getString(R.string.rarity_epic)
            
            // Common sets no colour of its own and uses 20 sp in the default face; rare and epic
            // each add a colour resource and bold at 21 and 22 sp; unit 1 is
            // TypedValue.COMPLEX_UNIT_SP.
            if (commonRarity.equals(rare)) {
                rarityText.setTextSize(1, 20.0f)
                rarityText.setTypeface(Typeface.DEFAULT)
            } else if (rareRarity.equals(rare)) {
                rarityText.setTextColor(context.getColor(R.color.rare))
                rarityText.setTextSize(1, 21.0f)
                rarityText.setTypeface(Typeface.DEFAULT_BOLD)
            } else if (epicRarity.equals(rare)) {
                rarityText.setTextColor(context.getColor(R.color.epic))
                rarityText.setTextSize(1, 22.0f)
                rarityText.setTypeface(Typeface.DEFAULT_BOLD)
            }
            
            // The photo may be null here; ImageLoaders.loadPhoto receives it as given.
            ImageLoaders.instance.loadPhoto(avatarView, photo, context)
            nameText.setText(name)
            rarityText.setText(rare)
            descText.setText(description)
            dialog.show()
        }
    }

    @JvmStatic
    fun showInfoDialog(context: Context, name: String, desc: String, value: Int, pendingLoot: Boolean) {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.bottomsheet_info)
        
        val titleText = dialog.findViewById<MaterialTextView>(R.id.info_title)
        val messageText = dialog.findViewById<MaterialTextView>(R.id.info_message)
        val valueText = dialog.findViewById<MaterialTextView>(R.id.info_value)
        val actionText = dialog.findViewById<MaterialTextView>(R.id.info_action)
        
        if (titleText != null && messageText != null && valueText != null && actionText != null) {
            titleText.setText(name)
            messageText.setText(desc)
            
            // The value line joins prefix, number and suffix with single spaces, so value 50
            // becomes "<prefix> 50 <suffix>".
            val prefix = context.getResources().getText(R.string.info_prefix)
            val suffix = context.getResources().getText(R.string.coins_suffix)
            valueText.setText(prefix.toString() + " " + value + " " + suffix.toString())
            
            // pendingLoot only changes the action label here; the same flag goes to the dismiss
            // listener, which decides what happens on tap.
            if (pendingLoot) {
                actionText.setText(context.getResources().getString(R.string.action_get_coins))
            } else {
                actionText.setText(context.getResources().getString(R.string.action_got_it))
            }
            
            // Tapping the amount opens the coins screen through CoinsActivityOpener, separate from
            // the action text's dismiss behaviour.
            valueText.setOnClickListener(CoinsActivityOpener(context))
            actionText.setOnClickListener(DialogDismissClickListener(dialog, pendingLoot, context))
            
            // The two tappable texts share one watcher effect instance, not the button effect used
            // on the other sheets.
            val watcher = ViewEffects.watcher
            watcher.attachTo(valueText)
            watcher.attachTo(actionText)
            dialog.show()
        }
    }

    @JvmStatic
    fun showDialogOptions(context: Context, dialog: Dialog, isMe: Boolean, position: Int) {
        val sheet = BottomSheetDialog(context)
        sheet.setContentView(R.layout.bottomsheet_dialog_options)
        
        val profileButton = sheet.findViewById<MaterialButton>(R.id.dialog_opts_profile_button)
        val chatButton = sheet.findViewById<MaterialButton>(R.id.dialog_opts_chat_button)
        val shareButton = sheet.findViewById<MaterialButton>(R.id.dialog_opts_share_button)
        val actionButton = sheet.findViewById<MaterialButton>(R.id.dialog_opts_action_button)
        val giftButton = sheet.findViewById<MaterialButton>(R.id.dialog_opts_gift_button)
        val detailsButton = sheet.findViewById<MaterialButton>(R.id.dialog_opts_details_button)
        val confirmButton = sheet.findViewById<MaterialButton>(R.id.dialog_opts_confirm_button)
        
        val myOptions = sheet.findViewById<View>(R.id.dialog_opts_my_options)
        val othersOptions = sheet.findViewById<View>(R.id.dialog_opts_others_options)
        
        val nameText = sheet.findViewById<MaterialTextView>(R.id.dialog_opts_name_text)
        val avatarView = sheet.findViewById<CircleImageView>(R.id.dialog_opts_avatar_view)
        val dialogLayout = sheet.findViewById<LinearLayout>(R.id.dialog_opts_dialog_layout)
        val typeText = sheet.findViewById<MaterialTextView>(R.id.dialog_opts_type_text)
        
        if (profileButton != null && confirmButton != null && shareButton != null && chatButton != null
                && giftButton != null && detailsButton != null && actionButton != null && nameText != null
                && avatarView != null && dialogLayout != null && typeText != null && myOptions != null
                && othersOptions != null) {
            
            // For isMe the share button, the my-options group and the confirm button are hidden;
            // otherwise only the action button and the others-options group are. GONE removes them
            // from layout, so the remaining buttons close up.
            if (isMe) {
                shareButton.setVisibility(8)
                myOptions.setVisibility(8)
                confirmButton.setVisibility(8)
            } else {
                actionButton.setVisibility(8)
                othersOptions.setVisibility(8)
            }
            
            // chatType selects the label for the kind of last message; 0 to 7 each have their own
            // string and any other value, including negatives, falls back to the generic message
            // label.
            var typeString = when (dialog.chatType) {
                0 -> context.getString(R.string.dialog_type_text)
                1 -> context.getString(R.string.dialog_type_gif)
                2 -> context.getString(R.string.dialog_type_location)
                3 -> context.getString(R.string.dialog_type_photo)
                4 -> context.getString(2131952090)
                5 -> context.getString(R.string.dialog_type_video)
                6 -> context.getString(R.string.coins_suffix)
                7 -> context.getString(R.string.dialog_type_game)
                else -> context.getString(R.string.dialog_type_message)
            }
            
            typeText.setText(typeString)
            ImageLoaders.instance.loadPhoto(avatarView, dialog.dialogPhoto, context)
            nameText.setText(dialog.dialogName)
            
            // Every option listener gets the sheet so it can dismiss it; only the action listener
            // also gets the adapter position, so it can refer to the row the sheet was opened for.
            dialogLayout.setOnClickListener(OpenDialogListener(context, sheet, dialog))
            profileButton.setOnClickListener(OpenProfileListener(context, sheet, dialog))
            chatButton.setOnClickListener(OpenChatClickListener(context, sheet, dialog))
            shareButton.setOnClickListener(ShareDialogListener(context, sheet, dialog))
            actionButton.setOnClickListener(DialogActionListener(context, dialog, position, sheet))
            giftButton.setOnClickListener(SendGiftListener(context, sheet, dialog))
            detailsButton.setOnClickListener(UserDetailsListener(context, sheet, dialog))
            confirmButton.setOnClickListener(ConfirmDialogListener(context, sheet, dialog))
            sheet.show()
        }
    }

    @JvmStatic
    fun showDialogAction(message: String?, dialog: Dialog, context: Context) {
        // Walks down the ContextWrapper chain until an Activity is found, since a themed or
        // wrapped context is not itself an Activity; a chain with no Activity leaves the value at
        // the innermost context.
        var activityCheck: Context? = context
        while (activityCheck !is Activity && activityCheck is ContextWrapper) {
            activityCheck = (activityCheck as ContextWrapper).baseContext
        }
        val activity = activityCheck as Activity?
        
        if (activity != null && activity.isFinishing()) {
            return
        }
        
        val sheet = BottomSheetDialog(context)
        sheet.setContentView(R.layout.bottomsheet_dialog_action)
        
        val messageText = sheet.findViewById<MaterialTextView>(R.id.dialog_action_message_text)
        val messageButton = sheet.findViewById<MaterialButton>(R.id.dialog_action_message_button)
        val openButton = sheet.findViewById<MaterialButton>(R.id.dialog_action_open_button)
        
        if (messageText != null && messageButton != null && openButton != null) {
            // A null message hides both its text and its button, leaving just the open button;
            // mode 2 is passed to the preview listener here, while the verification sheet uses 1.
            if (message != null) {
                messageText.setText(message)
                messageButton.setOnClickListener(PreviewClickListener(context, message, 2))
            } else {
                messageText.setVisibility(8)
                messageButton.setVisibility(8)
            }
            
            openButton.setOnClickListener(OpenDialogListener(context, sheet, dialog))
            // Effects are attached to the message button even when it is GONE, so it keeps them if
            // it is shown again.
            ViewEffects.ButtonEffect.attachTo(messageButton)
            ViewEffects.ButtonEffect.attachTo(openButton)
            sheet.show()
        }
    }

    @JvmStatic
    fun showVerificationSheet(context: Context?, bitmap: Bitmap?, message: String?, photoUrl: String?, messageText: String?) {
        if (context != null) {
            val dialog = BottomSheetDialog(context)
            dialog.setContentView(R.layout.bottomsheet_verification)
            
            val contentLayout = dialog.findViewById<LinearLayout>(R.id.verify_content_layout)
            val titleText = dialog.findViewById<MaterialTextView>(R.id.verify_title_text)
            val submitButton = dialog.findViewById<MaterialButton>(R.id.verify_submit_button)
            val messageTextView = dialog.findViewById<MaterialTextView>(R.id.verify_message_text_view)
            val sendButton = dialog.findViewById<MaterialButton>(R.id.verify_send_button)
            val hintText = dialog.findViewById<MaterialTextView>(R.id.verify_hint_text)
            val inputField = dialog.findViewById<TextInputEditText>(R.id.verify_input_field)
            val inputCard = dialog.findViewById<CardView>(R.id.verify_input_card)
            val previewLayout = dialog.findViewById<LinearLayout>(R.id.verify_preview_layout)
            val avatarView = dialog.findViewById<CircleImageView>(R.id.verify_avatar_view)
            val scrollContent = dialog.findViewById<NestedScrollView>(R.id.verify_scroll_content)
            val checkAnimation = dialog.findViewById<LottieAnimationView>(R.id.verify_check_animation)
            val loadingBar = dialog.findViewById<ProgressBar>(R.id.verify_loading_bar)
            
            if (hintText != null && sendButton != null && inputField != null && inputCard != null
                    && messageTextView != null && submitButton != null && previewLayout != null
                    && scrollContent != null && loadingBar != null && checkAnimation != null && avatarView != null
                    && contentLayout != null && titleText != null) {
                
                val profileId = PrefsStore.getId(context)
                
                // The caller's messageText parameter goes into the hint view, while the message
                // parameter is what the preview and the network callback receive.
                hintText.setText(messageText)
                // The watcher must know its field before being registered, because it acts on that
                // field as the text changes.
                val watcher = NewlineStrippingWatcher()
                watcher.editText = inputField
                inputField.addTextChangedListener(watcher)
                
                // A supplied bitmap wins over the photo URL here, with no check on the URL.
                if (bitmap != null) {
                    avatarView.setImageBitmap(bitmap)
                } else {
                    ImageLoaders.instance.loadImage(avatarView, photoUrl, context)
                }
                
                previewLayout.setOnClickListener(PreviewClickListener(context, message, 1))
                ViewEffects.gate.attachTo(previewLayout)
                
                // The stored token is sent with a Bearer prefix in the authorization argument, and
                // the same prefixed string goes to the callback for any follow-up request it
                // makes.
                val token = "Bearer " + PrefsStore.getToken(context)
                val lang = PrefsStore.getLanguage(context)
                
                // enqueue runs the request asynchronously and returns at once, so the sheet is
                // shown below while the call is still pending; the callback gets every view it
                // switches between loading, input and success states, plus the dialog.
                MainApi.instance.getService(profileId, "2", lang, "4.1.0", "application/json", token).enqueue(
                    ServiceInfoCallback(
                        context, sendButton, inputField, profileId, message, loadingBar,
                        token, lang, dialog, titleText, contentLayout, messageTextView,
                        checkAnimation, previewLayout, inputCard
                    )
                )
                
                val vibrator = context.getSystemService(Vibrator::class.java)
                if (vibrator != null) {
                    vibrator.vibrate(VibrationEffect.createOneShot(40L, -1))
                }
                dialog.show()
            }
        }
    }

    @JvmStatic
    fun showTimedOffer(gameOptions: GameOptions, context: Context) {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.bottomsheet_timed_offer)
        
        val mainAnim = dialog.findViewById<LottieAnimationView>(R.id.timed_offer_anim)
        val amountText = dialog.findViewById<MaterialTextView>(R.id.timed_offer_amount)
        val priceButton = dialog.findViewById<MaterialButton>(R.id.timed_offer_price)
        val progressBar = dialog.findViewById<ProgressBar>(R.id.timed_offer_progress)
        val bonusText = dialog.findViewById<MaterialTextView>(R.id.timed_offer_bonus)
        val timeLabel = dialog.findViewById<MaterialTextView>(R.id.timed_offer_time_label)
        val timeValue = dialog.findViewById<MaterialTextView>(R.id.timed_offer_time_value)
        val closeButton = dialog.findViewById<MaterialButton>(R.id.timed_offer_close)
        
        if (bonusText != null && timeLabel != null && amountText != null && progressBar != null
                && timeValue != null && closeButton != null) {
            // mainAnim and priceButton are not in the check above; each use of priceButton is
            // guarded separately, and mainAnim may reach the listener as null.
            amountText.setText(gameOptions.tag)
            // A mutable Int holder shared with the click listener, so a value it stores on one
            // click is still there on later clicks and is visible to any other code holding the
            // same reference.
            val timerJob = Ref.IntRef()
            
            // The button text is the offer_price string, a space, then gameOptions.count formatted
            // by TextFormatter.
            val priceFormat = context.getResources().getString(R.string.offer_price)
            val fullPriceText = StringBuilder(priceFormat).append(" ")
            val finalText = TextFormatter.format(fullPriceText, gameOptions.count, "")
            
            if (priceButton != null) {
                priceButton.setText(finalText)
            }
            
            if (priceButton != null) {
                priceButton.setOnClickListener(BuyCoinsClickListener(
                    context, gameOptions, progressBar, priceButton, amountText,
                    mainAnim, bonusText, timeLabel, timerJob, timeValue, closeButton
                ))
            }
            
            ViewEffects.ButtonEffect.attachTo(priceButton)
            // The close listener gets the offer and the dialog so it can act on the offer before
            // dismissing the sheet.
            closeButton.setOnClickListener(ConfirmActionListener(gameOptions, context, dialog))
            ViewEffects.ButtonEffect.attachTo(closeButton)
            dialog.show()
        }
    }

    @JvmStatic
    fun showFavoritesList(context: Context) {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.bottomsheet_favorites_list)
        
        val listView = dialog.findViewById<RecyclerView>(R.id.favorites_list_view)
        val lottieView = dialog.findViewById<LottieAnimationView>(R.id.favorites_lottie_view)
        val titleText = dialog.findViewById<MaterialTextView>(R.id.favorites_title_text)
        val descText = dialog.findViewById<MaterialTextView>(R.id.favorites_desc_text)
        
        if (listView != null && lottieView != null && titleText != null && descText != null) {
            val data = ArrayList<GameOptions>()
            val adapter = ProfileCardAdapter()
            // All target fields are cleared to null, unlike the profile details sheet, which fills
            // them; this is the only difference between the two adapter setups.
            adapter.targetId = null
            adapter.targetName = null
            adapter.targetDetails = null
            adapter.targetImage = null
            adapter.items = data
            adapter.parentSheet = dialog
            
            val layoutManager = LinearLayoutManager(context, 1, false)
            adapter.setHasStableIds(true)
            listView.setLayoutManager(layoutManager)
            listView.setHasFixedSize(true)
            listView.setItemViewCacheSize(20)
            
            val animator = DefaultItemAnimator()
            listView.setItemAnimator(animator)
            listView.setAdapter(adapter)
            
            // The loader is a block object that also gets the title view, so it can change the
            // title once it knows what the list holds; it runs on the main dispatcher and is not
            // cancelled with the dialog.
            CoroutineScope(Dispatchers.Main).launch(block = FavoritesLoader(data, lottieView, adapter, context, listView, titleText))
            
            val db = AppDatabase.getDatabase(context)
            CoroutineScope(Dispatchers.IO).launch {
                // Key 7 separates this sheet's timestamp from the history sheet's key 3 and the
                // details sheet's key 6.
                db.promoDao().saveTimestamp(7L, Date().time)
            }
            dialog.show()
        }
    }

    @JvmStatic
    fun showProfileActions(profileId: String?, name: String?, photoUrl: String?, context: Context) {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.bottomsheet_profile_actions)
        
        // The vibration happens before the null check on id and name, so it fires even when no
        // sheet is shown.
        val vibrator = context.getSystemService(Vibrator::class.java)
        if (vibrator != null) {
            vibrator.vibrate(VibrationEffect.createOneShot(40L, -1))
        }
        
        // Both id and name are required; when either is null the dialog is built and vibrated for
        // but never shown.
        if (profileId != null && name != null) {
            val contentLayout = dialog.findViewById<LinearLayout>(R.id.profile_actions_content_layout)
            val sendButton = dialog.findViewById<MaterialButton>(R.id.profile_actions_send_button)
            val pvpButton = dialog.findViewById<MaterialButton>(R.id.profile_actions_pvp_button)
            val saveButton = dialog.findViewById<MaterialButton>(R.id.profile_actions_save_button)
            val nameText = dialog.findViewById<MaterialTextView>(R.id.profile_actions_name_text)
            val avatarView = dialog.findViewById<CircleImageView>(R.id.profile_actions_avatar_view)
            
            if (contentLayout != null && sendButton != null && pvpButton != null && saveButton != null
                    && nameText != null && avatarView != null) {
                ImageLoaders.instance.loadPhoto(avatarView, photoUrl, context)
                nameText.setText(name)
                
                // Tapping the header area opens the public profile, and each of the three buttons
                // gets its own listener with the dialog so it can close the sheet after acting.
                contentLayout.setOnClickListener(PublicProfileOpener(context, dialog, profileId))
                sendButton.setOnClickListener(ActionConfirmListener(context, dialog, profileId, name, photoUrl))
                pvpButton.setOnClickListener(SendGiftOpener(context, dialog, profileId))
                saveButton.setOnClickListener(SaveDialogListener(context, dialog, profileId, photoUrl, name))
                dialog.show()
            }
        }
    }

    @JvmStatic
    fun showProfileDetails(context: Context, bitmap: Bitmap?, profileId: String, name: String, photo: String) {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.bottomsheet_profile_details)
        
        val titleLayout = dialog.findViewById<LinearLayout>(R.id.details_title_layout)
        val avatarView = dialog.findViewById<CircleImageView>(R.id.details_photo)
        val nameText = dialog.findViewById<MaterialTextView>(R.id.details_name)
        val listView = dialog.findViewById<RecyclerView>(R.id.details_list)
        val lottieView = dialog.findViewById<LottieAnimationView>(R.id.details_loading)
        val titleText = dialog.findViewById<MaterialTextView>(R.id.details_title)
        val descText = dialog.findViewById<MaterialTextView>(R.id.details_description)
        val actionLayout = dialog.findViewById<LinearLayout>(R.id.details_action)
        
        if (avatarView != null && nameText != null && listView != null && lottieView != null && titleText != null
                && descText != null && titleLayout != null && actionLayout != null) {
            // A supplied bitmap is shown directly and loadPhoto is used only when there is none;
            // the bitmap also goes to the adapter below.
            if (bitmap != null) {
                avatarView.setImageBitmap(bitmap)
            } else {
                ImageLoaders.instance.loadPhoto(avatarView, photo, context)
            }
            nameText.setText(name)
            
            // Unlike the favorites sheet, the adapter here carries the viewed profile's id, name,
            // photo string and bitmap, so the rows it binds can act on that profile.
            val data = ArrayList<GameOptions>()
            val adapter = ProfileCardAdapter()
            adapter.items = data
            adapter.targetId = profileId
            adapter.targetName = name
            adapter.targetDetails = photo
            adapter.targetImage = bitmap
            adapter.parentSheet = dialog
            
            val layoutManager = LinearLayoutManager(context, 1, false)
            adapter.setHasStableIds(true)
            listView.setLayoutManager(layoutManager)
            listView.setHasFixedSize(true)
            listView.setItemViewCacheSize(20)
            
            val animator = DefaultItemAnimator()
            listView.setItemAnimator(animator)
            listView.setAdapter(adapter)
            
            // Same loading pattern as the favorites sheet: the block fills the shared list on the
            // main dispatcher and gets the title view to update.
            CoroutineScope(Dispatchers.Main).launch(block = ProfileCardsLoader(data, lottieView, adapter, context, listView, titleText))
            
            val db = AppDatabase.getDatabase(context)
            CoroutineScope(Dispatchers.IO).launch {
                db.promoDao().saveTimestamp(6L, Date().time)
            }
            
            // The action row opens the profile for the given id and gets the gate effect.
            actionLayout.setOnClickListener(OpenProfileClickListener(context, profileId))
            ViewEffects.gate.attachTo(actionLayout)
            dialog.show()
        }
    }

    @JvmStatic
    fun showIntroSheet(context: Context) {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.bottomsheet_intro)
        
        val lottieView = dialog.findViewById<LottieAnimationView>(R.id.intro_lottie_view)
        val actionButton = dialog.findViewById<MaterialButton>(R.id.intro_action_button)
        
        if (lottieView != null && actionButton != null) {
            // The intro and tutorial sheets differ only in layout and ids; both wire their button
            // to the same games listener with the dialog, and the Lottie view is checked but not
            // set up here.
            actionButton.setOnClickListener(OpenGamesListener(context, dialog))
            ViewEffects.ButtonEffect.attachTo(actionButton)
            dialog.show()
        }
    }

    @JvmStatic
    fun showTutorialSheet(context: Context) {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.bottomsheet_tutorial)
        
        val lottieView = dialog.findViewById<LottieAnimationView>(R.id.tutorial_lottie_view)
        val actionButton = dialog.findViewById<MaterialButton>(R.id.tutorial_action_button)
        
        if (lottieView != null && actionButton != null) {
            actionButton.setOnClickListener(OpenGamesListener(context, dialog))
            ViewEffects.ButtonEffect.attachTo(actionButton)
            dialog.show()
        }
    }

    @JvmStatic
    fun showCoinsSheet(context: Context, bitmap: Bitmap?, profileId: String?, photoUrl: String?, titleText: String?) {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.bottomsheet_coins_sheet)
        
        val scrollContent = dialog.findViewById<NestedScrollView>(R.id.coins_scroll)
        val contentLayout = dialog.findViewById<LinearLayout>(R.id.coins_content)
        val avatarView = dialog.findViewById<CircleImageView>(R.id.coins_photo)
        val headerText = dialog.findViewById<MaterialTextView>(R.id.coins_title)
        val balanceCard = dialog.findViewById<CardView>(R.id.coins_balance_card)
        val sendButton = dialog.findViewById<MaterialButton>(R.id.coins_send)
        val countText = dialog.findViewById<MaterialTextView>(R.id.coins_count)
        val balanceText = dialog.findViewById<TextView>(R.id.coins_balance)
        val minusButton = dialog.findViewById<ImageButton>(R.id.coins_minus)
        val plusButton = dialog.findViewById<ImageButton>(R.id.coins_plus)
        val progressBar = dialog.findViewById<ProgressBar>(R.id.coins_progress)
        val balanceLayout = dialog.findViewById<LinearLayout>(R.id.coins_balance_layout)
        
        if (headerText != null && sendButton != null && balanceCard != null && contentLayout != null
                && scrollContent != null && avatarView != null && minusButton != null && plusButton != null
                && countText != null && balanceText != null && progressBar != null && balanceLayout != null) {
            
            headerText.setText(titleText)
            // Mode 0 is Context.MODE_PRIVATE, and the same preferences object goes to the submit
            // listener so it reads and writes the same store.
            val prefs = context.getSharedPreferences("User", 0)
            
            if (bitmap != null) {
                avatarView.setImageBitmap(bitmap)
            } else {
                ImageLoaders.instance.loadPhoto(avatarView, photoUrl, context)
            }
            
            // Tapping the balance opens a context action with mode 1, separate from the send flow.
            balanceLayout.setOnClickListener(ContextActionClickListener(context, 1))
            
            // The balance is stored as a string with default 0; parseInt throws
            // NumberFormatException when the stored value is not a plain integer, so a bad value
            // keeps the sheet from showing.
            val coinsStr = prefs.getString("coins", "0")
            val totalCoins = Integer.parseInt(coinsStr!!)
            // The balance is shown once at build time as prefix, space and number, for example
            // "<prefix> 120" when the stored value is 120.
            balanceText.setText(context.getResources().getString(R.string.balance_prefix) + " " + totalCoins + "")
            
            // The four count listeners share the same count view and buttons; only the two plus
            // listeners get the balance read above.
            minusButton.setOnClickListener(CountMinusListener(plusButton, minusButton, sendButton, countText))
            minusButton.setOnLongClickListener(CountMinusLongListener(plusButton, minusButton, sendButton, countText))
            plusButton.setOnClickListener(CountPlusListener(plusButton, minusButton, sendButton, countText, totalCoins))
            plusButton.setOnLongClickListener(LongClickAdjuster(plusButton, minusButton, sendButton, countText, totalCoins))
            
            // The !! throws NullPointerException for a null profileId, which the parameter type
            // allows; it happens here, before the sheet is shown.
            sendButton.setOnClickListener(SubmitCountListener(sendButton, progressBar, profileId!!, context, prefs, countText, dialog))
            ViewEffects.ButtonEffect.attachTo(sendButton)
            
            // The plus and minus buttons share one locker effect instance, while the send button
            // uses the button effect.
            val locker = ViewEffects.locker
            locker.attachTo(plusButton)
            locker.attachTo(minusButton)
            dialog.show()
        }
    }

    @JvmStatic
    fun showCoinsSheetDefault(profileId: String?, photoUrl: String?, titleText: String?, context: Context) {
        // Delegates with a null bitmap, so the avatar is always loaded from photoUrl.
        showCoinsSheet(context, null, profileId, photoUrl, titleText)
    }

    @JvmStatic
    fun showSwipeLimitSheet(flingAdapterView: SwipeFlingAdapterView, context: Context?, isDailyLimit: Boolean, isSwipe: Boolean) {
        // The !! throws NullPointerException when context is null, despite the nullable parameter.
        val dialog = BottomSheetDialog(context!!)
        dialog.setContentView(R.layout.bottomsheet_swipe_limit)
        
        val titleText = dialog.findViewById<MaterialTextView>(R.id.limitTitle)
        val actionButton = dialog.findViewById<MaterialButton>(R.id.limitAction)
        val lottieView = dialog.findViewById<LottieAnimationView>(R.id.limitAnimation)
        val progressBar = dialog.findViewById<ProgressBar>(R.id.limitProgress)
        val cardView = dialog.findViewById<MaterialCardView>(R.id.limitPassCard)
        val bodyText = dialog.findViewById<MaterialTextView>(R.id.limitPassText)
        val closeButton = dialog.findViewById<MaterialButton>(R.id.limitSecondary)
        
        if (titleText != null && actionButton != null && lottieView != null && closeButton != null
                && progressBar != null && bodyText != null && cardView != null) {
            // The sheet opens in a loading state with only the Lottie animation visible (0 is
            // View.VISIBLE, 8 is GONE); the title is filled below while hidden and is revealed
            // later by the coroutine.
            titleText.setVisibility(8)
            actionButton.setVisibility(8)
            lottieView.setVisibility(0)
            progressBar.setVisibility(8)
            cardView.setVisibility(8)
            closeButton.setVisibility(8)
            
            // isPremium is compared to the exact string true, so any other value, including null,
            // gets the default title.
            val isPremium = PrefsStore.isPremium(context)
            if (isPremium.equals("true")) {
                titleText.setText(context.getResources().getString(R.string.swipe_limit_premium))
            } else {
                titleText.setText(context.getResources().getString(R.string.swipe_limit_default))
            }
            
            // The service step runs on the main dispatcher and gets every view and the dialog, so
            // it can swap the loading state for the final one; because launch returns at once,
            // show() below runs before that step does.
            CoroutineScope(Dispatchers.Main).launch {
                ShowServiceLambda(context, actionButton, isSwipe, closeButton, lottieView, cardView, progressBar,
                    isDailyLimit, flingAdapterView, dialog, titleText, bodyText).show()
            }
            ViewEffects.ButtonEffect.attachTo(actionButton)
            dialog.show()
        }
    }

    fun showTextInputSheet(profileId: String, context: Context, profileText: MaterialTextView) {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.bottomsheet_text_input)
        
        val inputField = dialog.findViewById<TextInputEditText>(R.id.username_input)
        val saveButton = dialog.findViewById<MaterialButton>(R.id.username_save)
        val hintText = dialog.findViewById<MaterialTextView>(R.id.username_current)
        val progressBar = dialog.findViewById<ProgressBar>(R.id.username_progress)
        val valueText = dialog.findViewById<MaterialTextView>(R.id.username_title)
        val profileCard = dialog.findViewById<MaterialCardView>(R.id.username_card)
        
        if (inputField != null && saveButton != null && valueText != null && progressBar != null
                && hintText != null && profileCard != null) {
            // The field is prefilled with the current value so the user edits it rather than
            // typing from scratch.
            inputField.setText(profileId)
            
            // A blank value, empty or only whitespace, hides the profile card; otherwise the card
            // shows the value and shares it when tapped.
            if (profileId.trim().toString().equals("")) {
                profileCard.setVisibility(8)
            } else {
                profileCard.setVisibility(0)
                profileCard.setOnClickListener(ShareProfileClickListener(context, dialog, profileId))
                hintText.setText(profileId)
                ViewEffects.gate.attachTo(profileCard)
            }
            
            // The pattern describes 3 to 30 characters drawn from ASCII letters, digits,
            // underscore and dot; whether the whole input must match depends on how the save
            // listener applies it.
            val pattern = Regex("[A-Za-z0-9_.]{3,30}")
            
            // The listener gets the original value as well as the field, so it can compare the new
            // text with it, and gets the caller's profile text view to update after a save.
            saveButton.setOnClickListener(SaveFieldClickListener(inputField, pattern, context, profileId, progressBar, saveButton, profileText, dialog))
            ViewEffects.ButtonEffect.attachTo(saveButton)
            dialog.show()
        }
    }

    /**
     * The three controls always change together, so none of them can be used while the others are
     * locked.
     */
    @JvmStatic
    fun setControlsEnabled(enabled: Boolean, increase: ImageButton, decrease: ImageButton, send: MaterialButton) {
        increase.setEnabled(enabled)
        decrease.setEnabled(enabled)
        send.setEnabled(enabled)
    }

    @JvmStatic
    fun animateCounter(text: MaterialTextView, currentValue: Int, targetValue: Int, duration: Int, plusButton: ImageButton, minusButton: ImageButton, sendButton: MaterialButton) {
        // A negative target returns at once, with no animation and the controls left as they were.
        if (targetValue < 0) return
        
        // Animates the integer from currentValue to targetValue over duration milliseconds, for
        // example 5 to 10 in 300 ms; the dispatcher writes each intermediate value into the text.
        val animator = ValueAnimator.ofInt(currentValue, targetValue)
        animator.setDuration(duration.toLong())
        animator.addUpdateListener(AnimatorUpdateDispatcher(text, 0))
        
        animator.addListener(object : AnimatorListenerAdapter() {
            // The controls are re-enabled only at the end, so they keep the state they had while
            // the count runs; a cancelled animation also reaches onAnimationEnd and re-enables
            // them.
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                setControlsEnabled(true, plusButton, minusButton, sendButton)
            }
        })
        animator.start()
    }

    fun runWithProgress(action: UsernameChange, token: String, context: Context, progressBar: ProgressBar, sendButton: MaterialButton, messageText: MaterialTextView, actionType: Int, dialog: BottomSheetDialog) {
        // The progress bar replaces the send button right away; the coroutine gets both views so
        // it can swap them back when the update finishes.
        progressBar.setVisibility(0)
        sendButton.setVisibility(8)
        
        // The update runs on the main dispatcher, with actionType, the request object, token,
        // message view and dialog passed in for the coroutine to use.
        CoroutineScope(Dispatchers.Main).launch(
            block = UsernameUpdateCoroutine(actionType, context, action, token, messageText, dialog, progressBar, sendButton)
        )
    }
}
