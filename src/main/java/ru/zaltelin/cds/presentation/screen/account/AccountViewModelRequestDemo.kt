/*
 * Requests demo access from the repository and returns its BaseResult unchanged.
 */
package ru.zaltelin.cds.presentation.screen.account

import ru.zaltelin.cds.domain.model.BaseResult

internal suspend fun AccountViewModel.requestDemoAccess(): BaseResult = demoAccessRepository.request()
