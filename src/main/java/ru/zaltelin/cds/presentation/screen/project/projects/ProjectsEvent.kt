/*
 * Declares two payload-free screen events as singleton objects, so every dispatch reuses one
 * instance.
 */
package ru.zaltelin.cds.presentation.screen.project.projects

sealed interface ProjectsEvent {

    object LoadData : ProjectsEvent

    object ClearProjects : ProjectsEvent
}
