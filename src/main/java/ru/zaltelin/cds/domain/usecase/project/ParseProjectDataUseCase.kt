/*
 * Turns one project JSON object into a project entity and its structure tree, working on the given
 * dispatcher. Gson reads the tree from the "structure" member, using DateDeserializer for Date
 * fields.
 */
package ru.zaltelin.cds.domain.usecase.project

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

import java.util.Date

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import ru.zaltelin.cds.db.DateDeserializer
import ru.zaltelin.cds.entities.structure.Structure
import ru.zaltelin.cds.factories.ProjectFactory

class ParseProjectDataUseCase(
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(data: JsonObject): ParsedProjectData {
        return withContext(dispatcher) {
            val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, DateDeserializer())
                .create()

            val structure = gson.fromJson(data["structure"].toString(), Structure::class.java)
            val projectEntity = ProjectFactory.createFromJson(data)
            // Links the structure to its project, using the id from the factory's entity rather
            // than from the structure JSON.
            structure.projectId = projectEntity.id

            ParsedProjectData(projectEntity, structure)
        }
    }
}
