package hu.miraria.guideathand_nyitottbalaton.audio;

/**
 * Called about once a second from the seek updater and after seekTo.
 */
public interface PositionListener {
  /**
   * Listener interface for ticker on position.
   * @param position the position in seconds.
   */
  void onPosition(int position);
}
