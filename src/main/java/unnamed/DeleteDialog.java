/*
 * Builds an alert from a count stored in its arguments. On either button it searches its fragment
 * manager for a fragment that implements DeleteDialogListener and reports the choice there. No
 * reference to the listener is kept, so the lookup still works after the fragments are recreated.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.criminal.screenrecorder.R;

/**
 * Asks before the selected videos are deleted. The answer goes to the DeleteDialogListener among
 * the fragments of the manager that shows the dialog.
 */
public class DeleteDialog extends DialogFragment {

    private static final String ARG_COUNT = "arg_count";

    public interface DeleteDialogListener {
        void onConfirmDelete(DialogInterface dialog);

        void onCancelDelete(DialogInterface dialog);
    }

    /**
     * Use this factory, because onCreateDialog reads the count from the arguments and expects them
     * to be set.
     */
    public static DeleteDialog newInstance(int count) {
        DeleteDialog dialog = new DeleteDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_COUNT, count);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int count = getArguments().getInt(ARG_COUNT);
        // The count picks the plural form and fills in the message's number; the dialog closes
        // after either button.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete_videos_title)
                .setMessage(getResources().getQuantityString(R.plurals.delete_videos_message, count, count))
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeleteDialogListener listener = findListener();
                        // If no listener is found, the button only closes the dialog.
                        if (listener != null) listener.onConfirmDelete(dialog);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeleteDialogListener listener = findListener();
                        if (listener != null) listener.onCancelDelete(dialog);
                    }
                })
                .create();
    }

    private DeleteDialogListener findListener() {
        if (getFragmentManager() == null) return null;
        // The first match wins. This dialog is in the same manager but does not implement the
        // interface, so it is skipped.
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof DeleteDialogListener) {
                return (DeleteDialogListener) fragment;
            }
        }
        return null;
    }
}
