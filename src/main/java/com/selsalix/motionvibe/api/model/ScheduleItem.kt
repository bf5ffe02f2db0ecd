/*
 * Gson model of one ScheduleList entry: schedule id and class name.
 */
package com.selsalix.motionvibe.api.model

import com.google.gson.annotations.SerializedName

class ScheduleItem(@SerializedName("ScheduleID") val scheduleId: Int, @SerializedName("ClassName") val className: String)
