/*
 * Fetches BIM model lists, model statuses, element properties and alignment data from the API, and
 * downloads model GLB files, falling back to local copies when the failure is a connection
 * problem. Each JSON fetch goes through safeApiCall, which turns every failure into ApiException.
 * A successful result is serialized with Gson and stored through db.bimDao() under a key built
 * from the request ids. When the failure code is one of the network codes, the stored JSON for the
 * same key is parsed and returned instead; any other error is rethrown. For GLB downloads the
 * target file itself serves as the stored copy.
 */
package ru.zaltelin.cds.repositories

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.rx2.await
import retrofit2.HttpException
import ru.zaltelin.cds.api.ApiError
import ru.zaltelin.cds.api.ApiException
import ru.zaltelin.cds.api.ApiServiceInterface
import ru.zaltelin.cds.data.ApiResponse
import ru.zaltelin.cds.data.bim.BimAlignmentDto
import ru.zaltelin.cds.data.bim.BimElementDto
import ru.zaltelin.cds.data.bim.BimModelDto
import ru.zaltelin.cds.data.bim.BimModelStatusDto
import ru.zaltelin.cds.db.AppDatabase
import ru.zaltelin.cds.entities.bim.BimAlignmentCacheEntity
import ru.zaltelin.cds.entities.bim.BimElementsCacheEntity
import ru.zaltelin.cds.entities.bim.BimModelsCacheEntity
import ru.zaltelin.cds.entities.bim.BimStatusCacheEntity

/**
 * Репозиторий для работы с BIM моделями.
 */
