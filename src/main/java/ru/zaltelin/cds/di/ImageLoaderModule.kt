/*
 * Provides one Koin-managed Coil ImageLoader whose OkHttp client adds an Access-Token header to
 * each request when a session token exists. The token is fetched anew for each request, so a token
 * saved after the loader is built is still used.
 */
package ru.zaltelin.cds.di

import android.content.Context
import coil.ImageLoader
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.koin.dsl.module
import ru.zaltelin.cds.data.auth.SessionManager

val imageLoaderModule = module {
    single {
        val context = get<Context>()
        val sessionManager = get<SessionManager>()

        ImageLoader.Builder(context)
            .okHttpClient {
                OkHttpClient.Builder()
                    .addInterceptor { chain ->
                        // The interceptor is not suspending, so block for the suspending token lookup.
                        val token = runBlocking { sessionManager.getToken() }

                        // Without a token the request goes out unchanged rather than failing.
                        val request = if (token != null) {
                            chain.request().newBuilder()
                                .addHeader("Access-Token", token)
                                .build()
                        } else {
                            chain.request()
                        }
                        chain.proceed(request)
                    }
                    .build()
            }
            .build()
    }
}
