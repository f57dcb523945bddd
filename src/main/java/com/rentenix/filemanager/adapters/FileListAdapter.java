/*
 * Shows a list of File items in a RecyclerView as rows or grid cards, with one layout chosen at
 * construction from the "grid_layout" preference and the theme. The live list is kept in files
 * and, once a search runs, a snapshot in originalFiles; getFilter narrows from the snapshot and
 * publishResults swaps files for the result. Selection is kept on each File through setDirectory
 * and read back with isDirectory, which the select, toggle and count methods use and bind paints.
 * FileViewHolder fills each row from a LocalFile, loads thumbnails through the shared image loader
 * and passes taps to the ItemListener with the current adapter position.
 */
package com.rentenix.filemanager.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rentenix.filemanager.fileops.FileIcons;
import com.rentenix.filemanager.image.ImageLoader;
import com.rentenix.filemanager.listener.ItemListener;
import com.rentenix.filemanager.listing.FilePreferences;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.LocalFile;
import com.tools.apps.filemanager.R;
import com.turingtechnologies.materialscrollbar.INameableAdapter;

import app.artwork.ThemeColors;
import app.artwork.ThemePrefs;
import app.core.CursorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Adapter for file rows or grid cards. It can be filtered by name and gives a section character
 * for each position through getCharacterForElement(int).
 */
