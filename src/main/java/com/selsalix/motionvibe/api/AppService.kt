/*
 * Retrofit interface for the account, club and schedule endpoints. Each method maps to one HTTP
 * call, and Gson decodes the JSON reply into the model classes. Every argument travels as a query
 * parameter, even on POST. Calls return RxJava2 Observables, so a request is sent only when one is
 * subscribed. The three update calls reply with a list of IdValueResponse rather than the changed
 * record.
 */
package com.selsalix.motionvibe.api

import com.selsalix.motionvibe.api.model.ClubDetailed
import com.selsalix.motionvibe.api.model.IdValueResponse
import com.selsalix.motionvibe.api.model.Organization
import com.selsalix.motionvibe.api.model.ScheduleItem
import com.selsalix.motionvibe.api.model.User
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AppService {

    @GET("UserInfo")
    fun getUserInfoByAppUserId(@Query("AppUserID") appUserId: Int): Observable<User>

    @GET("Organization")
    fun getOrganization(@Query("OrganizationID") organizationId: Int): Observable<Organization>

    @GET("ScheduleList")
    fun getScheduleList(@Query("AppUserID") appUserId: Int): Observable<List<ScheduleItem>>

    @POST("UpdateUser")
    fun updateUser(@Query("AppUserID") appUserId: Int, @Query("FirstName") firstName: String?, @Query("LastName") lastName: String?, @Query("UserName") userName: String, @Query("Password") password: String, @Query("Email") email: String?, @Query("NetworkID") networkId: Int, @Query("HomeClubID") homeClubId: Int): Observable<List<IdValueResponse>>

    @GET("OrganizationsAsClubs")
    fun getOrganizationsAsClubs(): Observable<List<ClubDetailed>>

    @POST("UpdateMemberID")
    fun updateMemberId(@Query("AppUserID") appUserId: Int, @Query("MemberID") memberId: String?, @Query("NetworkID") networkId: Int): Observable<List<IdValueResponse>>

    @POST("SetUserImage")
    fun setUserImage(@Query("AppUserID") appUserId: Int, @Query("MemberImage") memberImage: String, @Query("FileName") fileName: String): Observable<List<IdValueResponse>>

    @GET("OrganizationsByMember")
    fun getOrganizationsByMember(@Query("AppUserID") appUserId: Int): Observable<List<Organization>>
}
