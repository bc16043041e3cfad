// Replacement for the frescoimageviewer library, which is not served: a full-screen viewer that
// pages through the images, opening at the given one. Java, like the library, so that its
// formatter's types stay open to both nullabilities the app writes.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.bumptech.glide.Glide;
import java.util.ArrayList;
import java.util.List;

public class ImageViewer {

    public interface Formatter<T> {
        String format(T t);
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private Formatter<T> formatter;
        private int startPosition;

        public Builder(Context context, List<T> images) {
            this.context = context;
            this.images = images;
        }

        public Builder<T> setFormatter(Formatter<T> formatter) {
            this.formatter = formatter;
            return this;
        }

        public Builder<T> setStartPosition(int position) {
            startPosition = position;
            return this;
        }

        public Dialog show() {
            List<String> urls = new ArrayList<>();
            for (T image : images) {
                urls.add(formatter != null ? formatter.format(image) : String.valueOf(image));
            }
            ViewPager2 pager = new ViewPager2(context);
            pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    ImageView view = new ImageView(parent.getContext());
                    view.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    return new RecyclerView.ViewHolder(view) { };
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    // Pages are loaded with Glide into plain ImageViews, whereas the library draws
                    // them with Fresco.
                    Glide.with(context).load(urls.get(position)).into((ImageView) holder.itemView);
                }

                @Override
                public int getItemCount() {
                    return urls.size();
                }
            });
            pager.setCurrentItem(startPosition, false);
            Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(pager);
            dialog.show();
            return dialog;
        }
    }
}
