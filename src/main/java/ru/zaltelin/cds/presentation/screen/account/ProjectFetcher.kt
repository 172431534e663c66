/*
 * Returns the view model's fetchProjects Result, a list of projects, unchanged.
 */
package ru.zaltelin.cds.presentation.screen.account

import kotlin.Result
import ru.zaltelin.cds.domain.model.account.Project

private class ProjectFetcher(
    private val model: AccountViewModel,
) {

    suspend fun fetch(): Result<List<Project>> = model.fetchProjects()
}
