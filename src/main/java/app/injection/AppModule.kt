package app.injection

import C9.v_2
import T9.E_2
import a5.M_2
import android.content.res.Resources
import android.os.Build
import api.ApiService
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
class AppModule(private val graph: F8.a_2) : ModuleBase() {
    /**
     * Single ApiService for the component, built by ProviderFactory id 2 and wrapped in I8.a_2.a
     * in init; every remote source shares it.
     */
    val apiProvider: I8.c_2<ApiService>

    val repositoryProvider: I8.c_2<MainRepository>

    val useCaseProvider: I8.c_2<MainUseCase>

    override val config: M_2
        get() = M_2.H

    override fun createViewModelFactory(): ViewModelFactory {
        return ViewModelFactory(this)
    }

    /**
     * One class serves every provider; providerId picks the object built, so ids here must match
     * those passed in init.
     */
    private class ProviderFactory<T>(
        private val owner: AppModule,
        private val providerId: Int,
    ) : I8.c_2<T> {
        @Suppress("UNCHECKED_CAST")
        override fun get(): T {
            // Unknown ids throw AssertionError, so a new provider needs both a branch here and a
            // registration in init.
            return when (providerId) {
                0 -> MainUseCase(owner.repositoryProvider.get()) as T
                1 -> MainRemoteSource(owner.apiProvider.get()) as T
                2 -> {
                    // Needs graph.r to be the MainApplication instance; any other object fails
                    // this cast with ClassCastException.
                    val context = owner.graph.r as MainApplication
                    val logging = P9.a_2(0).apply {
                        c = P9.a_2.a_3.BASIC
                    }
                    val model = Build.MODEL
                    val manufacturer = Build.MANUFACTURER
                    val preferences = context.getSharedPreferences("User", 0)
                    // A missing or empty "logToken" gets a fresh random UUID, stored once so later
                    // clients reuse the same id.
                    var deviceId = preferences.getString("logToken", "")
                    if (deviceId.isNullOrEmpty()) {
                        deviceId = UUID.randomUUID().toString()
                        PreferenceWriter.putString(preferences, "logToken", deviceId)
                    } else {
                        // Re-reads the stored value so deviceId is non-null for HeaderInterceptor;
                        // on a null read it falls back to "".
                        deviceId = preferences.getString("logToken", "") ?: ""
                    }
                    val locale = Locale.getDefault().language
                    val xdpi = Resources.getSystem().displayMetrics.xdpi.toString()
                    val ydpi = Resources.getSystem().displayMetrics.ydpi.toString()
                    val clientBuilder = v_2.a_2()
                    // Timeouts: 20 seconds set via a(), and 10 seconds assigned to v; both apply
                    // to every API call.
                    clientBuilder.a(20L, TimeUnit.SECONDS)
                    clientBuilder.v = D9.d_2.b(10L, TimeUnit.SECONDS)
                    // Header interceptor is added before logging, so logging runs after the
                    // headers are set.
                    clientBuilder.c.add(HeaderInterceptor(context, "application/json", deviceId, locale, xdpi, ydpi))
                    clientBuilder.c.add(logging)
                    val client = v_2(clientBuilder)
                    val retrofitBuilder = E_2.b_2()
                    retrofitBuilder.c.add(V9.k_2())
                    retrofitBuilder.c.add(U9.a_2.c())
                    retrofitBuilder.a("https://backend.example/")
                    // Assigned after the base URL call, so the built Retrofit uses this client
                    // with the device headers.
                    retrofitBuilder.a = client
                    val retrofit = retrofitBuilder.b()
                    retrofit.b(ApiService::class.java) as T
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

    val commentRepositoryProvider: I8.c_2<CommentRepository>

    val commentUseCaseProvider: I8.c_2<CommentUseCase>

    val reportRepositoryProvider: I8.c_2<ReportRepository>

    val reportUseCaseProvider: I8.c_2<ReportUseCase>

    val chatUseCaseProvider: I8.c_2<GetServiceUseCase>

    val chatRepositoryProvider: I8.c_2<ChatRepository>

    /**
     * Creation order only wires wrappers; get() resolves dependencies lazily, so apiProvider being
     * first is not required.
     */
    init {
        // Id 2 is the ApiService builder; repositories 1, 4, 6 and 8 each build a remote source
        // from it.
        apiProvider = I8.a_2.a(ProviderFactory(this, 2))
        repositoryProvider = I8.a_2.a(ProviderFactory(this, 1))
        useCaseProvider = I8.a_2.a(ProviderFactory(this, 0))
        commentRepositoryProvider = I8.a_2.a(ProviderFactory(this, 4))
        commentUseCaseProvider = I8.a_2.a(ProviderFactory(this, 3))
        reportRepositoryProvider = I8.a_2.a(ProviderFactory(this, 6))
        reportUseCaseProvider = I8.a_2.a(ProviderFactory(this, 5))
        chatRepositoryProvider = I8.a_2.a(ProviderFactory(this, 8))
        chatUseCaseProvider = I8.a_2.a(ProviderFactory(this, 7))
    }
}
