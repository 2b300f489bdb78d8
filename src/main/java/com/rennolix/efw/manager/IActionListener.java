package com.rennolix.efw.manager;

/**
 * Listener of a Button or Screen. Event codes for addAction: 1 action_performed, 2 on_selected,
 * 3 on_deselected, 4 on_value_change, 5 on_shown, 6 on_close.
 */
public interface IActionListener {

    void addAction(int actionType, Action action);

    void actionPerformed();

    void onSelected();

    void onDeselected();

    void onValueChange(String newValue);

    void onShown();

    void onClose();

    void onAnimationTimeChange();
}
