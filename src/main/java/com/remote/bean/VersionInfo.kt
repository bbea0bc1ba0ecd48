/*
 * Every field starts null, so a field the JSON lacks stays null and readers must check it,
 * mustUpdate included.
 */
package com.remote.bean

/** The version config (configKey "version_message_info"), read from configValue's JSON. */
class VersionInfo {
    var versionId: String? = null
    var versionBody: String? = null
    var downloadUrl: String? = null
    var mustUpdate: Boolean? = null
}
