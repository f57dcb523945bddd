/*
 * Static helpers that build and show dialogs and send the user's action back through small
 * callback interfaces. The bookmark and history dialogs list their items through a RecyclerView
 * adapter and pass a tapped item to an ItemCallback. Their Clear button is guarded by a second
 * confirmation from DialogHelper. Both turn off auto-dismiss, so each close is an explicit dismiss
 * call. showConfirmDialog uses an AlertDialog and passes the raw button index, and showInputDialog
 * returns either trimmed text or a cancel.
 */
package com.rentenix.filemanager.dialogs;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.adapters.HistoryAdapter;
import com.rentenix.filemanager.adapters.RecentListAdapter;
import com.rentenix.filemanager.data.FileRecord;
import com.rentenix.filemanager.models.Bookmark;
import com.tools.apps.filemanager.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.adapters.ClickableViewHolder;
import app.artwork.DialogHelper;
import app.core.CursorUtils;
import common.history.HistoryStore;

import java.util.ArrayList;

public class DialogUtils {
	/**
	 * The adapter receives the item list and removeListener. A tap passes the adapter's item at
	 * that position to callback without closing the dialog.
	 */
	public static void showBookmarksDialog(final MainActivity mainActivity, int titleRes, ArrayList<Bookmark> items, final ItemCallback<Bookmark> callback, final RecentListAdapter.OnItemRemovedListener removeListener) {
		final RecentListAdapter adapter = new RecentListAdapter(items, null, removeListener);
		adapter.setItemListener(new ClickableViewHolder.ItemActionListener() {
			public void onItemClick(View view, int position) {
				callback.onSelect((Bookmark) adapter.items.get(position));
			}

			public boolean onItemLongClick(View view, int position) {
				return false;
			}

			public void onItemSelected(View view, int position) {
			}
		});

		// With autoDismiss off, Cancel closes the dialog only through its own dismiss call, and
		// Clear leaves the list open until the confirmation is answered.
		MaterialDialog.Builder builder = new MaterialDialog.Builder(mainActivity)
				.title(titleRes)
				.autoDismiss(false)
				.adapter(adapter, new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false))
				.positiveText(R.string.clear)
				.negativeText(R.string.cancel)
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					public void onClick(MaterialDialog dialog, DialogAction action) {
						dialog.dismiss();
					}
				})
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					public void onClick(final MaterialDialog dialog, DialogAction action) {
						DialogHelper.showMessageDialog(mainActivity, R.string.clear_bookmark, mainActivity.getString(R.string.clear_bookmark_msg), R.string.ok, R.string.cancel, new DialogHelper.ChoiceCallback() {
							public void onChoice(MaterialDialog confirmDialog, DialogAction choice) {
								switch (choice.ordinal()) {
									// Ordinal 0 is the confirmation's positive button. It empties
									// the "pins" preference, shows a toast and calls onItemRemoved
									// with null rather than with a specific bookmark.
									case 0:
										PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("pins", "").commit();
										CursorUtils.showToast(mainActivity, mainActivity.getResources().getString(R.string.bookmarks_cleared), Toast.LENGTH_SHORT);
										removeListener.onItemRemoved(null);
								}
								// This runs for any confirmation answer, so pressing Cancel on the
								// confirmation also closes the bookmarks list.
								dialog.dismiss();
							}
						});
					}
				});
		MaterialDialog bookmarksDialog = builder.build();
		// The adapter is handed the dialog only after build, because the dialog object does not
		// exist before then.
		adapter.setDialog(bookmarksDialog);
		bookmarksDialog.show();
	}

	/**
	 * AlertDialog passes its own button constants as which, so callback receives BUTTON_POSITIVE
	 * (-1) or BUTTON_NEGATIVE (-2), not 0 or 1.
	 */
	public static void showConfirmDialog(AppCompatActivity activity, int titleRes, String body, int posRes,
			int negRes, final IndexCallback callback) {
		new AlertDialog.Builder(activity).setTitle(titleRes).setMessage(body).setPositiveButton(posRes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				callback.onChoice(which);
			}
		}).setNegativeButton(negRes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				callback.onChoice(which);
			}
		}).show();
	}

	public static void showInputDialog(AppCompatActivity activity, int titleRes, int hintRes, String defaultVal, final InputCancelCallback callback) {
		// A zero hintRes gives an empty hint.
		String hint = hintRes != 0 ? activity.getString(hintRes) : "";
		// Empty input is not allowed, so the positive button stays disabled while the field is
		// empty. The text is read in onAny rather than in the input callback.
		new MaterialDialog.Builder(activity)
				.title(titleRes)
				.positiveText(R.string.ok)
				.input(hint, defaultVal, false, new MaterialDialog.InputCallback() {
					public void onInput(MaterialDialog dialog, CharSequence input) {
					}
				})
				.negativeText(R.string.cancel)
				.onAny(new MaterialDialog.SingleButtonCallback() {
					public void onClick(MaterialDialog dialog, DialogAction action) {
						// Ordinal 0 (positive) sends the trimmed text, so "  docs " arrives as
						// "docs" and input made only of spaces arrives as an empty string. Ordinal
						// 2 (negative) calls onCancel, and there is no neutral button.
						switch (action.ordinal()) {
							case 0:
								callback.onInput(dialog.getInputEditText().getText().toString().trim());
								break;
							case 2:
								callback.onCancel();
						}

					}
				})
				.build().show();
	}

	/**
	 * Same layout as the bookmarks dialog, except that a tap dismisses the dialog before calling
	 * back, and Clear saves a null history through HistoryStore.
	 */
	public static void showHistoryDialog(final MainActivity mainActivity, int titleRes, ArrayList<FileRecord> items, final ItemCallback<FileRecord> callback) {
		final HistoryAdapter adapter = new HistoryAdapter(items, null);
		MaterialDialog.Builder builder = new MaterialDialog.Builder(mainActivity)
				.title(titleRes)
				.adapter(adapter, new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false))
				.autoDismiss(false)
				.positiveText(R.string.clear)
				.negativeText(R.string.cancel)
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					public void onClick(MaterialDialog dialog, DialogAction action) {
						dialog.dismiss();
					}
				})
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					public void onClick(final MaterialDialog dialog, DialogAction action) {
						DialogHelper.showMessageDialog(mainActivity, R.string.clear_history, mainActivity.getString(R.string.clear_history_msg), R.string.ok, R.string.cancel, new DialogHelper.ChoiceCallback() {
							public void onChoice(MaterialDialog confirmDialog, DialogAction choice) {
								switch (choice.ordinal()) {
									// Confirming saves a null history and shows a toast; any
									// answer then closes the history dialog.
									case 0:
										HistoryStore.save(mainActivity, null);
										CursorUtils.showToast(mainActivity, mainActivity.getResources().getString(R.string.history_cleared), Toast.LENGTH_SHORT);
								}
								dialog.dismiss();
							}
						});
					}
				});
		// The dialog is built before the item listener is set, because that listener captures
		// historyDialog in order to dismiss it.
		final MaterialDialog historyDialog = builder.build();
		// Opening a folder adds to the history, so the dialog closes rather than keep rows that
		// no longer match the stored order its deletes rely on.
		adapter.setItemListener(new ClickableViewHolder.ItemActionListener() {
			public void onItemClick(View view, int position) {
				historyDialog.dismiss();
				callback.onSelect((FileRecord) adapter.items.get(position));
			}

			public boolean onItemLongClick(View view, int position) {
				return false;
			}

			public void onItemSelected(View view, int position) {
			}
		});
		historyDialog.show();
	}

	public static abstract interface IndexCallback {
		public abstract void onChoice(int which);
	}

	/**
	 * Adds onCancel to TextCallback for the negative button of showInputDialog.
	 */
	public static abstract interface InputCancelCallback
			extends DialogUtils.TextCallback {
		public abstract void onCancel();
	}

	public static abstract interface ItemCallback<T> {
		public abstract void onSelect(T item);
	}

	public static abstract interface TextCallback {
		public abstract void onInput(String text);
	}
}
