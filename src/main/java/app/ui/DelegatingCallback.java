package app.ui;

import android.os.Bundle;
import android.view.Display;
import android.view.View;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import app.util.Function1;

import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Track;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

/**
 * One adapter class standing in for many single-method callbacks; which interface is live depends
 * on the delegate's type.
 */
public final class DelegatingCallback implements AccessibilityViewCommand, InputConnectionCompat.OnCommitContentListener, BinarySearchSeeker.SeekTimestampConverter, TrackSelectionUtil.AdaptiveTrackSelectionFactory, VideoFrameReleaseHelper.DisplayHelper.Listener, Interpolator, Function1 {
    /**
     * Its type must match the method that will be called, otherwise the cast inside throws
     * ClassCastException.
     */
    public final Object delegate;

    public DelegatingCallback(Object obj) {
        this.delegate = obj;
    }

    @Override // app.util.Function1
    public Object apply(Object obj) {
        // Only valid when the delegate is a FragmentedMp4Extractor.
        return ((FragmentedMp4Extractor) this.delegate).modifyTrack((Track) obj);
    }

    @Override // com.google.android.exoplayer2.trackselection.TrackSelectionUtil.AdaptiveTrackSelectionFactory
    public ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
        return RandomTrackSelection.Factory.a((RandomTrackSelection.Factory) this.delegate, definition);
    }

    @Override // androidx.constraintlayout.core.state.Interpolator
    public float getInterpolation(float f) {
        // The delegate here is a String passed to Transition.d together with the progress.
        return Transition.d((String) this.delegate, f);
    }

    @Override // androidx.core.view.accessibility.AccessibilityViewCommand
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        return BottomSheetDragHandleView.a((BottomSheetDragHandleView) this.delegate, view, commandArguments);
    }

    @Override // androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
    public boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int i3, Bundle bundle) {
        return InputConnectionCompat.a((View) this.delegate, inputContentInfoCompat, i3, bundle);
    }

    @Override // com.google.android.exoplayer2.video.VideoFrameReleaseHelper.DisplayHelper.Listener
    public void onDefaultDisplayChanged(Display display) {
        VideoFrameReleaseHelper.a((VideoFrameReleaseHelper) this.delegate, display);
    }

    @Override // com.google.android.exoplayer2.extractor.BinarySearchSeeker.SeekTimestampConverter
    public long timeUsToTargetTime(long j3) {
        // For FLAC the seek target is a sample number, not a time, so microseconds are converted
        // through the stream metadata.
        return ((FlacStreamMetadata) this.delegate).getSampleNumber(j3);
    }
}
