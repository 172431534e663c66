package ru.zaltelin.cds.contracts;

import java.util.List;

import ru.zaltelin.cds.entities.LayersEntity;
import ru.zaltelin.cds.entities.NoteTypeEntity;

public interface LayersContractInterface {

    /**
     * save keeps changes and redraws, close drops them, and reDraw only redraws. Pick the one that
     * matches whether edits should survive.
     */
    interface View extends BaseViewContractInterface {

        /**
         * Update markers on map
         *
         * @param list - markers to update
         */
        void updateMarkers(List<NoteTypeEntity> list);

        /**
         * Save layers and markers and redraw map
         *
         */
        void save();

        /**
         * Close menu without save
         *
         */
        void close();

        /**
         * Redraw map
         *
         */
        void reDraw();
    }

    /**
     * Both updates take whole lists rather than single entities.
     */
    interface Presenter extends BasePresenterContractInterface {

        /**
         * Update note type entity on list
         *
         * @param list - note types
         */
        void updateNoteType(List<NoteTypeEntity> list);

        /**
         * Update layer entity on list
         *
         * @param list - layers
         */
        void updateLayers(List<LayersEntity> list);
    }
}
