package com.rennolix.efw.ui;

import com.rennolix.efw.text.LocalizationSupport;

/**
 * A Button with a caption and a list of values, shown as "caption: value". Left and right step
 * through the values (wrapping) and call onValueChange with the new value; so does fire or a tap,
 * forwards, before the action is performed, so touch alone can change it.
 */
public class OptionButton extends Button {

    private String plainTextKey;
    private String caption;
    private String[] values = new String[0];
    private String[] valuesKeys = new String[0];
    private int selectedValueIndex;

    public OptionButton(String id) {
        super(id);
    }

    /**
     * Sets the caption; a null key leaves it as it is.
     */
    public void setText(String text, boolean isKey) {
        if (isKey) {
            if (text == null) {
                return;
            }
            plainTextKey = text;
            caption = LocalizationSupport.getMessage(text);
        } else {
            plainTextKey = null;
            caption = text;
        }
        updateText();
    }

    public String getPlainTextKey() {
        return plainTextKey;
    }

    /**
     * With isKey the values are localization keys, shown by their messages.
     */
    public void setValues(String[] keys, boolean isKey) {
        valuesKeys = keys;
        values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = isKey ? LocalizationSupport.getMessage(keys[i]) : keys[i];
        }
        updateText();
    }

    public String[] getValues() {
        return values;
    }

    public String[] getValuesKeys() {
        return valuesKeys;
    }

    public int getSelectedValueIndex() {
        return selectedValueIndex;
    }

    public void setSelectedValueIndex(int index) {
        selectedValueIndex = index;
        updateText();
    }

    private void updateText() {
        String value = selectedValueIndex < values.length ? values[selectedValueIndex] : "";
        setLines(caption == null ? value : caption + ": " + value);
    }

    void changeValue(int step) {
        if (values.length == 0) {
            return;
        }
        setSelectedValueIndex((selectedValueIndex + step + values.length) % values.length);
        actionListener.onValueChange(values[selectedValueIndex]);
    }

    void perform() {
        changeValue(1);
        super.perform();
    }
}
