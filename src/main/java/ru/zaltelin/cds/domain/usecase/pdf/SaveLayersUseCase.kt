package ru.zaltelin.cds.domain.usecase.pdf

import java.io.ByteArrayInputStream
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import ru.zaltelin.cds.entities.LayersEntity
import ru.zaltelin.cds.repositories.PdfRepository
import ru.zaltelin.cds.services.FileService
import ru.zaltelin.cds.services.PdfService

/**
 * UseCase для сохранения изменений слоёв PDF.
 *
 * 1. Если список [layersEntities] пуст — берёт все слои из [PdfService.layersMap] и сохраняет их в БД
 * 2. Генерирует итоговый PDF со слоями
 * 3. Сохраняет PDF через [FileService]
 *
 * @param pdfRepository репозиторий БД для сохранения слоёв
 * @param pdfService сервис для сборки итогового PDF
 * @param fileService сервис сохранения файлов
 * @param dispatcher диспетчер корутин
 */
class SaveLayersUseCase(
    private val pdfRepository: PdfRepository,
    private val pdfService: PdfService,
    private val fileService: FileService,
    private val dispatcher: CoroutineDispatcher
) {

    /**
     * Сохраняет изменения слоёв и возвращает результат.
     *
     * @param layersEntities список изменённых слоёв; если пустой — берётся вся карта слоёв
     * @param documentId id документа
     * @return [SaveLayersResult] с актуальными слоями и URI сохранённого PDF
     */
    suspend operator fun invoke(
        layersEntities: List<LayersEntity>,
        documentId: Int
    ): SaveLayersResult = withContext(dispatcher) {
        // 1. Определяем итоговый список слоёв
        val effectiveLayers = if (layersEntities.isEmpty()) {
            // Only when the list is empty are the layers written to the database, before the PDF
            // is built. A non-empty list is used as given and is not saved here.
            pdfService.layersMap.values.toList().also { allLayers ->
                pdfRepository.saveLayers(allLayers).await()
            }
        } else layersEntities

        // 2. Генерируем итоговый PDF в PdfService
        val byteStream = pdfService.setReader(documentId)
            .outputStream(effectiveLayers, documentId)
        // The generated PDF is read back from bytes held in memory, so the whole file sits in
        // memory while it is saved.
        val inputStream = ByteArrayInputStream(byteStream.toByteArray())
        val fileName = pdfService.getFileName(documentId)

        // 3. Сохраняем файл
        val uri = fileService.savePdfAndGetUri(inputStream, fileName)!!

        // With empty input, the returned layers are the full map, so callers see what was actually
        // saved.
        SaveLayersResult(layers = effectiveLayers, pdfUri = uri)
    }
}
