/*
 * Application subclass that builds one Retrofit client, using Gson for JSON bodies and RxJava2 for
 * return types, and exposes both API interfaces created from it.
 */
package com.selsalix.motionvibe

import android.app.Application
import com.selsalix.motionvibe.api.AppService
import com.selsalix.motionvibe.api.LoginService
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class App : Application() {

    /**
     * Endpoint paths resolve relative to API_URL, and Retrofit rejects a base URL that does not
     * end in a slash.
     */
    private val retrofit = Retrofit.Builder().baseUrl(BuildConfig.API_URL).addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()

    val appService: AppService = retrofit.create(AppService::class.java)
    val loginService: LoginService = retrofit.create(LoginService::class.java)
}
