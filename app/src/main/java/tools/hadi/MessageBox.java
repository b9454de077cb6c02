/*
 * Static helpers for alert and progress dialogs. Every Show overload ends in the eight-argument
 * Show, with resource ids first turned into text through PersianReshape. That Show and the loading
 * methods post their work to one main-looper Handler, so a HideLoading posted after a ShowLoading
 * always finds that dialog. The single Loading dialog is shared static state.
 * ValueKeeper.DontHideLoading keeps one loading on screen through HideLoading calls until the next
 * message dialog clears it.
 */
package tools.hadi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.torvezo.mehrreservation.R;

/**
 * Every call may come from any thread: the dialogs are built and shown on the main thread, in
 * the order of the calls.
 */
public class MessageBox {

	/**
	 * Question and OK each pick their own system drawable, any other non-null value picks the
	 * alert drawable, and null shows none.
	 */
	public enum MessageBoxIcon {
		Question, OK, Warning, Error
	}

	/**
	 * Only whether this is null matters: any value adds the second button.
	 */
	public enum MessageBoxButtons {
		YesNo, OKCancel
	}

	/**
	 * Tied to the main looper, so posted runnables build views on the UI thread whatever thread
	 * the caller is on.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Read and written only inside posted runnables, so all access happens on the main thread.
	 */
	private static ProgressDialog Loading;

	public static void Show(Context context, String Message, Runnable OKRun) {
		Show(context, null, Message, null, OKRun, null, null, null);
	}

	/**
	 * The int overloads resolve and reshape their text before the work is posted.
	 */
	public static void Show(Context context, int Message, Runnable OKRun) {
		Show(context, null, PersianReshape.reshape(context, Message), null, OKRun, null, null, null);
	}

	public static void Show(Context context, String Message, Runnable OKRun, MessageBoxIcon Icon) {
		Show(context, null, Message, null, OKRun, null, null, Icon);
	}

	public static void Show(Context context, String Title, String Message, Runnable OKRun) {
		Show(context, Title, Message, null, OKRun, null, null, null);
	}

	public static void Show(Context context, String Title, String Message, Runnable OKRun, MessageBoxIcon Icon) {
		Show(context, Title, Message, null, OKRun, null, null, Icon);
	}

	public static void Show(Context context, int Title, int Message, Runnable OKRun, MessageBoxIcon Icon) {
		Show(context, PersianReshape.reshape(context, Title), PersianReshape.reshape(context, Message), null, OKRun, null, null, Icon);
	}

	public static void Show(Context context, int Title, int Message, MessageBoxButtons Buttons,
			Runnable YesRun, Runnable NoRun, Runnable CancelRun, MessageBoxIcon Icon) {
		Show(context, PersianReshape.reshape(context, Title), PersianReshape.reshape(context, Message), Buttons, YesRun, NoRun, CancelRun, Icon);
	}

	/**
	 * Buttons null shows only OK. YesRun runs on OK/Yes, NoRun on Cancel/No, CancelRun when the
	 * dialog is cancelled with back. A message ends a loading kept by DontHideLoading.
	 */
	public static void Show(final Context context, final String Title, final String Message, final MessageBoxButtons Buttons,
			final Runnable YesRun, final Runnable NoRun, final Runnable CancelRun, final MessageBoxIcon Icon) {
		// The dialog is built later, so the context must still be able to show a window when this
		// runnable runs.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The flag is cleared first because HideLoading does nothing while it is set; its
				// post queues after this runnable, so the loading closes just after the message
				// appears.
				if (ValueKeeper.DontHideLoading) {
					ValueKeeper.DontHideLoading = false;
					HideLoading(context);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				if (Title != null)
					builder.setTitle(Title);
				builder.setMessage(Message);
				if (Icon == MessageBoxIcon.Question)
					builder.setIcon(android.R.drawable.ic_menu_help);
				else if (Icon == MessageBoxIcon.OK)
					builder.setIcon(android.R.drawable.ic_dialog_info);
				else if (Icon != null)
					builder.setIcon(android.R.drawable.ic_dialog_alert);
				// The positive button is always labelled OK, whatever Buttons holds.
				builder.setPositiveButton(PersianReshape.reshape(context, R.string.ok), clickRun(YesRun));
				if (Buttons != null)
					builder.setNegativeButton(PersianReshape.reshape(context, R.string.cancel), clickRun(NoRun));
				// Back-button cancellation skips both click runnables; only CancelRun sees it.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (CancelRun != null)
							CancelRun.run();
					}
				});
				builder.show();
			}
		});
	}

	/**
	 * A null runnable gives a button that only closes the dialog.
	 */
	private static DialogInterface.OnClickListener clickRun(final Runnable run) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (run != null)
					run.run();
			}
		};
	}

	/**
	 * One loading dialog is shared: showing it again only changes its texts.
	 */
	public static void ShowLoading(final Context context, final String Title, final String Message, final boolean isIndeterminate) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A dialog still on screen is reused, so repeated calls update one window instead
				// of stacking several.
				if (Loading == null || !Loading.isShowing()) {
					Loading = new ProgressDialog(context);
					// Not cancellable by the user, so only HideLoading closes it.
					Loading.setCancelable(false);
				}
				Loading.setTitle(Title);
				Loading.setMessage(Message);
				Loading.setIndeterminate(isIndeterminate);
				Loading.show();
			}
		});
	}

	/**
	 * Does nothing while ValueKeeper.DontHideLoading is set.
	 */
	public static void HideLoading(Context context) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The flag is read when this runnable runs, not when HideLoading was called.
				if (!ValueKeeper.DontHideLoading && Loading != null) {
					if (Loading.isShowing())
						Loading.dismiss();
					// Dropping the reference makes the next ShowLoading build a new dialog.
					Loading = null;
				}
			}
		});
	}
}
