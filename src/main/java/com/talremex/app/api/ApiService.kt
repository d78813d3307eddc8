/*
 * Declares the backend's HTTP endpoints as Retrofit suspend functions and builds a client for
 * them. Each call returns a Retrofit Response, so callers must check the status and body
 * themselves rather than catch HTTP errors. create() wires an OkHttp client, with basic logging
 * and long timeouts, to a Gson converter.
 */
package com.talremex.app.api

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    @POST("api/v1/auth/register")
    suspend fun register(@Body request: RegisterRequest): Response<GenericResponse>

    @POST("api/v1/auth/login")
    suspend fun login(@Body request: LoginRequest): Response<LoginResponse>

    @POST("api/v1/support/tickets")
    suspend fun createSupportTicket(@Body request: SupportTicketRequest): Response<GenericResponse>

    @GET("api/v1/support/tickets")
    suspend fun getUserTickets(@Query("email") email: String): Response<List<SupportTicketResponse>>

    @POST("api/v1/quotes")
    suspend fun sendQuoteRequest(@Body request: QuoteRequestApi): Response<GenericResponse>

    @GET("api/v1/quotes/replies")
    suspend fun getQuoteReplies(@Query("email") email: String): Response<List<ContactMessageResponse>>

    @POST("api/v1/quotes/reply")
    suspend fun sendClientReply(@Body request: ClientReplyRequest): Response<GenericResponse>

    @GET("api/v1/app/version")
    suspend fun getLatestAppVersion(): Response<AppVersionResponse>

    companion object {
        private const val BASE_URL = "https://backend.example/"

        fun create(): ApiService {
            val logging = HttpLoggingInterceptor()
            // BASIC logs the request and response lines, not headers or bodies.
            logging.level = HttpLoggingInterceptor.Level.BASIC

            val client = OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build()

            return Retrofit.Builder()
                .baseUrl(System.getProperty("app.baseUrl") ?: BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
        }
    }
}
