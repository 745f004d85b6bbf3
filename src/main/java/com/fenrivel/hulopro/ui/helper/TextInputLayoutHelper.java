/*
 * Extends the Material TextInputLayout with an optional helper line below the field that fades in
 * while the EditText has focus, and it clears any error as soon as the text changes. The
 * constructor reads the helper text from styled attributes and, only when it is present, builds
 * helperContainer with a small TextView coloured from textColorSecondary. addView hooks up each
 * EditText child as it is attached: a TextWatcher that removes the error and, when a helper
 * exists, a focus listener that drives animateHelperVisibility. setError re-adds the helper
 * container as the last child whenever an error is set.
 */
package com.fenrivel.hulopro.ui.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import app.styles.StyleableIds;

import com.google.android.material.textfield.TextInputLayout;

public class TextInputLayoutHelper extends TextInputLayout {

    public TextInputLayoutHelper(Context context, AttributeSet attrs) {
        // The defStyle of 0 is not passed on, because the three-argument constructor calls
        // super(context, attrs).
        this(context, attrs, 0);
    }

    private LinearLayout helperContainer;

    private TextView helperText;

    public TextInputLayoutHelper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.textInputLayoutHelperAttrs);
        // Index 0 of textInputLayoutHelperAttrs holds the helper text. Without it, helperContainer and helperText
        // stay null and no focus listener is ever set.
        String helperText = a.getString(0);
        a.recycle();

        if (helperText != null) {
            helperContainer = new LinearLayout(context);
            helperContainer.setOrientation(HORIZONTAL);
            // INVISIBLE rather than GONE, so the helper line keeps its space and the layout does
            // not jump when it fades in or out.
            helperContainer.setVisibility(INVISIBLE);

            // This goes through the addView override below; since the container is not an
            // EditText, no listeners are attached to it. EditText children inflated from XML are
            // added after this constructor returns, so helperContainer is already set when addView
            // checks it.
            addView(helperContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            this.helperText = new TextView(context);
            this.helperText.setText(helperText);
            this.helperText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);

            a = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.textColorSecondary
            });
            // If the theme does not resolve textColorSecondary, the TextView keeps its current
            // default colour.
            this.helperText.setTextColor(a.getColor(0, this.helperText.getCurrentTextColor()));
            a.recycle();

            helperContainer.addView(this.helperText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    private void animateHelperVisibility(final boolean visible) {
        // Returns early when the container is already in the requested state, so repeated focus
        // events do not restart the fade.
        if (visible == (helperContainer.getVisibility() == VISIBLE)) {
            return;
        }

        if (visible) {
            ViewCompat.animate(helperContainer).alpha(1F)
                    .setDuration(200L)
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(final View view) {
                            // Visibility is set at the start of the fade-in so that the rise of
                            // alpha to 1 can be seen.
                            view.setVisibility(VISIBLE);
                        }
                    })
                    .start();
        } else {
            ViewCompat.animate(helperContainer).alpha(0F)
                    .setDuration(200L)
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final View view) {
                            // Visibility is switched off only after the fade-out ends, so the fade
                            // to alpha 0 stays visible.
                            view.setVisibility(INVISIBLE);
                        }
                    })
                    .start();
        }
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        if (child instanceof EditText) {
            final EditText editText = (EditText) child;

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                }

                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    // Any edit clears a shown error; setError(null) goes through the override,
                    // which also disables the error area.
                    if (getError() != null) {
                        setError(null);
                    }
                }
            });

            if (helperContainer != null) {
                // This replaces any focus listener already set on the EditText, because a view
                // holds only one.
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(final View view, final boolean hasFocus) {
                        animateHelperVisibility(hasFocus);
                    }
                });

                // Copies the EditText's start and end padding so the helper text lines up with the
                // typed text, and uses its bottom padding as the helper's bottom padding.
                ViewCompat.setPaddingRelative(helperContainer, ViewCompat.getPaddingStart(editText), 0, ViewCompat.getPaddingEnd(editText), editText.getPaddingBottom());
            }
        }
    }

    @Override
    public void setError(final CharSequence error) {
        super.setError(error);

        if (helperContainer != null) {
            if (error == null) {
                // Turning error display off when the error is cleared collapses the space the
                // error took.
                setErrorEnabled(false);
            } else {
                // Removing and adding again moves the container to the last child position, below
                // views added earlier; it goes through addView again but gets no listeners.
                removeView(helperContainer);
                addView(helperContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void setHelperText(final CharSequence text) {
        // Updates only this class's helper TextView and does not call super; when no helper
        // attribute was given, helperText is null and the call does nothing.
        if (helperText != null) {
            helperText.setText(text);
        }
    }
}
