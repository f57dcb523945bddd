/*
 * Loads a file's text through TextEditorActivity.readContent into the editor's shared content
 * field, then decides whether the file may be shown. Every view change is posted with
 * runOnUiThread, so the loading itself can run off the main thread. If the editor has no uriFile
 * after reading, it stops there. An unsupported file gets a dialog that closes the editor.
 * Otherwise the title becomes the file name, the text is placed into the edit field and the
 * progress indicator is hidden.
 */
package com.rentenix.filemanager.activities;

import android.net.Uri;
import android.util.Log;

import com.rentenix.filemanager.dialogs.ChoiceDialogFragment;
import com.rentenix.filemanager.fileops.FileIcons;
import com.rentenix.filemanager.fileops.FileUtils;
import com.tools.apps.filemanager.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

class TextLoader implements Runnable {
    final TextEditorActivity editor;
    final Uri uri;

    TextLoader(TextEditorActivity editor, Uri uri) {
        this.editor = editor;
        this.uri = uri;
    }

    @Override
    public void run() {
        // The result is kept on the editor so that the UI runnable posted at the end can read it.
        editor.content = TextEditorActivity.readContent(editor, editor, uri);
        Log.v("TextEditor", "Loading..." + uri.toString() + " " + uri.getPath());
        if (editor.uriFile == null) return;

        // The extension is lowercased with the default locale before both the MIME lookup and the
        // two resource-list checks below.
        String extension = FileIcons.getExtension(editor.uriFile.name).toLowerCase(Locale.getDefault());
        String mime = FileIcons.getMimeType(extension);
        Log.v("TextEditor", "Mime: " + mime);

        List otherTextExtensions = Arrays.asList(editor.getResources().getStringArray(R.array.other_text_extensions));
        List codeExtensions = Arrays.asList(editor.getResources().getStringArray(R.array.code_extensions));

        Boolean mimeIsOtherText = otherTextExtensions.contains(extension);
        Boolean mimeIsCode = codeExtensions.contains(extension);

        // A file is accepted if any one check passes: a text/ MIME type, or an extension listed in
        // either array. So an extension whose MIME type is not text/ still opens when one of the
        // arrays lists it.
        if (!mime.startsWith("text/") && !mimeIsOtherText && !mimeIsCode) {
            Log.v("TextEditor", "Unsupported extension");

            editor.runOnUiThread(new Runnable() {
                public void run() {
                    ChoiceDialogFragment.newInstanceSimple(
                            editor,
                            R.string.unsupported_extension,
                            editor.getString(R.string.unsupported_extension_desc),
                            new ChoiceDialogFragment.ChoiceListener() {
                                @Override
                                public void onItemSelected(int choice) {
                                    // Any answer closes the editor, since nothing was loaded into
                                    // the view.
                                    editor.finish();
                                }
                            }
                    ).show(editor.getSupportFragmentManager(), "UNSUPPORTED_DIALOG");
                }
            });

            // Returning here keeps the title and content updates below from being posted.
            return;
        }

        editor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // show filename in title only
                editor.setTitle(editor.uriFile.name);
            }
        });

        Log.v("TextEditor", "Reading uriFile...");

        Log.v("TextEditor", "Setting contents to input area...");
        editor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Very large content can raise OutOfMemoryError here. It is caught and shown
                    // as a message, and the progress indicator is hidden in both outcomes because
                    // that call sits outside the try.
                    editor.editText.setText(editor.content);

                } catch (OutOfMemoryError e) {
                    FileUtils.showMessage(editor, e.getLocalizedMessage());
                }

                editor.setProgressVisible(false);
            }
        });
    }
}
