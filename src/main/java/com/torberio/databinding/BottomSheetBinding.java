/*
 * Binds the views of a bottom-sheet layout whose root is a ScrollView. bind looks up each child
 * view by id under the given root and stops at the first one that is absent. It then either builds
 * an immutable holder of public final view references or throws with that id's resource name. The
 * private constructor only copies arguments into fields, so bind is the sole way to get an
 * instance, and every field it returns is non-null; the root itself is kept twice, privately and
 * as bottomSheetLayout.
 */
package com.torberio.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import com.torberio.eperpuswl.id.epusimigrasi.R;
import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * Holds no state beyond view references fixed at bind time; the fields are final, so a re-inflated
 * layout needs a new bind.
 */
public final class BottomSheetBinding {
    /**
     * Same object as bottomSheetLayout; bind passes the root view for both.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView activeRendererLabel;

    @NonNull
    public final Spinner activeRendererSpinner;

    /**
     * Not looked up by id: it is the bound root itself, cast to ScrollView.
     */
    @NonNull
    public final ScrollView bottomSheetLayout;

    @NonNull
    public final MaterialCheckBox darkModeCheckbox;

    @NonNull
    public final TextView fontFamilyLabel;

    @NonNull
    public final Spinner fontFamilySpinner;

    @NonNull
    public final TextView fontSizeSeekBarLabel;

    /**
     * SeekBar fields are stored as found; their range and progress are whatever the layout set,
     * because bind does not touch them.
     */
    @NonNull
    public final SeekBar fontSizeSeekbar;

    /**
     * Filled from the view with id horizontalMarginSeekbar; the field name carries an extra prefix
     * that the id does not.
     */
    @NonNull
    public final SeekBar readingSystemHorizontalMarginSeekbar;

    @NonNull
    public final TextView horizontalMarginSeekbarLabel;

    @NonNull
    public final TextView lineHeightSeekBarLabel;

    @NonNull
    public final SeekBar lineHeightSeekbar;

    @NonNull
    public final ImageView mediaControlNext;

    @NonNull
    public final ImageView mediaControlPlayPause;

    @NonNull
    public final ImageView mediaControlPrev;

    /**
     * A ConstraintLayout Group, which applies visibility changes to the views it references rather
     * than holding them as children.
     */
    @NonNull
    public final Group mediaControls;

    @NonNull
    public final Button nextButton;

    @NonNull
    public final TextView pageProgressionLabel;

    @NonNull
    public final SeekBar pageProgressionSeekbar;

    @NonNull
    public final Button prevButton;

    /**
     * Also a ConstraintLayout Group, looked up by id the same way as mediaControls.
     */
    @NonNull
    public final Group publicationControls;

    /**
     * Filled from the view with id verticalMarginSeekbar; like the horizontal one, it sits under a
     * longer field name.
     */
    @NonNull
    public final SeekBar readingSystemVerticalMarginSeekbar;

    @NonNull
    public final TextView verticalMarginSeekbarLabel;

