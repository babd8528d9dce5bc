/*
 * Common base for the two reference adapters. It holds the item list, the context and the cell
 * layout id, and provides add, clear, lookup and count. It binds nothing itself: subclasses supply
 * a holder that looks up the image, type mark and check overlay, and they fill that holder in
 * onBindViewHolder.
 */
package com.calvoto.globalgs.lesson.menu.reference;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvoto.globalgs.component.GDRImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class ReferenceRoomBaseAdapter extends RecyclerView.Adapter {
    protected Context context;
    /**
     * Created in the constructor, so getItemCount can size it without a null check.
     */
    protected ArrayList<ReferenceRoomData> datas;
    protected HashMap imageMap;
    /**
     * Layout inflated for every cell; each subclass passes its own.
     */
    protected int resourceId;

    public ReferenceRoomBaseAdapter(Context context, int resourceId) {
        this.context = context;
        this.datas = new ArrayList();
        this.imageMap = new HashMap();
        this.resourceId = resourceId;
    }

    public void addItem(ReferenceRoomData data) {
        if (datas != null) {
            datas.add(data);
        }
    }

    public void clear() {
        if (datas != null) {
            datas.clear();
        }
    }

    public ReferenceRoomData getItem(int position) {
        return datas != null ? datas.get(position) : null;
    }

    public int getItemCount() {
        return datas.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent discards the layout's root params; the vertical adapter
        // sets its own size afterwards.
        View root = LayoutInflater.from(this.context).inflate(this.resourceId, null);
        return new ReferenceRoomBaseHolder(root);
    }

    /**
     * Only root is set here; the subclass holders assign the other fields, which start null.
     */
    public class ReferenceRoomBaseHolder extends RecyclerView.ViewHolder {
        public GDRImageView image_main;
        public ImageView image_type;
        public FrameLayout layout_check;
        public View root;

        public ReferenceRoomBaseHolder(View itemView) {
            super(itemView);
            this.root = itemView;
        }
    }
}
