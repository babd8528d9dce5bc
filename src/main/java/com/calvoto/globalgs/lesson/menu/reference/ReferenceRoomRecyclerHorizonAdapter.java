/*
 * Feeds the single-row thumbnail strip of ReferenceRoomActivity. Each bound cell gets edge
 * padding, a type icon and the thumbnail. It is also wired so that taps reach the activity, with
 * the cell's position readable from the check overlay's tag.
 */
package com.calvoto.globalgs.lesson.menu.reference;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Util.UIUtil;

public class ReferenceRoomRecyclerHorizonAdapter extends ReferenceRoomBaseAdapter {

    /**
     * 15dp converted to pixels, applied only to the first and last cells.
     */
    int rigthMargin, leftMargin;

    /**
     * The context must be a ReferenceRoomActivity, because binding casts it to that type for the
     * click listener.
     */
    public ReferenceRoomRecyclerHorizonAdapter(Context ctx, int resourceId) {
        super(ctx, resourceId);
        this.leftMargin = UIUtil.dpToPx(ctx, 15);
        this.rigthMargin = UIUtil.dpToPx(ctx, 15);
    }

    public void addItem(ReferenceRoomData item) {
        if (this.datas != null) {
            this.datas.add(item);
        }
    }

    public void clear() {
        if (this.datas != null) {
            this.datas.clear();
        }
    }

    public ReferenceRoomData getItem(int position) {
        if (datas != null) {
            return datas.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class Holder extends ReferenceRoomBaseHolder {
        public Holder(View view) {
            super(view);
            image_main = view.findViewById(R.id.referecenroom_horizon_img_main);
            image_type = view.findViewById(R.id.referecenroom_horizon_img_typemark);
            layout_check = view.findViewById(R.id.referecenroom_horizon_layout_check);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder viewHolder = (Holder) holder;
        ReferenceRoomData data = getItem(position);

        // Padding goes only on the outer ends. With five items, position 0 gets left padding,
        // position 4 right padding, and 1 to 3 none. With one item only the left padding applies,
        // because the first branch wins. The else branch resets recycled views.
        if (position == 0) {
            viewHolder.root.setPadding(leftMargin, 0, 0, 0);
        } else if (position == getItemCount() - 1) {
            viewHolder.root.setPadding(0, 0, rigthMargin, 0);
        } else {
            viewHolder.root.setPadding(0, 0, 0, 0);
        }

        // selectItem reads this position tag back to index the activity's datas.
        viewHolder.layout_check.setTag(position);
        viewHolder.image_main.setClickable(true);
        viewHolder.image_main.setOnClickListener((ReferenceRoomActivity) context);
        viewHolder.image_main.setCustomTag(viewHolder.layout_check);

        // Any refType containing "jpg" shows the image icon; every other value shows the video
        // icon.
        if (data.refType.contains("jpg")) {
            viewHolder.image_type.setImageResource(R.drawable.ico_files_img);
        } else {
            viewHolder.image_type.setImageResource(R.drawable.ico_files_video);
        }

        viewHolder.image_main.loadImage(data.thumbnailUrl, ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(resourceId, null);
        return new Holder(root);
    }
}
