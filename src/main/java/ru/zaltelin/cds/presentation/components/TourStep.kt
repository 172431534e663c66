package ru.zaltelin.cds.presentation.components

/**
 * One step of an onboarding tour; actionButtonText replaces the "next" caption.
 */
data class TourStep(
    val id: String,
    val title: String,
    val description: String,
    val showNextButton: Boolean,
    val actionButtonText: String? = null,
)
