package com.example.associations.net

import com.example.associations.BuildConfig
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

object RetrofitClient {
    /**
     * The system property "associations.baseUrl", when set, points the client at another backend
     * (such as the stand-in server); otherwise BuildConfig.BASE_URL is used.
     */
    val instance: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("associations.baseUrl") ?: BuildConfig.BASE_URL)
            .addConverterFactory(HttpRepository.json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(ApiService::class.java)
    }
}
