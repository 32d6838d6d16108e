// Stand-in for the file chooser library's FileChooserActivity: lists the folders and files under the
// root path it is given; a folder is entered, a file is returned to the caller.
package group.pals.android.lib.ui.filechooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import group.pals.android.lib.ui.filechooser.io.localfile.LocalFile;
import group.pals.android.lib.ui.filechooser.services.IFileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FileChooserActivity extends Activity implements AdapterView.OnItemClickListener {
	public static final String _Rootpath = "rootpath";
	public static final String _FilterMode = "filter_mode";
	public static final String _SaveDialog = "save_dialog";
	public static final String _Results = "results";

	private ListView list;
	private File[] files;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ListView(this);
		list.setOnItemClickListener(this);
		setContentView(list);
		File root = getIntent().getParcelableExtra(_Rootpath);
		show(root);
	}

	private void show(File folder) {
		setTitle(folder.getPath());
		File[] found = folder.listFiles();
		files = found == null ? new File[0] : found;
		Arrays.sort(files);
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++)
			names[i] = files[i].getName() + (files[i].isDirectory() ? "/" : "");
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File picked = files[position];
		if (picked.isDirectory()) {
			show(picked);
			return;
		}
		ArrayList<LocalFile> results = new ArrayList<LocalFile>();
		results.add(new LocalFile(picked.getAbsolutePath()));
		Intent data = new Intent();
		data.putExtra(_Results, results);
		// The caller's filter-mode and save-dialog extras are never read, so the result always
		// reports FilesOnly and no save dialog; the library's chooser takes both from the request.
		data.putExtra(_FilterMode, IFileProvider.FilterMode.FilesOnly);
		data.putExtra(_SaveDialog, false);
		setResult(RESULT_OK, data);
		finish();
	}
}
