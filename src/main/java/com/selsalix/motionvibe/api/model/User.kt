/*
 * User is the account record that Gson maps from the server, with JSON keys given by
 * @SerializedName. It is stored through GsonSharedPreference under the key "user" in the default
 * SharedPreferences: save writes it, get reads it and clear empties it. The companion functions
 * wrap LoginService or AppService calls in Observable.create, check the reply (a non-zero
 * appUserId, a matching last name or an ID other than "0") and turn a bad reply into onError.
 * login and getAppUserInfo save the returned user before emitting. Instance methods pass this
 * user's stored ids to AppService.
 */
package com.selsalix.motionvibe.api.model

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.gson.annotations.SerializedName
import com.selsalix.motionvibe.BuildConfig
import com.selsalix.motionvibe.R
import com.selsalix.motionvibe.api.AppService
import com.selsalix.motionvibe.api.LoginService
import com.selsalix.motionvibe.utils.GsonSharedPreference
import io.reactivex.Observable

/**
 * The server key TotalVibing fills totalFollowing, and ProfileFileNameMobile fills
 * profileFileName.
 */
class User(
        @SerializedName("SessionID") val sessionId: String?,
        @SerializedName("AppUserID") val appUserId: Int,
        @SerializedName("NetworkUserName") val networkUserName: String?,
        @SerializedName("Password") val password: String?,
        @SerializedName("FirstName") val firstName: String?,
        @SerializedName("LastName") val lastName: String?,
        @SerializedName("ProfileFileNameMobile") val profileFileName: String?,
        @SerializedName("Email") val email: String?,
        @SerializedName("ScreenName") val screenName: String?,
        @SerializedName("MemberID") val memberId: String?,
        @SerializedName("FullName") val fullName: String?,
        @SerializedName("FavoriteOrganizationID") val favoriteOrganizationID: Int,
        @SerializedName("DeviceToken") val deviceToken: String?,
        @SerializedName("PrimaryClubID") val primaryClubID: String?,
        @SerializedName("About") val about: String?,
        @SerializedName("TotalCheckIns") val totalCheckIns: Int?,
        @SerializedName("MemberType") val memberType: String?,
        @SerializedName("UserName") val userName: String,
        @SerializedName("TotalVibing") val totalFollowing: Int,
        @SerializedName("TotalFavorites") val totalFavorites: Int,
        @SerializedName("AppUserType") val appUserType: String,
        @SerializedName("Phone") val phone: String,
        @SerializedName("DOB") val dob: String,
        @SerializedName("NetworkMemberID") val networkMemberId: Int,
        @SerializedName("RewardPoints") val rewardPoints: Int,
        @SerializedName("RewardExpirationDate") val rewardExpirationDate: String) {

    companion object {

        /**
         * Returns the user last written by save, login or getAppUserInfo; after clear the same key
         * holds null.
         */
        fun get(context: Context): User? {
            return GsonSharedPreference(PreferenceManager.getDefaultSharedPreferences(context), "user", User::class.java).value
        }

        fun login(loginService: LoginService, context: Context, username: String, password: String): Observable<Unit> {
            // setDisposable ties the inner subscription to this Observable, so disposing the
            // caller's subscription also disposes the service call. Unit is emitted even when
            // appUserId is 0 and nothing was saved, and get() then still returns any earlier user.
            // None of the create-based observables in this class ever call onComplete.
            return Observable.create { emitter ->
                emitter.setDisposable(loginService.login(username, password)
                        .subscribe({ user ->
                            if (user.appUserId != 0) {
                                user.save(context)
                            }
                            emitter.onNext(Unit)
                        }, { emitter.tryOnError(it) }))
            }
        }

        /**
         * Unlike login, a successful reply is only emitted and never saved.
         */
        fun signupInsert(loginService: LoginService, context: Context, barcode: String, firstName: String, lastName: String, email: String): Observable<User> {
            return Observable.create { emitter ->
                emitter.setDisposable(loginService.loginInsert(barcode, firstName, lastName, email)
                        .subscribe({ user ->
                            if (user.appUserId != 0) {
                                // The last names are compared after trimming and lowercasing, so "
                                // Smith" matches "smith ". A null lastName from the server never
                                // matches and leads to the mismatch error.
                                if (lastName.lowercase().trim() == user.lastName?.lowercase()?.trim()) {
                                    emitter.onNext(user)
                                } else {
                                    emitter.tryOnError(Exception(context.getString(R.string.error_lastNameDoesNotMatch)))
                                }
                            } else {
                                // A reply with appUserId 0 counts as a failed lookup.
                                emitter.tryOnError(Exception(context.getString(R.string.error_somethingWentWrong)))
                            }
                        }, { emitter.tryOnError(it) }))
            }
        }

        /**
         * Looks the member up by barcode alone, then applies the same appUserId and last-name
         * checks as signupInsert.
         */
        fun signupBarcode(loginService: LoginService, context: Context, barcode: String, lastName: String): Observable<User> {
            return Observable.create { emitter ->
                emitter.setDisposable(loginService.loginBarcode(barcode)
                        .subscribe({ user ->
                            if (user.appUserId != 0) {
                                if (lastName.lowercase().trim() == user.lastName?.lowercase()?.trim()) {
                                    emitter.onNext(user)
                                } else {
                                    emitter.tryOnError(Exception(context.getString(R.string.error_lastNameDoesNotMatch)))
                                }
                            } else {
                                emitter.tryOnError(Exception(context.getString(R.string.error_somethingWentWrong)))
                            }
                        }, { emitter.tryOnError(it) }))
            }
        }

        /**
         * Because lastName comes after the defaulted parameters, callers usually pass it by name.
         * The company value is sent as memberId.
         */
        fun signup(loginService: LoginService, email: String,
                   firstName: String, company: String,
                   newAppUserId: Int = 0, newHomeClubId: Int = 0,
                   newPassword: String = "", newUserName: String = "",
                   lastName: String): Observable<IdValueResponse> {
            return Observable.create { emitter ->
                emitter.setDisposable(loginService.register(firstName = firstName, lastName = lastName, email = email, appUserId = newAppUserId,
                        userName = newUserName, password = newPassword, homeClubID = newHomeClubId, memberId = company)
                        .subscribe({
                            // Only the first element of the response list is used, and an empty
                            // list makes first() throw.
                            val response = it.first()
                            // ID is a String here, so failure is the text "0", not the number 0.
                            if (response.ID != "0") {
                                emitter.onNext(response)
                            } else {
                                emitter.tryOnError(Exception("Wrong last name"))
                            }
                        }, { emitter.tryOnError(it) }))
            }
        }

        /**
         * Writes null under the same key that get reads, which drops the locally stored user.
         */
        fun clear(context: Context) {
            GsonSharedPreference(PreferenceManager.getDefaultSharedPreferences(context), "user", User::class.java).value = null
        }

        fun getAppUserInfo(appService: AppService, appUserId: Int, context: Context): Observable<User> {
            return Observable.create { emitter ->
                emitter.setDisposable(appService.getUserInfoByAppUserId(appUserId)
                        .subscribe({
                            // As in signupInsert, appUserId 0 means the refresh failed, and the
                            // stored user is left unchanged.
                            if (it.appUserId == 0) {
                                emitter.tryOnError(Exception("Failed to update user info"))
                            } else {
                                // The user is saved before it is emitted, so a subscriber that
                                // calls get() inside onNext sees the new data.
                                it.save(context)
                                emitter.onNext(it)
                            }
                        }, { emitter.tryOnError(it) }))
            }
        }
    }

    // Overwrites whatever user was stored before.
    fun save(context: Context) {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        GsonSharedPreference(sharedPrefs, "user", User::class.java).value = this
    }

    // Uses the stored favoriteOrganizationID, which updateFavoriteClub also treats as the home
    // club.
    fun getFavoriteOrganization(appService: AppService): Observable<Organization> {
        return appService.getOrganization(organizationId = favoriteOrganizationID)
    }

    fun getScheduleList(appService: AppService): Observable<List<ScheduleItem>> {
        return appService.getScheduleList(appUserId = appUserId)
    }

    // Each default is taken from this user, so for example updateInfo(appService, newEmail = x)
    // sends every current value with only the email changed. A null userName or password is sent
    // as "". NETWORK_ID is parsed with toInt, which throws if it is not numeric.
    fun updateInfo(appService: AppService,
                   newAppUserId: Int = this.appUserId,
                   newFirstName: String? = this.firstName,
                   newLastName: String? = this.lastName,
                   newUserName: String? = this.networkUserName,
                   newPassword: String? = this.password,
                   newEmail: String? = this.email,
                   newNetworkId: Int = BuildConfig.NETWORK_ID.toInt(),
                   newHomeClubId: Int = this.favoriteOrganizationID): Observable<List<IdValueResponse>> {
        return appService.updateUser(newAppUserId, newFirstName, newLastName, newUserName ?: "", newPassword ?: "", newEmail, newNetworkId, newHomeClubId)
    }

    fun getOrganizationsAsClubs(appService: AppService): Observable<List<ClubDetailed>> {
        return appService.getOrganizationsAsClubs()
    }

    // Stores the new home club, refreshes the saved user, then loads that club
    fun updateFavoriteClub(appService: AppService, newHomeClubId: Int, context: Context, appUserId: Int): Observable<Organization> {
        // ignoreElements drops the update reply but keeps its errors, and andThen starts the next
        // step only after the previous one completes. take(1) is needed because getAppUserInfo
        // never completes by itself, so without it getOrganization would never run. The update
        // uses this.appUserId, while the refresh uses the appUserId argument.
        return updateInfo(appService, newHomeClubId = newHomeClubId)
                .ignoreElements()
                .andThen(getAppUserInfo(appService, appUserId, context).take(1).ignoreElements())
                .andThen(appService.getOrganization(organizationId = newHomeClubId))
    }

    // Unlike getScheduleList, this call and the ones below send the appUserId passed in, not this
    // user's.
    fun updateMemberId(appService: AppService, appUserId: Int, memberId: String?, networkId: Int): Observable<List<IdValueResponse>> {
        return appService.updateMemberId(appUserId, memberId, networkId)
    }

    // Forwards memberImage and fileName to setUserImage unchanged. Nothing is stored locally, so
    // profileFileName changes only after a later refresh.
    fun updateUserImage(appService: AppService, appUserId: Int, memberImage: String, fileName: String): Observable<List<IdValueResponse>> {
        return appService.setUserImage(appUserId, memberImage, fileName)
    }

    // Returns the organizations linked to the given appUserId.
    fun getOrganizationsByMember(appService: AppService, appUserId: Int): Observable<List<Organization>> {
        return appService.getOrganizationsByMember(appUserId = appUserId)
    }
}
