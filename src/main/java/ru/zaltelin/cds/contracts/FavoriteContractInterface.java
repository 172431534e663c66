package ru.zaltelin.cds.contracts;

import java.util.List;

import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureDocument;
import ru.zaltelin.cds.entities.structure.StructureNote;

/**
 * The four open callbacks match the four FAVORITE_* prefixes in Params: project, structure,
 * document and note.
 */
public interface FavoriteContractInterface {

    /**
     * Every callback defaults to a no-op, so a view overrides only the ones it uses.
     */
    interface View extends BaseViewContractInterface {

        /**
         * On success favorites get
         * @param favorites - favorites list
         */
        default void onSuccessGetFavorite(List<Object> favorites) {
        }

        /**
         * Open project
         * @param project - project
         */
        default void openProject(ProjectEntity project) {
        }

        /**
         * Open structure
         * @param structure - structure
         */
        default void openStructure(Structure structure) {
        }

        /**
         * Open document
         * @param document - document
         */
        default void openDocument(StructureDocument document) {
        }

        /**
         * Open note
         * @param note - note
         */
        default void openNote(StructureNote note) {
        }

        /**
         * Favorite changed
         */
        default void changeStatusFavorite() {
        }
    }

    /**
     * Favorites are passed as plain Object, in getFavorite results and in selectFavorite. Favorite
     * status changes are keyed by a type string plus an int id.
     */
    interface Presenter extends BasePresenterContractInterface {

        /**
         * Get favorites list
         */
        void getFavorite();

        /**
         * Select favorite
         * @param favorites - object
         */
        void selectFavorite(Object favorites);

        /**
         * Change favorite status
         * @param type favorite type
         * @param id favorite id
         * @param isFavorite change status
         */
        void changeStatusFavorite(String type, int id, boolean isFavorite);
    }
}
