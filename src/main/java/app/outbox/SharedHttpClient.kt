package app.outbox

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The one OkHttpClient of the process; others derive from it with newBuilder().
 * When the system property `keel.backend` names a server (e.g. http://127.0.0.1:8123), every
 * request goes there instead, path and query kept, with the host it was meant for in X-Keel-Host.
 */
object SharedHttpClient {
    private val backend = Interceptor { chain ->
        val req = chain.request()
        val to = System.getProperty("keel.backend")?.takeIf { it.isNotBlank() }?.toHttpUrl()
            ?: return@Interceptor chain.proceed(req)
        val url = req.url.newBuilder().scheme(to.scheme).host(to.host).port(to.port).build()
        chain.proceed(req.newBuilder().url(url).header("X-Keel-Host", req.url.host).build())
    }

    /** When the last write (any request but GET) was answered; reads cached before it are stale. */
    @Volatile var lastWriteMs = 0L
    private val writes = Interceptor { chain ->
        chain.proceed(chain.request()).also { if (chain.request().method != "GET") lastWriteMs = System.currentTimeMillis() }
    }

    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(backend)
        .addInterceptor(writes)
        .build()
}

/** The shared client for callers that take it lazily. */
object OkHttp {
    val client: Lazy<OkHttpClient> = lazyOf(SharedHttpClient.client)
}
