/*
 * Hosts the signed-in app shell: it applies the saved language, sends signed-out users to Login,
 * and otherwise builds a bottom-navigation screen over five fragments that are added once, all
 * hidden. onCreate runs setup in a fixed order: preferences and first-launch flags, permission
 * launcher, fragment reset and re-add, tab view lookup, starting tab, then background API calls
 * and the notification prompt. The tab index lives in activeFragment and moves through the intent
 * extra, saved state and selectTab, which clicks a tab view. The FragmentManager and bottom bar
 * are also published through companion statics.
 */
package com.evvirio.vikiroom

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.ViewCompat
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.fragment.app.FragmentTransaction
import app.api2.MainApi
import bottomnav.MainActivityRef
import chatmenu.ChatMenuHelper
import deeplink.DeepLinkHandler
import effects.ViewEffects
import app.cards.FireFragment
import app.ads.HomeFragment
import app.billing.MultiActionClickListener
import main.BackCallback
import mainscreen.ComponentHostActivity
import mainscreen.InitResponseCallback
import mainscreen.ProfileResponseCallback
import mainscreen.ShareLongClickListener
import mainscreen.VibrateLongClickListener
import app.maps.MapHelper
import app.api.ScreenNavigator
import app.ui.UserPrefs as PrefsStore
import app.ui.UserProfile
import app.ui.listeners.ProfileFragment
import app.injection.PreferenceWriter as InitPrefsWriter
import tabactions.HomeTabAction
import tabactions.MessageTabAction
import app.tiles.TilesFragment
import app.facephoto.FacePhotoChecker
import app.facephoto.SystemBarBottomInsetsListener
import app.facephoto.enableEdgeToEdge
import localization.ConfigContextFactory
import localization.LocaleParser
import util.LocationResultCallback

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.autofill.AutofillManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.evvirio.vikiroom.login.Login
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.messaging.tabs.ChatFragmentTabs

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class MainActivity : ComponentHostActivity() {

    /**
     * Both aliases let lambdas and coroutine blocks reach the activity, since inside
     * CoroutineScope.launch or async `this` is the coroutine scope rather than the activity.
     */
    val self: MainActivity = this
    val selfRef: MainActivity = this
    val screenName: String = "MainActivityScreen"
    /**
     * Built during field initialization with the activity itself; it is attached to the bottom bar
     * only after setContentView in the logged-in branch.
     */
    val navItemSelectedListener = MainActivityRef(this)
    lateinit var prefSettings: SharedPreferences
    /**
     * Assigned in onCreate because activity result launchers must be registered before the
     * activity reaches STARTED; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var locationPermissionRequest: androidx.activity.result.ActivityResultLauncher<Array<String>>
    /**
     * Created once per activity instance; onCreate adds all five to the container hidden, so one
     * instance serves each tab.
     */
    val homeFragment: HomeFragment = HomeFragment()
    val tilesFragment: TilesFragment = TilesFragment()
    val fireFragment: FireFragment = FireFragment()
    val chatTabs: ChatFragmentTabs = ChatFragmentTabs()
    val profileFragment: ProfileFragment = ProfileFragment()
    lateinit var prefUser: SharedPreferences
    lateinit var prefEdit: SharedPreferences
    lateinit var callBack : BackCallback
    lateinit var selectedFragment: Fragment
    var previousFragment: Fragment? = null


    /**
     * Tab item views found inside the bottom bar; they stay unassigned when the user is sent to
     * Login, which is why selectTab checks isInitialized before clicking.
     */
    lateinit var home0: View
    lateinit var tiles1: View
    lateinit var fire2: View
    lateinit var messages3: View
    lateinit var profile4: View

    /**
     * Tab index as selectTab reads it: 0 home, 1 tiles, 2 fire, 3 messages, 4 profile; 2 is also
     * the fallback when the intent carries no extra.
     */
    var activeFragment: Int = 2

    lateinit var chatEventsHandler: HomeTabAction
    lateinit var chatNotifier: MessageTabAction
    lateinit var chatMenu: ChatMenuHelper

    /**
     * Runs before onCreate, so wrapping the base context here makes every resource lookup in this
     * activity use the locale parsed from the stored language setting.
     */
    public override fun attachBaseContext(newBase: Context) {
        val language = PrefsStore.getLanguage(newBase)
        val l0 = LocaleParser.parse(language)
        val baseC = ConfigContextFactory.create(newBase, l0, l0, "createConfigurationContext(...)")
        super.attachBaseContext(ContextWrapper(baseC))
    }

    /**
     * After the activity finishes, it is registered with ViewEffects.lifecycle and, if a chat
     * socket exists, that socket is disconnected.
     */
    override fun finish() {
        super.finish()
        ViewEffects.lifecycle.register(this.selfRef)
        Log.d("TagLog-MainActivity", "finish")
        // onDestroy performs the same disconnect; the socket lives in the shared
        // GlobalChat.gSocket, so it is read fresh each time and skipped when null.
        val gSocket = GlobalChat.gSocket
        if (gSocket != null) {
            gSocket.disconnect()
        }
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d("TagLog-MainActivity", "onConfigurationChanged: " + newConfig.uiMode)
        val isLogin = UserProfile.isLoggedIn(applicationContext)
        // For a logged-in user the change is handled by restarting: finishAffinity closes this
        // task's activities and the new intent carries activeFragment, so onCreate reopens the
        // same tab.
        if(isLogin){
            val intent = Intent(this, MainActivity::class.java)
            finishAffinity()
            intent.putExtra("activeFragment", activeFragment)
            startActivity(intent)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Установка сплеш-скрина
        installSplashScreen()

        enableEdgeToEdge(this)

        // Инициализация рекламного SDK в фоне
        CoroutineScope(Dispatchers.IO).launch {
            MobileAds.initialize(selfRef)
        }

        run {
            // Токен в лог не выводится
            Log.d("TagLog-MainActivity", "Bearer: <hidden>")

            // Настройки SharedPreferences
            prefSettings = getSharedPreferences("Settings", MODE_PRIVATE)

            getSharedPreferences("Notifications", MODE_PRIVATE)
            val prefLogin = getSharedPreferences("User", MODE_PRIVATE)
            val logToken = prefLogin.getString("logToken", "")
            // An empty or missing logToken is treated as a first launch, and firstLogin is set in
            // the Edit preferences, which the logged-in branch below reads.
            if ((logToken ?: "") == "") {
                CoroutineScope(Dispatchers.IO).async {
                    ScreenNavigator.navigate(self, screenName)
                }
                val bundle = Bundle()
                FirebaseAnalytics.getInstance(this).a(bundle, "first_app_open")
                val pref = getSharedPreferences("Edit", MODE_PRIVATE)
                // This local editor shadows the prefEdit field, which is only assigned later in
                // the logged-in branch.
                val prefEdit = pref.edit()
                prefEdit.putBoolean("firstLogin", true).apply()
            }

            val isLogin = UserProfile.isLoggedIn(applicationContext)
            /*
        Если версия операционной системы - 10,
        то отключаем автозаполнение.
        На данный момент сделано только для 10
         */
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                this.getSystemService(AutofillManager::class.java).disableAutofillServices()
            }


            // Not logged in: Login is started and every activity in the task finished, so no
            // layout is set and none of the lateinit views, fragments or handlers below get
            // assigned.
            if (!isLogin) {
                val intent = Intent(this, Login::class.java)
                startActivity(intent)
                finishAffinity()
                Log.d("TagLog-MainActivity", "User is not login")
            } else {
                setContentView(R.layout.activity_main)

                callBack = BackCallback(this)
                onBackPressedDispatcher.addCallback(callBack)


                this.prefEdit = this.getSharedPreferences("Edit", MODE_PRIVATE)
                this.prefUser = this.getSharedPreferences("User", MODE_PRIVATE)
                this.getSharedPreferences("IntroScreen", MODE_PRIVATE)
                val prefUserId = this.prefUser.getString("id", "")

                this.locationPermissionRequest = this.registerForActivityResult(
                    RequestMultiplePermissions(),
                    LocationResultCallback(this)
                )

                val bundleOpen = Bundle()
                // getString still returns a nullable type even with the empty-string default,
                // hence the null check before the id goes into the bundle.
                if (prefUserId != null) {
                    bundleOpen.putString("profile_id", prefUserId)
                }
                FirebaseAnalytics.getInstance(this).a(bundleOpen, "app_open")
                val prefFirstLogin =
                    getSharedPreferences("Edit", MODE_PRIVATE).getBoolean("firstLogin", false)
                if (prefFirstLogin) {
                    // firstLogin is cleared only when the navigate call reports true, so an
                    // unsuccessful attempt repeats on the next launch; the second coroutine waits
                    // on the first one's Deferred result.
                    val deferred = CoroutineScope(Dispatchers.IO).async {
                        ScreenNavigator.navigate(self, "UserLoginFullProfile")
                    }
                    CoroutineScope(Dispatchers.IO).launch {
                        if (deferred.await()) {
                            getSharedPreferences("Edit", MODE_PRIVATE).edit()
                                .putBoolean("firstLogin", false).apply()
                        }
                    }
                }

                // Only coarse location is requested, and only when the autoLocation setting is on;
                // the result arrives in LocationResultCallback.
                if (prefSettings.getBoolean("autoLocation", false)) {
                    locationPermissionRequest.launch(
                        arrayOf(
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                    )
                }

                // Companion statics, so these values are shared by every MainActivity instance and
                // replaced on each logged-in onCreate; the transaction begun here is kept for the
                // fragmentTransaction getter.
                fragment = supportFragmentManager
                currentTransaction = fragment.beginTransaction()


                bottomNavigation = findViewById(R.id.bottom_navigation)

                bottomNavigation?.setOnItemSelectedListener(navItemSelectedListener)

                bottomNavigation?.let { bn ->
                    ViewCompat.setOnApplyWindowInsetsListener(bn, SystemBarBottomInsetsListener())
                }
                // 1. Удаляем старые
                val fragmentCount = fragment.fragments.size

                repeat(fragmentCount) {
                    val f = fragment.fragments[it] as Fragment
                    val removal = fragment.beginTransaction()
                    removal.remove(f)
                    removal.commit()
                }

                // 2. Добавляем новые
                val transaction = fragment.beginTransaction()
                // All five share one container and start hidden; which one becomes visible is
                // decided later by selectTab.
                transaction.add(R.id.container, homeFragment, null)
                transaction.hide(homeFragment)

                transaction.add(R.id.container, tilesFragment, null)
                transaction.hide(tilesFragment)

                transaction.add(R.id.container, fireFragment, null)
                transaction.hide(fireFragment)

                transaction.add(R.id.container, chatTabs, null)
                transaction.hide(chatTabs)

                transaction.add(R.id.container, profileFragment, null)
                transaction.hide(profileFragment)

                // Немедленное выполнение транзакции без добавления в back stack
                transaction.commitNowAllowingStateLoss()

                bottomNavigation?.let { bn ->
                    home0 = bn.findViewById(R.id.home_tab)
                    tiles1 = bn.findViewById(R.id.tiles_tab)
                    fire2 = bn.findViewById(R.id.fire_tab)
                    messages3 = bn.findViewById(R.id.messages_tab)
                    profile4 = bn.findViewById(R.id.profile_tab)

                    chatMenu = ChatMenuHelper()
                    chatMenu.bind(self, bn.findViewById(R.id.messages_tab))


                    val nav = bottomNavigation
                    // getChildAt(0) is taken as the menu view with one child per tab, and its
                    // children 3 and 2 get the long-click listeners; the guard skips this when the
                    // bar has no children.
                    if (nav != null && nav.childCount > 0) {
                        val menuView = nav.getChildAt(0) as ViewGroup
                        val view1 = menuView.getChildAt(3)
                        view1.setOnLongClickListener(VibrateLongClickListener(this))

                        val view = menuView.getChildAt(2)
                        view.setOnLongClickListener(
                            ShareLongClickListener(
                                menuView,
                                this
                            )
                        )
                    }
                }

                val intent = intent
                if (intent != null) {
                    // A missing extra yields 2, so a plain launch opens the fire tab; a restart
                    // from onConfigurationChanged supplies the previous index.
                    activeFragment = intent.getIntExtra("activeFragment", 2)

                    // Обработка Deep Link
                    intent.data?.let { uri ->
                        DeepLinkHandler.handle(uri, self)
                    }
                }
                // selectTab clicks the tab view, so the switch goes through the bottom bar's own
                // click handling rather than touching fragments directly.
                selectTab(activeFragment)

                // Обработчики событий чата
                val layoutManager = FixedLayoutManager(self)
                chatEventsHandler =
                    HomeTabAction(layoutManager)
                chatNotifier =
                    MessageTabAction(layoutManager)

                // The three requests below are enqueued and return at once; their results are
                // handled later in the callbacks, in whatever order responses arrive.
                val token = PrefsStore.getToken(self)
                val lang = PrefsStore.getLanguage(self)
                val apiCall1 = MainApi.instance.getProfile(
                    prefUserId,
                    false,
                    lang,
                    "4.1.0",
                    "application/json",
                    "Bearer $token"
                )
                apiCall1.enqueue(ProfileResponseCallback(this))

                val userToken = "Bearer " + PrefsStore.getToken(self)
                val hashPhoto =
                    getSharedPreferences("Edit", MODE_PRIVATE).getString("hashPhoto", "")
                // The stored photo hash, or an empty string when none is saved, is sent with the
                // user id; CheckHashCallback receives the same id.
                MainApi.instance.checkPhotoHash(
                    hashPhoto ?: "",
                    prefUserId,
                    PrefsStore.getLanguage(self),
                    "4.1.0",
                    "application/json",
                    userToken
                ).enqueue(
                    CheckHashCallback(
                        self,
                        prefUserId
                    )
                )
                // The bearer token here is read straight from the User preferences' token key
                // rather than through PrefsStore.getToken.
                MainApi.instance.getInitData(
                    "4.1.0",
                    "application/json",
                    "Bearer " + getSharedPreferences("User", MODE_PRIVATE).getString("token", "")
                ).enqueue(InitResponseCallback(self, this))

                // Проверка и запрос разрешения на уведомления
                when {
                    // Only the first matching branch runs: on API 33 and above, when
                    // shouldShowRequestPermissionRationale returns true, the system request is
                    // made and the custom dialog is not considered.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                            shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) -> {
                        ActivityCompat.requestPermissions(self, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
                    }

                    !NotificationManagerCompat.from(self).areNotificationsEnabled() -> {
                        val dateFormatter =
                            SimpleDateFormat("dd.MM.yyyy", Locale.UK)
                        val currentDate = Date()

                        val initPrefs = getSharedPreferences("Init", MODE_PRIVATE)
                        // The 01.01.1900 default makes the day gap large on the first check, so
                        // the dialog can appear the first time notifications are found disabled.
                        val lastTimeNotificationPermission =
                            initPrefs.getString("lastTimeNotificationPermission", "01.01.1900")
                                ?: ""

                        // Formatting and re-parsing today's date drops the time of day, so both
                        // dates sit at midnight and the difference counts whole calendar days.
                        val currentDateStr = dateFormatter.format(currentDate)
                        try {
                            val d1 = dateFormatter.parse(currentDateStr)
                            val d2 = dateFormatter.parse(lastTimeNotificationPermission)

                            if (d1 != null && d2 != null) {
                                val diffInMillis = d1.time - d2.time
                                val days =
                                    TimeUnit.DAYS.convert(diffInMillis, TimeUnit.MILLISECONDS)

                                // The gap must exceed four days: with the last prompt stored five
                                // days ago, diffInMillis spans five days, days is 5 and the dialog
                                // is offered; at four days it is skipped. DAYS.convert truncates
                                // any partial day.
                                if (days > 4) {
                                    val dateInString =
                                        SimpleDateFormat("dd.MM.yyyy", Locale.UK)
                                            .format(Date())

                                    // Обновляем дату последнего показа диалога
                                    InitPrefsWriter.putString(
                                        getSharedPreferences("Init", MODE_PRIVATE),
                                        "lastTimeNotificationPermission",
                                        dateInString
                                    )

                                    // Диалог запроса разрешения на уведомления
                                    val ed = BottomSheetDialog(self)
                                    ed.setContentView(R.layout.dialog_adapter_text)

                                    val tvAdapterText = ed.findViewById<MaterialTextView>(R.id.tv_adapter_text)
                                    val btAdapterDismiss = ed.findViewById<MaterialButton>(R.id.bt_adapter_dismiss)

                                    if (tvAdapterText != null && btAdapterDismiss != null) {
                                        tvAdapterText.text = resources.getString(R.string.adapter_notifications)
                                        btAdapterDismiss.setOnClickListener(MultiActionClickListener(2, self, ed))
                                        ViewEffects.ButtonEffect.apply(btAdapterDismiss)
                                        ed.show()
                                    }
                                }
                            }
                        } catch (e: ParseException) {
                            // An unparsable stored date lands here without being replaced, so the
                            // same failure, and no dialog, repeats on every launch.
                            e.printStackTrace()
                        }
                    }
                }

                // Проверка фото лица
                FacePhotoChecker.checkFacePhoto(self)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("TagLog-MainActivity", "onDestroy")
        val gSocket = GlobalChat.gSocket
        if (gSocket != null) {
            gSocket.disconnect()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.d("TagLog-MainActivity", "onNewIntent")
        Log.d("TagLog-MainActivity", "onNewIntent")
        Log.d("TagLog-MainActivity", "onNewIntent")

        // Deep links delivered to this existing instance go to the same handler as in onCreate;
        // activeFragment is not read from this intent.
        intent.data?.let { uri ->
            DeepLinkHandler.handle(uri, self)
        }
    }


    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Runs after onCreate, so the saved index overrides the one from the intent; getInt gives
        // 0, the home tab, if the key is absent. The tab is selected before super restores view
        // state.
        activeFragment = savedInstanceState.getInt("activeFragment")
        selectTab(activeFragment)
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored under the same key the intent extra uses, so both restart paths share one name.
        outState.putInt("activeFragment", activeFragment)
        super.onSaveInstanceState(outState)
    }

    /**
     * Each branch checks isInitialized because the tab views are assigned only in the logged-in
     * branch of onCreate; any index outside 0 to 4 does nothing.
     */
    fun selectTab(index: Int) {
        when (index) {
            1 -> if (::tiles1.isInitialized) tiles1.performClick()
            2 -> if (::fire2.isInitialized) fire2.performClick()
            3 -> if (::messages3.isInitialized) messages3.performClick()
            4 -> if (::profile4.isInitialized) profile4.performClick()
            0 -> if (::home0.isInitialized) home0.performClick()
        }
    }

    companion object {
        @JvmField
        var bottomNavigation: BottomNavigationView? = null
        lateinit var fragment: FragmentManager
        var currentTransaction: FragmentTransaction? = null
        /**
         * Throws NullPointerException if read while currentTransaction is null, that is before the
         * first logged-in onCreate.
         */
        val fragmentTransaction: FragmentTransaction get() = currentTransaction!!
        /**
         * Throws UninitializedPropertyAccessException if called before onCreate assigns fragment.
         */
        fun fragmentManager(): FragmentManager = fragment

        /**
         * Sends s as the FCM token with the bearer token from the User preferences (mode 0 is
         * MODE_PRIVATE); the request is enqueued with MapHelper as callback, so the call returns
         * at once.
         */
        fun sendBearerRequest(mainActivity: MainActivity, self: MainActivity, s: String) {
            val prefUser = self.getSharedPreferences("User", 0)
            "Bearer ${prefUser.getString("token", "")}".let { userToken ->
                MainApi.instance.setFcmToken(
                    s,
                    "4.1.0",
                    "application/json",
                    userToken
                ).enqueue(MapHelper())
            }
        }
    }
}
