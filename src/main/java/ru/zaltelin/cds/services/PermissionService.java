/*
 * Turns permission entities into a map from permission name to allowed flag, and answers access
 * checks against the map that the application object holds. The application object must be a
 * MainApplication. hasAccess reads the map through getPermissions each time it is called.
 */
package ru.zaltelin.cds.services;

import android.app.Application;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.entities.PermissionEntity;

public class PermissionService {

    /**
     * Set only by the Application constructor; the no-argument constructor leaves it null, so
     * hasAccess needs an instance built with the Application.
     */
    private Application activity;

    public PermissionService() {
    }

    public PermissionService(Application activity) {
        this.activity = activity;
    }

    public HashMap<String, Boolean> parse(List<PermissionEntity> permissions) {
        HashMap<String, Boolean> arrayPermissions = new HashMap<>();
        for (PermissionEntity entity : permissions) {
            // If two entities share a name, the later one in the list overwrites the earlier flag.
            arrayPermissions.put(entity.name, entity.isAllowed);
        }

        return arrayPermissions;
    }


    public boolean hasAccess(String name) {
        MainApplication app = (MainApplication) activity;
        HashMap<String, Boolean> permissions = app.getPermissions();

        try
        {
            // A missing name, a null flag, or any exception in the lookup all give false.
            if(permissions.get(name) != null)
            {
                return Objects.requireNonNullElse(permissions.get(name), false);
            }
        }
        catch (Exception exception)
        {
        }
        return false;
    }

}
