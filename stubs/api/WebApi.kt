// Stand-in for the app's web API: a MockWebServer dispatcher that keeps users, clubs and classes in memory.
package com.selsalix.motionvibe

import com.google.gson.Gson
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

class WebApi : Dispatcher() {

    private val clubs = mapOf(1 to "Downtown", 2 to "Riverside", 3 to "Lakeside")
    private val classes = listOf(Triple(1, 1, "Yoga"), Triple(2, 1, "Spin"), Triple(3, 2, "Boxing"))
    private val users = mutableListOf<MutableMap<String, Any?>>()
    private val homes = mutableMapOf<Any?, MutableSet<Any?>>()
    private val images = mutableMapOf<String?, String?>()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        fun q(name: String) = url.queryParameter(name)
        val none = mapOf("AppUserID" to 0)
        val user = users.find { it["AppUserID"] == q("AppUserID")?.toInt() }
        fun org(id: Int?) = mapOf("OrganizationID" to id, "Name" to clubs[id])
        fun add(vararg fields: Pair<String, Any?>) = mutableMapOf("AppUserID" to users.size + 1, *fields).also { users += it }
        fun update(u: MutableMap<String, Any?>?, vararg fields: Pair<String, Any?>): Any {
            if (u == null) return listOf(mapOf("ID" to "0"))
            u.putAll(fields)
            homes.getOrPut(u["AppUserID"]) { mutableSetOf() } += u["FavoriteOrganizationID"]
            return listOf(mapOf("ID" to "${u["AppUserID"]}"))
        }
        val answer = when (url.pathSegments().last()) {
            "Login" -> users.find { it["NetworkUserName"] == q("UserName") && it["Password"] == q("Password") } ?: none
            "LoginBarcode" -> users.find { it["MemberID"] == q("Barcode") } ?: none
            "LoginInsert" -> if (q("Barcode").isNullOrBlank()) none else users.find { it["MemberID"] == q("Barcode") }
                    ?: add("MemberID" to q("Barcode"), "FirstName" to q("FirstName"), "LastName" to q("LastName"), "Email" to q("Email"))
            "Register" -> update(if (q("AppUserID") == "0") add("FirstName" to q("FirstName"), "LastName" to q("LastName"))
                    else user?.takeIf { q("LastName").equals(it["LastName"] as String?, true) },
                    "NetworkUserName" to q("UserName"), "Password" to q("Password"), "Email" to q("Email"),
                    "FavoriteOrganizationID" to q("HomeClubID")?.toInt(), "MemberID" to q("MemberID"))
            "UserInfo" -> user ?: none
            "UpdateUser" -> update(user, "FirstName" to q("FirstName"), "LastName" to q("LastName"), "NetworkUserName" to q("UserName"),
                    "Password" to q("Password"), "Email" to q("Email"), "FavoriteOrganizationID" to q("HomeClubID")?.toInt())
            "UpdateMemberID" -> update(user, "MemberID" to q("MemberID"))
            "SetUserImage" -> update(user?.also { images[q("FileName")] = q("MemberImage") }, "ProfileFileNameMobile" to q("FileName"))
            "Organization" -> org(q("OrganizationID")?.toInt())
            "OrganizationsAsClubs" -> clubs.map { mapOf("ClubID" to it.key, "ClubName" to it.value) }
            "OrganizationsByMember" -> clubs.keys.filter { it in homes[user?.get("AppUserID")].orEmpty() }.map(::org)
            "ScheduleList" -> classes.filter { it.second == user?.get("FavoriteOrganizationID") }.map { mapOf("ScheduleID" to it.first, "ClassName" to it.third) }
            else -> return MockResponse().setResponseCode(404)
        }
        return MockResponse().setBody(Gson().toJson(answer))
    }
}
