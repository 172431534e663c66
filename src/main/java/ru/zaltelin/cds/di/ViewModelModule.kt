/*
 * Tells Koin how to build each screen's view model. Every entry pulls its collaborators from the
 * container with get(), which matches on the type of the constructor parameter it fills. Entries
 * with a parameter lambda also take runtime values from the parameters the caller passes when it
 * asks for the view model. The entries only declare how to build each one, so nothing is created
 * until a screen requests its view model. Every get() must find a definition in some module loaded
 * with this one, or that view model fails to build the first time a screen asks for it.
 */
package ru.zaltelin.cds.di

import androidx.lifecycle.SavedStateHandle

import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

import ru.zaltelin.cds.presentation.screen.account.AccountViewModel
import ru.zaltelin.cds.presentation.screen.account.invitation.EmailInvitationViewModel
import ru.zaltelin.cds.presentation.screen.addemployee.AddEmployeeViewModel
import ru.zaltelin.cds.presentation.screen.addorganization.AddOrganizationViewModel
import ru.zaltelin.cds.presentation.screen.allemployees.AllEmployeesViewModel
import ru.zaltelin.cds.presentation.screen.analytics.AnalyticsViewModel
import ru.zaltelin.cds.presentation.screen.attachments.AttachmentsViewModel
import ru.zaltelin.cds.presentation.screen.auth.forgotpassword.ForgotPasswordViewModel
import ru.zaltelin.cds.presentation.screen.auth.login.LoginViewModel
import ru.zaltelin.cds.presentation.screen.auth.registration.RegistrationViewModel
import ru.zaltelin.cds.presentation.screen.auth.resetpassword.ResetPasswordViewModel
import ru.zaltelin.cds.presentation.screen.documents.DocumentsViewModel
import ru.zaltelin.cds.presentation.screen.editemployee.EditEmployeeViewModel
import ru.zaltelin.cds.presentation.screen.files.FilesViewModel
import ru.zaltelin.cds.presentation.screen.note_edit.NoteEditViewModel
import ru.zaltelin.cds.presentation.screen.organizations.contract.OrganizationsViewModel
import ru.zaltelin.cds.presentation.screen.paymentshistory.PaymentHistoryViewModel
import ru.zaltelin.cds.presentation.screen.pdfview.PdfViewModel
import ru.zaltelin.cds.presentation.screen.profile.ProfileViewModel
import ru.zaltelin.cds.presentation.screen.project.addproject.AddProjectViewModel
import ru.zaltelin.cds.presentation.screen.project.projects.ProjectsViewModel
import ru.zaltelin.cds.presentation.screen.settings.SettingsViewModel
import ru.zaltelin.cds.presentation.screen.splash.SplashViewModel
import ru.zaltelin.cds.presentation.screen.tariffplans.system.PlansViewModel
import ru.zaltelin.cds.presentation.screen.tariffplans.system.PromoDialogViewModel
import ru.zaltelin.cds.presentation.screen.tariffplans.user.LicenseConstructorViewModel
import ru.zaltelin.cds.services.PermissionService
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs

/**
 * Entries with no parameter lambda can be requested without parametersOf. Entries that destructure
 * values need the caller to supply every slot in the declared order. A missing get() definition is
 * found only when that view model is first created, not when Koin starts.
 */
