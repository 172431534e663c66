package ru.zaltelin.cds.utils

import android.content.Context

/**
 * Реализация StringProvider для Android
 * Использует Resources из Context
 *
 * @param context Контекст приложения для доступа к ресурсам
 */
class AndroidStringProvider(
    private val context: Context
) : StringProvider {

    /**
     * Unknown keys return the key itself, so a missing enum entry shows as raw text instead of
     * throwing.
     */
    override fun getString(key: String): String {
        return StringResource.fromString(key)?.let { resource ->
            context.getString(resource.resId)
        } ?: key // Возвращаем ключ, если ресурс не найден
    }

    override fun getString(key: String, vararg args: Any): String {
        // Without args the plain lookup runs, so the string is not passed through format
        // processing.
        return StringResource.fromString(key)?.let { resource ->
            if (args.isEmpty()) {
                context.getString(resource.resId)
            } else {
                context.getString(resource.resId, *args)
            }
        } ?: key
    }

    /**
     * No fallback is needed because the enum already holds the resource id.
     */
    fun getString(resource: StringResource): String {
       return context.getString(resource.resId)
    }
}
