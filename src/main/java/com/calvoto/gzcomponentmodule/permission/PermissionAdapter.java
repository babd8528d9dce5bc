/*
 * Shows one row per permission group with its title, icon and explanatory message, taken from the
 * map PermissionDialog collects.
 */
package com.calvoto.gzcomponentmodule.permission;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvoto.gzcomponentmodule.AppResources;

import java.util.ArrayList;
import java.util.HashMap;

public class PermissionAdapter extends RecyclerView.Adapter {
  ArrayList<PermissionGroup> groups;
  ArrayList<String> messages;
  Context context;

  /**
   * A HashMap's keySet and values iterate in the same order, so index i of both lists belongs to
   * one entry; rows follow HashMap order, not insertion order, and later map changes are not seen.
   */
  public PermissionAdapter(Context context, HashMap<PermissionGroup, String> groups) {
    this.context = context;
    this.groups = new ArrayList<>(groups.keySet());
    this.messages = new ArrayList<>(groups.values());
  }

  @Override
  public int getItemCount() {
    return groups.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    PermissionViewHolder viewHolder = (PermissionViewHolder)holder;
    // Group and message are both looked up by adapter position so they come from the same index.
    PermissionGroup group = groups.get(holder.getAdapterPosition());
    viewHolder.title.setText(context.getString(group.getTitleNameResource()));
    viewHolder.icon.setImageResource(group.getImageResource());
    viewHolder.message.setText(messages.get(viewHolder.getAdapterPosition()));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(context).inflate(AppResources.LayoutRes.permission_item, parent, false);
    PermissionViewHolder holder = new PermissionViewHolder(v);

    return holder;
  }

  /**
   * Resolves the three child views once per inflated row so binding needn't search the layout
   * again.
   */
  private class PermissionViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView title;
    public TextView message;

    public PermissionViewHolder(View itemView) {
      super(itemView);
      icon = (ImageView) itemView.findViewById(AppResources.IdRes.permission_item_icon);
      title = (TextView) itemView.findViewById(AppResources.IdRes.permission_item_title);
      message = (TextView) itemView.findViewById(AppResources.IdRes.permission_item_message);
    }
  }
}
