/*
 * Refreshes an AudioPlayer's seek bar and its position and duration texts once a second, and
 * reports the position in whole seconds to the position listener. Each run reposts itself on the
 * seek bar's handler a second later, so the loop ends when the bar is cleared. When there is no
 * player, it resets the bar and the position text to zero and does not repost. Each step is
 * wrapped so that a UI or player error is logged rather than thrown into the handler.
 */
package hu.miraria.guideathand_nyitottbalaton.audio;

/**
 * Updates the seek bar positions if set.
 */
final class SeekUpdater implements Runnable {
  /**
   * The owner player.
   */
  final AudioPlayer owner;
  /**
   * Constructs the seek updater.
   * @param owner the owner player
   */
  SeekUpdater(AudioPlayer owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    try {
      if (owner.player == null) {
        try {
          if (owner.seekBar != null) {
            owner.positionView.setText(AudioPlayer.formatTime(0));
            owner.seekBar.setProgress((int)(0));
            owner.seekBar.invalidate();
            owner.positionView.invalidate();
          }
        } catch (Exception ex) {
          owner.logger.error("Error in seeker reset!", ex);
        }
        return;
      }
      try {
        if (owner.seekBar == null || owner.player == null) {
          return;
        }
        int progress = owner.player.getCurrentPosition();
        // Clamps a position past the end so the percent stays at 100 or below.
        if (progress > owner.player.getDuration()) {
          // bad setting
          progress = owner.player.getDuration();
        }
        // For example, 30000 of 120000 ms gives 25.
        long compl = 100 * progress / (owner.player.getDuration());
        owner.durationView.setText(AudioPlayer.formatTime(owner.player.getDuration()));
        owner.positionView.setText(AudioPlayer.formatTime(progress));
        owner.seekBar.setProgress((int)(compl));
        owner.seekBar.invalidate();
        owner.durationView.invalidate();
        owner.positionView.invalidate();
      } catch (Exception ex) {
        owner.logger.error("Cannot set seek bar!", ex);
      }
      try {
        if (owner.positionListener != null) {
          owner.positionListener.onPosition(owner.player.getCurrentPosition() / 1000);
        }
        // When the listener throws, this post is skipped and updates stop until play or
        // attachSeekBar posts again.
        owner.seekBar.getHandler().postDelayed(owner.seekUpdater, 1000);
      } catch (Exception ex) {
        owner.logger.error("Error in seeker handler post!", ex);
      }
    } catch (Exception ex) {
      owner.logger.error("Error in seeker thread", ex);
    }
  }
}
