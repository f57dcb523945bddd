/*
 * Builds the details dialog from a File and a listener that are stored in the fragment arguments,
 * which persist across recreation. onCreateDialog reads both back, fills the content from
 * buildDetailsText(false) and keeps the content view. For a local folder, that first pass shows
 * the loading text and starts a thread. The thread rebuilds the text with the size computed and
 * sets it on detailsView through runOnUiThread. Each button press writes to the clipboard where
 * needed, then reaches the listener.
 */
package com.rentenix.filemanager.dialogs;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.rentenix.filemanager.models.files.File;
import com.tools.apps.filemanager.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.artwork.FormatUtils;

import java.io.Serializable;
import java.util.GregorianCalendar;

/**
 * Shows a file's name, path, size, modification time and permissions, with buttons to copy the path
 * or the name.
 */
public class FileDetailsDialog
		extends DialogFragment {
	private File file;
	private TextView detailsView;
	private FileDetailsDialog.DetailsActionListener callback;

	public static FileDetailsDialog newInstance(File file, FileDetailsDialog.DetailsActionListener callback) {
		FileDetailsDialog dialog = new FileDetailsDialog();
		Bundle args = new Bundle();
		args.putParcelable("file", file);
		// The listener is stored as a Serializable, which is why DetailsActionListener extends
		// Serializable.
		args.putSerializable("callback", callback);
		dialog.setArguments(args);
		return dialog;
	}

	private Spanned buildDetailsText(boolean calcSize) {
		// Returns null once detached, because getString needs an attached context; onCreateDialog
		// turns null into empty text. Checked again below, after the slow folder size.
		if (getActivity() == null)
			return null;
		new GregorianCalendar().setTimeInMillis(this.file.getModified());
		String sizeText;
		// Remote folders keep the unavailable text; only local folders get a size.
		if (this.file.isFolder()) {
			sizeText = getString(R.string.unavailable);
			if (!this.file.isRemote()) {
				if (calcSize) {
					sizeText = this.file.getSizeDescription(getContext());
				} else {
					sizeText = getString(R.string.loading);
					// Folder size is computed in the background and the text refreshed afterwards
					new Thread(new Runnable() {
						public void run() {
							// Called with true, so this pass computes the size directly and starts
							// no further thread.
							final Spanned sp = FileDetailsDialog.this.buildDetailsText(true);
							if (FileDetailsDialog.this.getActivity() == null)
								return;
							FileDetailsDialog.this.getActivity().runOnUiThread(new Runnable() {
								public void run() {
									FileDetailsDialog.this.detailsView.setText(sp);
								}
							});
						}
					})
							.start();
				}
			}
		} else {
			sizeText = this.file.getSizeDescription(getContext());
		}
		if (getActivity() == null)
			return null;
		// The arguments fill details_body_file in this order: name, path, size text, formatted
		// modification time, permissions. The resulting string is parsed as HTML.
		return Html.fromHtml(getString(R.string.details_body_file, new Object[]{
				file.getName(),
				file.getPath(),
				sizeText,
				FormatUtils.formatDate(file.getModified()),
				file.getPermissions()}));
	}

	public Dialog onCreateDialog(Bundle bundle) {
		this.file = ((File) getArguments().getParcelable("file"));
		this.callback = ((FileDetailsDialog.DetailsActionListener) getArguments().getSerializable("callback"));

		CharSequence content = buildDetailsText(false);
		if (content == null)
			content = "";
		MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
				.title(R.string.details)
				.content(content)
				.positiveText(R.string.copy_path)
				.neutralText(R.string.ok)
				.negativeText(R.string.copy_name)
				.onAny(new MaterialDialog.SingleButtonCallback() {
					public void onClick(MaterialDialog dialog, DialogAction action) {
						int ordinal = action.ordinal();
						// Ordinal 0 (positive) copies the path and ordinal 2 (negative) copies the
						// name, each as a plain-text clip labelled "path" or "name". The neutral
						// button copies nothing.
						if (ordinal == 0) {
							String path = file.getPath();
							((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE))
									.setPrimaryClip(ClipData.newPlainText("path", path));
						} else if (ordinal == 2) {
							String name = file.getName();
							ClipboardManager cbMan = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
							cbMan.setPrimaryClip(ClipData.newPlainText("name", name));
						}
						// The listener is called for all three buttons, after any clipboard write.
						callback.onAction(dialog, action);
					}
				});

		MaterialDialog detailsDialog = builder.build();
		// Kept so that the background size pass can replace the text of the built dialog.
		this.detailsView = detailsDialog.getContentView();
		return detailsDialog;
	}

	public static abstract interface DetailsActionListener
			extends Serializable {
		public abstract void onAction(MaterialDialog dialog, DialogAction action);
	}
}
