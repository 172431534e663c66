/*
 * Renders a stateless form section for choosing the organization, the contract organization and
 * the executor of a note. Each dropdown reads its `selected`, `items` and `isDropdownExpanded`
 * from the matching `ResponsibleData` sub-state. It reports picks as the chosen item's `id` and
 * open/close requests as Booleans through the callbacks, so the caller owns all state and must
 * pass back updated `ResponsibleData` for any change to show. A null sub-state gives no selection,
 * an empty item list and a collapsed dropdown. Flags decide which optional rows appear and which
 * fields accept input.
 */
package ru.zaltelin.cds.presentation.screen.note_edit.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import ru.zaltelin.cds.R
import ru.zaltelin.cds.presentation.components.MonstrDropdown
import ru.zaltelin.cds.presentation.components.MonstrTextField
import ru.zaltelin.cds.presentation.screen.note_edit.model.ResponsibleData
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette

/**
 * Блок ответственного и исполнителя для формы редактирования заявки.
 *
 * - «Организация» и «Организация (Договор)» — редактируемые, если canEditCounterparty.
 * - «Исполнитель» — редактируемый, если canEditExecutor.
 * - «Организация пользователя» — только чтение под полем «Исполнитель».
 *
 * @param responsibleData данные ответственного (организация, заказчик, исполнитель)
 * @param canEditExecutor можно ли редактировать исполнителя
 * @param canEditCounterparty можно ли редактировать организацию и договор
 * @param showContract показывать ли выпадающий список «Организация (Договор)»
 * @param showContractText показывать ли текстовое поле договора
 * @param contractText значение текстового поля договора
 * @param modifier модификатор компоновки
 * @param executorUserOrganization организация исполнителя;
 *   если не пустая — показывается под полем "Исполнитель" (только чтение)
 */
@Composable
fun NoteResponsible(
    responsibleData: ResponsibleData,
    canEditExecutor: Boolean,
    canEditCounterparty: Boolean,
    showContract: Boolean = true,
    showContractText: Boolean = false,
    contractText: String = "",
    modifier: Modifier = Modifier,
    executorUserOrganization: String? = null,
    onOrgChange: (Int?) -> Unit,
    onOrderChange: (Int?) -> Unit,
    onResponsibleChange: (Int?) -> Unit,
    onOrgDropdownToggle: (Boolean) -> Unit,
    onOrderDropdownToggle: (Boolean) -> Unit,
    onExecutorDropdownToggle: (Boolean) -> Unit,
    onContractTextChange: (String) -> Unit = {},
    canEditContractText: Boolean = canEditCounterparty
) {
    // Children stack top to bottom in declaration order: header, organization, the optional
    // contract dropdown and contract text field, executor, the optional executor organization
    // line, then a divider.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Section title from the `note_responsible_label` string resource.
        NoteHeaderSection(title = stringResource(R.string.note_responsible_label))

        // Only the gap below the header is medium. Every later gap uses `paddingSmall`.
        Spacer(modifier = Modifier.height(Dimens.paddingMedium))

        // «Организация» — редактируемая (если canEditCounterparty)
        MonstrDropdown(
            selected = responsibleData.organization?.selected,
            label = stringResource(R.string.note_edit_organization),
            items = responsibleData.organization?.items ?: emptyList(),
            isExpanded = responsibleData.organization?.isDropdownExpanded ?: false,
            onExpandChange = onOrgDropdownToggle,
            onItemSelected = { onOrgChange(it.id) },
            enabled = canEditCounterparty,
            modifier = Modifier.padding(horizontal = Dimens.paddingHorizontal)
        )

        // `showContract` defaults to true, so the contract dropdown appears unless the caller
        // turns it off. It is independent of `showContractText`, so the dropdown and the text
        // field may both appear with the same label, or neither may appear.
        if (showContract) {
            // Sits inside the condition so no extra gap remains when the dropdown is hidden.
            Spacer(modifier = Modifier.height(Dimens.paddingSmall))

            // «Организация (Договор)» — редактируемая (если canEditCounterparty)
            MonstrDropdown(
                selected = responsibleData.order?.selected,
                label = stringResource(R.string.note_contract_organization),
                items = responsibleData.order?.items ?: emptyList(),
                isExpanded = responsibleData.order?.isDropdownExpanded ?: false,
                onExpandChange = onOrderDropdownToggle,
                onItemSelected = { onOrderChange(it.id) },
                enabled = canEditCounterparty,
                modifier = Modifier.padding(horizontal = Dimens.paddingHorizontal)
            )
        }

        // The text field shows `contractText` as given. The default `onContractTextChange` does
        // nothing, so typed text is lost unless the caller supplies a handler and passes the new
        // value back. Its enabled state follows `canEditContractText`, which defaults to
        // `canEditCounterparty` but can be set separately.
        if (showContractText) {
            // Conditional for the same reason as the gap above the contract dropdown.
            Spacer(modifier = Modifier.height(Dimens.paddingSmall))

            // Поле «Договор» — простое текстовое поле
            MonstrTextField(
                value = contractText,
                onValueChange = onContractTextChange,
                label = stringResource(R.string.note_contract_organization),
                placeholder = stringResource(R.string.note_contract_title_hint),
                enabled = canEditContractText,
                modifier = Modifier.padding(horizontal = Dimens.paddingHorizontal)
            )
        }

        // Always present, so the executor keeps a small gap even when both contract rows are
        // hidden.
        Spacer(modifier = Modifier.height(Dimens.paddingSmall))

        // «Исполнитель» — редактируемый (если canEditExecutor)
        MonstrDropdown(
            selected = responsibleData.executor?.selected,
            label = stringResource(R.string.note_contract_executor),
            items = responsibleData.executor?.items ?: emptyList(),
            isExpanded = responsibleData.executor?.isDropdownExpanded ?: false,
            onExpandChange = onExecutorDropdownToggle,
            onItemSelected = { onResponsibleChange(it.id) },
            enabled = canEditExecutor,
            modifier = Modifier.padding(horizontal = Dimens.paddingHorizontal)
        )

        // Организация пользователя — только для чтения (под полем Исполнитель)
        if (!executorUserOrganization.isNullOrBlank()) {
            // `isNullOrBlank` hides this line for null, an empty string or whitespace only, such
            // as "   ". Inside the branch the value is smart-cast to a non-null `String`. The 0.6
            // alpha dims `onSurface` to mark the text as secondary and read-only.
            Text(
                modifier = Modifier.padding(horizontal = Dimens.paddingHorizontal, vertical = Dimens.paddingXSmall),
                text = executorUserOrganization,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
            )
        }

        // Keeps spacing above the divider whether or not the executor organization line was shown.
        Spacer(modifier = Modifier.height(Dimens.paddingSmall))

        // Closes the section with a themed line that separates it from the next part of the form.
        HorizontalDivider(
            thickness = Dimens.heightDivider,
            color = Palette.border
        )
    }
}
