/*
 * Builds and caches the app's network and data objects: one Retrofit ApiService that carries
 * device headers, and on top of it remote sources, repositories and use cases for the main,
 * comment, report and chat features. Each public provider wraps a ProviderFactory whose numeric id
 * picks what get() constructs. DoubleCheck keeps the first instance, so every later get() returns
 * that same object. Use cases pull their repository provider and each remote source pulls
 * apiProvider, so the first request for any of them builds the ApiService exactly once.
 */
package app.injection

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import android.content.res.Resources
import android.os.Build
import api.ApiService
import app.api2.ServerConfig
import com.evvirio.vikiroom.di.VikiroomApplication as MainApplication
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import interceptor.HeaderInterceptor
import remote.ChatRemoteSource
import remote.CommentRemoteSource
import remote.MainRemoteSource
import remote.ReportRemoteSource
import repository.ChatRepository
import repository.CommentRepository
import repository.MainRepository
import repository.ReportRepository
import usecase.CommentUseCase
import usecase.GetServiceUseCase
import usecase.MainUseCase
import usecase.ReportUseCase
import viewmodel.ViewModelFactory
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Компонент Dagger, хранящий провайдеры API, удалённых источников, репозиториев и сценариев
 * и создающий ViewModelFactory.
 */
class AppModule(private val graph: ApplicationContextModule) : ModuleBase() {
    /**
     * Single ApiService for the component, built by ProviderFactory id 2 and wrapped in DoubleCheck
     * in init; every remote source shares it.
     */
    val apiProvider: dagger.internal.Provider<ApiService>

    /**
     * Filled by id 1, which builds a MainRemoteSource over the shared ApiService; useCaseProvider
     * (id 0) wraps this value in a MainUseCase.
     */
    val repositoryProvider: dagger.internal.Provider<MainRepository>

    val useCaseProvider: dagger.internal.Provider<MainUseCase>

    /**
     * Always an empty set, whatever the module's state.
     */
    override val config: Set<Boolean>
        get() = emptySet()

    /**
     * Each call creates a new ViewModelFactory, but every one of them receives this same module.
     */
    override fun createViewModelFactory(): ViewModelFactory {
        return ViewModelFactory(this)
    }

