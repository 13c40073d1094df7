/*
 * Shows articles in a ViewPager2, with a Lottie loading view in the layout for the wait. onCreate
 * picks the source from the launching intent. An "id" extra starts LoadArticlesCoroutine on the
 * main dispatcher; otherwise the "category" extra is sent to getPostByCategory and the reply goes
 * to ArticlesCallback. Both paths get this activity and the language stored in PrefsStore. The
 * activity attaches itself to ViewEffects.activityTracker in onCreate and detaches in finish.
 */
package com.evvirio.vikiroom.tiles.articles

import kotlinx.coroutines.launch
import localization.ConfigContextFactory
import localization.LocaleParser
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedDispatcher
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.evvirio.vikiroom.R
import app.article.Article
import app.article.ArticlesCallback
import app.article.LoadArticlesCoroutine
import app.api2.MainApi
import app.facephoto.applyInsetsListener
import app.facephoto.enableEdgeToEdge
import app.ui.UserPrefs as PrefsStore
import app.ui.listeners.DialogClickListener2
import effects.ViewEffects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale

class ArticleActivity : AppCompatActivity() {
    lateinit var viewPager2: ViewPager2
    lateinit var lottieLoading: LottieAnimationView
    val activityContext: ArticleActivity = this
    val logTag: String = "TagLog-ArticleActivity"
    /**
     * Starts empty, and nothing in this class adds to it.
     */
    val items: ArrayList<Article> = ArrayList()
    val lifecycleOwner: ArticleActivity = this

    @Override
    public override fun attachBaseContext(base: Context) {
        val language: String? = PrefsStore.getLanguage(base)
        val locale: Locale? = LocaleParser.parse(language)
        val context: Context? = ConfigContextFactory.create(base, locale, locale, "createConfigurationContext(...)")
        super.attachBaseContext(ContextWrapper(context))
    }

    @Override
    override fun finish() {
        super.finish()
        // Pairs with the attach in onCreate.
        ViewEffects.activityTracker.detach(lifecycleOwner)
    }

    @Override
    public override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_viewpager2_standalone)
        ViewEffects.activityTracker.attach(lifecycleOwner)
        val onBackPressedDispatcher: OnBackPressedDispatcher = this@ArticleActivity.onBackPressedDispatcher
        val layout: RelativeLayout = findViewById(R.id.relativeHistoryMain)
        applyInsetsListener(layout)
        val backButton: ImageButton = findViewById(R.id.backButtonAccountHistory)
        backButton.setOnClickListener(DialogClickListener2(onBackPressedDispatcher, 2))
        ViewEffects.touchLocker.attachTo(backButton)
        viewPager2 = findViewById(R.id.viewpager)
        // The pager stays hidden until articles arrive; lottieLoading is shown while waiting.
        viewPager2.setVisibility(View.GONE)
        lottieLoading = findViewById(R.id.loadingViewpager)
        val intent: Intent = getIntent()
        val apiCategory: String? = intent.getStringExtra("category")
        // The "id" extra is held under the name category. When it is present it takes priority,
        // and the "category" extra is ignored.
        val category: String? = intent.getStringExtra("id")
        val context: Context = activityContext
        when {
            category != null -> {
                val locale: String = PrefsStore.getLanguage(context)
                // Loads the article with this id in a coroutine
                CoroutineScope(Dispatchers.Main).launch { LoadArticlesCoroutine(lifecycleOwner, locale, category).load() }
            }
            else -> {
                // Without an id, the category extra is sent as it is, even when null, with a
                // Bearer header from the stored token. The asynchronous reply goes to
                // ArticlesCallback along with the same category and language.
                val authorization: String = "Bearer ${PrefsStore.getToken(context)}"
                val locale: String = PrefsStore.getLanguage(context)
                MainApi.instance.getPostByCategory(apiCategory, locale, "4.1.0", "application/json", authorization)
                    .enqueue(ArticlesCallback(this@ArticleActivity, apiCategory, locale))
            }
        }
    }
}
