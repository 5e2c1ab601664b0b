/*
 * Lists the entries of one folder in a plain ListView, titled with the folder's path.
 */
package com.jalverel.cleandroid;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the files and folders of the folder named by the "jalverel.homedirectory" extra.
 */
public class FileManagerMain extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String home = getIntent().getStringExtra("jalverel.homedirectory");
		getSupportActionBar().setTitle(home);
		List<String> names = new ArrayList<String>();
		// A missing extra, or a path that is not a readable folder, leaves files null, and the
		// list then shows empty.
		File[] files = home == null ? null : new File(home).listFiles();
		if (files != null) {
			// File compares by path string, so the order is case-sensitive: "Music" sorts before
			// "a.txt".
			Arrays.sort(files);
			// Folders get a trailing slash, e.g. "Music/", and files keep their bare name.
			for (File f : files)
				names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		setContentView(list);
	}
}