public class FileListAdapter extends ManagedAdapter
		implements Filterable, INameableAdapter {

    /**
     * The list currently shown; it may be null, in which case getItemCount reports 0 and the bulk
     * methods return early.
     */
    private ArrayList<File> files;
    /**
     * Filter snapshot; null until the first search, and reset to null by setFiles and clearFiles
     * so the next search copies the new list.
     */
    private ArrayList<File> originalFiles;
    private ItemListener listener;

    //Whether to show these options of file
    private boolean showLineTwo;
    private boolean showLineThree;
    private boolean showLineFour;

    /**
     * Fixed at construction; it decides whether holders look up thumbIcon and whether card is
     * treated as a CardView.
     */
    private boolean gridMode;

    //if true, hide the option button
    private boolean hideOptions;

    /**
     * Built once here; setAccentColor replaces accentFilter, but rows already bound keep the old
     * one until they are bound again.
     */
    private PorterDuffColorFilter whiteFilter, accentFilter;

    public FileListAdapter(Context context, ArrayList<File> files, ItemListener listener) {
        this.files = files;
        this.listener = listener; // listener for click events

        int layoutId;

        ThemePrefs prefs = FilePreferences.getInstance(context);
        int mode;
        if (prefs.isProVersion()) {
            // Without a stored value the mode is 3, which picks the grid card layout below.
            mode = prefs.getInt("grid_layout", 3);
        } else {
            mode = prefs.getInt("grid_layout", 3);
        }
        // For example, mode 0 with a modified theme gives the dark list row, and any value other
        // than 0 or 3 falls back to the light list row.
        switch (mode) {
            case 0:
				layoutId = ThemeColors.getInstance().modified ?
                        R.layout.folder_list_item_dark :
                        R.layout.folder_list_item;
                break;
            case 3:
				layoutId = ThemeColors.getInstance().modified ?
                        R.layout.grid_items_cards_dark :
                        R.layout.grid_items_cards_light;
                break;
            default:
                layoutId = R.layout.folder_list_item;
                break;
        }
        // onCreateViewHolder inflates the chosen layout for every holder, so all rows share one layout.
        this.layoutId = layoutId;
        // Tints with the black color resource; bind applies it to icons of file type 3 only when
        // the theme is not modified.
        whiteFilter = new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.black), android.graphics.PorterDuff.Mode.SRC_ATOP);
		int accent = ThemeColors.getInstance().getAccentColor();
		accentFilter = new PorterDuffColorFilter(accent, PorterDuff.Mode.SRC_ATOP);

        this.controller = ImageLoader.getInstance(context);
        // These flags are read once here; reloadShowOptions rereads them, but the layout and
        // gridMode stay as first set.
        showLineTwo = FilePreferences.getInstance(context).isShowSizes();
        showLineThree = FilePreferences.getInstance(context).isShowLastModified();
        showLineFour = FilePreferences.getInstance(context).isShowPermissions();
        gridMode = FilePreferences.getInstance(context).hasMode("grid_layout");
    }

    /**
     * Dropping the snapshot means a later search copies whatever list is set next, not the cleared
     * entries.
     */
    public void clearFiles() {
        if (files != null) files.clear();
        originalFiles = null;
        notifyDataSetChanged();
    }

    /**
     * The early return also covers a null list, so the loop never sees null.
     */
    public void clearSelection() {
        if (getItemCount() == 0) return;
        for (File file : files) {
            file.setDirectory(false);
        }
        notifyDataSetChanged();
    }

    public ArrayList<File> getFiles() {
        return files;
    }

    public File getFile(int position) {
        return files.get(position);
    }

    /**
     * Counts entries whose selection flag (isDirectory) is set; for example, three marked files
     * out of ten give 3.
     */
    public int getSelectedCount() {
        if (getItemCount() == 0) return 0;
        int count = 0;
        for (File file : files) {
            if (file.isDirectory()) count++;
        }
        return count;
    }

    /**
     * Scans from the end and removes only the last entry whose path equals the given file's path;
     * with refresh false the caller must notify the view itself.
     */
    public void removeFileByPath(File file, boolean refresh) {
        int n = getItemCount();
        for (int i = n - 1; i >= 0; --i) {
            if (files.get(i).getPath().equals(file.getPath())) {
                files.remove(i);
                if (refresh)
                    notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * Removal uses List.remove, so it matches by equals, and the view is refreshed even when
     * nothing was removed or file is null.
     */
    public void removeFile(File file) {
        if (files != null) {
            if (file != null) files.remove(file);
            notifyDataSetChanged();
        }
    }

    /**
     * Marks every entry through setDirectory(true); the early return guards against a null list.
     */
    public void selectAll() {
        if (getItemCount() == 0) return;
        for (File file : files) {
            file.setDirectory(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the list without notifying. The next search takes its snapshot from this list.
     */
    public void setFiles(ArrayList<File> files) {
        this.files = files;
        originalFiles = null;
    }

    public void setHideOptions(boolean hideOptions) {
        this.hideOptions = hideOptions;
    }

    /**
     * Sorts the live list in place; a snapshot taken earlier keeps its old order and comes back on
     * an empty query.
     */
    public void sortFiles(Comparator<File> sorter) {
        if (getItemCount() == 0) return;
        Collections.sort(files, sorter);
        notifyDataSetChanged();
    }

    /**
     * No bounds check; a position outside the list throws IndexOutOfBoundsException from
     * ArrayList.get.
     */
    public void toggleSelection(int pos) {
        files.get(pos).setDirectory(!files.get(pos).isDirectory());
        notifyItemChanged(pos);
    }

    public void setAccentColor(int color) {
        accentFilter = new PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
    }

    /* Reloads which detail lines are shown */
    public void reloadShowOptions(AppCompatActivity contextThemeWrapper) {
        // Nothing is notified here, so the new settings show only as rows are bound again.
        showLineTwo = FilePreferences.getInstance(contextThemeWrapper).isShowSizes();
        showLineThree = FilePreferences.getInstance(contextThemeWrapper).isShowLastModified();
        showLineFour = FilePreferences.getInstance(contextThemeWrapper).isShowPermissions();
    }

    /* Section character shown by the scrollbar; 'U' when the name is empty */
    @Override
    public Character getCharacterForElement(int position) {
        // Also returns 'U' for a null name; otherwise the first character is returned exactly as
        // stored, without changing its case.
        String name = files.get(position).getName();
        if (TextUtils.isEmpty(name)) return 'U';
        return name.charAt(0);
    }

    /* Returns the number of items present in the dataset */
    @Override
    public int getItemCount() {
        if (files == null) return 0;
        return files.size();
    }

    /* Filter interface implementation */
    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; Android runs performFiltering off the main thread
        // and publishResults on it.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults oReturn = new FilterResults();
                final ArrayList<File> results = new ArrayList<>();

                // The snapshot is taken on the first filter call after the list was set. Every later
                // query searches that snapshot, so narrowing never loses entries.
                if (originalFiles == null)
					originalFiles = new ArrayList<>(files);

                // An empty or null query hands back the snapshot object itself, so after it files
                // and originalFiles are the same list.
                if (charSequence == null || charSequence.length() == 0) {
                    oReturn.count = originalFiles.size();
                    oReturn.values = originalFiles;

                } else {
                    // The match is a case-insensitive substring test on getName, lower-cased with
                    // the default locale. For example, "REP" matches "report.pdf".
                    String searchStr = charSequence.toString().toLowerCase();
                    File p;
                    for (int i = 0; i < originalFiles.size(); i++) {
                        p = originalFiles.get(i);
                        //for each file in the original list
                        if (p.getName().toLowerCase().contains(searchStr)) results.add(p);
                    }
                    oReturn.count = results.size();
                    oReturn.values = results;
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence charSequence,
                                          FilterResults filterResults) {
                // The result list replaces files outright, so later select, sort and remove calls
                // act only on the matching entries.
                files = (ArrayList<File>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /* Binds the file at the given position */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((FileViewHolder) viewHolder).bind((LocalFile) files.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used; every row takes the same layout.
        return new FileViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false));
    }

    /**
     * Ids equal positions, so an item's id changes whenever the list is sorted, filtered or
     * shortened.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row holder; it reads the adapter's flags, filters and image loader, so it is an inner class
     * rather than a static one.
     */
    private class FileViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        private TextView lineOne, lineTwo, lineThree, lineFour;
        private ImageView albumArt, thumbIcon;
        private ImageButton optionButton;
        private View card;

        public FileViewHolder(View view) {

            super(view);
            lineOne = view.findViewById(R.id.line_one);
            lineTwo = view.findViewById(R.id.line_two);
            albumArt = view.findViewById(R.id.albumart);
            lineFour = view.findViewById(R.id.line_four);
            lineThree = view.findViewById(R.id.line_three);
            optionButton = view.findViewById(R.id.optionbutton);
			// In list mode thumbIcon stays null, which the grid branches in bind test for before
			// using it.
			if (gridMode)
				thumbIcon = view.findViewById(R.id.icon_thumb);
            card = view.findViewById(R.id.card_view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

            // The highlight shade follows the theme: the transparent_white resource on a modified
            // theme, transparent_black otherwise.
            int unpressedColor = ContextCompat.getColor(view.getContext(), ThemeColors.getInstance().modified ? R.color.transparent_white : R.color.transparent_black);
            Drawable drawable;
            // On Lollipop and later the ripple is drawn inside a rectangular mask made from the
            // shape drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ColorStateList rippleColor = ColorStateList.valueOf(unpressedColor);

                ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
                shapeDrawable.getPaint().setColor(unpressedColor);
                drawable = new RippleDrawable(rippleColor, null, shapeDrawable);
            } else {
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(unpressedColor));
                stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(unpressedColor));
                stateListDrawable.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(unpressedColor));
                // StateListDrawable picks the first state set that matches, so this empty
                // catch-all set must stay last.
                stateListDrawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT)); // No color for the rest states
                drawable = stateListDrawable;
            }
            optionButton.setBackground(drawable);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                int position = getAdapterPosition();
                // A position of NO_POSITION is never passed to the listener.
                if (position != RecyclerView.NO_POSITION) listener.onItemClick(view, position);
            }
        }

        /**
         * Returning true consumes the long press, so no ordinary click follows it.
         */
        @Override
        public boolean onLongClick(View view) {
            if (listener != null) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) listener.onItemLongClick(view, position);
            }
            return true;
        }

        /* Fills this row with the given file */
        void bind(final LocalFile fileInfo) {
			// Every bind sets each view's text, visibility, color and image, because recycled
			// holders keep whatever the previous file left.
			lineOne.setText(fileInfo.getName());

            if (showLineThree) {
                lineThree.setVisibility(View.VISIBLE);
                lineThree.setText(fileInfo.getModifiedText());

            } else {
                lineThree.setVisibility(View.GONE);
            }

            // Selected entries get the selected color; otherwise grid cards use md_grey_800 on a
            // modified theme and list rows use material_black, with material_white for both on the
            // default theme.
            if (gridMode) {
                if (fileInfo.isDirectory()) {
					((CardView) card).setCardBackgroundColor(ContextCompat.getColor(
							card.getContext(), R.color.selected));
                } else {
                    if (ThemeColors.getInstance().modified) {
                        ((CardView) card).setCardBackgroundColor(ContextCompat.getColor(
                                card.getContext(), R.color.md_grey_800));
                    } else {
                        ((CardView) card).setCardBackgroundColor(ContextCompat.getColor(
                                card.getContext(), R.color.material_white));
                    }
                }

            } else {
                if (fileInfo.isDirectory()) {
					card.setBackgroundColor(ContextCompat.getColor(
							card.getContext(), R.color.selected));

                } else {
                    if (ThemeColors.getInstance().modified) {
                        card.setBackgroundColor(ContextCompat.getColor(
                                card.getContext(), R.color.material_black));
                    } else {
                        card.setBackgroundColor(ContextCompat.getColor(
                                card.getContext(), R.color.material_white));
                    }
                }
            }

            if (showLineTwo) {
                lineTwo.setVisibility(View.VISIBLE);
                lineTwo.setText(fileInfo.getSizeText());

            } else {
                lineTwo.setVisibility(View.GONE);
            }

            // Only types 3 and 0 change the icon; any other type leaves the image, tint and
            // thumbnail as an earlier bind left them.
            switch (fileInfo.getFileType()) {
                case 3:
                    if (!ThemeColors.getInstance().modified) {
                        albumArt.setColorFilter(whiteFilter);

                    } else {
                        albumArt.clearColorFilter();
                    }

                    // The resource picked from the MIME type is passed to the loader along with
                    // the thumbnail URI from CursorUtils.
                    int iconRes = FileIcons.getIconResource(fileInfo.getMimeType());
                    // The single-image path runs in list mode, when the layout has no thumbnail
                    // view, or for the APK icon; only grid cards with a thumbnail view take the
                    // split path below.
                    if (!gridMode || thumbIcon == null || iconRes == R.drawable.ic_file_apk_light) {
						if (gridMode && thumbIcon != null)
							thumbIcon.setVisibility(View.INVISIBLE);
                        controller.cancel(thumbIcon);

                        if (fileInfo.isDirectory()) {
							controller.cancel(albumArt);
                            albumArt.setImageResource(R.drawable.ic_check);
                            albumArt.setColorFilter(accentFilter);

						} else {
                            controller.display(albumArt, CursorUtils.getThumbUri(
                                    fileInfo.getPath(), fileInfo.getMimeType(), gridMode), iconRes);
                        }

                    } else {
						// Grid path: selection shows the check mark on albumArt and hides the
						// thumbnail, otherwise the thumbnail is loaded into thumbIcon with
						// albumArt and the fallback icon given to the loader.
						controller.cancel(albumArt);
                        if (fileInfo.isDirectory()) {
							controller.cancel(thumbIcon);
                            albumArt.setImageResource(R.drawable.ic_check);
                            albumArt.setColorFilter(accentFilter);
                            thumbIcon.setVisibility(View.INVISIBLE);

						} else {
                            controller.displayWithVisibility(thumbIcon, CursorUtils.getThumbUri(
                                    fileInfo.getPath(), fileInfo.getMimeType(), gridMode), albumArt, iconRes);
                        }
                    }
                    break;

                // Type 0 always shows a fixed icon with the accent tint, so any load queued for
                // either view of this recycled holder is cancelled first.
                case 0:
					if (gridMode && thumbIcon != null)
						thumbIcon.setVisibility(View.INVISIBLE);

					albumArt.setColorFilter(accentFilter);
					controller.cancel(thumbIcon);
					controller.cancel(albumArt);
					if (fileInfo.isDirectory()) {
						albumArt.setImageResource(R.drawable.ic_check);
					} else {
						albumArt.setImageResource(R.drawable.ic_folder_light);
					}

                    break;
            }

            // The permission line is emptied rather than hidden, so it keeps its space in the
            // layout.
            if (showLineFour) lineFour.setText(fileInfo.getPermissions());
            else lineFour.setText("");

			if (!gridMode) {
				// A new listener is set on every bind and reads getAdapterPosition() at click time, so the reported
				// position is the one current when tapped. Only list mode sets it.
				albumArt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							int position = getAdapterPosition();
							if (position != RecyclerView.NO_POSITION)
								listener.onItemClick(v, position);
						}
					}
				});
			}

            // INVISIBLE rather than GONE keeps the row's layout the same whether or not options
            // are shown.
            if (hideOptions) optionButton.setVisibility(View.INVISIBLE);
            else {
                optionButton.setVisibility(View.VISIBLE);
                optionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						if (listener != null) {
							int position = getAdapterPosition();
							if (position != RecyclerView.NO_POSITION)
								listener.onItemClick(v, position);
						}
                    }
                });
            }
        }
    }
}