val viewModelModule = module {
    // The five values are destructured by position from the caller's parametersOf, so they must be
    // passed in exactly this order and with these types. projectId, structureId and breadcrumbs may
    // be null, but a value must still be passed in each slot.
    viewModel { (projectId: Int?, structureId: String?, isMainPane: Boolean, breadcrumbs: Breadcrumbs?, fromBreadCrumbs: Boolean) ->
        AnalyticsViewModel(
            analyticsUseCase = get(),
            breadcrumbsUseCase = get(),
            dateFormatter = get(),
            stringProvider = get(),
            projectId = projectId,
            structureId = structureId,
            isMainPane = isMainPane,
            breadcrumbs = breadcrumbs,
            fromBreadCrumbs = fromBreadCrumbs
        )
    }

    // hasDocumentationAccess is worked out once, while the view model is built, from a
    // PermissionService made here from androidApplication() rather than taken from the container.
    // The screen keeps that Boolean for its whole life, so a permission change takes effect only
    // in a new instance. androidApplication() needs Koin to have been started with an Android
    // context. args is read from the caller's parameters through params.get(), so the caller must
    // pass a value of the args parameter's type.
    viewModel { params ->
        DocumentsViewModel(
            getStructureDocumentsUseCase = get(),
            getDocumentsByParentUseCase = get(),
            createFolderUseCase = get(),
            deleteDocumentUseCase = get(),
            uploadDocumentUseCase = get(),
            changeFavoriteStatusUseCase = get(),
            downloadDocumentUseCase = get(),
            authStateHolder = get(),
            breadcrumbsUseCase = get(),
            hasDocumentationAccess = PermissionService(androidApplication()).hasAccess("page.view.documentation"),
            args = params.get(),
            appContext = get()
        )
    }

    // Each get() is resolved by the type of the constructor parameter it fills, so these
    // positional calls track the constructor's parameter types, not their names. The last three
    // values come from the caller's parametersOf, in this order; breadcrumbs may be null.
    viewModel { (projectId: Int, structureId: Int, breadcrumbs: Breadcrumbs?) ->
        AttachmentsViewModel(get(), get(), get(), get(), get(), projectId, structureId, breadcrumbs)
    }
    // The first five arguments come from the container, each matched to the type of its
    // constructor parameter. The sixth is read from the caller's parameters, so this view model
    // cannot be built unless the caller passes a value of that type.
    viewModel { params -> FilesViewModel(get(), get(), get(), get(), get(), params.get()) }

    // Named arguments tie each get() to a constructor parameter by name. Reordering the
    // constructor does not affect this call, but changing a parameter's type changes which
    // definition get() looks up.
    viewModel {
        RegistrationViewModel(
            registerUseCase = get(),
            emailVerificationUseCase = get(),
            resendConfirmationUseCase = get(),
            postAuthenticationUseCase = get()
        )
    }

    // Needs nothing from the caller. Each of the six get() calls, including the one for service,
    // needs exactly one matching definition for its parameter type, or creation throws.
    viewModel {
        LoginViewModel(
            loginUseCase = get(),
            loginVerifyUseCase = get(),
            resendConfirmationUseCase = get(),
            postAuthenticationUseCase = get(),
            service = get(),
            loginCorporateUseCase = get()
        )
    }
    // The smallest entry: it needs one container definition and no caller input.
    viewModel {
        ForgotPasswordViewModel(
            forgotPasswordUseCase = get()
        )
    }
    // Both values are Strings taken by position, so a caller that swaps token and email still
    // builds without error but fills the wrong fields.
    viewModel { (token: String, email: String) ->
        ResetPasswordViewModel(
            resetPasswordUseCase = get(),
            token = token,
            email = email
        )
    }

    // Needs no caller input. All nine collaborators, including the repositories and session
    // objects, come from the container each time a new instance is built.
    viewModel {
        AccountViewModel(
            licensesRepository = get(),
            projectsRepository = get(),
            getEmployeesUseCase = get(),
            demoAccessRepository = get(),
            clientRepository = get(),
            networkMonitor = get(),
            session = get(),
            organizationSession = get(),
            tourPreferences = get()
        )
    }
    // Needs no caller input, so it can be requested with a plain viewModel() call. All eight
    // collaborators must be resolvable when it is first requested.
    viewModel {
        SplashViewModel(
            sessionManager = get(),
            syncSettingsDataUseCase = get(),
            getSettingsUseCase = get(),
            getUserSettingsUseCase = get(),
            getLocalSettingsUseCase = get(),
            postAuthenticationUseCase = get(),
            loadUserUseCase = get(),
            userService = get()
        )
    }


    // The trailing comma after stringProvider is allowed by Kotlin and leaves the call unchanged.
    viewModel {
        AddEmployeeViewModel(
            getOrganizationsUseCase = get(),
            searchEmployeesUseCase = get(),
            addEmployeeUseCase = get(),
            stringProvider = get(),
        )
    }


    // The SavedStateHandle is destructured from the caller's parameters, so the caller must pass
    // it as the first parametersOf value. NoteEditViewModel, by contrast, takes its handle from
    // the container.
    viewModel { (savedStateHandle: SavedStateHandle) ->
        AddOrganizationViewModel(
            savedStateHandle = savedStateHandle,
            addOrganizationUseCase = get(),
            cachedClientUseCase = get(),
            getOrganizationFromCacheUseCase = get(),
            editOrganizationUseCase = get(),
            deleteOrganizationUseCase = get(),
            disconnectFromOrganizationUseCase = get(),
            stringProvider = get(),
        )
    }

    // Needs only one collaborator from the container and no caller input.
    viewModel {
        AllEmployeesViewModel(
            getEmployeesUseCase = get(),
        )
    }

    // Same rule as AddOrganizationViewModel: the caller supplies the SavedStateHandle first.
    // Because the arguments are named, it can sit last in this call.
    viewModel { (savedStateHandle: SavedStateHandle) ->
        OrganizationsViewModel(
            getOrganizationsUseCase = get(),
            connectToOrganizationUseCase = get(),
            disconnectFromOrganizationUseCase = get(),
            deleteOrganizationUseCase = get(),
            savedStateHandle = savedStateHandle,
        )
    }


    // Needs no caller input. Its four collaborators are matched by parameter type, so this entry
    // must change if any of those parameter types changes.
    viewModel {
        PlansViewModel(
            getPlansUseCase = get(),
            payLicenseUseCase = get(),
            getUserUseCase = get(),
            stringProvider = get()
        )
    }

    // Needs no caller input; its three collaborators come from the container.
    viewModel {
        PromoDialogViewModel(
            calculateLicenseUseCase = get(),
            processPaymentLicenseUseCase = get(),
            stringProvider = get(),
        )
    }

    // The caller must pass the SavedStateHandle as its first parameter. The nine use cases and the
    // string provider come from the container.
    viewModel { (savedStateHandle: SavedStateHandle) ->
        EditEmployeeViewModel(
            savedStateHandle = savedStateHandle,
            stringProvider = get(),
            getEmployeesUseCase = get(),
            getEmployeeUseCase = get(),
            saveEmployeeUseCase = get(),
            approveOrganizationConnectionUseCase = get(),
            cancelOrganizationConnectionUseCase = get(),
            transferOrganizationUseCase = get(),
            addEmployeeToOrganizationUseCase = get(),
            deleteEmployeeFromOrganizationUseCase = get(),
        )
    }

    // Needs no caller input and one container definition.
    viewModel {
        PaymentHistoryViewModel(
            getPaymentsUseCase = get()
        )
    }

    // Arguments are positional. savedStateHandle must be the constructor's first parameter, and
    // the six get() calls follow the types of the remaining parameters in order. Adding a
    // constructor parameter means adding an argument here in the same position.
    viewModel { (savedStateHandle: SavedStateHandle) ->
        AddProjectViewModel(
            savedStateHandle,
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    // Needs no caller input; its three collaborators come from the container.
    viewModel {
        LicenseConstructorViewModel(
            calculateLicensePriceUseCase = get(),
            purchaseLicenseUseCase = get(),
            stringProvider = get()
        )
    }

    // Both arguments are positional and matched by type. If the two constructor parameters ever
    // share a type, both get() calls return the same definition.
    viewModel {
        ProjectsViewModel(
            get(),
            get(),
        )
    }

    // Needs no caller input; all five collaborators come from the container.
    viewModel {
        ProfileViewModel(
            getClientUseCase = get(),
            getOrganizationsUseCase = get(),
            saveClientUseCase = get(),
            uploadFileUseCase = get(),
            stringProvider = get()
        )
    }

    // The SavedStateHandle must be the first value in the caller's parametersOf. Everything else,
    // including the logout and database-clearing use cases, comes from the container.
    viewModel { (savedStateHandle: SavedStateHandle) ->
        SettingsViewModel(
            savedStateHandle = savedStateHandle,
            getSettingsUseCase = get(),
            saveSettingsUseCase = get(),
            organizationSession = get(),
            logoutUseCase = get(),
            syncSettingsDataUseCase = get(),
            updateLoadedProjectsUseCase = get(),
            clearDatabaseUseCase = get(),
        )
    }

    // Needs no caller input and one container definition.
    viewModel {
        EmailInvitationViewModel(
            sendInviteUseCase = get()
        )
    }

    // The SavedStateHandle comes from the caller's parameters. permissionService and appContext
    // come from the container, unlike DocumentsViewModel, which builds its permission value
    // itself.
    viewModel { (savedStateHandle: SavedStateHandle) ->
        PdfViewModel(
            savedStateHandle = savedStateHandle,
            loadAllPdfDataUseCase = get(),
            getMarkerImagesUseCase = get(),
            changeFavoriteStatusUseCase = get(),
            getFavoriteStatusUseCase = get(),
            removeFiguresUseCase = get(),
            addFigureUseCase = get(),
            prepareBimModelForViewingUseCase = get(),
            getAvailableBimModelsUseCase = get(),
            getDocumentBimAlignmentUseCase = get(),
            loadProjectUseCase = get(),
            observeProjectUseCase = get(),
            permissionService = get(),
            realmRepository = get(),
            getCurrentUserEntityUseCase = get(),
            appContext = get()
        )
    }
    // The caller passes only parametersOf(isQualityControl); the SavedStateHandle is built by the
    // view model factory from the screen's default arguments (the activity's intent extras).
    viewModel { (isQualityControl: Int) ->
        NoteEditViewModel(
            isQualityControl = isQualityControl,
            counterpartyOrganizationsRepository = get(),
            organizationsRepository = get(),
            organizationUsersRepository = get(),
            projectRepository = get(),
            projectService = get(),
            projectStructureRepository = get(),
            notesRepository = get(),
            permissionService = get(),
            changeFavoriteStatusUseCase = get(),
            getFavoriteStatusUseCase = get(),
            addNoteFileUseCase = get(),
            addNoteCommentUseCase = get(),
            createInspectionSheetUseCase = get(),
            getNtdUseCase = get(),
            saveNoteUseCase = get(),
            createNoteRoutingUseCase = get(),
            getWorkTypeUseCase = get(),
            filterCounterpartiesWithExecutorsUseCase = get(),
            getAvailableExecutorsUseCase = get(),
            getContractsUseCase = get(),
            checkExecutorEditPermissionUseCase = get(),
            getCurrentUserEntityUseCase = get(),
            getDictionariesForNoteUseCase = get(),
            deleteFileUseCase = get(),
            requestQueueRepository = get(),
            noteService = get(),
            archiveNoteUseCase = get(),
            findDocumentUseCase = get(),
            downloadFileUseCase = get(),
            generateNoteDocumentUseCase = get(),
            networkMonitor = get(),
            systemSettingsServiceKt = get(),
            stringProvider = get(),
            organizationSession = get(),
            savedStateHandle = get(),
            breadcrumbsUseCase = get()
        )
    }
}
