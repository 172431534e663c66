/*
 * Marker interface for UI side-effect types; it declares no members.
 */
package ru.zaltelin.cds.presentation

interface UISideEffects
