/*
 * Creates one shared OrganizationSession on demand. init must run before getInstance, and later
 * init calls keep the first instance.
 */
package ru.zaltelin.cds.core.project

import kotlin.jvm.JvmStatic

object OrganizationSessionProvider {
    private var instance: OrganizationSession? = null

    @JvmStatic
    fun init() {
        if (instance == null) {
            instance = OrganizationSession()
        }
    }

    @JvmStatic
    fun getInstance(): OrganizationSession {
        return instance ?: throw IllegalStateException("Call OrganizationSessionProvider.init() before DI start")
    }
}
