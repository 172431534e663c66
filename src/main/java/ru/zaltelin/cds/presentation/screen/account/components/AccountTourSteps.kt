/*
 * Defines the account screen's guided tour as seven steps, each with an id, title, description and
 * button settings, plus a table mapping each step id to a position number. The string constants
 * are the shared keys between the two, and every step id in all has an entry in lazyColumnIndex.
 * Step order in all differs from the order of those positions.
 */
package ru.zaltelin.cds.presentation.screen.account.components

import ru.zaltelin.cds.presentation.components.TourStep

object AccountTourSteps {
    /**
     * Each constant serves both as a TourStep id and as a lazyColumnIndex key, so a renamed value
     * stays consistent in both places.
     */
    const val RESTRICTED_ACTIONS = "restricted_actions"
    const val ADD_ORG = "add_org"
    const val ADD_EMPLOYEE = "add_employee"
    const val ADD_EMPLOYEE_TO_ORG = "add_employee_to_organization"
    const val ADD_LICENSE = "add_license"
    const val ADD_PROJECT = "add_project"
    const val CHOOSE_PROJECT = "choose_project"

    /**
     * Positions do not follow tour order: ADD_PROJECT, sixth in all, maps to 2, below the 5 shared
     * by the four steps before it. CHOOSE_PROJECT alone maps to -1, which is not a valid list
     * position, so any caller must handle it separately.
     */
    val lazyColumnIndex = mapOf(
        RESTRICTED_ACTIONS to 0,
        ADD_PROJECT to 2,
        ADD_ORG to 5,
        ADD_EMPLOYEE to 5,
        ADD_EMPLOYEE_TO_ORG to 5,
        ADD_LICENSE to 5,
        CHOOSE_PROJECT to -1
    )

    /**
     * List order matches the numbering in each title, 1 to 7. Only the first, sixth and seventh
     * steps set showNextButton to true, and only the last sets actionButtonText.
     */
    val all = listOf(
        TourStep(
            id = RESTRICTED_ACTIONS,
            title = "1. Начало",
            description = "Чтобы приступить к работе, отправьте заявку на демо-доступ или приобретите лицензии.",
            showNextButton = true
        ),
        TourStep(
            id = ADD_ORG,
            title = "2. После активации доступа",
            description = "Когда демо-доступ или лицензии активированы, требуется создать юридическое лицо в системе.",
            showNextButton = false
        ),
        TourStep(
            id = ADD_EMPLOYEE,
            title = "3. Добавление сотрудников в организацию (№ 1)",
            description = "Найдите пользователя по email или ФИО и добавьте его в вашу компанию.",
            showNextButton = false
        ),
        TourStep(
            id = ADD_EMPLOYEE_TO_ORG,
            title = "4. Добавление сотрудников в организацию (№ 2)",
            description = "Сообщите сотруднику ИНН вашей организации — он сможет самостоятельно отправить запрос на присоединение.\nВы можете пригласить пользователя в систему, нажмите кнопку «Отправить приглашение» — письмо придет ему на e-mail.",
            showNextButton = false
        ),
        TourStep(
            id = ADD_LICENSE,
            title = "5. Назначение лицензий",
            description = "Чтобы сотрудники могли начать работу, назначьте лицензию каждому подключённому пользователю в разделе «Все сотрудники».",
            showNextButton = false
        ),
        TourStep(
            id = ADD_PROJECT,
            title = "6. Создание и заполнение карточки проекта",
            description = "Создайте проект и заполните все необходимые поля. Назначение на роли в проекте происходит через вкладку «Участники» на каждом проекте по отдельности.",
            showNextButton = true
        ),
        TourStep(
            id = CHOOSE_PROJECT,
            title = "7. Создание и заполнение карточки проекта",
            description = "Для начала работы с проектами, требуется перейти на пункт меню «Проекты». Следующим шагом необходимо выбрать конкретный проект нажав на его наименованое. Далее назначить сотрудников на роли через вкладку «Участники» и загрузить чертежи через вкладку «Документы».",
            actionButtonText = "Завершить",
            showNextButton = true
        )
    )
}
