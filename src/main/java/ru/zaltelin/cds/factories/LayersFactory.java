package ru.zaltelin.cds.factories;

import ru.zaltelin.cds.entities.LayersEntity;

/**
 * Creates an unsaved LayersEntity holding a layer title, its enabled flag and the owning document
 * id.
 */
public class LayersFactory {
    public static LayersEntity create(String title, boolean enabled, int document_id){
        LayersEntity entity = new LayersEntity();
        entity.title = title;
        entity.enabled = enabled;
        entity.document_id = document_id;

        return entity;
    }
}
