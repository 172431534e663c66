/*
 * Holds user settings as 0/1 integer flags; fields with @Expose carry explicit JSON names, while
 * id, hideTabsTitles, lastSyncDate and disablePushes have no Gson annotations.
 */
package ru.zaltelin.cds.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SettingsEntity(
    var id: Int = 1,
    @Expose
    @SerializedName("showArchive")
    var showArchive: Int = 0,
    @Expose
    @SerializedName("push")
    var push: Int = 0,
    @Expose
    @SerializedName("email")
    var email: Int = 0,
    @Expose
    @SerializedName("notification_all")
    var notificationAll: Int = 0,
    @Expose
    @SerializedName("notification_important")
    var notificationImportant: Int = 0,
    var hideTabsTitles: Int = 0,
    var lastSyncDate: String? = null,
    var disablePushes: Int = 0,
    @Expose
    @SerializedName("photo_recognition")
    var photoRecognition: Int = 0
) :
    Serializable {

    companion object {
        /**
         * Fixed at 1 so Java deserialization does not reject stored instances over a computed
         * version mismatch.
         */
        private const val serialVersionUID: Long = 1
    }
}
