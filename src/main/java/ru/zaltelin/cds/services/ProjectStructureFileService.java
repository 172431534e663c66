/*
 * Keeps each project's structure text as a file in the app's private files directory, named by
 * project id. save overwrites the file, read returns its content or null, and remove deletes it.
 * The three public methods build the same file name, so they stay in step.
 */
package ru.zaltelin.cds.services;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ProjectStructureFileService {
    private final Context context;

    public ProjectStructureFileService(Context context) {
        this.context = context;
    }

    public void saveStructure(int projectId, String structureString) {
        // For example, project 42 maps to "project_structure_42.json". The boolean result of
        // create is dropped here.
        create("project_structure_" + projectId + ".json", structureString);
    }

    public String readStructure(int projectId) {
        return read("project_structure_" + projectId + ".json");
    }

    public void removeStructure(int projectId) {
        delete("project_structure_" + projectId + ".json");
    }

    /**
     * readLine strips line breaks, so content that spans several lines comes back joined with no
     * separators. A missing file raises FileNotFoundException, which is caught and turned into
     * null.
     */
    private String read(String filename) {
        try (FileInputStream fis = context.openFileInput(filename);
             InputStreamReader isr = new InputStreamReader(fis);
             BufferedReader bufferedReader = new BufferedReader(isr, 50*1024)) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            e.getStackTrace();
            return null;
        }
    }

    private boolean create(String filename, String value){
        // MODE_PRIVATE truncates any existing file, so a null value still leaves an empty file
        // behind.
        try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
            if(value != null) {
                fos.write(value.getBytes());
            }
            return true;
        } catch(IOException e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false when the file did not exist or could not be deleted.
     */
    private boolean delete(String filename) {
        // the file lives in the app's private files directory, where openFileOutput puts it
        return new File(context.getFilesDir(), filename).delete();
    }
}
