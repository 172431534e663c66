/*
 * Declares one demo-access request whose outcome is reported as a BaseResult.
 */
package ru.zaltelin.cds.repositories

import ru.zaltelin.cds.domain.model.BaseResult

interface DemoAccessRepository {
	suspend fun request(): BaseResult
}
