package ru.zaltelin.cds.di.usecase

import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.zaltelin.cds.domain.usecase.queue.AddRequestQueueItemUseCase
import ru.zaltelin.cds.domain.usecase.queue.ProcessRequestQueueItemUseCase
import ru.zaltelin.cds.domain.usecase.queue.UpdateRequestQueueItemUseCase
import ru.zaltelin.cds.repositories.RequestQueueRepository

/**
 * Модуль регистрации UseCase для управления очередью запросов.
 *
 * **Зависимости:**
 * - [RequestQueueRepository] - репозиторий для работы с очередью
 * - [CoroutineDispatcher] с квалификатором "IO" - диспетчер корутин
 *
 * **Инъекции:**
 * - [ProcessRequestQueueItemUseCase] получает все необходимые UseCase и репозиторий через DI
 *
 * **Логика:**
 * Регистрирует UseCase для добавления, обновления и обработки
 * элементов очереди запросов.
 */
val requestQueueItemUseCase = module {

    /**
     * UseCase для добавления запроса в очередь.
     */
    factory { AddRequestQueueItemUseCase(get<RequestQueueRepository>()) }

    /**
     * UseCase для обновления существующего запроса в очереди.
     */
    factory { UpdateRequestQueueItemUseCase(get<RequestQueueRepository>()) }

    /**
     * UseCase для обработки элемента очереди.
     */
    factory {
        // Every injection builds a new instance with its own add and update use cases, since all
        // three are factories. The dispatcher resolves only from a binding qualified named("IO");
        // an unqualified CoroutineDispatcher does not match, and Koin fails when this factory
        // runs, not when the module loads.
        ProcessRequestQueueItemUseCase(
            repository = get<RequestQueueRepository>(),
            addItemUseCase = get<AddRequestQueueItemUseCase>(),
            updateItemUseCase = get<UpdateRequestQueueItemUseCase>(),
            dispatcher = get<CoroutineDispatcher>(named("IO"))
        )
    }
}
