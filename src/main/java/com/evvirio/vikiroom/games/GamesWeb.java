/*
 * Shows a web game in a WebView under a header whose colours come from the passed game model, or
 * from fixed purple colours for tarot links. onCreate reads the "link" and "gameModel" extras,
 * colours the status bar and header, and loads the link with an Accept header, adding a bearer
 * token header only for the https game host. The inner WebViewClient closes the activity on a load
 * error, on navigation to the login page, or on an HTTP error from any request except the fonts,
 * analytics and score requests. Without a link the activity shows a toast and finishes at once.
 */
package com.evvirio.vikiroom.games;

import androidx.core.view.WindowInsetsControllerCompat;

import app.cards.CardActionClickListener;

import localization.ConfigContextFactory;
import localization.LocaleParser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.material.textview.MaterialTextView;

import com.evvirio.vikiroom.R;

import effects.ViewEffects;

import app.gamelist.GameModel;

import app.ui.AlertToasts;
import app.ui.UserPrefs;

import java.util.HashMap;
import java.util.Locale;

public class GamesWeb extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Both fields hold this activity: self is passed to the transition effects and owner to the
     * token lookup.
     */
    public final GamesWeb self = this;
    public final GamesWeb owner = this;
    public MaterialTextView titleView;
    public ImageButton backButton;
    @Override
    public final void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the context built from the stored language is in place before
        // the layout is inflated; the parsed locale is passed twice and the result is wrapped.
        String language = UserPrefs.getLanguage(newBase);
        Locale parse = LocaleParser.parse(language);
        Locale locale = parse;
        Context context = newBase;
        super.attachBaseContext(new ContextWrapper(ConfigContextFactory.create(context, locale, parse, "createConfigurationContext(...)")));
    }
    @Override
    public final void finish() {
        // super.finish() runs first, then the closing transition from ViewEffects starts for this
        // activity.
        super.finish();
        ViewEffects.transition.onFinish(self);
    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        String link;
        String token;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_games_web);
        ViewEffects.transition.onStart(self);
        titleView = findViewById(R.id.appName);
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new CardActionClickListener(this, 1));
        ViewEffects.pressEffect.apply(backButton);
        Intent intent = getIntent();
        String linkKey = "link";
        // May be null; the null case is handled by the else branch further down.
        link = intent.getStringExtra(linkKey);
        String modelKey = "gameModel";
        GameModel gameModel = (GameModel) intent.getSerializableExtra(modelKey);
        if (gameModel != null) {
            // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on any other string, so a malformed model colour stops
            // onCreate here.
            int accentColor = Color.parseColor(gameModel.accentColor);
            int bgColor = Color.parseColor(gameModel.backgroundColor);
            Window window = getWindow();
            // The background colour fills the status bar and header, and the accent colour tints
            // the back button, title and divider.
            int headerColor = bgColor;
            window.setStatusBarColor(headerColor);
            LinearLayout headerBox = findViewById(R.id.headerBox);
            View divider = findViewById(R.id.divider);
            ColorStateList colorStateList = ColorStateList.valueOf(accentColor);
            backButton.setBackgroundTintList(colorStateList);
            int tintColor = accentColor;
            titleView.setTextColor(tintColor);
            divider.setBackgroundColor(tintColor);
            headerBox.setBackgroundColor(headerColor);
            // Integer.MIN_VALUE sets only the top bit, which is the value of
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, and the window needs that flag to draw the status
            // bar colour set above.
            int drawsBarsFlag = Integer.MIN_VALUE;
            window.addFlags(drawsBarsFlag);
            View decorView = window.getDecorView();
            WindowInsetsControllerCompat decorController = new WindowInsetsControllerCompat(window, decorView);
            int sdk = Build.VERSION.SDK_INT;
            // Fixed at true, so the status bar icons are drawn dark whatever the background colour
            // is.
            boolean light = true;
            decorController.setAppearanceLightStatusBars(light);
        }
        String savedToken = UserPrefs.getToken(owner);
        token = savedToken;
        WebView webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // The client is set before loadUrl, so errors and navigations from the first page reach
        // its handlers.
        webView.setWebViewClient(new GamesWebClient());
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        if (link != null) {
            String tarot = "https://playhub.example/games/tarot";
            // The tarot game uses its own purple theme.
            if (link.startsWith(tarot)) {
                // This block runs after the game model colours, so for a tarot link these fixed
                // colours replace them.
                int statusColor = Color.parseColor("#4a0072");
                getWindow().setStatusBarColor(statusColor);
                LinearLayout headerBox2 = findViewById(R.id.headerBox);
                View divider2 = findViewById(R.id.divider);
                int intonation = Color.parseColor("#9c4dcc");
                ColorStateList colorStateList2 = ColorStateList.valueOf(intonation);
                backButton.setBackgroundTintList(colorStateList2);
                titleView.setTextColor(intonation);
                divider2.setBackgroundColor(intonation);
                headerBox2.setBackgroundColor(statusColor);
            }
            HashMap<String, String> headers = new HashMap<>();
            String bearer = "Bearer ";
            // For example, a stored token "abc" gives "Bearer abc".
            String authValue = bearer.concat(token);
            String authKey = "Authorization";
            // The token is sent only to the game host; a link on another host or over plain http
            // loads with the Accept header alone.
            if (isGameHost(link)) {
                headers.put(authKey, authValue);
            }
            headers.put("Accept", "application/json");
            String url = link;
            WebView gameView = webView;
            // The extra headers go with this first request only; later navigations and resource
            // loads made by the page do not carry them.
            gameView.loadUrl(url, headers);
        } else {
            // With no link there is nothing to load, so the user gets a toast and the screen
            // closes.
            AlertToasts.ToastMaker.showToastWithVibration(getApplicationContext(), R.string.error_occurred_try_later);
            finish();
        }
    }

    private static boolean isGameHost(String link) {
        Uri uri = Uri.parse(link);
        return "https".equalsIgnoreCase(uri.getScheme()) && "playhub.example".equalsIgnoreCase(uri.getHost());
    }

    public final class GamesWebClient extends WebViewClient {
        @Override
        public final void onPageFinished(WebView view, String url) {
        }

        @Override
        public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {

            super.onReceivedError(webView, webResourceRequest, webResourceError);

            // This callback also fires for failed resource requests, so any failed load closes the
            // screen; the toast and logs below still run after finish().
            finish();
            String disconnected = "ERR_INTERNET_DISCONNECTED";
            // Only the no-internet case gets a toast; every other error is logged but shows
            // nothing.
            if (webResourceError.getDescription().toString().endsWith(disconnected)) {
                Context context = GamesWeb.this.getApplicationContext();
                int noInternet = R.string.no_internet_connection;
                AlertToasts.ToastMaker.showToastWithVibration(context, noInternet);
            }
            // The description, the error code and the failing URL are logged under one tag.
            String description = "" + webResourceError.getDescription();
            String tag = "TagLog-GamesWebActivity";
            Log.e(tag, description);
            Log.e(tag, "" + webResourceError.getErrorCode());
            String url = webResourceRequest.getUrl().toString();
            Log.e(tag, url);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            String url;
            String loginUrl = "https://playhub.example/auth/login";
            url = webResourceRequest.getUrl().toString();

            // Any navigation to the login page counts as a failure: the user gets a toast, the URL
            // is logged and the screen closes.
            if (url.startsWith(loginUrl)) {
                AlertToasts.ToastMaker.showToastWithVibration(GamesWeb.this.getApplicationContext(), R.string.error_occurred_try_later);

                String tag = "TagLog-GamesWebActivity";
                String requestUrl = webResourceRequest.getUrl().toString();
                Log.e(tag, requestUrl);
                finish();
            }
            // Returning false lets the WebView load every URL itself, including the login URL
            // after finish() has been called.
            return false;
        }

        @Override
        public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            String url = webResourceRequest.getUrl().toString();
            String fontsUrl = "https://playhub.example/games/fonts/fonts.css";
            String analyticsUrl = "https://www.google-analytics.com/";
            String scoreUrl = "https://playhub.example/api/addScore2048";
            // Failures of the fonts, analytics and score requests are ignored.
            if (!url.equals(fontsUrl) && !url.startsWith(analyticsUrl)) {
                if (!url.startsWith(scoreUrl)) {
                    int statusCode = webResourceResponse.getStatusCode();
                    String tag = "TagLog-GamesWebActivity";
                    if (statusCode != 200) {
                        AlertToasts.ToastMaker.showToastWithVibration(GamesWeb.this.getApplicationContext(), R.string.error_occurred_try_later);
                        int statusCode2 = webResourceResponse.getStatusCode();
                        String statusText = "" + statusCode2;
                        Log.e(tag, statusText);
                        String requestUrl = webResourceRequest.getUrl().toString();
                        Log.e(tag, requestUrl);
                        finish();
                    }
                }
            }
        }
    }
}
