/*
 * Builds a MaterialDialog from a title id, body text, an optional item array id, a layout id and
 * three button ids, and passes the user's choice to a ChoiceListener. The static factories assign
 * the fields directly. onSaveInstanceState writes the same seven values to the bundle, and
 * onActivityCreated reads them back when a bundle is present. In onCreateDialog a zero id or a
 * null body leaves that part out of the dialog. List items and the positive button report through
 * onItemSelected, while the neutral and negative buttons reach only an ExtendedChoiceListener.
 */
package com.rentenix.filemanager.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.tools.apps.filemanager.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class ChoiceDialogFragment extends DialogFragment implements View.OnClickListener {
	private String body;
	private ChoiceListener listener;
	private int title;
	private int view;
	private int itemRes;
	private int positive;
	private int neutral;
	private int negative;

	public static ChoiceDialogFragment newInstance(int titleRes, String body, int itemRes, int viewRes, int posRes, int neutRes, int negRes, ChoiceListener listener) {
		ChoiceDialogFragment dialog = new ChoiceDialogFragment();
		dialog.title = titleRes;
		dialog.body = body;
		dialog.itemRes = itemRes;
		dialog.view = viewRes;
		dialog.listener = listener;
		// An OK button is supplied only when neither a positive id nor an item list is given.
		// newInstanceSimple passes 0 for both, so it gets OK, while a list dialog with posRes 0
		// gets no positive button.
		dialog.positive = posRes == 0 && itemRes == 0 ? android.R.string.ok : posRes;
		dialog.neutral = neutRes;
		dialog.negative = negRes;
		return dialog;
	}

	/**
	 * Builds a dialog with a body and buttons only, passing 0 for both the item array and the
	 * layout.
	 */
	public static ChoiceDialogFragment newInstanceWithButtons(Context context, int title, String body, int pos, int neut, int neg, ChoiceListener listener) {
		return newInstance(title, body, 0, 0, pos, neut, neg, listener);
	}

	public static ChoiceDialogFragment newInstanceSimple(Context context, int title, String body, ChoiceListener listener) {
		return newInstanceWithButtons(context, title, body, 0, 0, 0, listener);
	}

	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		if (bundle != null) {
			this.title = bundle.getInt("title");
			this.body = bundle.getString("body");
			this.itemRes = bundle.getInt("item_res");
			this.view = bundle.getInt("view");
			this.positive = bundle.getInt("positive");
			this.neutral = bundle.getInt("neutral");
			this.negative = bundle.getInt("negative");
		}
	}

	/**
	 * Dismisses first, then reports the clicked view's tag, which must be an Integer position or
	 * the cast fails.
	 */
	public void onClick(View v) {
		dismiss();
		this.listener.onItemSelected(((Integer) v.getTag()).intValue());
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	public Dialog onCreateDialog(Bundle bundle) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
		if (this.body != null)
			builder.content(this.body);
		if (this.title != 0)
			builder.title(this.title);
		if (this.positive != 0)
			builder.positiveText(this.positive);
		if (this.neutral != 0)
			builder.neutralText(this.neutral);
		if (this.negative != 0)
			builder.negativeText(this.negative);
		if (this.itemRes != 0) {
			builder.items(this.itemRes);
			builder.itemsCallback(new MaterialDialog.ListCallback() {
				public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
					ChoiceDialogFragment.this.listener.onItemSelected(position);
				}
			});
		}
		// Only the dialog_input layout adds an input field. The field is prefilled with the body
		// and has an empty hint, and its input callback does nothing with the typed text.
		if (this.view == R.layout.dialog_input)
			builder.input("", this.body, false, new MaterialDialog.InputCallback() {
				public void onInput(MaterialDialog dialog, CharSequence input) {
				}
			});
		builder.onAny(new MaterialDialog.SingleButtonCallback() {
			public void onClick(MaterialDialog dialog, DialogAction action) {
				// The ordinals follow DialogAction order: 0 is positive, 1 is neutral and 2 is
				// negative. Positive reports position 0, the same value the first list item
				// reports.
				switch (action.ordinal()) {
					case 0:
						if (ChoiceDialogFragment.this.listener != null)
							ChoiceDialogFragment.this.listener.onItemSelected(0);
						return;
					case 1:
						// For a plain ChoiceListener the neutral and negative buttons are dropped;
						// only an ExtendedChoiceListener receives them.
						if ((ChoiceDialogFragment.this.listener != null) &&
								((ChoiceDialogFragment.this.listener instanceof ExtendedChoiceListener)))
							((ChoiceDialogFragment.ExtendedChoiceListener) ChoiceDialogFragment.this.listener).onNeutral();
						return;
					case 2:
						if ((ChoiceDialogFragment.this.listener != null) &&
								((ChoiceDialogFragment.this.listener instanceof ExtendedChoiceListener)))
							((ChoiceDialogFragment.ExtendedChoiceListener) ChoiceDialogFragment.this.listener).onNegative();
				}
			}
		});
		return builder.build();
	}

	public void onDismiss(DialogInterface dialogInterface) {
		super.onDismiss(dialogInterface);
	}

	/**
	 * These keys must match the keys read back in onActivityCreated.
	 */
	public void onSaveInstanceState(Bundle bundle) {
		bundle.putInt("title", this.title);
		bundle.putString("body", this.body);
		bundle.putInt("item_res", this.itemRes);
		bundle.putInt("view", this.view);
		bundle.putInt("positive", this.positive);
		bundle.putInt("neutral", this.neutral);
		bundle.putInt("negative", this.negative);
		super.onSaveInstanceState(bundle);
	}

	public static abstract interface ChoiceListener {
		public abstract void onItemSelected(int position);
	}

	/**
	 * Adds callbacks for the neutral and negative buttons, which a plain ChoiceListener never
	 * receives.
	 */
	public static abstract interface ExtendedChoiceListener
			extends ChoiceDialogFragment.ChoiceListener {
		public abstract void onNeutral();

		public abstract void onNegative();
	}
}
