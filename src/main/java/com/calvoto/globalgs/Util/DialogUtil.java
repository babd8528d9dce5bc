/*
 * Shows dialogs for a FragmentActivity through its support FragmentManager, and provides a list
 * picker dialog with listener interfaces for its callers. The picker is configured through setters
 * and then added to the manager under a tag. When the framework asks for its dialog, it turns its
 * item list into row labels; on a click it maps the label back to its item and passes both to the
 * listener. The show paths do nothing while the activity is finishing, and show first removes any
 * fragment already holding the same tag.
 */
package com.calvoto.globalgs.Util;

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

import com.calvoto.globalgs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DialogUtil {
    private static final String TAG = "DialogUtil";

    /**
     * Adds under tag without removing earlier fragments, so two calls with one tag leave two
     * dialogs. A commit after the activity saved its state throws; that failure and any other is
     * caught and logged instead of propagated.
     */
    public final static void add(final FragmentActivity activity, final DialogFragment fragment,
                                 final String tag) {
        if (activity.isFinishing()) {
            LogUtil.e(TAG,
                    "Ignore show dialog when finishing activity.");
            return;
        }

        try {
            final FragmentManager fm = activity.getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragment, tag);
            ft.commit();
        } catch (final Throwable e) {
            LogUtil.e(TAG,
                    "Failed to add fragment. ", e);
        }
    }

    /**
     * Only stores the given values in a new fragment; nothing is shown until a caller adds it to a
     * FragmentManager.
     */
    public final static SinglePickerFragment buildSinglePickerDialog(final View view,
                                                                     final SinglePickerDialogListener l, final String title,
                                                                     final String keyName,
                                                                     final ArrayList items) {
        final SinglePickerFragment f = new SinglePickerFragment();
        f.setListener(l);
        f.setTitle(title);
        f.setKeyName(keyName);
        f.setItems(items);
        f.setView(view);

        return f;
    }

    public final static SinglePickerFragment buildSinglePickerDialog(final View view,
                                                                     final SinglePickerDialogListener l, final String title, final String list) {
        final SinglePickerFragment f = new SinglePickerFragment();
        f.setListener(l);
        f.setTitle(title);
        f.setView(view);

        try {
            // The items come from an inclusive integer range "start~end": for "3~7" the loop adds
            // 3, 4, 5, 6 and 7. A non-integer part or a string without "~" throws inside the try,
            // so the fragment keeps no items and its dialog shows an empty list.
            String[] listData = list.split("~");
            ArrayList<Integer> itemList = new ArrayList<Integer>();
            for (int i = Integer.parseInt(listData[0]); i < Integer.parseInt(listData[1])+1; i++) {
                itemList.add(i);
            }
            f.setItems(itemList);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return f;
    }

    /**
     * Builds and shows the alert at once, with one button labelled from R.string.check that only
     * dismisses it. The context must be able to host a window, such as an activity.
     */
    public final static void setMessage(Context context, String msg) {
        String title = context.getApplicationInfo().name;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg)
                .setTitle("GDR")
                .setNegativeButton(
                        context.getString(R.string.check),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Removing the old fragment and adding the new one in the same transaction keeps one fragment
     * per tag, so a second call replaces the first dialog instead of stacking it. As in add, a
     * commit after state is saved throws and is only logged.
     */
    public final static void show(final FragmentActivity activity,
                                  final DialogFragment fragment, final String tag) {
        if (activity.isFinishing()) {
            LogUtil.e(TAG,
                    "Ignore replace dialog when finishing activity.");
            return;
        }

        try {
            final FragmentManager fm = activity.getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            final Fragment f = fm.findFragmentByTag(tag);
            if (null != f)
                ft.remove(f);

            ft.add(fragment, tag);
            ft.commit();
        } catch (final Throwable e) {
            LogUtil.e(TAG,
                    "Failed to show fragment. ", e);
        }
    }

    /**
     * Returns null when the activity is finishing. Otherwise the fragment has been handed to show,
     * whose commit runs later on the main thread, so the dialog may not be visible yet when this
     * returns.
     */
    public final static SinglePickerFragment showSinglePickerDialog(
            final FragmentActivity activity, final String tag, final View view,
            final SinglePickerDialogListener l, final String title,
            final String keyName, final ArrayList items) {
        if (activity.isFinishing()) {
            LogUtil.e(TAG,
                    "Ignore show dialog when finishing activity.");
            return null;
        }

        final SinglePickerFragment f = buildSinglePickerDialog(view, l, title,
                keyName, items);
        DialogUtil.show(activity, f, tag);

        return f;
    }

    /**
     * Same as the overload above, but keynames is the "start~end" range string that supplies the
     * integer items.
     */
    public final static SinglePickerFragment showSinglePickerDialog(
            final FragmentActivity activity, final String tag, final View view,
            final SinglePickerDialogListener l, final String title, final String keynames) {
        if (activity.isFinishing()) {
            LogUtil.e(TAG,
                    "Ignore show dialog when finishing activity.");
            return null;
        }

        final SinglePickerFragment f = buildSinglePickerDialog(view, l, title, keynames);
        DialogUtil.show(activity, f, tag);

        return f;
    }

    public static interface AlertDialogListener {
        public void onClickCancel(Context context, View view, String tag, Object executor);

        public void onClickConfirm(Context context, View view, String tag, Object executor);
    }

    public static interface DatePickerDialogListener {
        public void onDateSet(Context context, View view, String tag, Object executor, int mode,
                              int year, int month, String viewTag);
    }

    public static interface SinglePickerDialogListener {
        public void onItemSelected(Context context, View view, String tag, String key,
                                   Object item, Object executor);
    }

    /**
     * The setters must run before the dialog is created, because onCreateDialog reads these fields
     * to build the list.
     */
    public static class SinglePickerFragment extends DialogFragment {
        private String mBlankText;
        private SinglePickerDialogListener mDialogListener;
        private Object mItemSelectExecutor;
        private ArrayList mItems;
        private LinkedHashMap<String, Object> mItemsMap;
        private String mKeyName;
        private String[] mKeys;

        private String mTitle;

        private View mView;

        public SinglePickerFragment() {
            super();
        }

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            if (null != mTitle)
                builder.setTitle(mTitle);

            // The map is rebuilt on each dialog creation so that mKeys and mItemsMap match the
            // current items. A LinkedHashMap keeps list order. Items with equal labels share one
            // key: the later item replaces the earlier value, the row stays in the first position,
            // and only one row is shown.
            mItemsMap = new LinkedHashMap<String, Object>();
            if (null != mItems) {
                final int size = mItems.size();
                for (int i = 0; i < size; i++) {
                    final Object item = mItems.get(i);
                    String key = "";

                    // HashMap items get no label from toString and keep an empty key. An empty
                    // label, from a HashMap or from an empty toString, becomes mBlankText when
                    // that is set and otherwise shows as a blank row.
                    if (!(item instanceof HashMap))
                        key = item.toString();

                    if (0 == key.length() && null != mBlankText)
                        key = mBlankText;

                    mItemsMap.put(key, item);
                }
            }
            mKeys = mItemsMap.keySet().toArray(
                    new String[mItemsMap.keySet().size()]);

            builder.setItems(mKeys, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the clicked row's position, and it indexes mKeys because the rows
                    // were set from that same array. Failures in the lookup or in the listener are
                    // logged here, so a failing callback does not escape the click handler.
                    try {
                        String key = mKeys[which];
                        Object item = mItemsMap.get(key);

                        if (null != mDialogListener)
                            mDialogListener.onItemSelected(getActivity(), mView, getTag(),
                                    key, item, mItemSelectExecutor);
                    } catch (Throwable e) {
                        LogUtil.e(TAG,
                                "Error on click item in single picker.", e);
                    }
                }
            });

            return builder.create();
        }

        public void setBlankText(final String blankText) {
            mBlankText = blankText;
        }

        public void setItemSelectExecutor(final Object itemSelectExecutor) {
            mItemSelectExecutor = itemSelectExecutor;
        }

        public void setItems(final ArrayList items) {
            mItems = items;
        }

        public void setKeyName(final String keyName) {
            mKeyName = keyName;
        }

        public void setListener(final SinglePickerDialogListener l) {
            mDialogListener = l;
        }

        public void setTitle(final String title) {
            mTitle = title;
        }

        public void setView(final View view) {
            mView = view;
        }

        /**
         * Unlike DialogUtil.show, this does not remove a fragment already under tag.
         * commitAllowingStateLoss lets the commit go through after the activity saved its state,
         * but the dialog can then be dropped when that state is restored.
         */
        public void showAllowingStateLoss(final FragmentActivity activity, final String tag) {
            if (activity.isFinishing()) {
                LogUtil.e(TAG,
                        "Ignore show single picker dialog when finishing activity.");
                return;
            }

            final FragmentManager fm = activity.getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }
}
