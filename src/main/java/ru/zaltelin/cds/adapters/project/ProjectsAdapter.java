/*
 * Shows a list of projects in recycler rows. Each row is inflated from the project list item
 * layout and filled with text by ProjectsHolder.bind, then gets an image that Picasso loads from
 * the project's image path. A fallback drawable is read once from the app assets in the
 * constructor. It serves as the placeholder, the error image and the image for projects that have
 * no path.
 */
package ru.zaltelin.cds.adapters.project;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import ru.zaltelin.cds.adapters.BaseAdapter;
import ru.zaltelin.cds.databinding.ProjectListItemBinding;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.services.FileService;

public class ProjectsAdapter extends BaseAdapter<ProjectsHolder, ProjectEntity>{

    private List<ProjectEntity> projectEntities;
    private OnItemClickListener listener;
    private FileService fileService;
    private Context context;
    private Drawable defImage;

    public ProjectsAdapter(List<ProjectEntity> projectEntities, OnItemClickListener listener, Context context) {
        // The list goes into the inherited data field, which onBindViewHolder indexes by position.
        this.data = projectEntities;
        this.listener = listener;
        this.context = context;

        AssetManager assets = context.getAssets();
        try {
            // If the asset can't be opened or read, the exception is only printed and defImage
            // stays null.
            InputStream ims = assets.open("no_image.png");
            defImage = Drawable.createFromStream(ims, null);
            ims.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public ProjectsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProjectListItemBinding binding = ProjectListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ProjectsHolder(binding);
    }

    @Override
    public void onBindViewHolder(ProjectsHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        ProjectEntity projectEntity = data.get(position);
        viewHolder.bind(projectEntity);

        // A null path is mapped to an empty string, so the single isEmpty check covers both cases.
        String image_path = projectEntity.image_path != null ? projectEntity.image_path : "";

        if (!image_path.isEmpty()) {
            // Tagging each request with the context lets requests be paused or cancelled as a
            // group by that tag.
            Picasso.get().load(image_path).error(defImage).placeholder(defImage).tag(context).into(viewHolder.binding.image);
        } else {
            // Views are recycled, so a request still pending from an earlier binding of this image
            // view is cancelled first. Otherwise it could finish later and overwrite the default
            // image.
            Picasso.get().cancelRequest(viewHolder.binding.image);
            viewHolder.binding.image.setImageDrawable(defImage);
        }
    }
}
