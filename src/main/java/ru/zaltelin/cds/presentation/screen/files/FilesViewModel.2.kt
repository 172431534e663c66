package ru.zaltelin.cds.presentation.screen.files

fun String.toCloudUrl(fullPath: String, organizationId: String? = null): String {
    // Strip trailing "/api/", "/api" and "/" to get the cloud base address
    val baseUrl = this
        .removeSuffix("/api/")
        .removeSuffix("/api")
        .removeSuffix("/")

    // Only whether organizationId is null matters, never its value; "x/api/" with "/a" gives
    // "x/a".
    return if (organizationId != null) {
        "$baseUrl/${fullPath.trimStart('/')}"
    } else fullPath
}
