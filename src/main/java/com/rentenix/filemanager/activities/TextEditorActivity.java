/*
 * Edits one text document given by a URI. onCreate takes the URI from the intent, shows the
 * progress view and starts a TextLoader thread that reads the content through readContent.
 * saveFile later writes the EditText's text back over the same URI. uriFile doubles as the
 * load-succeeded flag, and the saving flag blocks a second save until the progress dialog is
 * dismissed.
 */
package com.rentenix.filemanager.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.tools.apps.filemanager.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

/**
 * Opens the text file given as the intent's data (a file or content URI) for editing and writes it
 * back to the same URI through the ContentResolver.
 */
public class TextEditorActivity extends BaseMusicActivity {

    /**
     * The file's name as the URI gives it. Set by readContent once the file has been read.
     */
    public static class UriFile {
        public final String name;

        UriFile(String name) {
            this.name = name;
        }
    }

    String content;
    EditText editText;
    UriFile uriFile;
    private Uri uri;
    private View progress;
    private boolean saving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editor);
        setupToolbar();
        applyDefaultColor();

        editText = findViewById(R.id.text);
        progress = findViewById(R.id.progress);
        uri = getIntent().getData();
        // An intent without data has nothing to open, so the activity closes before any thread
        // starts.
        if (uri == null) {
            finish();
            return;
        }
        setProgressVisible(true);
        new Thread(new TextLoader(this, uri)).start();
    }

    /**
     * Reads the whole of uri as UTF-8 and sets the activity's uriFile. On failure a toast is shown,
     * uriFile stays null and what was read so far is returned.
     */
    static String readContent(Context context, TextEditorActivity activity, Uri uri) {
        // Runs on the loader thread, so results reach the activity through its field and any error
        // toast is posted back with runOnUiThread.
        StringBuilder builder = new StringBuilder();
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            Reader reader = new InputStreamReader(in, "UTF-8");
            try {
                char[] buffer = new char[8192];
                int count;
                // Reads in chunks of 8192 chars and appends only the count each read returned, so
                // a short final read adds no stale characters.
                while ((count = reader.read(buffer)) != -1) {
                    builder.append(buffer, 0, count);
                }
            } finally {
                reader.close();
            }
            // Reached only after the whole stream was read and closed; because saveFile checks
            // this field, a failed read leaves saving switched off.
            activity.uriFile = new UriFile(getName(context, uri));
        } catch (IOException e) {
            // An IOException, such as a missing or unreadable file, shows the open-file toast; any
            // other exception, such as a SecurityException, shows the generic one.
            activity.runOnUiThread(new OpenFileErrorToast(activity, context));
        } catch (Exception e) {
            activity.runOnUiThread(new GenericErrorToast(activity, context));
        }
        return builder.toString();
    }

    private static String getName(Context context, Uri uri) {
        // For content URIs the provider is asked for its display name; file URIs, an empty cursor
        // and a null name all fall back to the URI's last path segment.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && cursor.getString(0) != null) return cursor.getString(0);
                } finally {
                    cursor.close();
                }
            }
        }
        return uri.getLastPathSegment();
    }

    public void setProgressVisible(boolean visible) {
        progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSaving(boolean saving) {
        this.saving = saving;
    }

    /**
     * Writes the edited text back to the file. A file that cannot be opened for writing is
     * reported at once; otherwise the text is written off the UI thread under a progress dialog.
     */
    void saveFile() {
        // A save already in progress, or a file that never loaded, turns the menu action into a
        // no-op.
        if (saving || uriFile == null) return;
        setSaving(true);
        final OutputStream out;
        try {
            // Mode "wt" opens for writing and truncates, so a shorter text leaves none of the old
            // file's tail behind.
            out = getContentResolver().openOutputStream(uri, "wt");
            if (out == null) throw new IOException(uri.toString());
        } catch (IOException e) {
            new SaveErrorTask(this, e).run();
            return;
        }
        // The text is captured on the UI thread before the worker starts, because the EditText may
        // only be read there.
        final String text = editText.getText().toString();
        final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.saving), true, false);
        // Dismissing the dialog is the only step that clears the saving flag, so whichever task
        // ends the save must dismiss it for a later save to run.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                setSaving(false);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        out.write(text.getBytes("UTF-8"));
                    } finally {
                        // Closed in finally so the stream is released even when the write fails;
                        // an IOException from either the write or the close goes to the failure
                        // task.
                        out.close();
                    }
                    runOnUiThread(new SaveSuccessTask(TextEditorActivity.this, dialog));
                } catch (IOException e) {
                    runOnUiThread(new SaveFailureTask(TextEditorActivity.this, e, dialog));
                }
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.text_editor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.save:
                saveFile();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
