package app.injection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.api2.MainApi
import app.chest2.HiltFragment
import app.ui.UserPrefs
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import mainscreen.ComponentHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.TestServer
import state.UiState

/**
 * The application's DI graph against the stub server: ApiService calls carry the headers of
 * HeaderInterceptor (the stored token and the call's language), a missing token ends in an error
 * state, and activities and fragments on the graph get their view-model factories from it.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkGraphTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            TestServer.start()
        }
    }

    class Host : ComponentHostActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.evvirio.vikiroom.R.style.AppTheme)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = View.generateViewId() })
        }
    }

    class Page : HiltFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
            View(inflater.context)
    }

    class Plain : ViewModel()

    private fun graph(): AppModule =
        (RuntimeEnvironment.getApplication() as GeneratedComponentManager<*>).generatedComponent() as AppModule

    @Test
    fun serviceComesFromServerWithStoredTokenAndCallLanguage() {
        val app = RuntimeEnvironment.getApplication()
        val login = MainApi.instance.authenticate("graph.user@test.example", "secret-1", "4.1.0", "application/json")
            .execute().body()!!.getAsJsonObject("response")
        UserPrefs.setToken(app, login.get("access_token").asString)
        val userId = login.getAsJsonObject("user").get("id").asString

        val states = runBlocking {
            graph().chatUseCaseProvider.get().repository.getchat(userId, "de").toList()
        }

        assertTrue(states.first() is UiState.Loading)
        val service = (states.last() as UiState.Success).service!!
        assertEquals(5, service.typeId)
        assertEquals("de", service.language)
        assertTrue(service.price!! > 0)
    }

    @Test
    fun unauthorizedAnswerEndsInErrorState() {
        UserPrefs.setToken(RuntimeEnvironment.getApplication(), "not-a-token")

        val states = runBlocking {
            graph().chatUseCaseProvider.get().repository.getchat("1", "en").toList()
        }

        assertTrue(states.first() is UiState.Loading)
        val error = states.last() as UiState.Error
        assertTrue(error.message, error.message!!.contains("code: 401"))
    }

    @Test
    fun activityAndFragmentGetViewModelFactoriesFromGraph() {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val page = Page()
        activity.supportFragmentManager.beginTransaction()
            .add((activity.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0).id, page)
            .commitNow()

        assertTrue(activity.defaultViewModelProviderFactory is HiltViewModelFactory)
        assertTrue(page.defaultViewModelProviderFactory is HiltViewModelFactory)
        ViewModelProvider(activity)[Plain::class.java]
        ViewModelProvider(page)[Plain::class.java]
    }
}
