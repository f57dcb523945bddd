/*
 * Fills a navigation list of Bookmark rows after a storage header, marking one row as selected by
 * its adapter position. StorageViewHolder shows used-space rings for internal storage and for the
 * card path stored under "external_path", hiding each ring when no percentage is available.
 * ItemViewHolder colors each bookmark row by whether its position equals selectedPosition and by
 * the theme, and shows a separator for checked bookmarks. setSelectedPosition redraws the whole
 * list only when the selection really moves.
 */
package com.rentenix.filemanager.adapters;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.tools.apps.filemanager.R;

import app.adapters.ClickableViewHolder;
import app.artwork.ThemeColors;

import com.rentenix.filemanager.listing.FileLister;
import com.rentenix.filemanager.listing.FilePreferences;
import com.rentenix.filemanager.models.Bookmark;

import java.io.File;

public class StorageAdapter extends HeaderListAdapter<RecyclerView.ViewHolder, Boolean, Bookmark, Boolean> {

    /**
     * Adapter position of the highlighted bookmark; 0 until set, compared against
     * getAdapterPosition() in ItemViewHolder.bind.
     */
    private int selectedPosition = 0;

    /**
     * Setting the same position again does nothing, which avoids a full redraw on repeated taps.
     */
    public void setSelectedPosition(int selectedPosition) {
		if (this.selectedPosition != selectedPosition) {
			this.selectedPosition = selectedPosition;
			notifyDataSetChanged();
		}
    }

    static class StorageViewHolder extends RecyclerView.ViewHolder {

		private DonutProgress sdProgress, storageProgress;
		private TextView sdCardText, storageText;
		private ImageView albumArt;

        StorageViewHolder(View v) {
            super(v);

            albumArt = v.findViewById(R.id.albumart);
            sdProgress = v.findViewById(R.id.sd_progress);
            storageProgress = v.findViewById(R.id.storage_progress);
            sdCardText = v.findViewById(R.id.sdcard);
            storageText = v.findViewById(R.id.storage);

            sdProgress.setFinishedStrokeColor(ThemeColors.getInstance().getAccentColor());
            storageProgress.setTextColor(ThemeColors.getInstance().getAccentColor());

            sdProgress.setTextColor(ThemeColors.getInstance().getAccentColor());
            storageProgress.setFinishedStrokeColor(ThemeColors.getInstance().getAccentColor());
        }

        /**
         * Static and given the holder, so it reads nothing from an adapter instance; both rings
         * take the accent color set in the constructor.
         */
        static void bind(StorageViewHolder holder) {
			holder.albumArt.setImageDrawable(new ColorDrawable(ThemeColors.getInstance().getPrimaryColor()));

            int internalSpace = FileLister.usedSpacePercent(Environment.getExternalStorageDirectory());
            // A negative percentage from FileLister hides the internal ring and its label instead
            // of drawing a value.
            if (internalSpace >= 0) {
                holder.storageProgress.setProgress(internalSpace);
            } else {
				holder.storageProgress.setVisibility(View.GONE);
				holder.storageText.setVisibility(View.GONE);
            }

            String externalPath = FilePreferences.getInstance(holder.storageProgress.getContext()).getString("external_path", null);
            // The card ring appears only when a path is stored, the directory exists and a
            // non-negative percentage comes back; every other case hides it and its label.
            if (externalPath != null && new File(externalPath).exists()) {
                int externalSpace = FileLister.usedSpacePercent(new File(externalPath));
                if (externalSpace >= 0) {
					holder.sdProgress.setVisibility(View.VISIBLE);
					holder.sdCardText.setVisibility(View.VISIBLE);
					holder.sdProgress.setProgress(externalSpace);

                } else {
					holder.sdProgress.setVisibility(View.GONE);
					holder.sdCardText.setVisibility(View.GONE);
                }
            } else {
				holder.sdProgress.setVisibility(View.GONE);
				holder.sdCardText.setVisibility(View.GONE);
            }
        }
    }

	public class ItemViewHolder
			extends ClickableViewHolder<Bookmark, ClickableViewHolder.ItemActionListener> {

        private TextView title;
        private ImageView albumArt;
        private View separator;
		private View container;

		/**
		 * The views are looked up in initViews rather than here.
		 */
		ItemViewHolder(View v, ItemActionListener listener) {
            super(v, listener);
        }

        @Override
        protected void initViews(View v) {
            title = itemView.findViewById(R.id.title);
            albumArt = itemView.findViewById(R.id.albumart);
            separator = itemView.findViewById(R.id.separator);
			container = itemView.findViewById(R.id.ll);

			// The separator uses the white resource on a modified theme and black otherwise, so it
			// contrasts with the row background bind sets.
			separator.setBackgroundColor(ContextCompat.getColor(
					separator.getContext(),
					ThemeColors.getInstance().modified ?
							R.color.white :
							R.color.black));
		}

        protected void bind(Bookmark bookmark) {
			// The selected row gets a light background, accent text and an accent icon tint with
			// MULTIPLY; other rows follow the theme, with the icon tint cleared on a modified
			// theme and set to black otherwise.
			if (getAdapterPosition() == selectedPosition) {
				container.setBackgroundColor(ContextCompat.getColor(
						container.getContext(),
						R.color.transparent_little));
				title.setTextColor(ThemeColors.getInstance().getAccentColor());
				albumArt.setColorFilter(new PorterDuffColorFilter(
						ThemeColors.getInstance().getAccentColor(),
						PorterDuff.Mode.MULTIPLY));

			} else {
				if (ThemeColors.getInstance().modified) {
					int color = ContextCompat.getColor(title.getContext(), R.color.white);
					title.setTextColor(color);
					albumArt.clearColorFilter();
					container.setBackgroundColor(ContextCompat.getColor(
							container.getContext(),
							R.color.black));

				} else {
					int color = ContextCompat.getColor(title.getContext(), R.color.black);
					title.setTextColor(color);
					albumArt.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
					container.setBackgroundColor(ContextCompat.getColor(
							container.getContext(),
							R.color.white));
				}
			}

            // The separator follows the bookmark's checked flag, not the selection.
            if (bookmark.isChecked()) separator.setVisibility(View.VISIBLE);
            else separator.setVisibility(View.GONE);

            title.setText(bookmark.getName());
            albumArt.setImageResource(bookmark.getIcon());
        }
    }
}
