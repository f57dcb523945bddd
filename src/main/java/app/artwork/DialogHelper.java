/*
 * Builds and shows dialogs for an activity, skipping the work when the activity is finishing and
 * printing, then swallowing, window-token and state errors raised while showing. showMessageDialog
 * sends both of its buttons to one ChoiceCallback. showFragmentDialog shows a DialogFragment
 * through the activity's support fragment manager. createPasteConflictDialog only builds its
 * three-button dialog, so the caller must show it.
 */
package app.artwork;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.tools.apps.filemanager.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogHelper {

	public interface ChoiceCallback {
		void onChoice(MaterialDialog dialog, DialogAction choice);
	}

	/**
	 * Declares no methods, but FolderPickListener casts it to DocumentTreeAccess.Request, so an
	 * instance given there must be of that type.
	 */
	public interface FolderPickCallback {

	}

	public static interface ActionCallback {
		void onAction(MaterialDialog dialog, DialogAction choice);
	}

	/**
	 * A title of 0 means no title. The dialog is not cancelable, so only a button closes it, and
	 * callback must be non-null because both buttons call it.
	 */
	public static void showMessageDialog(final AppCompatActivity activity, final int title, final String message, final int positive, final int negative, final ChoiceCallback callback) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
		if (title != 0)
			builder.title(title);
		if (activity.isFinishing())
			return;

		try {
			builder.content(message);
			builder.cancelable(false);
			builder.positiveText(positive);
			builder.onPositive(new MaterialDialog.SingleButtonCallback() {

				@Override
				public void onClick(MaterialDialog dialog, DialogAction choice) {
					callback.onChoice(dialog, choice);

				}
			});
			builder.negativeText(negative).onNegative(new MaterialDialog.SingleButtonCallback() {

				@Override
				public void onClick(MaterialDialog dialog, DialogAction choice) {
					callback.onChoice(dialog, choice);
				}
			});
			

			MaterialDialog dialog = builder.build();
			// When showing fails, the exception is only printed, so the caller gets no sign that
			// the dialog never appeared.
			if (!activity.isFinishing())
				try {
					dialog.show();
				} catch (WindowManager.BadTokenException ignored) {
					ignored.printStackTrace();
				} catch (IllegalStateException ignored) {
					ignored.printStackTrace();
				}

		} catch (IllegalArgumentException ex) {
			// fall back to a platform dialog when the builder rejects the input
			new AlertDialog.Builder(activity)
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(positive, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The fallback has no MaterialDialog to pass, so the callback receives
							// null and must handle it.
							callback.onChoice(null, DialogAction.POSITIVE);

						}
					})
					.setNegativeButton(negative, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.onChoice(null, DialogAction.NEGATIVE);

						}
					})
					.show();

		}

	}

	/**
	 * Uses the same finishing guard and swallowed show errors as showMessageDialog; tag names the
	 * fragment in the fragment manager.
	 */
	public static void showFragmentDialog(AppCompatActivity activity, final DialogFragment dialog, String tag) {
		if (activity.isFinishing())
			return;

		try {
			dialog.show(activity.getSupportFragmentManager(), tag);
		} catch (WindowManager.BadTokenException ignored) {
			ignored.printStackTrace();
		} catch (IllegalStateException ignored) {
			ignored.printStackTrace();
		}

	}

	/**
	 * The listener receives POSITIVE for skip all, NEUTRAL for overwrite all and NEGATIVE for
	 * cancel.
	 */
	public static MaterialDialog createPasteConflictDialog(AppCompatActivity context, boolean sameFolder, final ActionCallback listener) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.title(R.string.paste);
		builder.content(R.string.same_name_exist);
		builder.positiveText(R.string.skip_all);
		// onAny reports all three buttons to listener.
		builder.neutralText(R.string.overwrite_all).onAny(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction e) {
				listener.onAction(dialog, e);
			}
		});
		builder.negativeText(R.string.cancel);
		builder.cancelable(false);

		MaterialDialog dialog = builder.build();

		if (sameFolder) {
			// Pasting into the files' own folder, overwrite-all would delete each source before
			// copying it, so the NEUTRAL button is disabled, not removed.
			dialog.getActionButton(DialogAction.NEUTRAL).setEnabled(false);
		}

		return dialog;
	}


}
