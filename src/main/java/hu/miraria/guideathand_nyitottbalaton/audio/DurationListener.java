package hu.miraria.guideathand_nyitottbalaton.audio;

/**
 * Called at most once per setDurationListener, in milliseconds.
 */
public interface DurationListener {
  /**
   * Listener handler when the duration of the audio file
   * becomes known.
   * @param duration the duration
   */
  void onDurationKnown(int duration);
}
