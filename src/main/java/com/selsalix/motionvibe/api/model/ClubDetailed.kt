/*
 * Gson model of one OrganizationsAsClubs entry, keyed by JSON names.
 */
package com.selsalix.motionvibe.api.model

import com.google.gson.annotations.SerializedName

class ClubDetailed(@SerializedName("ClubID") val clubId: Int, @SerializedName("ClubName") val clubName: String)
