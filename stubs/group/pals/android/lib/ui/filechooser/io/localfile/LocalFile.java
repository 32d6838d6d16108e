// Stand-in for the file chooser library's LocalFile: a java.io.File that also rides in an Intent as a Parcelable.
package group.pals.android.lib.ui.filechooser.io.localfile;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class LocalFile extends File implements Parcelable {
	public LocalFile(String pathname) {
		super(pathname);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getAbsolutePath());
	}

	public static final Parcelable.Creator<LocalFile> CREATOR = new Parcelable.Creator<LocalFile>() {
		public LocalFile createFromParcel(Parcel in) {
			return new LocalFile(in.readString());
		}

		public LocalFile[] newArray(int size) {
			return new LocalFile[size];
		}
	};
}
