/*
 * Binds a fixed five-entry menu to a RecyclerView. Each position pairs an icon from ICONS with the
 * string at the same index of the bottom_menu array resource, and a tap passes the adapter and the
 * position to the hosting context.
 */
package com.britera.lowpoly.thumbnails;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britera.lowpolyartcolorbynumberpuzzel.R;

/**
 * The home screen's bottom menu: My Work, share, rate, blog and more apps, in the order that
 * BottomMenuListener.onBottomMenuClick handles them.
 */
public class BottomMenuAdapter extends RecyclerView.Adapter<BottomMenuAdapter.MenuHolder> {
    /**
     * ICONS and the bottom_menu strings are paired by index, so both must have the same order.
     * With fewer labels than icons, onBindViewHolder throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] ICONS = {
            R.drawable.ic_menu_mywork,
            R.drawable.ic_menu_share,
            R.drawable.ic_menu_rate,
            R.drawable.ic_menu_blog,
            R.drawable.ic_menu_more
    };
    private final String[] labels;
    private final BottomMenuListener listener;

    /**
     * The context must implement BottomMenuListener, or this cast throws ClassCastException.
     */
    public BottomMenuAdapter(Context context) {
        listener = (BottomMenuListener) context;
        labels = context.getResources().getStringArray(R.array.bottom_menu);
    }

    @Override
    public int getItemCount() {
        // The count comes from ICONS alone, so any extra labels are never shown.
        return ICONS.length;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_menu_item_lpoly, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, final int position) {
        holder.icon.setImageResource(ICONS[position]);
        holder.label.setText(labels[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time. It stays correct because the five items never
                // move.
                listener.onBottomMenuClick(BottomMenuAdapter.this, position);
            }
        });
    }

    class MenuHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView label;

        MenuHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.iv_menuIcon);
            label = v.findViewById(R.id.tv_menuLabel);
        }
    }

    public interface BottomMenuListener {
        void onBottomMenuClick(BottomMenuAdapter holder, int position);
    }
}
