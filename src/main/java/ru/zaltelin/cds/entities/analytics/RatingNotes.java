/*
 * A read-only holder of note counts for a rating entry: total, open, in-work, completed and
 * expired, along with user id, full name, company name and title. Only getters exist, and nothing
 * in the class assigns the fields, so a plainly constructed instance reports zeros and nulls.
 */
package ru.zaltelin.cds.entities.analytics;

public class RatingNotes {

    private String title;
    /**
     * Stored on its own rather than summed from the status counts.
     */
    private int noteCount;
    private int openNoteCount;
    private int inWorkNoteCount;
    private int completedNoteCount;
    private int expiredNoteCount;
    private int userId;
    private String fullname;
    private String companyName;

    public int getNoteCount() {
        return noteCount;
    }

    public int getOpenNoteCount() {
        return openNoteCount;
    }

    public int getInWorkNoteCount() {
        return inWorkNoteCount;
    }

    public int getCompletedNoteCount() {
        return completedNoteCount;
    }

    public int getExpiredNoteCount() {
        return expiredNoteCount;
    }

    public int getUserId() {
        return userId;
    }

    public String getFullname() {
        return fullname;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getTitle() {
        return title;
    }
}
