/*
 * Shows the images attached to a note passed in the intent, one at a time, moving between them
 * with the next/prev buttons or a horizontal swipe. initData copies the note's files, drops
 * entries whose path contains ".doc" and shows the first one. showNext and showPrevious move
 * currentImage around the list with wrap-around and call loadImage. loadImage picks a source for
 * each file (a remote URL, a local path, a thumbnail string or a local file exposed through
 * FileProvider) and hands it to Picasso.
 */
package ru.zaltelin.cds.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import ru.zaltelin.cds.databinding.ActivityImagesPreviewBinding;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.entities.structure.StructureNoteFile;
import ru.zaltelin.cds.services.FileService;

public class ImagesPreviewActivity extends AppCompatActivity {

    private ActivityImagesPreviewBinding binding;
    private Context context;
    private FileService fileService;
    private List<StructureNoteFile> files;
    /**
     * Index into files. It stays within 0 to size-1 while files is non-empty.
     */
    private int currentImage = 0;
    /**
     * The x coordinate at ACTION_DOWN, compared with x2 at ACTION_UP.
     */
    private float x1;
    private float x2;
    private StructureNote note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityImagesPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        context = getApplicationContext();
        fileService = new FileService(this);
        note = Parcels.unwrap(getIntent().getParcelableExtra("note"));
        initData();
        setControlListeners();
    }

    private void setControlListeners() {
        this.binding.next.setOnClickListener(view -> showNext());
        this.binding.prev.setOnClickListener(view -> showPrevious());
        // Returning true for ACTION_DOWN is what keeps the following ACTION_UP coming to this
        // listener; other actions return false.
        this.binding.photo.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x1 = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    // A finger moving left, for example down at 300 and up at 120, shows the next
                    // image; moving right shows the previous one; equal x values do nothing.
                    x2 = event.getX();
                    // Свайп вправо
                    if (x1 > x2) {
                        showNext();
                    }
                    // Свайп влево
                    else if (x2 > x1) {
                        showPrevious();
                    }
                    break;
                default:
                    return false;
            }

            return true;
        });
    }

    private void showPrevious() {
        if (files.isEmpty()) {
            return;
        }
        // Wraps from the first image to the last: with 3 files, index 0 becomes 2.
        if (this.currentImage == 0) {
            this.currentImage = files.size() - 1;
        } else {
            this.currentImage--;
        }
        loadImage(files.get(this.currentImage));
    }

    private void showNext() {
        if (files.isEmpty()) {
            return;
        }
        // Wraps from the last image to the first: with 3 files, index 2 becomes 0.
        if (this.currentImage != files.size() - 1) {
            this.currentImage++;
        } else {
            this.currentImage = 0;
        }
        loadImage(files.get(this.currentImage));
    }

    private void initData() {
        // Copied into an ArrayList so that removeIf leaves the note's own collection untouched.
        this.files = new ArrayList<>(note.realmGet$noteFiles());
        // Entries with a null path are kept, because loadImage can still use their thumb or local
        // filename.
        this.files.removeIf(file -> file.realmGet$full_path() != null && file.realmGet$full_path().contains(".doc"));

        // With no files left, nothing is loaded, and the navigation methods return early.
        if (!this.files.isEmpty()) {
            loadImage(this.files.get(this.currentImage));
        }
    }

    private void loadImage(StructureNoteFile noteFile) {
        binding.preloader.setVisibility(View.VISIBLE);
        Uri image = null;
        String uriFile = null;

        // full_path takes priority. thumb is used only when full_path is null, and the local file
        // only when both are null.
        if (noteFile.realmGet$full_path() != null) {
            image = Uri.fromFile(new File(noteFile.realmGet$full_path()));
        } else {
            if (noteFile.realmGet$thumb() != null) {
                uriFile = noteFile.realmGet$thumb();
            } else {
                File file = fileService.readFile(noteFile.realmGet$filename());
                // The authority is the package name plus ".provider"; FileProvider needs a
                // provider declared with exactly that authority.
                uriFile = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file).toString();
            }
        }
        // A full_path containing "http" is loaded as a URL string. Otherwise, when full_path is
        // set, uriFile is still null and the file Uri built above is used.
        if (noteFile.realmGet$full_path() != null && noteFile.realmGet$full_path().contains("http")) {
            Picasso.get()
                    .load(noteFile.realmGet$full_path())
                    .into(binding.photo);
        } else {
            if (uriFile != null) {
                Picasso.get()
                        .load(uriFile)
                        .into(binding.photo);
            } else {
                Picasso.get()
                        .load(image)
                        .into(binding.photo);
            }
        }

        binding.preloader.setVisibility(View.GONE);
    }
}
