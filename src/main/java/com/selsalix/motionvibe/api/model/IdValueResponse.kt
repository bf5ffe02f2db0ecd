/*
 * Gson model of one entry in update replies; ID is a string.
 */
package com.selsalix.motionvibe.api.model

import com.google.gson.annotations.SerializedName

class IdValueResponse(@SerializedName("ID") val ID: String)
