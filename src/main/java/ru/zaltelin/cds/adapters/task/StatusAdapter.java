/*
 * Adapts a list of State objects for a list-based widget. Each row shows the state's title and,
 * when showImageStatus is set, a colored marker chosen by the state name. When a permission
 * service is given, the first three rows are shown in black or gray depending on whether the user
 * has the matching access.
 */
package ru.zaltelin.cds.adapters.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.entities.task.State;
import ru.zaltelin.cds.services.PermissionService;

public class StatusAdapter extends BaseAdapter {

    private List<State> statusEntities;
    private boolean showImageStatus;
    private PermissionService permissionService;

    public StatusAdapter(Context context, List<State> statusEntities, boolean showImageStatus, boolean addAllItem, PermissionService permissionService) {
        this.statusEntities = statusEntities;
        this.showImageStatus = showImageStatus;
        this.permissionService = permissionService;
        // The "all" entry is appended to the caller's own list, so the caller sees it too.
        // Building a second adapter on the same list adds it again.
        if (addAllItem) statusEntities.add(new State("all", context.getString(R.string.settings_notify_notes_all), R.color.colorBlack));
    }

    @Override
    public int getCount() {
        return statusEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return statusEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change whenever the list order changes.
        return (long) position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        State statusEntity = statusEntities.get(position);

        Context context = parent.getContext();
        // A new view is inflated on every call and convertView is ignored, which is why the
        // ViewHolder lint warning is suppressed.
        convertView = LayoutInflater.from(context).inflate(R.layout.note_statuses_item, parent, false);

        View statusColor = convertView.findViewById(R.id.color);
        TextView statusView = convertView.findViewById(R.id.status);

        statusView.setText(statusEntity.getTitle());

        if (permissionService != null) {
            // Permissions are tied to positions 0, 1 and 2, not to state names, so the list must
            // be ordered open, in work, completed. Rows at position 3 or later, such as an
            // appended "all" entry, keep the layout's default text color.
            switch (position) {
                case 0:
                    toggleTextColor(context, statusView, permissionService.hasAccess("note.status.set.open"));
                    break;
                case 1:
                    toggleTextColor(context, statusView, permissionService.hasAccess("note.status.set.inWork"));
                    break;
                case 2:
                    toggleTextColor(context, statusView, permissionService.hasAccess("note.status.set.completed"));
                    break;
            }
        }

        if (showImageStatus) statusColor.setBackgroundResource(getStatusDrawable(statusEntity.getName()));

        return convertView;
    }

    /**
     * Black when view is true, gray otherwise.
     */
    private void toggleTextColor(Context context, TextView status, boolean view) {
        if (view) {
            status.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        } else {
            status.setTextColor(ContextCompat.getColor(context, R.color.colorTextGray));
        }
    }


    /**
     * Maps a state name to a marker drawable, and unknown names such as "all" get circle_button. A
     * null name throws NullPointerException, as any string switch on null does.
     */
    public int getStatusDrawable(String status) {
        switch (status) {
            case "accepted":
                return R.drawable.circle_success;
            case "open":
                return R.drawable.circle_blue;
            case "not_accepted":
                return R.drawable.circle_danger;
        }
        return R.drawable.circle_button;
    }
}
