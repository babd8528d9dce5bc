/*
 * Checks in Robolectric that the permission dialog lists each added permission group with its
 * reason and colours its confirm button from the header colour. It also checks that the back key
 * is ignored, that only confirm closes the dialog and calls its listener, and that a second dialog
 * is not shown after one was confirmed.
 */
package com.calvoto.gzcomponentmodule;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calvoto.gzcomponentmodule.permission.PermissionDialog;
import com.calvoto.gzcomponentmodule.permission.PermissionGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {

    /**
     * Builds a dialog with one storage entry. The one-element array lets the anonymous listener
     * report back, since a captured local must be effectively final. Both dialogs in the test
     * write to the same array.
     */
    private PermissionDialog dialog(Activity activity, final boolean[] confirmed) {
        PermissionDialog dialog = new PermissionDialog(activity);
        dialog.addPermission(PermissionGroup.PERMISSION_GROUP_STORAGE, "for saving swing videos");
        dialog.setDialogTitle("Permissions");
        dialog.setHeaderColor("#2471CD");
        dialog.setOnConfirmListener(new PermissionDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                confirmed[0] = true;
            }
        });
        return dialog;
    }

    @Test
    public void showsItsRowsOnceAndClosesOnlyOnConfirm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] confirmed = {false};
        PermissionDialog dialog = dialog(activity, confirmed);
        dialog.show();
        // Runs the queued main-looper tasks so the dialog's content is in place before its views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.permission_dialog_list);
        // The list is measured and laid out by hand so that it creates its rows; before layout it
        // has no children and getChildAt(0) gives null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Storage", ((TextView) list.getChildAt(0).findViewById(R.id.permission_item_title)).getText().toString());
        assertEquals("for saving swing videos", ((TextView) list.getChildAt(0).findViewById(R.id.permission_item_message)).getText().toString());
        TextView confirm = (TextView) dialog.findViewById(R.id.permission_dialog_confirm);
        // The header colour string #2471CD comes back on the confirm button with full alpha, as
        // 0xFF2471CD.
        assertEquals(0xFF2471CD, ((ColorDrawable) confirm.getBackground()).getColor());

        // Back must leave the dialog open, so confirm is the only way out.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        confirm.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(confirmed[0]);

        // The notice is shown once per install.
        PermissionDialog again = dialog(activity, confirmed);
        // show() on a fresh dialog from the same activity returns without showing it, because the
        // first one was already confirmed.
        again.show();
        assertFalse(again.isShowing());
    }
}
