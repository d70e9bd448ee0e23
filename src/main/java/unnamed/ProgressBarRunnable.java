/*
 * Runs one of four static methods of ContentLoadingProgressBar on the stored bar, chosen by the
 * construction index: 0, 1 and 2 call d, c and a, and any other value calls b.
 */
package unnamed;

import androidx.core.widget.ContentLoadingProgressBar;

public final class ProgressBarRunnable implements Runnable {

	public final byte index;
	public final ContentLoadingProgressBar progressBar;
	public ProgressBarRunnable(ContentLoadingProgressBar contentLoadingProgressBar, byte b) {
		index = b;
		progressBar = contentLoadingProgressBar;
	}

	@Override
	public final void run() {
		switch (index) {
			case 0:
				ContentLoadingProgressBar.d(progressBar);
				return;
			case 1:
				ContentLoadingProgressBar.c(progressBar);
				return;
			case 2:
				ContentLoadingProgressBar.a(progressBar);
				return;
			default:
				ContentLoadingProgressBar.b(progressBar);
		}
	}
}
