/*
 * Robolectric tests of User's account and club calls, sent through App's real Retrofit services to
 * an in-process MockWebServer. JUnit builds a new instance for each test, so every test gets a new
 * server and a new WebApi dispatcher whose in-memory users start empty. The helpers member and
 * signedIn create accounts through LoginService. User.get and User.clear work on the locally saved
 * user. Calls block with blockingFirst, or go through test() when an error message is expected.
 */
package com.selsalix.motionvibe

import com.google.gson.Gson
import com.selsalix.motionvibe.api.model.User
import okhttp3.HttpUrl
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserTest {

    /**
     * The cast assumes Robolectric creates this app's App class; lazy defers the lookup until
     * first use inside a test.
     */
    private val app by lazy { RuntimeEnvironment.getApplication() as App }
    private val login by lazy { app.loginService }
    private val api by lazy { app.appService }
    private val server = MockWebServer()

    @Before
    fun start() {
        server.setDispatcher(WebApi())
        // The server must listen on the port of the fixed base URL before any service call, or
        // App's clients reach nothing.
        server.start(HttpUrl.get(BuildConfig.API_URL).port())
    }

    @After
    fun stop() = server.shutdown()

    /**
     * A second call with the same barcode finds the stored record instead of adding one, which is
     * what lets a different last name produce a mismatch.
     */
    private fun member(lastName: String = "Lee", barcode: String = "B1") = User.signupInsert(login, app, barcode, "Ann", lastName, "a@x.org")

    /**
     * Registers ann with password pw and home club 1, then logs in with the given password. It
     * returns whatever is saved locally, so a wrong password should yield null.
     */
    private fun signedIn(password: String = "pw"): User? {
        User.signup(login, "a@x.org", "Ann", "B1", newHomeClubId = 1, newPassword = "pw", newUserName = "ann", lastName = "Lee").blockingFirst()
        User.login(login, app, "ann", password).blockingFirst()
        return User.get(app)
    }

    @Test
    fun logIn() {
        // For a wrong password WebApi replies with AppUserID 0, and the test requires that no user
        // is saved; the same account then logs in with pw.
        assertNull(signedIn("wrong"))
        User.login(login, app, "ann", "pw").blockingFirst()
        assertEquals("Lee", User.get(app)?.lastName)
    }

    @Test
    fun logOut() {
        // The User is built straight from JSON, so the save, get and clear round trip needs no
        // server.
        Gson().fromJson("""{"AppUserID":7}""", User::class.java).save(app)
        assertEquals(7, User.get(app)?.appUserId)
        User.clear(app)
        assertNull(User.get(app))
    }

    @Test
    fun signUpAsNewMember() {
        assertEquals("B1", member().blockingFirst().memberId)
        // Ray against the stored Lee must give the mismatch message; an empty barcode makes WebApi
        // reply with AppUserID 0, which must map to the generic error.
        member("Ray").test().assertErrorMessage(app.getString(R.string.error_lastNameDoesNotMatch))
        member(barcode = "").test().assertErrorMessage(app.getString(R.string.error_somethingWentWrong))
    }

    @Test
    fun signUpWithBarcode() {
        member().blockingFirst()
        // The test expects LEE to match the stored Lee; the unknown barcode B2 gets AppUserID 0
        // and the generic error.
        assertEquals("B1", User.signupBarcode(login, app, "B1", "LEE").blockingFirst().memberId)
        User.signupBarcode(login, app, "B2", "Lee").test().assertErrorMessage(app.getString(R.string.error_somethingWentWrong))
        User.signupBarcode(login, app, "B1", "Ray").test().assertErrorMessage(app.getString(R.string.error_lastNameDoesNotMatch))
    }

    @Test
    fun register() {
        val id = member().blockingFirst().appUserId
        // With Ray, WebApi finds no matching user and replies with ID "0", which must surface as
        // "Wrong last name"; lee matches Lee ignoring case and echoes the user's id.
        User.signup(login, "a@x.org", "Ann", "B1", id, 1, "pw", "ann", "Ray").test().assertErrorMessage("Wrong last name")
        assertEquals("$id", User.signup(login, "a@x.org", "Ann", "B1", id, 1, "pw", "ann", "lee").blockingFirst().ID)
        User.login(login, app, "ann", "pw").blockingFirst()
        assertEquals(id, User.get(app)?.appUserId)
    }

    @Test
    fun refreshUser() {
        val id = member().blockingFirst().appUserId
        assertEquals(id, User.getAppUserInfo(api, id, app).blockingFirst().appUserId)
        assertEquals("B1", User.get(app)?.memberId)
        // Id 99 is unknown to WebApi, which replies with AppUserID 0, and the call must fail.
        User.getAppUserInfo(api, 99, app).test().assertErrorMessage("Failed to update user info")
    }

    @Test
    fun editProfile() {
        val user = signedIn()!!
        // updateInfo changes only the first name, yet the later fetch must still show user name
        // ann, so the other fields must be sent unchanged.
        user.updateInfo(api, newFirstName = "Jo").blockingFirst()
        user.updateMemberId(api, user.appUserId, "M9", 1).blockingFirst()
        user.updateUserImage(api, user.appUserId, "aW1n", "a.png").blockingFirst()
        val info = User.getAppUserInfo(api, user.appUserId, app).blockingFirst()
        assertEquals(listOf("Jo", "ann", "M9", "a.png"), listOf(info.firstName, info.networkUserName, info.memberId, info.profileFileName))
    }

    @Test
    fun clubs() {
        val user = signedIn()!!
        // Signup set home club 1, so the favorite is Downtown, and the schedule holds club 1's two
        // classes in order.
        assertEquals("Downtown", user.getFavoriteOrganization(api).blockingFirst().name)
        assertEquals(3, user.getOrganizationsAsClubs(api).blockingFirst().size)
        assertEquals(listOf("Yoga", "Spin"), user.getScheduleList(api).blockingFirst().map { it.className })
        // Changing the favorite to club 2 must also update the saved user; WebApi remembers every
        // home club a user has had, so the member's organizations become 1 and 2.
        assertEquals("Riverside", user.updateFavoriteClub(api, 2, app, user.appUserId).blockingFirst().name)
        assertEquals(2, User.get(app)?.favoriteOrganizationID)
        assertEquals(listOf(1, 2), user.getOrganizationsByMember(api, user.appUserId).blockingFirst().map { it.organizationId })
    }
}
