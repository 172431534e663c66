/*
 * Holds a target kind string and a numeric id, set through the constructor and changeable through
 * setters; the getters and setters use camel-case names, while the fields keep their underscored
 * names.
 */
package ru.zaltelin.cds.entities.api;

public class FavoriteAddEntity {
    private String bind_to;
    private int bind_id;

    public FavoriteAddEntity(String bind_to, int bind_id) {
        this.bind_to = bind_to;
        this.bind_id = bind_id;
    }

    public String getBindTo() {
        return bind_to;
    }

    public void setBindTo(String bindTo) {
        this.bind_to = bindTo;
    }

    public int getBindId() {
        return bind_id;
    }

    public void setBindId(int bindId) {
        this.bind_id = bindId;
    }

}
