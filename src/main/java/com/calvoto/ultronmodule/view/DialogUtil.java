/*
 * Builds and shows dialog fragments through the support fragment manager, and skips the work when
 * the activity is already finishing. A single-choice picker fragment turns a list of items, or an
 * inclusive integer range given as text, into row labels. It reports the picked label and its
 * original item to a listener. show replaces any fragment already registered under the same tag,
 * while add and showAllowingStateLoss only add. A plain alert helper shows a message with one
 * dismissing button, and three listener interfaces define the callbacks.
 */
package com.calvoto.ultronmodule.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.calvoto.ultronmodule.R;
import com.calvoto.ultronmodule.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DialogUtil {
	private static final String TAG = DialogUtil.class.getSimpleName();

	/**
	 * onCreateDialog reads these fields when it builds the dialog, so the setters must be called
	 * before the fragment is shown.
	 */
	public static class SinglePickerFragment extends DialogFragment {
		private SinglePickerDialogListener mDialogListener;
		private String mTitle;
		private View mView;
		private ArrayList mItems;
		/**
		 * Object passed unchanged to the listener on each pick.
		 */
		private Object mItemSelectExecutor;
		/**
		 * Maps each row label to its item and is rebuilt on every onCreateDialog call; its
		 * insertion order fixes the row order.
		 */
		private LinkedHashMap<String, Object> mItemsMap;
		/**
		 * Labels in row order, so a clicked row index maps straight back to its label and item.
		 */
		private String[] mKeys;
		private String mKeyName;
		/**
		 * Label used for items whose label comes out empty; when it is null, those items keep the
		 * empty label.
		 */
		private String mBlankText;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			if (mTitle != null) {
				builder.setTitle(mTitle);
			}
			mItemsMap = new LinkedHashMap<String, Object>();
			if (mItems != null) {
				String unique;
				int size = mItems.size();
				for (int i = 0; i < size; ++i) {
					Object item = mItems.get(i);
					// HashMap items get no text of their own, so they share the empty label (or
					// mBlankText); for example, items [5, aMap] give the labels "5" and "".
					unique = item instanceof HashMap ? "" : item.toString();
					if (unique.length() == 0 && mBlankText != null) {
						unique = mBlankText;
					}
					// Duplicate labels overwrite: the row keeps its first position but maps to the
					// last item with that text, so two HashMap items collapse into one row.
					mItemsMap.put(unique, item);
				}
			}
			mKeys = mItemsMap.keySet().toArray(new String[mItemsMap.keySet().size()]);
			builder.setItems(mKeys, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Any failure in the lookup or in the listener is logged instead of thrown, so
					// it does not propagate out of the click handler.
					try {
						String key = mKeys[which];
						Object item = mItemsMap.get(key);
						if (mDialogListener != null) {
							mDialogListener.onItemSelected(getActivity(), mView, getTag(), key, item, mItemSelectExecutor);
						}
					} catch (Throwable e) {
						Log.e("Error on click item in single picker.", e);
					}
				}
			});
			return builder.create();
		}

		public void setBlankText(String blankText) {
			mBlankText = blankText;
		}

		public void setItemSelectExecutor(Object executor) {
			mItemSelectExecutor = executor;
		}

		public void setItems(ArrayList items) {
			mItems = items;
		}

		public void setKeyName(String keyName) {
			mKeyName = keyName;
		}

		public void setListener(SinglePickerDialogListener listener) {
			mDialogListener = listener;
		}

		public void setTitle(String title) {
			mTitle = title;
		}

		public void setView(View view) {
			mView = view;
		}

		/**
		 * commitAllowingStateLoss lets this run after the activity has saved its state without an
		 * IllegalStateException, but the add can be lost if that state is restored. It does not
		 * remove an earlier fragment under the same tag.
		 */
		public void showAllowingStateLoss(FragmentActivity activity, String tag) {
			if (activity.isFinishing()) {
				Log.e("Ignore show single picker dialog when finishing activity.");
				return;
			}
			activity.getSupportFragmentManager().beginTransaction().add(this, tag).commitAllowingStateLoss();
		}
	}

	/**
	 * Adds without removing an existing fragment under the same tag, so repeated calls can stack
	 * dialogs. Commit failures, such as committing after state is saved, are only logged.
	 */
	public static void add(FragmentActivity activity, DialogFragment dialogFragment, String tag) {
		if (activity.isFinishing()) {
			Log.e("Ignore show dialog when finishing activity.");
			return;
		}
		try {
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(dialogFragment, tag);
			ft.commit();
		} catch (Throwable e) {
			Log.e("Failed to add fragment. ", e);
		}
	}

	/**
	 * Builds a picker over an inclusive "low~high" range; for example, "3~5" yields the items 3, 4
	 * and 5, shown as "3", "4" and "5". A null or malformed keyName is printed and swallowed, and
	 * so is a low above high, so the picker ends up with no rows.
	 */
	public static SinglePickerFragment buildSinglePickerDialog(View view, SinglePickerDialogListener listener, String title, String keyName) {
		SinglePickerFragment dialog = new SinglePickerFragment();
		dialog.setListener(listener);
		dialog.setTitle(title);
		dialog.setView(view);
		try {
			// keyName holds an inclusive integer range such as "1~10"
			String[] range = keyName.split("~");
			ArrayList<Integer> integers = new ArrayList<Integer>();
			for (int i = Integer.parseInt(range[0]); i < Integer.parseInt(range[1]) + 1; i++) {
				integers.add(i);
			}
			dialog.setItems(integers);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

	/**
	 * Builds a picker over caller-supplied items; each item's toString text becomes its row label.
	 */
	public static SinglePickerFragment buildSinglePickerDialog(View view, SinglePickerDialogListener listener, String title, String keyName, ArrayList items) {
		SinglePickerFragment dialog = new SinglePickerFragment();
		dialog.setListener(listener);
		dialog.setTitle(title);
		dialog.setKeyName(keyName);
		dialog.setItems(items);
		dialog.setView(view);
		return dialog;
	}

	/**
	 * Shows an alert with a fixed title and a single button, labelled from R.string.check, that
	 * only dismisses it. The context must be able to host a dialog, such as an activity.
	 */
	public static void setMessage(final Context context, String msg) {
		final String title = context.getApplicationInfo().name;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setMessage(msg).setTitle("GDR");
		alertDialog.setNegativeButton(context.getString(R.string.check), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * Removes any fragment already under tag and adds the new one in the same transaction, so the
	 * new dialog replaces the old. Failures are logged, not thrown.
	 */
	public static void show(FragmentActivity activity, DialogFragment dialogFragment, String tag) {
		if (activity.isFinishing()) {
			Log.e("Ignore replace dialog when finishing activity.");
			return;
		}
		try {
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment prev = fm.findFragmentByTag(tag);
			if (prev != null) {
				ft.remove(prev);
			}
			ft.add(dialogFragment, tag);
			ft.commit();
		} catch (Throwable e) {
			Log.e("Failed to show fragment. ", e);
		}
	}

	/**
	 * Returns the picker that was shown, or null when the activity is finishing and nothing was
	 * built.
	 */
	public static com.calvoto.ultronmodule.view.DialogUtil.SinglePickerFragment showSinglePickerDialog(FragmentActivity activity, String tag, View view, SinglePickerDialogListener listener, String title, String keyName) {
		SinglePickerFragment dialog = null;
		if (activity.isFinishing()) {
			Log.e("Ignore show dialog when finishing activity.");
		} else {
			dialog = buildSinglePickerDialog(view, listener, title, keyName);
			DialogUtil.show(activity, dialog, tag);
		}
		return dialog;
	}

	/**
	 * Same as the range variant but over the given items; returns null when the activity is
	 * finishing.
	 */
	public static com.calvoto.ultronmodule.view.DialogUtil.SinglePickerFragment showSinglePickerDialog(FragmentActivity activity, String tag, View view, SinglePickerDialogListener listener, String title, String keyName, ArrayList items) {
		SinglePickerFragment dialog = null;
		if (activity.isFinishing()) {
			Log.e("Ignore show dialog when finishing activity.");
		} else {
			dialog = DialogUtil.buildSinglePickerDialog(view, listener, title, keyName, items);
			DialogUtil.show(activity, dialog, tag);
		}
		return dialog;
	}

	/**
	 * Confirm and cancel callbacks, each given the context, view, tag and a data object.
	 */
	public static interface AlertDialogListener {
		public void onClickCancel(Context context, View view, String tag, Object data);

		public void onClickConfirm(Context context, View view, String tag, Object data);
	}

	public static interface DatePickerDialogListener {
		public void onDateSet(Context context, View view, String tag, Object data, int year, int month, int dayOfMonth, String date);
	}

	/**
	 * Receives the activity, the view given at build time, the fragment tag, the chosen label, its
	 * item and the executor object set on the picker.
	 */
	public static interface SinglePickerDialogListener {
		public void onItemSelected(Context context, View view, String tag, String key, Object item, Object executor);
	}

}
