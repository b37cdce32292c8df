/*
 * Gson reads the token response into this object, and sessionToken stays null when the key is
 * absent.
 */
package app.session.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SessionTokenBody {
    @SerializedName("sessionToken")
    @Expose
    val sessionToken: String? = null
}
