/*
 * Latest release info from the version endpoint, parsed by Gson.
 */
package com.talremex.app.api

data class AppVersionResponse(
    val versionName: String,
    val versionCode: Int,
    val apkUrl: String,
    val releaseNotes: String,
    val forceUpdate: Boolean
)
