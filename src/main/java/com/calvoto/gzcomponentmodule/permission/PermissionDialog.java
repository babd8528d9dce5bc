/*
 * A one-time, non-dismissable dialog listing permission groups with explanations, closed only by
 * its confirm button. Callers chain addPermission and setDialogTitle, set a header color and
 * listener, then call show; onCreate inflates the layout and bindViews turns the collected map
 * into a PermissionAdapter list. show checks a private preference so the dialog appears only the
 * first time it is shown for this app's data.
 */
package com.calvoto.gzcomponentmodule.permission;

import android.support.annotation.Nullable;
import android.support.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calvoto.gzcomponentmodule.AppResources;

import java.util.HashMap;

public class PermissionDialog extends Dialog {
  private static final String PREFS_NAME = "gzPermissionNoti";
  private static final String KEY_SHOW_STATE = "showState";
  private String title;
  private String headerColor;
  private Context context;
  private OnConfirmListener listener;
  /**
   * Keyed by group, so adding the same group twice keeps only the last message.
   */
  private HashMap<PermissionGroup, String> messages = new HashMap<>();

  private PermissionDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
    this.context = context;
  }

  protected PermissionDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
    this.context = context;
  }

  public PermissionDialog(@NonNull Context context) {
    super(context);
    this.context = context;
  }

  /**
   * 뒤로가기 무시
   */
  @Override
  public void onBackPressed() {
  }

  private void disableCancelOnTouchOutside() {
    setCanceledOnTouchOutside(false);
  }

  private void bindViews() {
    TextView titleTextView = (TextView) findViewById(AppResources.IdRes.permission_dialog_title);
    // A null or empty title leaves the layout's own title text in place.
    if(title != null && title.length() > 0) {
      titleTextView.setText(title);
    }

    // headerColor must be set before creation to a string Color.parseColor accepts, such as
    // "#3366FF".
    TextView text = (TextView)findViewById(AppResources.IdRes.permission_dialog_confirm);
    text.setBackgroundColor(Color.parseColor(headerColor));
    text.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
        if(null != listener) {
          listener.onConfirm();
        }
      }
    });

    RecyclerView bodyView = (RecyclerView)findViewById(AppResources.IdRes.permission_dialog_list);
    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
    // The adapter copies the map here, so permissions added after onCreate do not appear.
    PermissionAdapter adapter = new PermissionAdapter(context, messages);
    bodyView.setAdapter(adapter);
    bodyView.setLayoutManager(layoutManager);

    // With the empty onBackPressed and disabled outside touches, only the confirm button closes
    // the dialog.
    setCancelable(false);
  }

  public PermissionDialog addPermission(PermissionGroup permissionGroup, String message) {
    messages.put(permissionGroup, message);

    return this;
  }

  public void setOnConfirmListener(OnConfirmListener listener) {
    this.listener = listener;
  }

  public void setHeaderColor(String hexColor) {
    headerColor = hexColor;
  }

  public PermissionDialog setDialogTitle(String title) {
    this.title = title;

    return this;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must precede setContentView, which in turn must precede bindViews so findViewById finds the
    // inflated views.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setContentView(AppResources.LayoutRes.dialog_permission_dialog);

    disableCancelOnTouchOutside();
    bindViews();
  }

  @Override
  public void show() {
    SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    // Defaults to true, so the first show displays the dialog and stores false; every later call,
    // even on a new instance, returns without showing.
    if(preferences.getBoolean(KEY_SHOW_STATE, true)) {
      super.show();

      preferences.edit().putBoolean(KEY_SHOW_STATE, false).apply();
    }
  }

  public interface OnConfirmListener {
    void onConfirm();
  }
}
