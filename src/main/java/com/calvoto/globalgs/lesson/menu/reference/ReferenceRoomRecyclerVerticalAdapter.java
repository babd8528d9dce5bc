/*
 * Feeds the three-column grid of ReferenceRoomActivity's view-all page. Each cell is bound like in
 * the horizontal strip, but cells are square and get a fixed size when the holder is created.
 */
package com.calvoto.globalgs.lesson.menu.reference;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Util.UIUtil;

public class ReferenceRoomRecyclerVerticalAdapter extends ReferenceRoomBaseAdapter {

    protected float cellHeight;
    protected float cellWidth;
    protected int margin;

    /**
     * Width and height both take the value UIUtil.getDivideWidth returns for 3, so every cell is
     * square; margin is 3dp in pixels.
     */
    public ReferenceRoomRecyclerVerticalAdapter(Context ctx, int resourceId) {
        super(ctx, resourceId);
        this.margin = UIUtil.dpToPx(ctx, 3);
        float w = UIUtil.getDivideWidth(ctx, 3, 0);
        this.cellWidth = w;
        this.cellHeight = w;
    }

    public class Holder extends ReferenceRoomBaseHolder {
        public Holder(View view) {
            super(view);
            image_main = view.findViewById(R.id.referecenroom_vertical_img_main);
            image_type = view.findViewById(R.id.referecenroom_vertical_img_typemark);
            layout_check = view.findViewById(R.id.referecenroom_vertical_layout_check);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder viewHolder = (Holder) holder;
        ReferenceRoomData data = getItem(position);

        if (position % 3 == 1) {
            viewHolder.root.setPadding(margin, 0, margin, margin);
        }else{
            viewHolder.root.setPadding(0, 0, 0, margin);
        }

        // This final call sets the padding every cell ends with: margin below and none at the
        // sides.
        viewHolder.root.setPadding(0, 0, 0, margin);

        // selectItem reads this position tag to pick the item from the activity's datas, which
        // fills the grid in the same order.
        viewHolder.layout_check.setTag(position);
        viewHolder.image_main.setClickable(true);
        // Requires the context to be a ReferenceRoomActivity.
        viewHolder.image_main.setOnClickListener((ReferenceRoomActivity) context);
        viewHolder.image_main.setCustomTag(viewHolder.layout_check);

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
        // A fixed pixel size, truncated from float, replaces the params lost by inflating without
        // a parent.
        root.setLayoutParams(new AbsListView.LayoutParams((int) this.cellWidth, (int) this.cellHeight));
        return new Holder(root);
    }


}
