package hu.miraria.guideathand_nyitottbalaton.audio;

/**
 * Called when playback ends or cannot start.
 */
public interface CompletionCallback {
  /**
   * Listener handler after an audio stream has been completed.
   */
  void onComplete();
}
