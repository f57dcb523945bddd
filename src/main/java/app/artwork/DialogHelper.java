package app.artwork;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.tools.apps.filemanager.R;

import e.a.b.f_2;

public class DialogHelper {

	public interface ChoiceCallback {
		void onChoice(f_2 dialog, e.a.b.b choice);
	}

	public interface FolderPickCallback {

	}

	public static interface ActionCallback {
		void onAction(f_2 dialog, e.a.b.b choice);
	}

	/**
	 * Shows a dialog the user cannot cancel. Both buttons report to the same callback, told apart
	 * by choice. A title of 0 means no title.
	 */
	public static void showMessageDialog(final AppCompatActivity p, final int title, final String message, final int positive, final int negative, final ChoiceCallback callback) {
		f_2.b builder = new f_2.b(p);
		if (title != 0)
			builder.A(title);
		// Nothing is shown for a finishing activity.
		if (p.isFinishing())
			return;

		try {
			builder.f(message);
			builder.d(false);
			builder.x(positive);
			builder.w(new f_2.i() {

				@Override
				public void a(f_2 dialog, e.a.b.b choice) {
					callback.onChoice(dialog, choice);

				}
			});
			builder.r(negative).v(new f_2.i() {

				@Override
				public void a(f_2 dialog, e.a.b.b choice) {
					callback.onChoice(dialog, choice);
				}
			});
			

			f_2 dialog = builder.c();
			// show() can still throw if the window token is gone. Those errors are logged and the
			// dialog is dropped.
			if (!p.isFinishing())
				try {
					dialog.show();
				} catch (WindowManager.BadTokenException ignored) {
					ignored.printStackTrace();
				} catch (IllegalStateException ignored) {
					ignored.printStackTrace();
				}

		} catch (IllegalArgumentException ex) {
			// fall back to a platform dialog when the builder rejects the input
			new AlertDialog.Builder(p)
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(positive, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// In this fallback the callback receives a null dialog, so callbacks
							// must tolerate null.
							callback.onChoice(null, e.a.b.b.POSITIVE);

						}
					})
					.setNegativeButton(negative, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.onChoice(null, e.a.b.b.NEGATIVE);

						}
					})
					.show();

		}

	}

	public static void showFragmentDialog(AppCompatActivity p, final DialogFragment dialog, String tag) {
		if (p.isFinishing())
			return;

		try {
			// FragmentManager throws IllegalStateException once the activity's state is saved.
			dialog.show(p.getSupportFragmentManager(), tag);
		} catch (WindowManager.BadTokenException ignored) {
			ignored.printStackTrace();
		} catch (IllegalStateException ignored) {
			ignored.printStackTrace();
		}

	}

	public static f_2 createPasteConflictDialog(AppCompatActivity context, boolean hideSkip, final ActionCallback listener) {
		f_2.b builder = new f_2.b(context);
		builder.A(R.string.paste);
		builder.e(R.string.same_name_exist);
		builder.x(R.string.skip_all);
		// Only the overwrite-all button is wired to listener.
		builder.t(R.string.overwrite_all).u(new f_2.i() {
			@Override
			public void a(f_2 dialog, e.a.b.b e) {
				listener.onAction(dialog, e);
			}
		});
		builder.r(R.string.cancel);
		builder.d(false);

		f_2 dialog = builder.c();

		if (hideSkip) {
			// The NEUTRAL button is disabled, not removed.
			dialog.c(e.a.b.b.NEUTRAL).setEnabled(false);
		}

		return dialog;
	}


}
