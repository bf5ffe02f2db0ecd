/*
 * Retrofit interface for the login and sign-up endpoints, built from the same client as
 * AppService. Login, LoginBarcode and LoginInsert each decode a single User, while Register
 * returns a list of IdValueResponse. Every argument is a query parameter, so user names and
 * passwords appear in the request URL.
 */
package com.selsalix.motionvibe.api

import com.selsalix.motionvibe.api.model.IdValueResponse
import com.selsalix.motionvibe.api.model.User
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LoginService {

    @GET("Login")
    fun login(@Query("UserName") username: String, @Query("Password") password: String): Observable<User>

    @POST("LoginInsert")
    fun loginInsert(@Query("Barcode") barcode: String, @Query("FirstName") firstName: String, @Query("LastName") lastName: String, @Query("Email") email: String): Observable<User>

    @GET("LoginBarcode")
    fun loginBarcode(@Query("Barcode") barcode: String): Observable<User>

    @POST("Register")
    fun register(@Query("FirstName") firstName: String, @Query("LastName") lastName: String, @Query("Email") email: String, @Query("AppUserID") appUserId: Int, @Query("UserName") userName: String, @Query("Password") password: String, @Query("HomeClubID") homeClubID: Int, @Query("MemberID") memberId: String): Observable<List<IdValueResponse>>
}
