/*
 * Attaches a DragScrollBar found in rootView to recyclerView, colors its handle with the theme
 * accent, and gives it an alphabet indicator. Subclasses must set rootView, recyclerView and
 * activity before calling setupScrollBar.
 */
package app.fragment;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tools.apps.filemanager.R;
import com.turingtechnologies.materialscrollbar.DragScrollBar;

import app.artwork.ThemeColors;

public abstract class ScrollBarFragment extends Fragment {

    public AppCompatActivity activity;
    protected View rootView;
    protected RecyclerView recyclerView;

    protected DragScrollBar scrollBar;

    protected void setupScrollBar() {
        scrollBar = rootView.findViewById(R.id.dragScrollBar);
        scrollBar.setRecyclerView(recyclerView);

        applyScrollBarColors();

        scrollBar.setIndicator(new com.turingtechnologies.materialscrollbar.AlphabetIndicator(activity), true);
    }

    /**
     * Does nothing until setupScrollBar has found the bar, so it can be called at any time to
     * recolor it. Both handle states get the same accent color.
     */
    protected void applyScrollBarColors() {
        if (scrollBar != null) {
            scrollBar.setHandleColor(ThemeColors.getInstance().getAccentColor());
            scrollBar.setHandleOffColor(ThemeColors.getInstance().getAccentColor());
        }
    }
}