    /**
     * Maps a numeric id to one construction recipe. get() builds a fresh object on every call, so
     * caching comes only from the DoubleCheck wrappers in init. Ids 0 to 8 are the only ones
     * assigned, and any other id throws AssertionError.
     */
    private class ProviderFactory<T>(
        private val owner: AppModule,
        private val providerId: Int,
    ) : dagger.internal.Provider<T> {
        @Suppress("UNCHECKED_CAST")
        override fun get(): T {
            return when (providerId) {
                0 -> MainUseCase(owner.repositoryProvider.get()) as T
                1 -> MainRemoteSource(owner.apiProvider.get()) as T
                2 -> {
                    // Needs the graph's context to be the MainApplication instance; any other object fails
                    // this cast with ClassCastException.
                    val context = ApplicationContextModule_ProvideContextFactory.provideContext(owner.graph) as MainApplication
                    // BASIC logs only the request and response lines with their sizes and timing,
                    // not headers or bodies.
                    val logging = okhttp3.logging.HttpLoggingInterceptor().apply {
                        level = okhttp3.logging.HttpLoggingInterceptor.Level.BASIC
                    }
                    val model = Build.MODEL
                    val manufacturer = Build.MANUFACTURER
                    // Mode 0 is MODE_PRIVATE. If logToken is missing or empty, a random UUID is
                    // generated and handed to PreferenceWriter under the same key. Otherwise the
                    // stored value is re-read. For example, a first run reads "" and creates a new
                    // UUID, while a later build that finds that value stored sends it again.
                    val preferences = context.getSharedPreferences("User", 0)
                    var deviceId = preferences.getString("logToken", "")
                    if (deviceId.isNullOrEmpty()) {
                        deviceId = UUID.randomUUID().toString()
                        PreferenceWriter.putString(preferences, "logToken", deviceId)
                    } else {
                        deviceId = preferences.getString("logToken", "") ?: ""
                    }
                    // Only the language code is used, such as "en". xdpi and ydpi are the system
                    // display's physical densities as Float strings, such as "420.0".
                    val locale = Locale.getDefault().language
                    val xdpi = Resources.getSystem().displayMetrics.xdpi.toString()
                    val ydpi = Resources.getSystem().displayMetrics.ydpi.toString()
                    val clientBuilder = OkHttpClient.Builder()
                    // Timeouts: 20 seconds to connect and 10 seconds to read; both apply
                    // to every API call.
                    clientBuilder.connectTimeout(20L, TimeUnit.SECONDS)
                    clientBuilder.readTimeout(10L, TimeUnit.SECONDS)
                    // OkHttp runs application interceptors in the order they are added, so
                    // HeaderInterceptor sets its headers before the logging interceptor sees the
                    // request.
                    clientBuilder.addInterceptor(HeaderInterceptor(context, "application/json", deviceId, locale, xdpi, ydpi))
                    clientBuilder.addInterceptor(logging)
                    val client = clientBuilder.build()
                    val retrofitBuilder = Retrofit.Builder()
                    // Retrofit tries converters in the order they are added: the scalars converter
                    // takes String and primitive bodies, and Gson handles every other type.
                    retrofitBuilder.addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
                    retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    retrofitBuilder.baseUrl(ServerConfig.baseUrl)
                    retrofitBuilder.client(client)
                    val retrofit = retrofitBuilder.build()
                    retrofit.create(ApiService::class.java) as T
                }
                3 -> CommentUseCase(owner.commentRepositoryProvider.get()) as T
                4 -> CommentRemoteSource(owner.apiProvider.get()) as T
                5 -> ReportUseCase(owner.reportRepositoryProvider.get()) as T
                6 -> ReportRemoteSource(owner.apiProvider.get()) as T
                7 -> GetServiceUseCase(owner.chatRepositoryProvider.get()) as T
                8 -> ChatRemoteSource(owner.apiProvider.get()) as T
                else -> throw AssertionError(providerId)
            }
        }
    }

    val commentRepositoryProvider: dagger.internal.Provider<CommentRepository>

    val commentUseCaseProvider: dagger.internal.Provider<CommentUseCase>

    val reportRepositoryProvider: dagger.internal.Provider<ReportRepository>

    val reportUseCaseProvider: dagger.internal.Provider<ReportUseCase>

    val chatUseCaseProvider: dagger.internal.Provider<GetServiceUseCase>

    val chatRepositoryProvider: dagger.internal.Provider<ChatRepository>

    /**
     * DoubleCheck.provider only wraps a provider and does not call get(), so nothing is built here
     * and the assignment order has no effect. Every field must still be assigned before the first
     * get(), because ProviderFactory reads sibling providers through owner when it builds.
     */
    init {
        apiProvider = dagger.internal.DoubleCheck.provider(ProviderFactory(this, 2))
        repositoryProvider = dagger.internal.DoubleCheck.provider(ProviderFactory(this, 1))
        useCaseProvider = dagger.internal.DoubleCheck.provider(ProviderFactory(this, 0))
        commentRepositoryProvider = dagger.internal.DoubleCheck.provider(ProviderFactory(this, 4))
        commentUseCaseProvider = dagger.internal.DoubleCheck.provider(ProviderFactory(this, 3))
        reportRepositoryProvider = dagger.internal.DoubleCheck.provider(ProviderFactory(this, 6))
        reportUseCaseProvider = dagger.internal.DoubleCheck.provider(ProviderFactory(this, 5))
        chatRepositoryProvider = dagger.internal.DoubleCheck.provider(ProviderFactory(this, 8))
        chatUseCaseProvider = dagger.internal.DoubleCheck.provider(ProviderFactory(this, 7))
    }
}
