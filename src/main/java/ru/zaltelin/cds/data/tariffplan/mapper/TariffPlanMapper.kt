/*
 * Extension functions turn tariff plan responses into domain TariffPlan objects; the list version
 * maps each element in order.
 */
package ru.zaltelin.cds.data.tariffplan.mapper

import ru.zaltelin.cds.data.tariffplan.TariffPlanResponse
import ru.zaltelin.cds.domain.model.tariffplans.TariffPlan

/**
 * The response's feature field fills features; the other fields copy across under the same names.
 */
fun TariffPlanResponse.toDomain(): TariffPlan =
    TariffPlan(
        id = this.id,
        title = this.title,
        description = this.description,
        price = this.price,
        features = this.feature
    )

fun List<TariffPlanResponse>.toDomain(): List<TariffPlan> =
    this.map { it.toDomain() }
