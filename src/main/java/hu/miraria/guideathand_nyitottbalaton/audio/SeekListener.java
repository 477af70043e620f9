package hu.miraria.guideathand_nyitottbalaton.audio;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * Listens for seek bar changes.
 */
final class SeekListener implements OnSeekBarChangeListener {
  /**
   * The owner of the listener.
   */
  final AudioPlayer owner;
  /**
   * Constructs the listener.
   * @param owner the owner of this listener
   */
  SeekListener(AudioPlayer owner) {
    this.owner = owner;
  }
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress,
      boolean fromUser) {
    // ignored
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    // ignored
  }

  /**
   * Seek is applied only when the user releases the bar; progress is a percentage.
   */
  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    try {
      int progress = seekBar.getProgress();
      if (owner.player == null) {
        // With no player, the last media is replayed (by id when it was loaded by id, else by its
        // path) and the percent is applied in onPrepared, e.g. 50 of 180000 ms seeks to 90000.
        if (owner.loadedById) owner.playById(owner.mediaId); else owner.play(owner.mediaPath, true);
        owner.pendingSeekPercent = progress;
      } else {
        int duration = owner.player.getDuration();
        int target = progress * duration / 100;
        owner.player.seekTo(target);
      }
    } catch (Exception ex) {
      owner.logger.error("Cannot set seek position!", ex);
    }
  }
}
