/*
 * Gson model of an organization: its OrganizationID and Name fields.
 */
package com.selsalix.motionvibe.api.model

import com.google.gson.annotations.SerializedName

class Organization(@SerializedName("OrganizationID") val organizationId: Int, @SerializedName("Name") val name: String)
