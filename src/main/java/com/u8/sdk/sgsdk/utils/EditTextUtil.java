/*
 * Keeps an EditText's text size in step with its content, using SgPlatform's hint and text sizes.
 */
package com.u8.sdk.sgsdk.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.u8.sdk.sgsdk.core.SgPlatform;

public class EditTextUtil {

    /**
     * 输入框为空（显示提示语）时用小字号，有内容时用正文字号
     */
    public static void changeTextSizeDynamic(EditText editText) {
        // The first size is set here because the watcher fires only on later edits, e.g. a field
        // prefilled with text starts at TEXT_SIZE.
        editText.setTextSize(editText.length() == 0 ? SgPlatform.HINT_TEXT_SIZE : SgPlatform.TEXT_SIZE);
        // Each call adds another watcher, so calling twice on one field runs both; they set the
        // same size.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editText.setTextSize(s.length() == 0 ? SgPlatform.HINT_TEXT_SIZE : SgPlatform.TEXT_SIZE);
            }
        });
    }
}
