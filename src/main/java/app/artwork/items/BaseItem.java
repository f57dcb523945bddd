/*
 * Declares the one abstract method that listed item types must implement.
 */
package app.artwork.items;

/**
 * Base of the listed items: gives the name they are shown and sorted by.
 */
public abstract class BaseItem {

    public abstract String getName();
}
