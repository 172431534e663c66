package ru.zaltelin.cds.presentation.screen.note_edit.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import ru.zaltelin.cds.presentation.components.MonstrDropdown
import ru.zaltelin.cds.presentation.model.DropDownItem
import ru.zaltelin.cds.presentation.screen.note_edit.model.SmrData
import ru.zaltelin.cds.themes.Dimens

/**
 * Компонент для блока СМР (категория и вид работ).
 *
 * @param smrData Данные блока
 * @param hasDictionary Флаг наличия справочника
 * @param canEditCategory Флаг редактируемости категории работ
 * @param canEditWorkType Флаг редактируемости вида работ
 * @param showWorkType Флаг отображения выбора вида работ
 * @param onDictionaryChange Callback выбора категории
 * @param onWorkTypeChange Callback выбора вида работ
 * @param onDictionaryExpand Callback раскрытия списка категорий
 * @param onWorkTypeExpand Callback раскрытия списка видов работ
 * @param modifier Модификатор
 */
@Composable
fun NoteSmr(
    smrData: SmrData,
    hasDictionary: Boolean,
    canEditCategory: Boolean = true,
    canEditWorkType: Boolean = true,
    showWorkType: Boolean = true,
    onDictionaryChange: (Int?) -> Unit,
    onWorkTypeChange: (Int?, String) -> Unit,
    onDictionaryExpand: (Boolean) -> Unit,
    onWorkTypeExpand: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // fillMaxWidth is appended after the caller's modifier.
    Column(modifier = modifier.fillMaxWidth()) {
        NoteHeaderSection("Раздел СМР")
        Spacer(modifier = Modifier.height(Dimens.paddingMedium))

        // A null dictionary shows no selection, an empty list and a collapsed menu. The select
        // lambda is remembered per onDictionaryChange, so recompositions reuse it, and only the
        // item id is forwarded.
        MonstrDropdown(
            selected = smrData.dictionary?.selected,
            label = "Категория работ",
            items = smrData.dictionary?.items ?: emptyList(),
            isExpanded = smrData.dictionary?.isDropdownExpanded ?: false,
            onExpandChange = onDictionaryExpand,
            onItemSelected = remember(onDictionaryChange) {
                { it: DropDownItem -> onDictionaryChange(it.id) }
            },
            enabled = canEditCategory,
        )

        // When showWorkType is false the spacer goes too, so no gap is left under the category
        // field.
        if (showWorkType) {
            Spacer(modifier = Modifier.height(Dimens.paddingMedium))

            // hasDictionary is a remember key as well, so the expand lambda is rebuilt when the
            // flag changes instead of keeping the value it first captured. Selection passes both
            // id and title to onWorkTypeChange.
            MonstrDropdown(
                selected = smrData.workType?.selected,
                label = "Вид работ",
                items = smrData.workType?.items ?: emptyList(),
                isExpanded = smrData.workType?.isDropdownExpanded ?: false,
                // Список видов работ раскрывается только при наличии справочника
                onExpandChange = remember(onWorkTypeExpand, hasDictionary) {
                    { expanded: Boolean -> if (hasDictionary) onWorkTypeExpand(expanded) }
                },
                onItemSelected = remember(onWorkTypeChange) {
                    { item: DropDownItem -> onWorkTypeChange(item.id, item.title) }
                },
                // Вид работ редактируем только при наличии справочника и доступе
                enabled = hasDictionary && canEditWorkType,
            )
        }
    }
}
