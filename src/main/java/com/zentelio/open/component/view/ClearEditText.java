/*
 * Wraps an inflated EditText and a clear icon in a FrameLayout and copies the hint and input type
 * from the XML attributes onto the inner field. A text watcher shows the clear icon only while
 * there is text and forwards every change to an optional listener. getText returns the current
 * text as a String. Only the two-argument constructor exists, so the view can be created from XML
 * layouts but has no one-argument constructor for code.
 */
package com.zentelio.open.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zentelio.open.login.R;

/**
 * 带清除按钮的输入框；读 android:hint 和 android:inputType
 */
public class ClearEditText extends FrameLayout {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    private final EditText etInput;
    private OnTextChangeListener onTextChangeListener;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_clear_edit_text, this);
        etInput = findViewById(R.id.etInput);
        // Attribute indexes follow this array's order: 0 is the hint and 1 is the input type.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.inputType});
        etInput.setHint(a.getText(0));
        // With no inputType attribute, the field falls back to plain text.
        etInput.setInputType(a.getInt(1, InputType.TYPE_CLASS_TEXT));
        // The TypedArray is returned for reuse once both values have been read.
        a.recycle();
        // Clearing sets the text to empty, which fires the watcher below. That hides the icon and
        // passes an empty string to the listener.
        findViewById(R.id.ivClear).setOnClickListener(v -> etInput.setText(""));
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Until the first edit, the icon's visibility is whatever the layout file sets.
                findViewById(R.id.ivClear).setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (onTextChangeListener != null) {
                    onTextChangeListener.onTextChange(s.toString());
                }
            }
        });
    }

    public String getText() {
        // Returns the raw text untrimmed; callers trim where they need to.
        return etInput.getText().toString();
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.onTextChangeListener = listener;
    }
}
