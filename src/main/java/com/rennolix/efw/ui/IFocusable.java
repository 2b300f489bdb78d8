package com.rennolix.efw.ui;

/**
 * A component that can hold the focus of its screen. isSelected may stay false after
 * setSelected(true): the component refused the focus.
 */
public interface IFocusable {

    void setSelected(boolean selected);

    boolean isSelected();
}
