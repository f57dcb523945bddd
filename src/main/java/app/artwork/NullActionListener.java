package app.artwork;

import e.a.b.f_2;

/**
 * Keeps a callback but does nothing on any click.
 */
final class NullActionListener implements f_2.i {

	private final DialogHelper.FolderPickCallback callback;

	NullActionListener(DialogHelper.FolderPickCallback callback) {
		this.callback = callback;
	}

	@Override
	public void a(f_2 dialog, e.a.b.b choice) {
		if (callback != null) {
			// nothing to do for this action
		}
	}
}
