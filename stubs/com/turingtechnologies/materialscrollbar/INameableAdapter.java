// Stand-in for MaterialScrollBar (com.turingtechnologies.materialscrollbar, not served by any registry): only the members this app calls.
package com.turingtechnologies.materialscrollbar;

/**
 * An adapter that names each position by one character, which an AlphabetIndicator shows while
 * the bar is dragged.
 */
public interface INameableAdapter {
    Character getCharacterForElement(int element);
}
