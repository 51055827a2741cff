package unnamed;

/**
 * One video found by VideoScanner: title, path, duration in milliseconds as text and the name of
 * the folder that holds it.
 */
public class VideoEntry {

    /**
     * Every field is copied raw from a media store row and may be null.
     */
    private String title;
    private String path;
    /**
     * Milliseconds as text, for example "90500" for 1:30.5; null when the store has no duration.
     */
    private String durationText;
    private String folderName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDurationText() {
        return durationText;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}