class BimRepository(
    apiService: ApiServiceInterface,
    private val db: AppDatabase,
    private val gson: Gson
) : BaseRepository(apiService, db) {

    /**
     * Безопасно выполняет вызов API.
     */
    private suspend fun <T> safeApiCall(call: suspend () -> ApiResponse<T>): T {
        // The code below funnels failures into ApiException, so the get methods catch only that
        // type and read the error code from it.
        try {
            val response = call()
            // A response marked successful but carrying null data is rejected the same way as
            // success == false. Its errors field is wrapped in a plain Exception so
            // ApiError.fromThrowable can build the error.
            if (!response.success || response.data == null) {
                val error = ApiError.fromThrowable(Exception(response.errors))
                throw ApiException(error)
            }
            // Data was checked for null just above, so this cannot be null here.
            return response.data!!
        } catch (e: HttpException) {
            // A parseable HTTP error body becomes the ApiError as-is, so server-supplied codes
            // pass through unchanged.
            val errorBody = e.response()?.errorBody()?.string()
            var apiError = errorBody?.let { ApiError.fromJson(it) }
            if (apiError == null) {
                // Used when the body is absent or not parseable. The code is the HTTP status as
                // text (401 becomes "401"), and the timestamp is the current time with its zone
                // offset.
                val timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault()).format(Date())
                apiError = ApiError(e.code().toString(), e.message(), timestamp, e.message())
            }
            throw ApiException(apiError)
        } catch (e: IOException) {
            // The code that ApiError.fromThrowable assigns here decides whether the get methods
            // below return stored data or rethrow.
            throw ApiException(ApiError.fromThrowable(e))
        } catch (e: Exception) {
            throw ApiException(ApiError.fromThrowable(e))
        }
    }

    /**
     * Получает список BIM моделей для структуры.
     * @return Список BIM моделей.
     */

    suspend fun getBimModels(projectId: Int, structureId: Int): List<BimModelDto> {
        // For example, project 5 and structure 12 give the key "5_12".
        val cacheKey = getCacheKey(projectId, structureId)
        return try {
            val freshData = safeApiCall {
                apiService.getBimModels(projectId, structureId).await()
            }
            // The TypeToken keeps the element type, so Gson handles the value as List<BimModelDto>
            // and not as a raw list of maps.
            val type = object : TypeToken<List<BimModelDto>>() {}.type
            val json = gson.toJson(freshData, type)
            // Stored data is refreshed only after a successful fetch. An exception from this save
            // is not an ApiException, so it propagates without a stored-data fallback.
            db.bimDao().saveModelsCache(
                BimModelsCacheEntity(
                    cacheKey = cacheKey,
                    jsonPayload = json
                )
            )
            freshData
        } catch (apiException: ApiException) {
            // КЛЮЧЕВОЙ МОМЕНТ:
            // - если это НЕ проблема со связью, сразу пробрасываем ошибку наверх (401 и т.п.)
            // - только при проблемах с сетью используем кэш.
            if (!isNetworkError(apiException.apiError)) {
                throw apiException
            }

            // Read back under the same key the save above uses.
            val cachedJson = db.bimDao().getModelsJson(cacheKey)
            // Both null and blank count as nothing stored.
            if (cachedJson.isNullOrBlank()) {
                // Связи нет, а кэша тоже нет → осмысленная ошибка
                throw ApiException(
                    apiException.apiError.copy(
                        message = "Нет сети, и список моделей не найден в кэше"
                    )
                )
            }

            // Same generic type as the save, so the parsed list has BimModelDto elements.
            val type = object : TypeToken<List<BimModelDto>>() {}.type
            return gson.fromJson(cachedJson, type)
        }
    }


    /**
     * Joins the ids with underscores; for example, (5, 12, 3) gives "5_12_3". Keys of equal shape
     * are stored through different DAO methods for statuses, elements and alignment.
     */
    private fun getCacheKey(vararg ids: Int): String = ids.joinToString("_")

    /**
     * Получает статус конкретной BIM модели.
     * @return Статус модели.
     */
    suspend fun getBimModelStatus(projectId: Int, structureId: Int, modelId: Int): BimModelStatusDto {
        // Key from all three ids, so each model's status is stored separately.
        val cacheKey = getCacheKey(projectId, structureId, modelId)
        try {
            val freshData = safeApiCall {
                apiService.getBimModelStatus(projectId, structureId, modelId).await()
            }
            db.bimDao().saveStatusCache(
                BimStatusCacheEntity(
                    cacheKey = cacheKey,
                    jsonPayload = gson.toJson(freshData)
                )
            )
            return freshData
        } catch (apiException: ApiException) {
            if (!isNetworkError(apiException.apiError)) {
                throw apiException
            }
            val cachedJson = db.bimDao().getStatusJson(cacheKey)
            if (cachedJson.isNullOrBlank()) {
                throw ApiException(
                    apiException.apiError.copy(
                        message = "Нет сети, и статус модели не найден в кэше"
                    )
                )
            }
            // BimModelStatusDto is not generic, so a class literal is enough for Gson.
            return gson.fromJson(cachedJson, BimModelStatusDto::class.java)
        }
    }

    /**
     * Получает данные о свойствах элементов модели.
     * @return Map с ID элемента и его свойствами.
     */
    suspend fun getBimModelElements(projectId: Int, structureId: Int, modelId: Int): Map<String, BimElementDto> {
        // Same key form as the status, but saved through saveElementsCache, a separate store.
        val cacheKey = getCacheKey(projectId, structureId, modelId)
        try {
            val freshData = safeApiCall {
                apiService.getBimModelElements(projectId, structureId, modelId).await()
            }
            // The map is keyed by element id string, and the TypeToken keeps both type arguments.
            val type = object : TypeToken<Map<String, BimElementDto>>() {}.type
            db.bimDao().saveElementsCache(
                BimElementsCacheEntity(
                    cacheKey = cacheKey,
                    jsonPayload = gson.toJson(freshData, type)
                )
            )
            return freshData
        } catch (apiException: ApiException) {
            if (!isNetworkError(apiException.apiError)) {
                throw apiException
            }
            val cachedJson = db.bimDao().getElementsJson(cacheKey)
            if (cachedJson.isNullOrBlank()) {
                throw ApiException(
                    apiException.apiError.copy(
                        message = "Нет сети, и элементы модели не найдены в кэше"
                    )
                )
            }
            // Must match the type used on save, or the map values would come back as untyped maps.
            val type = object : TypeToken<Map<String, BimElementDto>>() {}.type
            return gson.fromJson(cachedJson, type)
        }
    }

    /**
     * Получает данные для выравнивания модели.
     * @return Данные для выравнивания.
     */
    suspend fun getBimAlignment(projectId: Int, structureId: Int, documentId: Int): BimAlignmentDto {
        // The third id is a documentId, not a modelId.
        val cacheKey = getCacheKey(projectId, structureId, documentId)
        try {
            val freshData = safeApiCall {
                apiService.getBimAlignment(projectId, structureId, documentId).await()
            }
            db.bimDao().saveAlignmentCache(
                BimAlignmentCacheEntity(
                    cacheKey = cacheKey,
                    jsonPayload = gson.toJson(freshData)
                )
            )
            return freshData
        } catch (apiException: ApiException) {
            if (!isNetworkError(apiException.apiError)) {
                throw apiException
            }
            val cachedJson = db.bimDao().getAlignmentJson(cacheKey)
            if (cachedJson.isNullOrBlank()) {
                throw ApiException(
                    apiException.apiError.copy(
                        message = "Нет сети, и данные выравнивания не найдены в кэше"
                    )
                )
            }
            // BimAlignmentDto is not generic, so a class literal is enough for Gson.
            return gson.fromJson(cachedJson, BimAlignmentDto::class.java)
        }
    }

    /**
     * Скачивает BIM модель в формате GLB и сохраняет ее в targetFile.
     * @return Скачанный файл либо ранее сохранённый файл, если сети нет.
     */
    suspend fun getBimModelGlb(
        projectId: Int,
        structureId: Int,
        modelId: Int,
        targetFile: File
    ): File {
        // This call does not go through safeApiCall, so errors reach the catches below in whatever
        // form await throws them.
        return try {
            val body = apiService.getBimModelGlb(projectId, structureId, modelId).await()
            // The download goes to a side file first, so a complete earlier copy stays intact
            // until the new one has been fully received.
            val tmpFile = File(targetFile.path + ".part")
            // The response body, its stream and the output file are all closed by use, even when
            // the copy fails partway.
            body.use { responseBody ->
                responseBody.byteStream().use { inputStream ->
                    // Если файл есть частично — можно перезаписать полностью, это ок.
                    FileOutputStream(tmpFile).use { outputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }
            }
            // renameTo reports failure through its return value; the IOException thrown here lands
            // in the IOException catch below, which returns an existing earlier copy if there is
            // one.
            if (!tmpFile.renameTo(targetFile)) {
                throw IOException("Cannot move ${tmpFile.path} to ${targetFile.path}")
            }
            targetFile
        } catch (e: ApiException) {
            // Only network-type codes may fall back to an earlier copy of the file.
            if (isNetworkError(e.apiError)) {
                // Если есть кэш-файл — используем его
                if (targetFile.exists() && targetFile.length() > 0) {
                    targetFile
                } else {
                    // Кэша нет, связи нет → осмысленная ошибка
                    throw ApiException(
                        e.apiError.copy(
                            message = "Нет сети, и файл модели не найден на устройстве"
                        )
                    )
                }
            } else {
                // Не проблема со связью (например, 401/403/500) → отдаём как есть
                throw e
            }
        } catch (io: IOException) {
            // Если связи нет, но файл уже кэширован — вернём его
            if (targetFile.exists() && targetFile.length() > 0) {
                // Returns the earlier copy; the file may be outdated relative to the server.
                targetFile
            } else {
                // Wrapped so callers see ApiException on this path as well as the others.
                throw ApiException(ApiError.fromThrowable(io))
            }
        }
    }


    /**
     * Only these four codes trigger a fallback to stored data; any other code, such as "401", is
     * rethrown to the caller.
     */
    private fun isNetworkError(error: ApiError): Boolean {
        return error.code == "NETWORK_ERROR" ||
                error.code == "TIMEOUT" ||
                error.code == "CONNECTION_ERROR" ||
                error.code == "SSL_ERROR"
    }
}