    /**
     * Private, so only bind constructs it. The parameters horizontalMarginSeekbar and
     * verticalMarginSeekbar land in fields with different names, so keep the argument order in
     * step with the call in bind.
     */
    private BottomSheetBinding(
            @NonNull
            ScrollView rootView,
            @NonNull
            TextView activeRendererLabel,
            @NonNull
            Spinner activeRendererSpinner,
            @NonNull
            ScrollView bottomSheet,
            @NonNull
            MaterialCheckBox darkModeCheckbox,
            @NonNull
            TextView fontFamilyLabel,
            @NonNull
            Spinner fontFamilySpinner,
            @NonNull
            TextView fontSizeSeekBarLabel,
            @NonNull
            SeekBar fontSizeSeekbar,
            @NonNull
            SeekBar horizontalMarginSeekbar,
            @NonNull
            TextView horizontalMarginSeekbarLabel,
            @NonNull
            TextView lineHeightSeekBarLabel,
            @NonNull
            SeekBar lineHeightSeekbar,
            @NonNull
            ImageView mediaControlNext,
            @NonNull
            ImageView mediaControlPlayPause,
            @NonNull
            ImageView mediaControlPrev,
            @NonNull
            Group mediaControls,
            @NonNull
            Button nextButton,
            @NonNull
            TextView pageProgressionLabel,
            @NonNull
            SeekBar pageProgressionSeekbar,
            @NonNull
            Button prevButton,
            @NonNull
            Group publicationControls,
            @NonNull
            SeekBar verticalMarginSeekbar,
            @NonNull
            TextView verticalMarginSeekbarLabel) {
        // Plain field copies with no checks; the non-null guarantee comes entirely from bind.
        this.rootView = rootView;
        this.activeRendererLabel = activeRendererLabel;
        this.activeRendererSpinner = activeRendererSpinner;
        this.bottomSheetLayout = bottomSheet;
        this.darkModeCheckbox = darkModeCheckbox;
        this.fontFamilyLabel = fontFamilyLabel;
        this.fontFamilySpinner = fontFamilySpinner;
        this.fontSizeSeekBarLabel = fontSizeSeekBarLabel;
        this.fontSizeSeekbar = fontSizeSeekbar;
        this.readingSystemHorizontalMarginSeekbar = horizontalMarginSeekbar;
        this.horizontalMarginSeekbarLabel = horizontalMarginSeekbarLabel;
        this.lineHeightSeekBarLabel = lineHeightSeekBarLabel;
        this.lineHeightSeekbar = lineHeightSeekbar;
        this.mediaControlNext = mediaControlNext;
        this.mediaControlPlayPause = mediaControlPlayPause;
        this.mediaControlPrev = mediaControlPrev;
        this.mediaControls = mediaControls;
        this.nextButton = nextButton;
        this.pageProgressionLabel = pageProgressionLabel;
        this.pageProgressionSeekbar = pageProgressionSeekbar;
        this.prevButton = prevButton;
        this.publicationControls = publicationControls;
        this.readingSystemVerticalMarginSeekbar = verticalMarginSeekbar;
        this.verticalMarginSeekbarLabel = verticalMarginSeekbarLabel;
    }

