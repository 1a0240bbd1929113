package com.garlafen.durian

import android.Manifest
import android.app.Activity
import android.os.Looper
import com.garlafen.durian.chat.ChatHelper
import com.garlafen.durian.login.bean.LoginResult
import com.garlafen.durian.net.Service
import com.garlafen.durian.server.BackendServer
import com.garlafen.durian.util.GsonHelper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The environment every test runs in: the backend stand-in on loopback (started once, the settings
 * durian.api and durian.oss pointing at it), the permissions a phone user grants, and helpers that
 * let the app's io threads and main looper finish their work.
 */
object TestEnv {
    val server: BackendServer by lazy {
        BackendServer.start().also {
            System.setProperty("durian.api", it.url())
            System.setProperty("durian.oss", it.url())
        }
    }

    private val overrides = mutableListOf<Any>()

    @Suppress("UNCHECKED_CAST")
    private val routes get() = BackendServer::class.java.getDeclaredField("routes")
        .apply { isAccessible = true }.get(server) as MutableList<Any>

    /**
     * Answers [pattern] with [handler] ahead of the stand-in's own route until the next [setUp]: a
     * handler that throws Req.no gives a refused response, any other exception an HTTP 500.
     */
    fun answer(pattern: String, post: Boolean = false, handler: BackendServer.Handler) = synchronized(server.state) {
        if (post) server.post(pattern, handler) else server.get(pattern, handler)
        routes.add(0, routes.removeAt(routes.size - 1).also { overrides.add(it) })
    }

    /** Starts the server, drops the routes of [answer] and logs out whoever a previous test left logged in. */
    fun setUp(): BackendServer {
        synchronized(server.state) { routes.removeAll(overrides) }
        overrides.clear()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA
        )
        TokenHelper.clean()
        return server
    }

    /** Logs in through the app's phone-code login path, with the code the server sent to [phone]. */
    fun login(phone: String): LoginResult {
        setUp()
        Service.instance.get(Service.getUrl("login/verification/code/$phone"), mapOf("deviceId" to "test")).blockingFirst()
        val resp = Service.instance.post(
            Service.getUrl("login/phone/code"),
            mapOf("phone" to phone, "verificationCode" to server.state.lastCode(phone),
                "clientId" to ChatHelper.getClientId(), "platform" to "2")
        ).blockingFirst()
        val result = GsonHelper.gson.fromJson(resp.obj, LoginResult::class.java)
        TokenHelper.setUser(result)
        settle(300)
        return result
    }

    /** Runs the main looper and lets io threads work for about [ms] milliseconds of both clocks. */
    fun settle(ms: Long) {
        var left = ms
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
            left -= 20
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Settles until [done] holds, failing after [timeoutMs]. */
    fun waitFor(timeoutMs: Long = 5000, done: () -> Boolean) {
        var left = timeoutMs
        while (!done()) {
            if (left <= 0) throw AssertionError("condition not met in $timeoutMs ms")
            settle(40)
            left -= 40
        }
    }

    /** Starts the activity the app asked to start last, as the system would. */
    fun <T : Activity> startNext(cls: Class<T>): T {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            ?: throw AssertionError("no activity was started")
        org.junit.Assert.assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}
