// Stand-in for material-cab 0.1.x (com.afollestad:material-cab, not served by any registry): only the members this app calls.
package com.afollestad.materialcab;

import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.MenuRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * A contextual action bar: a Toolbar put in place of the activity's ViewStub (or the Toolbar that
 * an earlier cab left there), showing the given menu and title. Its navigation (close) button
 * finishes it. Every start inflates the menu afresh before the callback's onCabCreated.
 */
public class MaterialCab {

    public interface Callback {
        boolean onCabCreated(MaterialCab cab, Menu menu);

        boolean onCabItemClicked(MenuItem item);

        boolean onCabFinished(MaterialCab cab);
    }

    private final AppCompatActivity context;
    private final int attachToId;
    private Toolbar toolbar;
    private Callback callback;
    private CharSequence title;
    private int menuRes;
    private int popupTheme;
    private int contentInsetStart = -1;
    private int backgroundColor = Color.GRAY;
    private int closeDrawableRes;
    private boolean active;

    public MaterialCab(AppCompatActivity context, @IdRes int attachToId) {
        this.context = context;
        this.attachToId = attachToId;
    }

    public MaterialCab setMenu(@MenuRes int menuRes) {
        this.menuRes = menuRes;
        if (toolbar != null) {
            inflateMenu();
        }
        return this;
    }

    public MaterialCab setTitle(CharSequence title) {
        this.title = title;
        return applySettings();
    }

    public MaterialCab setBackgroundColor(@ColorInt int color) {
        backgroundColor = color;
        return applySettings();
    }

    public MaterialCab setCloseDrawableRes(@DrawableRes int res) {
        closeDrawableRes = res;
        return applySettings();
    }

    public MaterialCab setPopupMenuTheme(@StyleRes int theme) {
        popupTheme = theme;
        return applySettings();
    }

    public MaterialCab setContentInsetStartRes(@DimenRes int res) {
        contentInsetStart = context.getResources().getDimensionPixelSize(res);
        return applySettings();
    }

    public Menu getMenu() {
        return toolbar != null ? toolbar.getMenu() : null;
    }

    public boolean isActive() {
        return active;
    }

    public MaterialCab start(Callback callback) {
        this.callback = callback;
        if (attach()) {
            active = callback == null || callback.onCabCreated(this, toolbar.getMenu());
        } else {
            active = false;
        }
        if (toolbar != null) {
            toolbar.setVisibility(active ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Asks the callback first; the bar hides unless onCabFinished answers false.
     */
    public void finish() {
        if (callback == null || callback.onCabFinished(this)) {
            active = false;
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
        }
    }

    private boolean attach() {
        View target = context.findViewById(attachToId);
        if (target instanceof Toolbar) {
            toolbar = (Toolbar) target;
        } else if (target instanceof ViewStub) {
            // Swap the stub for a Toolbar with the same id and layout params, so every later cab on
            // this id finds and reuses it.
            ViewStub stub = (ViewStub) target;
            ViewGroup parent = (ViewGroup) stub.getParent();
            int index = parent.indexOfChild(stub);
            Toolbar bar = new Toolbar(context);
            bar.setId(attachToId);
            ViewGroup.LayoutParams params = stub.getLayoutParams();
            parent.removeViewInLayout(stub);
            if (params != null) {
                parent.addView(bar, index, params);
            } else {
                parent.addView(bar, index);
            }
            toolbar = bar;
        } else if (toolbar == null) {
            return false;
        }
        applySettings();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The Toolbar may be shared with another cab, so it reports clicks to this one from now on.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return callback != null && callback.onCabItemClicked(item);
            }
        });
        inflateMenu();
        return true;
    }

    private void inflateMenu() {
        toolbar.getMenu().clear();
        if (menuRes != 0) {
            toolbar.inflateMenu(menuRes);
        }
    }

    /**
     * Puts the settings given so far on the bar, once there is one. The title is white on a dark
     * background and black on a light one.
     */
    private MaterialCab applySettings() {
        if (toolbar == null) {
            return this;
        }
        if (popupTheme != 0) {
            toolbar.setPopupTheme(popupTheme);
        }
        if (contentInsetStart >= 0) {
            toolbar.setContentInsetsRelative(contentInsetStart, toolbar.getContentInsetEnd());
        }
        if (closeDrawableRes != 0) {
            toolbar.setNavigationIcon(closeDrawableRes);
        }
        toolbar.setTitle(title);
        toolbar.setBackgroundColor(backgroundColor);
        double luminance = (0.299 * Color.red(backgroundColor) + 0.587 * Color.green(backgroundColor)
                + 0.114 * Color.blue(backgroundColor)) / 255;
        toolbar.setTitleTextColor(luminance < 0.5 ? Color.WHITE : Color.BLACK);
        return this;
    }
}
