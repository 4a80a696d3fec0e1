/*
 * Builds one shared chain: the logging interceptor goes into the OkHttp client, the client into
 * Retrofit, and Retrofit creates ApiService. Each single is built once, and get() finds the
 * previous link by its type.
 */
package com.sollatra.FFTriathlon.api

import com.sollatra.FFTriathlon.utils.Configs
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.dsl.module.module
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

val serviceModule = module {

    single { loggingInterceptor()}

    single { okHttp(get()) }

    single { retrofit(get()) }

    single { get<Retrofit>().create(ApiService::class.java) }

}

fun loggingInterceptor(): HttpLoggingInterceptor{
    return HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.HEADERS
        // The later assignment wins, so request and response bodies are logged along with the
        // headers.
        level = HttpLoggingInterceptor.Level.BODY
    }
}

fun okHttp(loggingInterceptor: HttpLoggingInterceptor): OkHttpClient{
    return OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .build()
}

fun retrofit(okHttpClient: OkHttpClient): Retrofit {
    return Retrofit.Builder()
            .baseUrl(Configs.getServiceUrl() + "/")
            .client(okHttpClient)
            .addConverterFactory(SimpleXmlConverterFactory.create())
            .build()
}
