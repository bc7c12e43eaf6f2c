package cc.seltavik.com.chefchili.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A health benefit of an ingredient, with the name of its picture. It travels to the benefits
 * screen in a parcelable list.
 */
public class Benefits implements Parcelable {
    private final String text;
    private final String imageName;

    public Benefits(String text, String imageName) {
        this.text = text;
        this.imageName = imageName;
    }

    public String getText() {
        return text;
    }

    public String getImageName() {
        return imageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(text);
        parcel.writeString(imageName);
    }

    public static final Creator<Benefits> CREATOR = new Creator<Benefits>() {
        @Override
        public Benefits createFromParcel(Parcel parcel) {
            // Reads the two strings in the order writeToParcel writes them, text first and then
            // imageName. Swapping the order on either side swaps the two fields.
            return new Benefits(parcel.readString(), parcel.readString());
        }

        @Override
        public Benefits[] newArray(int size) {
            return new Benefits[size];
        }
    };
}
