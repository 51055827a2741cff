/*
 * Holds one video record. The fields id, name, duration and percentage map to the columns
 * DurationDatabase reads and writes, while path, title and lastPosition are set only by callers
 * and by parcelling. As a Parcelable it is flattened by writeToParcel and rebuilt by the Parcel
 * constructor through CREATOR, and both must handle the fields in the same order. The viewType
 * accessors read and write lastPosition.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoDuration implements Parcelable  {

    private String name;
    private long duration;
    private int percentage;
    private int id;
    private String path;
    private String title;
    private int lastPosition;

    public VideoDuration() {
    }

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

    /**
     * Reads must follow writeToParcel field for field: id, duration, name, percentage, path,
     * title, lastPosition; reading name and percentage in swapped order, for example, would
     * mismatch the types.
     */
    public VideoDuration(Parcel in) {
        id = in.readInt();
        duration = in.readLong();
        name = in.readString();
        percentage = in.readInt();
        path=in.readString();
        title=in.readString();
        lastPosition=in.readInt();
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage=percentage;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    /**
     * There is no separate view-type field; this value is lastPosition.
     */
    public int getViewType() {
        return lastPosition;
    }

    public void setViewType(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setName(String name) {
        this.name = name;
    }


    public int getId() {
        return id;
    }


    public void setId(int id) {
        this.id = id;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild parcelled instances and arrays
     * of them.
     */
    public static final Parcelable.Creator<VideoDuration> CREATOR = new Parcelable.Creator<VideoDuration>() {
        @Override
        public VideoDuration createFromParcel(Parcel source) {
            return new VideoDuration(source);
        }

        @Override
        public VideoDuration[] newArray(int size) {
            return new VideoDuration[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeLong(duration);
        parcel.writeString(name);
        parcel.writeInt(percentage);
        parcel.writeString(path);
        parcel.writeString(title);
        parcel.writeInt(lastPosition);
    }
}
