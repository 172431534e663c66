package ru.zaltelin.cds.entities;

public class LayersEntity {
    public int id;
    public String title;
    public boolean enabled;
    public int document_id;

    public String getTitle() {
        return title;
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Returns the value just set, e.g. setEnabled(!getEnabled()) gives the toggled state.
     */
    public boolean setEnabled(boolean enabled) {
        this.enabled = enabled;
        return enabled;
    }
}
