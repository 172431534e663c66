/*
 * Registers Koin factories for the employee use cases, so every injection builds a new instance.
 * Each use case gets two constructor arguments: the first is resolved by type alone, and the
 * second is the definition registered under the qualifier named IO.
 */
package ru.zaltelin.cds.di.usecase

import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.zaltelin.cds.domain.usecase.employee.AddEmployeeUseCase
import ru.zaltelin.cds.domain.usecase.employee.GetEmployeeUseCase
import ru.zaltelin.cds.domain.usecase.employee.GetEmployeesUseCase
import ru.zaltelin.cds.domain.usecase.employee.SaveEmployeeUseCase
import ru.zaltelin.cds.domain.usecase.employee.SearchEmployeesUseCase

// Для Employee UseCase
val employeeUseCaseModule = module {
    // Lookups run only when a use case is requested, so a missing IO definition fails at injection
    // time, not at startup.
    factory {
        GetEmployeesUseCase(
            get(),
            get(qualifier = named("IO"))
        )
    }
    factory {
        GetEmployeeUseCase(
            get(),
            get(qualifier = named("IO"))
        )
    }
    factory {
        SaveEmployeeUseCase(
            get(),
            get(qualifier = named("IO"))
        )
    }
    factory {
        AddEmployeeUseCase(
            get(),
            get(qualifier = named("IO"))
        )
    }
    factory {
        SearchEmployeesUseCase(
            get(),
            get(qualifier = named("IO"))
        )
    }
}
