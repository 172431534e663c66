/*
 * Exception carrying the message of a failed analytics API response.
 */
package ru.zaltelin.cds.domain.usecase.analytics

class AnalyticsException(message: String) : Exception(message)
