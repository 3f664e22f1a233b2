package com.belsafen.Util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats a code as it is typed in groups of four characters: "ABCD-EFGH-IJ".
 */
public class FourDigitCardFormatWatcher implements TextWatcher {

    private static final char SEPARATOR = '-';
    private boolean formatting;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        StringBuilder formatted = new StringBuilder();
        for (int i = 0, chars = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == SEPARATOR) {
                continue;
            }
            if (chars > 0 && chars % 4 == 0) {
                formatted.append(SEPARATOR);
            }
            formatted.append(c);
            chars++;
        }
        if (!formatted.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
    }
}
