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
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.bottomsheet_main_menu)
        
        val sectionIds = arrayOf("", "", "", "", "", "")
        
        val articlesCard = dialog.findViewById<CardView>(2131362105)
        val openChatCard = dialog.findViewById<CardView>(2131362109)
        val filterCard = dialog.findViewById<CardView>(2131362130)
        val giftCard = dialog.findViewById<CardView>(2131362111)
        val articlesCard2 = dialog.findViewById<CardView>(2131362077)
        val indexCard = dialog.findViewById<CardView>(2131362076)
        
        if (articlesCard != null && openChatCard != null && articlesCard2 != null && filterCard != null
                && giftCard != null && indexCard != null) {
            indexCard.setOnClickListener(OpenArticleIndexListener(context, sectionIds))
            articlesCard.setOnClickListener(OpenArticleCategoryListener(context, sectionIds))
            openChatCard.setOnClickListener(ChatDialogClickListener(1, context, sectionIds))
            filterCard.setOnClickListener(OpenCategoryListener(context, sectionIds))
            giftCard.setOnClickListener(MultiModeClickListener(context, sectionIds, 1))
            articlesCard2.setOnClickListener(OpenArticleListener(context, sectionIds))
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
        
        val titleText = dialog.findViewById<MaterialTextView>(2131363233)
        val actionButton = dialog.findViewById<MaterialButton>(2131362018)
        val gradientLayout = dialog.findViewById<LinearLayout>(2131362601)
        val coinsText = dialog.findViewById<MaterialTextView>(2131363171)
        val heroCard = dialog.findViewById<MaterialCardView>(2131362096)
        
        if (titleText != null && actionButton != null && gradientLayout != null && coinsText != null && heroCard != null) {
            heroCard.setVisibility(8)
            gradientLayout.setBackground(context.getDrawable(R.drawable.gradient_animation))
            
            val background = gradientLayout.getBackground()
            val animDrawable = background as AnimationDrawable
            animDrawable.setEnterFadeDuration(1500)
            animDrawable.setExitFadeDuration(3000)
            animDrawable.start()
            
            actionButton.setOnClickListener(OpenPremiumListener(context, dialog))
            ViewEffects.ButtonEffect.attachTo(actionButton)
            
            val vibrator = context.getSystemService(Vibrator::class.java)
            if (vibrator != null) {
                vibrator.vibrate(VibrationEffect.createOneShot(40L, -1))
            }
            dialog.show()
        }
    }

    @JvmStatic
    fun showMessageRes(context: Context?, resId: Int) {
        if (context != null) {
            val dialog = BottomSheetDialog(context)
            dialog.setContentView(R.layout.bottomsheet_message)
            
            val messageText = dialog.findViewById<MaterialTextView>(2131363234)
            val actionButton = dialog.findViewById<MaterialButton>(2131361984)
            
            if (messageText != null && actionButton != null) {
                messageText.setText(context.getResources().getString(resId))
                actionButton.setOnClickListener(ActionClickListener(dialog, 3))
                ViewEffects.ButtonEffect.attachTo(actionButton)
                dialog.show()
            }
        }
    }

    @JvmStatic
    fun showMessage(context: Context?, message: String?) {
        val dialog = BottomSheetDialog(context!!)
        dialog.setContentView(R.layout.bottomsheet_message)
        
        val messageText = dialog.findViewById<MaterialTextView>(2131363234)
        val actionButton = dialog.findViewById<MaterialButton>(2131361984)
        
        if (messageText != null && actionButton != null) {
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
        
        val photoView = dialog.findViewById<CircleImageView>(2131362213)
        val nameText = dialog.findViewById<MaterialTextView>(2131363210)
        val checkBox1 = dialog.findViewById<CheckBox>(2131362182)
        val checkBox2 = dialog.findViewById<CheckBox>(2131362183)
        val checkBox3 = dialog.findViewById<CheckBox>(2131362178)
        val checkBox4 = dialog.findViewById<CheckBox>(2131362181)
        val checkBox5 = dialog.findViewById<CheckBox>(2131362173)
        val checkBox6 = dialog.findViewById<CheckBox>(2131362172)
        val sendButton = dialog.findViewById<MaterialButton>(2131362038)
        
        if (photoView != null && nameText != null && checkBox1 != null && checkBox2 != null && checkBox3 != null
                && checkBox6 != null && checkBox4 != null && sendButton != null && checkBox5 != null) {
            if (userPhoto.equals("") && bitmap != null) {
                photoView.setImageBitmap(bitmap)
            } else {
                ImageLoaders.instance.loadImage(photoView, userPhoto, context)
            }
            nameText.setText(userNameAndAge)
            
            val checkBoxes = ArrayList<CheckBox>()
            checkBoxes.add(checkBox1)
            checkBoxes.add(checkBox2)
            checkBoxes.add(checkBox3)
            checkBoxes.add(checkBox4)
            checkBoxes.add(checkBox5)
            
            val count = checkBoxes.size
            for (i in 0 until count) {
                checkBoxes.get(i).setOnClickListener(CheckBoxGroupClickListener(context, checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, sendButton))
            }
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
            
            val scrollView = dialog.findViewById<NestedScrollView>(2131362768)
            val gradientLayout = dialog.findViewById<LinearLayout>(2131362526)
            val listView = dialog.findViewById<RecyclerView>(2131362894)
            val lottieView = dialog.findViewById<LottieAnimationView>(2131362657)
            
            if (scrollView != null && gradientLayout != null && lottieView != null && listView != null) {
                val data = ArrayList<GameInfo>()
                val adapter = LootBoxAdapter(data)
                
                val layoutManager = LinearLayoutManager(context, 1, false)
                adapter.setHasStableIds(true)
                listView.setLayoutManager(layoutManager)
                listView.setHasFixedSize(true)
                listView.setItemViewCacheSize(20)
                
                val animator = DefaultItemAnimator()
                listView.setItemAnimator(animator)
                listView.setAdapter(adapter)
                
                CoroutineScope(Dispatchers.Main).launch { loadLootBoxes(data, lottieView, adapter, context, listView) }
                
                val db = AppDatabase.getDatabase(context)
                CoroutineScope(Dispatchers.IO).launch {
                    db.promoDao().saveTimestamp(3L, Date().time)
                }
                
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
        
        val titleText = dialog.findViewById<MaterialTextView>(2131363240)
        val analyzeCard = dialog.findViewById<MaterialCardView>(2131362097)
        val progressLayout = dialog.findViewById<LinearLayout>(2131362598)
        val progressBar = dialog.findViewById<ProgressBar>(2131362868)
        val paymentText = dialog.findViewById<MaterialTextView>(2131363128)
        val coinsText = dialog.findViewById<MaterialTextView>(2131363127)
        
        if (titleText != null && analyzeCard != null && progressLayout != null && paymentText != null && coinsText != null) {
            helper.applyAnimation(context, progressLayout)
            
            if (title != null) {
                titleText.setText(title)
            } else {
                titleText.setText(context.getString(R.string.compatibility))
            }
            
            val savedCompatibility = context.getSharedPreferences("User", 0).getInt("compatibility", 0)
            val savedPrice = context.getSharedPreferences("User", 0).getInt("compatibility-price", 3)
            
            val priceText = if (savedCompatibility > 0) {
                LogFormat.format(savedCompatibility, "")
            } else {
                savedPrice.toString()
            }
            
            paymentText.setText(context.getResources().getString(R.string.compatibility_payment, priceText))
            coinsText.setText(context.getResources().getString(R.string.balance_coins, PrefsStore.getCoins(context)))
            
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
            
            val offerLayout = dialog.findViewById<LinearLayout>(2131362591)
            val progressBar = dialog.findViewById<ProgressBar>(2131362850)
            val titleText = dialog.findViewById<MaterialTextView>(2131363177)
            val subtitleText = dialog.findViewById<MaterialTextView>(2131363176)
            val valueText = dialog.findViewById<MaterialTextView>(2131363156)
            val actionButton = dialog.findViewById<MaterialButton>(2131362064)
            val strokeBar = dialog.findViewById<ProgressBar>(2131362849)
            
            val profileId = PrefsStore.getId(context)
            
            if (subtitleText != null && valueText != null && titleText != null && offerLayout != null
                    && actionButton != null && progressBar != null && strokeBar != null) {
                progressBar.setVisibility(8)
                
                val bgColor = Color.parseColor(game.backgroundColor)
                val strokeColor = Color.parseColor(game.accentColor)
                
                titleText.setTextColor(strokeColor)
                subtitleText.setTextColor(strokeColor)
                valueText.setTextColor(strokeColor)
                offerLayout.setBackgroundColor(bgColor)
                actionButton.setBackgroundColor(strokeColor)
                actionButton.setTextColor(bgColor)
                
                titleText.setText(game.title)
                subtitleText.setText(game.subtitle)
                
                if (game.category.equals("paid")) {
                    actionButton.setText(StringBuilder(context.getResources().getString(R.string.action_buy)).append(" ").append(game.position).append("").toString())
                    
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
        
        val avatarView = dialog.findViewById<CircleImageView>(2131362191)
        val nameText = dialog.findViewById<MaterialTextView>(2131363244)
        val rarityText = dialog.findViewById<MaterialTextView>(2131363298)
        val descText = dialog.findViewById<MaterialTextView>(2131363150)
        
        if (avatarView != null && nameText != null && rarityText != null && descText != null) {
            val commonRarity = context.getString(R.string.rarity_common)
            val rareRarity = context.getString(R.string.rarity_rare)
            val epicRarity = context.getString(R.string.rarity_epic)
            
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
        
        val titleText = dialog.findViewById<MaterialTextView>(2131363261)
        val messageText = dialog.findViewById<MaterialTextView>(2131363151)
        val valueText = dialog.findViewById<MaterialTextView>(2131363295)
        val actionText = dialog.findViewById<MaterialTextView>(2131363220)
        
        if (titleText != null && messageText != null && valueText != null && actionText != null) {
            titleText.setText(name)
            messageText.setText(desc)
            
            val prefix = context.getResources().getText(R.string.info_prefix)
            val suffix = context.getResources().getText(R.string.coins_suffix)
            valueText.setText(prefix.toString() + " " + value + " " + suffix.toString())
            
            if (pendingLoot) {
                actionText.setText(context.getResources().getString(R.string.action_get_coins))
            } else {
                actionText.setText(context.getResources().getString(R.string.action_got_it))
            }
            
            valueText.setOnClickListener(CoinsActivityOpener(context))
            actionText.setOnClickListener(DialogDismissClickListener(dialog, pendingLoot, context))
            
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
        
        val profileButton = sheet.findViewById<MaterialButton>(2131362022)
        val chatButton = sheet.findViewById<MaterialButton>(2131362042)
        val shareButton = sheet.findViewById<MaterialButton>(2131361935)
        val actionButton = sheet.findViewById<MaterialButton>(2131362025)
        val giftButton = sheet.findViewById<MaterialButton>(2131362032)
        val detailsButton = sheet.findViewById<MaterialButton>(2131362035)
        val confirmButton = sheet.findViewById<MaterialButton>(2131361942)
        
        val myOptions = sheet.findViewById<View>(2131363429)
        val othersOptions = sheet.findViewById<View>(2131363430)
        
        val nameText = sheet.findViewById<MaterialTextView>(2131363262)
        val avatarView = sheet.findViewById<CircleImageView>(2131362210)
        val dialogLayout = sheet.findViewById<LinearLayout>(2131362539)
        val typeText = sheet.findViewById<MaterialTextView>(2131363343)
        
        if (profileButton != null && confirmButton != null && shareButton != null && chatButton != null
                && giftButton != null && detailsButton != null && actionButton != null && nameText != null
                && avatarView != null && dialogLayout != null && typeText != null && myOptions != null
                && othersOptions != null) {
            
            if (isMe) {
                shareButton.setVisibility(8)
                myOptions.setVisibility(8)
                confirmButton.setVisibility(8)
            } else {
                actionButton.setVisibility(8)
                othersOptions.setVisibility(8)
            }
            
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
        var activityCheck: Context? = context
        while (activityCheck !is Activity && activityCheck is ContextWrapper) {
            activityCheck = (activityCheck as ContextWrapper).baseContext
        }
        val activity = activityCheck as Activity?
        
        if (activity != null && activity.isFinishing()) {
            return
        }
        
        val sheet = BottomSheetDialog(context)
        sheet.setContentView(2131558623)
        
        val messageText = sheet.findViewById<MaterialTextView>(2131363372)
        val messageButton = sheet.findViewById<MaterialButton>(2131361958)
        val openButton = sheet.findViewById<MaterialButton>(2131362001)
        
        if (messageText != null && messageButton != null && openButton != null) {
            if (message != null) {
                messageText.setText(message)
                messageButton.setOnClickListener(PreviewClickListener(context, message, 2))
            } else {
                messageText.setVisibility(8)
                messageButton.setVisibility(8)
            }
            
            openButton.setOnClickListener(OpenDialogListener(context, sheet, dialog))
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
            
            val contentLayout = dialog.findViewById<LinearLayout>(2131362525)
            val titleText = dialog.findViewById<MaterialTextView>(2131363232)
            val submitButton = dialog.findViewById<MaterialButton>(2131362007)
            val messageTextView = dialog.findViewById<MaterialTextView>(2131363143)
            val sendButton = dialog.findViewById<MaterialButton>(2131362056)
            val hintText = dialog.findViewById<MaterialTextView>(2131363207)
            val inputField = dialog.findViewById<TextInputEditText>(2131362314)
            val inputCard = dialog.findViewById<CardView>(2131362093)
            val previewLayout = dialog.findViewById<LinearLayout>(2131362515)
            val avatarView = dialog.findViewById<CircleImageView>(2131362208)
            val scrollContent = dialog.findViewById<NestedScrollView>(2131362961)
            val checkAnimation = dialog.findViewById<LottieAnimationView>(2131362633)
            val loadingBar = dialog.findViewById<ProgressBar>(2131362858)
            
            if (hintText != null && sendButton != null && inputField != null && inputCard != null
                    && messageTextView != null && submitButton != null && previewLayout != null
                    && scrollContent != null && loadingBar != null && checkAnimation != null && avatarView != null
                    && contentLayout != null && titleText != null) {
                
                val profileId = PrefsStore.getId(context)
                
                hintText.setText(messageText)
                val watcher = NewlineStrippingWatcher()
                watcher.editText = inputField
                inputField.addTextChangedListener(watcher)
                
                if (bitmap != null) {
                    avatarView.setImageBitmap(bitmap)
                } else {
                    ImageLoaders.instance.loadImage(avatarView, photoUrl, context)
                }
                
                previewLayout.setOnClickListener(PreviewClickListener(context, message, 1))
                ViewEffects.gate.attachTo(previewLayout)
                
                val token = "Bearer " + PrefsStore.getToken(context)
                val lang = PrefsStore.getLanguage(context)
                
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
        
        val mainAnim = dialog.findViewById<LottieAnimationView>(2131362680)
        val amountText = dialog.findViewById<MaterialTextView>(2131363152)
        val priceButton = dialog.findViewById<MaterialButton>(2131361939)
        val progressBar = dialog.findViewById<ProgressBar>(2131362870)
        val bonusText = dialog.findViewById<MaterialTextView>(2131363310)
        val timeLabel = dialog.findViewById<MaterialTextView>(2131363123)
        val timeValue = dialog.findViewById<MaterialTextView>(2131363124)
        val closeButton = dialog.findViewById<MaterialButton>(2131361938)
        
        if (bonusText != null && timeLabel != null && amountText != null && progressBar != null
                && timeValue != null && closeButton != null) {
            amountText.setText(gameOptions.tag)
            val timerJob = Ref.IntRef()
            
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
            closeButton.setOnClickListener(ConfirmActionListener(gameOptions, context, dialog))
            ViewEffects.ButtonEffect.attachTo(closeButton)
            dialog.show()
        }
    }

    @JvmStatic
    fun showFavoritesList(context: Context) {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.bottomsheet_favorites_list)
        
        val listView = dialog.findViewById<RecyclerView>(2131362905)
        val lottieView = dialog.findViewById<LottieAnimationView>(2131362661)
        val titleText = dialog.findViewById<MaterialTextView>(2131363200)
        val descText = dialog.findViewById<MaterialTextView>(2131363369)
        
        if (listView != null && lottieView != null && titleText != null && descText != null) {
            val data = ArrayList<GameOptions>()
            val adapter = ProfileCardAdapter()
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
            
            CoroutineScope(Dispatchers.Main).launch(block = FavoritesLoader(data, lottieView, adapter, context, listView, titleText))
            
            val db = AppDatabase.getDatabase(context)
            CoroutineScope(Dispatchers.IO).launch {
                db.promoDao().saveTimestamp(7L, Date().time)
            }
            dialog.show()
        }
    }

    @JvmStatic
    fun showProfileActions(profileId: String?, name: String?, photoUrl: String?, context: Context) {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.bottomsheet_profile_actions)
        
        val vibrator = context.getSystemService(Vibrator::class.java)
        if (vibrator != null) {
            vibrator.vibrate(VibrationEffect.createOneShot(40L, -1))
        }
        
        if (profileId != null && name != null) {
            val contentLayout = dialog.findViewById<LinearLayout>(2131362541)
            val sendButton = dialog.findViewById<MaterialButton>(2131362044)
            val pvpButton = dialog.findViewById<MaterialButton>(2131362033)
            val saveButton = dialog.findViewById<MaterialButton>(2131362036)
            val nameText = dialog.findViewById<MaterialTextView>(2131363264)
            val avatarView = dialog.findViewById<CircleImageView>(2131362212)
            
            if (contentLayout != null && sendButton != null && pvpButton != null && saveButton != null
                    && nameText != null && avatarView != null) {
                ImageLoaders.instance.loadPhoto(avatarView, photoUrl, context)
                nameText.setText(name)
                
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
        
        val titleLayout = dialog.findViewById<LinearLayout>(2131362537)
        val avatarView = dialog.findViewById<CircleImageView>(2131362205)
        val nameText = dialog.findViewById<MaterialTextView>(2131363276)
        val listView = dialog.findViewById<RecyclerView>(2131362906)
        val lottieView = dialog.findViewById<LottieAnimationView>(2131362663)
        val titleText = dialog.findViewById<MaterialTextView>(2131363201)
        val descText = dialog.findViewById<MaterialTextView>(2131363370)
        val actionLayout = dialog.findViewById<LinearLayout>(2131362514)
        
        if (avatarView != null && nameText != null && listView != null && lottieView != null && titleText != null
                && descText != null && titleLayout != null && actionLayout != null) {
            if (bitmap != null) {
                avatarView.setImageBitmap(bitmap)
            } else {
                ImageLoaders.instance.loadPhoto(avatarView, photo, context)
            }
            nameText.setText(name)
            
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
            
            CoroutineScope(Dispatchers.Main).launch(block = ProfileCardsLoader(data, lottieView, adapter, context, listView, titleText))
            
            val db = AppDatabase.getDatabase(context)
            CoroutineScope(Dispatchers.IO).launch {
                db.promoDao().saveTimestamp(6L, Date().time)
            }
            
            actionLayout.setOnClickListener(OpenProfileClickListener(context, profileId))
            ViewEffects.gate.attachTo(actionLayout)
            dialog.show()
        }
    }

    @JvmStatic
    fun showIntroSheet(context: Context) {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.bottomsheet_intro)
        
        val lottieView = dialog.findViewById<LottieAnimationView>(2131362665)
        val actionButton = dialog.findViewById<MaterialButton>(2131362012)
        
        if (lottieView != null && actionButton != null) {
            actionButton.setOnClickListener(OpenGamesListener(context, dialog))
            ViewEffects.ButtonEffect.attachTo(actionButton)
            dialog.show()
        }
    }

    @JvmStatic
    fun showTutorialSheet(context: Context) {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.bottomsheet_tutorial)
        
        val lottieView = dialog.findViewById<LottieAnimationView>(2131362666)
        val actionButton = dialog.findViewById<MaterialButton>(2131362013)
        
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
        
        val scrollContent = dialog.findViewById<NestedScrollView>(2131362969)
        val contentLayout = dialog.findViewById<LinearLayout>(2131362535)
        val avatarView = dialog.findViewById<CircleImageView>(2131362214)
        val headerText = dialog.findViewById<MaterialTextView>(2131363213)
        val balanceCard = dialog.findViewById<CardView>(2131362146)
        val sendButton = dialog.findViewById<MaterialButton>(2131362062)
        val countText = dialog.findViewById<MaterialTextView>(2131363133)
        val balanceText = dialog.findViewById<TextView>(2131363340)
        val minusButton = dialog.findViewById<ImageButton>(2131362420)
        val plusButton = dialog.findViewById<ImageButton>(2131362423)
        val progressBar = dialog.findViewById<ProgressBar>(2131362865)
        val balanceLayout = dialog.findViewById<LinearLayout>(2131362558)
        
        if (headerText != null && sendButton != null && balanceCard != null && contentLayout != null
                && scrollContent != null && avatarView != null && minusButton != null && plusButton != null
                && countText != null && balanceText != null && progressBar != null && balanceLayout != null) {
            
            headerText.setText(titleText)
            val prefs = context.getSharedPreferences("User", 0)
            
            if (bitmap != null) {
                avatarView.setImageBitmap(bitmap)
            } else {
                ImageLoaders.instance.loadPhoto(avatarView, photoUrl, context)
            }
            
            balanceLayout.setOnClickListener(ContextActionClickListener(context, 1))
            
            val coinsStr = prefs.getString("coins", "0")
            val totalCoins = Integer.parseInt(coinsStr!!)
            balanceText.setText(context.getResources().getString(R.string.balance_prefix) + " " + totalCoins + "")
            
            minusButton.setOnClickListener(CountMinusListener(plusButton, minusButton, sendButton, countText))
            minusButton.setOnLongClickListener(CountMinusLongListener(plusButton, minusButton, sendButton, countText))
            plusButton.setOnClickListener(CountPlusListener(plusButton, minusButton, sendButton, countText, totalCoins))
            plusButton.setOnLongClickListener(LongClickAdjuster(plusButton, minusButton, sendButton, countText, totalCoins))
            
            sendButton.setOnClickListener(SubmitCountListener(sendButton, progressBar, profileId!!, context, prefs, countText, dialog))
            ViewEffects.ButtonEffect.attachTo(sendButton)
            
            val locker = ViewEffects.locker
            locker.attachTo(plusButton)
            locker.attachTo(minusButton)
            dialog.show()
        }
    }

    @JvmStatic
    fun showCoinsSheetDefault(profileId: String?, photoUrl: String?, titleText: String?, context: Context) {
        showCoinsSheet(context, null, profileId, photoUrl, titleText)
    }

    @JvmStatic
    fun showSwipeLimitSheet(flingAdapterView: SwipeFlingAdapterView, context: Context?, isDailyLimit: Boolean, isSwipe: Boolean) {
        val dialog = BottomSheetDialog(context!!)
        dialog.setContentView(R.layout.bottomsheet_swipe_limit)
        
        val titleText = dialog.findViewById<MaterialTextView>(2131363237)
        val actionButton = dialog.findViewById<MaterialButton>(2131361928)
        val lottieView = dialog.findViewById<LottieAnimationView>(2131362667)
        val progressBar = dialog.findViewById<ProgressBar>(2131362875)
        val cardView = dialog.findViewById<MaterialCardView>(2131362128)
        val bodyText = dialog.findViewById<MaterialTextView>(2131363274)
        val closeButton = dialog.findViewById<MaterialButton>(2131361968)
        
        if (titleText != null && actionButton != null && lottieView != null && closeButton != null
                && progressBar != null && bodyText != null && cardView != null) {
            titleText.setVisibility(8)
            actionButton.setVisibility(8)
            lottieView.setVisibility(0)
            progressBar.setVisibility(8)
            cardView.setVisibility(8)
            closeButton.setVisibility(8)
            
            val isPremium = PrefsStore.isPremium(context)
            if (isPremium.equals("true")) {
                titleText.setText(context.getResources().getString(R.string.swipe_limit_premium))
            } else {
                titleText.setText(context.getResources().getString(R.string.swipe_limit_default))
            }
            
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
        
        val inputField = dialog.findViewById<TextInputEditText>(2131362473)
        val saveButton = dialog.findViewById<MaterialButton>(2131361934)
        val hintText = dialog.findViewById<MaterialTextView>(2131363137)
        val progressBar = dialog.findViewById<ProgressBar>(2131362874)
        val valueText = dialog.findViewById<MaterialTextView>(2131363159)
        val profileCard = dialog.findViewById<MaterialCardView>(2131362088)
        
        if (inputField != null && saveButton != null && valueText != null && progressBar != null
                && hintText != null && profileCard != null) {
            inputField.setText(profileId)
            
            if (profileId.trim().toString().equals("")) {
                profileCard.setVisibility(8)
            } else {
                profileCard.setVisibility(0)
                profileCard.setOnClickListener(ShareProfileClickListener(context, dialog, profileId))
                hintText.setText(profileId)
                ViewEffects.gate.attachTo(profileCard)
            }
            
            val pattern = Regex("[A-Za-z0-9_.]{3,30}")
            
            saveButton.setOnClickListener(SaveFieldClickListener(inputField, pattern, context, profileId, progressBar, saveButton, profileText, dialog))
            ViewEffects.ButtonEffect.attachTo(saveButton)
            dialog.show()
        }
    }

    @JvmStatic
    fun setControlsEnabled(enabled: Boolean, increase: ImageButton, decrease: ImageButton, send: MaterialButton) {
        increase.setEnabled(enabled)
        decrease.setEnabled(enabled)
        send.setEnabled(enabled)
    }

    @JvmStatic
    fun animateCounter(text: MaterialTextView, currentValue: Int, targetValue: Int, duration: Int, plusButton: ImageButton, minusButton: ImageButton, sendButton: MaterialButton) {
        if (targetValue < 0) return
        
        val animator = ValueAnimator.ofInt(currentValue, targetValue)
        animator.setDuration(duration.toLong())
        animator.addUpdateListener(AnimatorUpdateDispatcher(text, 0))
        
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                setControlsEnabled(true, plusButton, minusButton, sendButton)
            }
        })
        animator.start()
    }

    fun runWithProgress(action: UsernameChange, token: String, context: Context, progressBar: ProgressBar, sendButton: MaterialButton, messageText: MaterialTextView, actionType: Int, dialog: BottomSheetDialog) {
        progressBar.setVisibility(0)
        sendButton.setVisibility(8)
        
        CoroutineScope(Dispatchers.Main).launch(
            block = UsernameUpdateCoroutine(actionType, context, action, token, messageText, dialog, progressBar, sendButton)
        )
    }
}
