/*
 * Empty marker extended by BreadcrumbsState, ErrorableState and LoadableState.
 */
package ru.zaltelin.cds.presentation

interface UiState