    /**
     * Lookups run top to bottom in a fixed order, and the first null wins: if both
     * darkModeCheckbox and nextButton are absent, the exception names only darkModeCheckbox.
     * findViewById searches the root and its descendants, so views may sit at any depth. A view
     * found under the right id but of another class fails with ClassCastException at the
     * assignment instead of the missing-view message.
     */
    @NonNull
    public static BottomSheetBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // The labelled block lets each failed lookup set id and jump straight to the error path
        // below; returning from inside the block is the only way to skip it.
        missingId:
        {
            TextView activeRendererLabel = rootView.findViewById(R.id.activeRendererLabel);
            if (activeRendererLabel == null) {
                id = R.id.activeRendererLabel;
                break missingId;
            }

            Spinner activeRendererSpinner = rootView.findViewById(R.id.activeRendererSpinner);
            if (activeRendererSpinner == null) {
                id = R.id.activeRendererSpinner;
                break missingId;
            }

            // No lookup here; the root is cast directly, so a root that is not a ScrollView throws
            // ClassCastException, though only after the two renderer views above were found.
            ScrollView bottomSheet = (ScrollView) rootView;

            MaterialCheckBox darkModeCheckbox = rootView.findViewById(R.id.darkModeCheckbox);
            if (darkModeCheckbox == null) {
                id = R.id.darkModeCheckbox;
                break missingId;
            }

            TextView fontFamilyLabel = rootView.findViewById(R.id.fontFamilyLabel);
            if (fontFamilyLabel == null) {
                id = R.id.fontFamilyLabel;
                break missingId;
            }

            Spinner fontFamilySpinner = rootView.findViewById(R.id.fontFamilySpinner);
            if (fontFamilySpinner == null) {
                id = R.id.fontFamilySpinner;
                break missingId;
            }

            TextView fontSizeSeekBarLabel = rootView.findViewById(R.id.fontSizeSeekBarLabel);
            if (fontSizeSeekBarLabel == null) {
                id = R.id.fontSizeSeekBarLabel;
                break missingId;
            }

            SeekBar fontSizeSeekbar = rootView.findViewById(R.id.fontSizeSeekbar);
            if (fontSizeSeekbar == null) {
                id = R.id.fontSizeSeekbar;
                break missingId;
            }

            // The local is named for the id; the constructor stores it in
            // readingSystemHorizontalMarginSeekbar.
            SeekBar horizontalMarginSeekbar = rootView.findViewById(R.id.horizontalMarginSeekbar);
            if (horizontalMarginSeekbar == null) {
                id = R.id.horizontalMarginSeekbar;
                break missingId;
            }

            TextView horizontalMarginSeekbarLabel = rootView.findViewById(R.id.horizontalMarginSeekbarLabel);
            if (horizontalMarginSeekbarLabel == null) {
                id = R.id.horizontalMarginSeekbarLabel;
                break missingId;
            }

            TextView lineHeightSeekBarLabel = rootView.findViewById(R.id.lineHeightSeekBarLabel);
            if (lineHeightSeekBarLabel == null) {
                id = R.id.lineHeightSeekBarLabel;
                break missingId;
            }

            SeekBar lineHeightSeekbar = rootView.findViewById(R.id.lineHeightSeekbar);
            if (lineHeightSeekbar == null) {
                id = R.id.lineHeightSeekbar;
                break missingId;
            }

            ImageView mediaControlNext = rootView.findViewById(R.id.mediaControlNext);
            if (mediaControlNext == null) {
                id = R.id.mediaControlNext;
                break missingId;
            }

            ImageView mediaControlPlayPause = rootView.findViewById(R.id.mediaControlPlayPause);
            if (mediaControlPlayPause == null) {
                id = R.id.mediaControlPlayPause;
                break missingId;
            }

            ImageView mediaControlPrev = rootView.findViewById(R.id.mediaControlPrev);
            if (mediaControlPrev == null) {
                id = R.id.mediaControlPrev;
                break missingId;
            }

            Group mediaControls = rootView.findViewById(R.id.mediaControls);
            if (mediaControls == null) {
                id = R.id.mediaControls;
                break missingId;
            }

            Button nextButton = rootView.findViewById(R.id.nextButton);
            if (nextButton == null) {
                id = R.id.nextButton;
                break missingId;
            }

            TextView pageProgressionLabel = rootView.findViewById(R.id.pageProgressionLabel);
            if (pageProgressionLabel == null) {
                id = R.id.pageProgressionLabel;
                break missingId;
            }

            SeekBar pageProgressionSeekbar = rootView.findViewById(R.id.pageProgressionSeekbar);
            if (pageProgressionSeekbar == null) {
                id = R.id.pageProgressionSeekbar;
                break missingId;
            }

            Button prevButton = rootView.findViewById(R.id.prevButton);
            if (prevButton == null) {
                id = R.id.prevButton;
                break missingId;
            }

            Group publicationControls = rootView.findViewById(R.id.publicationControls);
            if (publicationControls == null) {
                id = R.id.publicationControls;
                break missingId;
            }

            // Stored by the constructor as readingSystemVerticalMarginSeekbar.
            SeekBar verticalMarginSeekbar = rootView.findViewById(R.id.verticalMarginSeekbar);
            if (verticalMarginSeekbar == null) {
                id = R.id.verticalMarginSeekbar;
                break missingId;
            }

            TextView verticalMarginSeekbarLabel = rootView.findViewById(R.id.verticalMarginSeekbarLabel);
            if (verticalMarginSeekbarLabel == null) {
                id = R.id.verticalMarginSeekbarLabel;
                break missingId;
            }

            // Argument order must match the constructor's parameter list exactly; the root is
            // passed both as rootView and, through bottomSheet, as bottomSheetLayout.
            return new BottomSheetBinding((ScrollView) rootView, activeRendererLabel,
                    activeRendererSpinner, bottomSheet, darkModeCheckbox, fontFamilyLabel,
                    fontFamilySpinner, fontSizeSeekBarLabel, fontSizeSeekbar,
                    horizontalMarginSeekbar, horizontalMarginSeekbarLabel, lineHeightSeekBarLabel,
                    lineHeightSeekbar, mediaControlNext, mediaControlPlayPause, mediaControlPrev,
                    mediaControls, nextButton, pageProgressionLabel, pageProgressionSeekbar,
                    prevButton, publicationControls, verticalMarginSeekbar,
                    verticalMarginSeekbarLabel);
        }
        // Turns the numeric id into its full resource name, in the form package:type/entry, so the
        // message is readable; this runs only after a lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        // Reports the absence as a NullPointerException rather than returning null, so callers
        // never receive a partly bound holder.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
