/*
 * Constants; API_URL is Retrofit's base URL and the test server's port.
 */
package com.selsalix.motionvibe

object BuildConfig {
    const val NETWORK_ID = "1"
    const val API_URL = "http://localhost:8089/"
}
