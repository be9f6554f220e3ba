/*
 * Drives one AsyncTask class in two modes. With no argument, as on creation, it reads the folder's
 * listing from the content server and fills the list. With a tapped name, it downloads every file
 * named in that entry's own listing. A listing is a plain text file of names, one per line, served
 * at a URL ending in a slash. Subclasses change only the folder field, which sets both the server
 * path and the local path. Results come back on the main thread in onPostExecute, which shows a
 * toast when any I/O failed.
 */
package com.eldetro.MusicVideoMaker.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.eldetro.MusicVideoMaker.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import unnamed.AppHelper;
import unnamed.Constants;

/**
 * Lists the themes of the content server and downloads the one tapped into
 * <external>/<folderName>/Theme/<name>/, where the editor finds it.
 */
public class ThemeActivity extends AppCompatActivity {

    /** The content server's folder and the local one that the downloads go to. */
    protected String folder = "Theme";
    /**
     * Starts empty; the names arrive only when the first task finishes.
     */
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                new DownloadTask().execute(adapter.getItem(position));
            }
        });
        setContentView(listView);
        new DownloadTask().execute();
    }

    /**
     * Reads the URL as text and keeps every non-empty line, so blank lines, such as a trailing
     * one, add no names; it throws on any read failure instead of returning a partial list.
     */
    private ArrayList<String> list(String url) throws IOException {
        ArrayList<String> names = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) {
                    names.add(line);
                }
            }
        }
        return names;
    }

    /**
     * With no name, fetches the list of names; with a name, downloads each file of that folder.
     */
    class DownloadTask extends AsyncTask<String, Void, ArrayList<String>> {

        /**
         * Stays null for the listing task; onPostExecute uses it to tell the two modes apart.
         */
        String name;

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            // With folder Theme this is the content URL followed by Theme/; for a download, the
            // encoded name and a slash are added, so a name with a space gets %20 there.
            String url = getString(R.string.content_url) + folder + "/";
            try {
                if (params.length == 0) {
                    return list(url);
                }
                name = params[0];
                url += Uri.encode(name) + "/";
                File dir = new File(Environment.getExternalStorageDirectory(), Constants.folderName + File.separator + folder + File.separator + name);
                ArrayList<String> files = list(url);
                for (String file : files) {
                    // Files download one after another into the local folder for that name; an I/O
                    // error on one stops the rest, and files already written stay on disk.
                    AppHelper.getInstance(ThemeActivity.this).copy(new URL(url + Uri.encode(file)).openStream(), new File(dir, file));
                }
                return files;
            } catch (IOException e) {
                // Any I/O failure, on the listing or on a download, becomes null and so the error
                // toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            if (result == null) {
                Toast.makeText(ThemeActivity.this, "Cannot reach the server", Toast.LENGTH_SHORT).show();
            } else if (name == null) {
                adapter.addAll(result);
            } else {
                Toast.makeText(ThemeActivity.this, name + " downloaded", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
