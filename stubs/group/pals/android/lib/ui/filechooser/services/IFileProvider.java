// Stand-in for the file chooser library's IFileProvider: only the filter mode the chooser reports.
package group.pals.android.lib.ui.filechooser.services;

public interface IFileProvider {
	enum FilterMode {
		FilesOnly
	}
}
