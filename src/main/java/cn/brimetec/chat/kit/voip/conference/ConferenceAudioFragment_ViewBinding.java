/*
 * Connects a ConferenceAudioFragment to its inflated layout. The constructor looks up each
 * required view under the source root and stores the duration label, participant grid, speaker
 * icon and mute icon into the fragment's fields. It also attaches debounced click listeners that
 * call the fragment's speaker, mute, minimize, addParticipant and hangup methods. The clicked
 * views are kept privately so that unbind can later detach those listeners and null both the
 * fragment's fields and these references; unbind may run only once per binding.
 */
package cn.brimetec.chat.kit.voip.conference;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.R;

public class ConferenceAudioFragment_ViewBinding implements Unbinder {
  private ConferenceAudioFragment target;

  /**
   * Each view reference here exists so unbind can remove its click listener; minimize,
   * addParticipant and hangup have no fragment field, so these references are their only handle.
   */
  private View speakerImageViewRef;

  private View muteImageViewRef;

  private View minimizeImageViewRef;

  private View addParticipantImageViewRef;

  private View hangupImageViewRef;

  public ConferenceAudioFragment_ViewBinding(final ConferenceAudioFragment target, View source) {
    this.target = target;

    View view;
    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.durationTextView, "field 'durationTextView'", TextView.class);
    target.audioContainerGridLayout = Utils.findRequiredViewAsType(source, R.id.audioContainerGridLayout, "field 'audioContainerGridLayout'", GridLayout.class);
    // findRequiredView throws if the id is absent from source; the description names both the
    // field and the method so a layout mismatch reports what depends on it.
    view = Utils.findRequiredView(source, R.id.speakerImageView, "field 'speakerImageView' and method 'speaker'");
    target.speakerImageView = Utils.castView(view, R.id.speakerImageView, "field 'speakerImageView'", ImageView.class);
    speakerImageViewRef = view;
    // The debouncing listener ignores clicks arriving in quick succession, so a double tap does
    // not toggle the speaker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.speaker();
      }
    });
    view = Utils.findRequiredView(source, R.id.muteImageView, "field 'muteImageView' and method 'mute'");
    target.muteImageView = Utils.castView(view, R.id.muteImageView, "field 'muteImageView'", ImageView.class);
    muteImageViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mute();
      }
    });
    view = Utils.findRequiredView(source, R.id.minimizeImageView, "method 'minimize'");
    minimizeImageViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.minimize();
      }
    });
    view = Utils.findRequiredView(source, R.id.addParticipantImageView, "method 'addParticipant'");
    addParticipantImageViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addParticipant();
      }
    });
    view = Utils.findRequiredView(source, R.id.hangupImageView, "method 'hangup'");
    hangupImageViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hangup();
      }
    });
  }

  @Override
  public void unbind() {
    ConferenceAudioFragment target = this.target;
    // The first unbind sets target to null, so a second call fails here instead of touching views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.durationTextView = null;
    target.audioContainerGridLayout = null;
    target.speakerImageView = null;
    target.muteImageView = null;

    // Removing listeners drops the anonymous classes, which capture target and would otherwise
    // keep the fragment reachable from its views.
    speakerImageViewRef.setOnClickListener(null);
    speakerImageViewRef = null;
    muteImageViewRef.setOnClickListener(null);
    muteImageViewRef = null;
    minimizeImageViewRef.setOnClickListener(null);
    minimizeImageViewRef = null;
    addParticipantImageViewRef.setOnClickListener(null);
    addParticipantImageViewRef = null;
    hangupImageViewRef.setOnClickListener(null);
    hangupImageViewRef = null;
  }
}
