/*
 * Plays audio guides through a single Android MediaPlayer, loaded either by a media id that
 * LanguageManager resolves to a file or by a direct path. play shuts down and releases any
 * previous player, then prepares the new one asynchronously. onPrepared reports the duration once,
 * starts playback when autoStart is set, and applies a pending percent seek or a saved resume
 * position. When playback completes or loading fails, the player is released and fireCompletion
 * notifies listeners. A SeekBar bound from an Activity is refreshed each second by SeekUpdater,
 * and SeekListener turns user drags into seeks.
 */
package hu.miraria.guideathand_nyitottbalaton.audio;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.Service;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;

public class AudioPlayer implements OnCompletionListener, OnPreparedListener, Service {
	
	public static boolean verbose = false;
  AppLogger logger = new AppLogger(getClass().getName());
	/**
	 * Package-visible so SeekListener and SeekUpdater can read it; null after completion, shutdown
	 * or a failed load.
	 */
	MediaPlayer player;
  /**
   * Set by pause even when pausing fails before preparation, cleared by play and start, and read
   * only through isPaused.
   */
  private boolean paused = false;

  /**
   * true - when the current file is prepared
   */
  private boolean prepared;

  /**
   * Start up the player immediately, once the file is prepared.
   */
  private boolean autoStart;

  /**
   * When the player is prepared, the player must be sought to this percentage
   * of the total time.
   */
  int pendingSeekPercent = 0;

  /**
   * The listener which gets informed about the duration of the file 
   * currently being played.
   */
  private DurationListener durationListener;

  /**
   * The listener who is informed after the current file is played.
   */
	private CompletionCallback completionCallback;

  private GuideAtHandApplication application;

  /**
   * Milliseconds that onPrepared seeks to before resetting it to 0; set only by continuePlayback.
   */
  private int resumePosition =0;//hogy tovabb lehessen folytatni
  /**
   * Position in ms that pause records for media loaded by id; continuePlayback consumes it and
   * resets it to 0.
   */
  private int savedPosition;
  /**
   * Tells SeekListener whether to replay through mediaId or through mediaPath.
   */
  boolean loadedById = false;
  String mediaId;
  String mediaPath;
  /**
   * When set, fireCompletion calls it on every completion instead of the one-shot
   * completionCallback.
   */
  private CompletionCallback overrideCallback = null;

  SeekBar seekBar;
  TextView positionView;
  TextView durationView;
  PositionListener positionListener;

  /**
   * Converts milliseconds to minutes:seconds with two-digit seconds, e.g. 125000 ms becomes 125 s,
   * shown as 2:05; minutes never roll over into hours, so 3725000 gives 62:05.
   */
  static String formatTime(long time) {
    time /= 1000;
    return new StringBuilder()
      .append(time / 60).append(":")
      .append(time % 60 < 10 ? "0" + time % 60 : time % 60).toString();
  }

  /**
   * The field is nulled even when release throws, so later calls always see no player.
   */
  private void releasePlayer() {
    if (player != null) {
      try {
        player.release();
      } catch (Exception ex) {
        logger.error("Cannot release mediaplayer!", ex);
      }
    }
    player = null;
  }
	
	public AudioPlayer(GuideAtHandApplication app) {
    application = app;
	}
	
	/**
	 * Stops the player if necessary.
	 */
	@Override
	public final void shutdown() {
    prepared = false;
		if (player != null) {
      // stop can throw in some player states; the error is logged and the player is still
      // released.
      try {
				player.stop();
      } catch (Exception ex) {
        logger.error("Cannot kill mediaplayer!", ex);
      }
      releasePlayer();
		}
	}
	
	/**
	 * The override callback is kept after each call. The normal callback is read and cleared
	 * before it runs, so it fires only once, and a callback that registers a new one inside
	 * onComplete keeps that new one.
	 */
	private void fireCompletion() {
    if (overrideCallback!= null) {
      overrideCallback.onComplete();
    } else {
      logger.info("Completion callback: " + completionCallback);
      CompletionCallback thisCallback = completionCallback;
      // only once
      completionCallback = null;
      if (thisCallback != null) {
        thisCallback.onComplete();
      }
    }
	}
	
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// The player is released on completion, so seeking afterwards replays the media through
		// SeekListener.
		prepared = false;
    logger.info("Media completed!");
    releasePlayer();
    // Runs after the release, so the callback sees hasPlayer() return false and can start new
    // media.
    fireCompletion();
	}
	
	@Override
	public void onPrepared(MediaPlayer player) {
    logger.info("Media prepared!");
		prepared = true;
    DurationListener dl = durationListener;
    // only once after buffering
    durationListener = null;
    if (dl != null) {
      dl.onDurationKnown(player.getDuration());
    }
    if (autoStart) {
      player.start();
    }
		if (pendingSeekPercent > 0) {
			int duration = this.player.getDuration();
			// For example, 25 percent of 200000 ms gives a target of 50000.
			int target = pendingSeekPercent * duration / 100;
			this.player.seekTo(target);
			pendingSeekPercent = 0;
		}
    // Runs after the percent seek, so the resume position wins when both are set.
    if (resumePosition>0) {
      this.player.seekTo(resumePosition);
      resumePosition =0;
    }
	}

  /**
   * With seekBar null, SeekUpdater stops reposting itself; durationListener, overrideCallback and
   * the text views stay set.
   */
  public final void clearCallbacks() {
    completionCallback = null;
    positionListener = null;
    seekBar = null;
  }

  /**
   * Needs an existing player. The listener receives whole seconds, e.g. 61500 ms reports 61.
   */
  public final void seekTo(int msecondsInt) {
    player.seekTo(msecondsInt);
    if (positionListener != null) {
      int elapsedSeconds = player.getCurrentPosition() / 1000;
      positionListener.onPosition(elapsedSeconds);
    }
  }

  /**
   * Clears seekBar only when it belongs to this activity, so detaching an old activity after a new
   * one attached keeps the new bar.
   */
  public final void detachSeekBar(Activity activity) {
    try {
      SeekBar st = (SeekBar)activity.findViewById(R.audio_control.seek_bar);
      if (seekBar == st) {
        seekBar = null;
      }
    } catch (Exception ex) {
      logger.error("Cannot remove seek bar!", ex);
    }
  }

  /**
   * A single shared Runnable, so each removeCallbacks before postDelayed replaces a pending update
   * instead of adding a second one.
   */
  Runnable seekUpdater = new SeekUpdater(this);

  public final void setCompletionCallback(CompletionCallback callback) {
    completionCallback = callback;
  }
	
	public final void setDurationListener(DurationListener durListener) {
		durationListener = durListener;
	}

  public final void setPositionListener(PositionListener listener) {
    positionListener = listener;
  }
	
	/**
	 * Plays the given resource-encoded GH.
	 * @param mediaGId the mediaGId of the GH
	 */
	public final void playById(String mediaGId) {
    // mediaId is stored before resolving, so continuePlayback and SeekListener can retry it; a
    // lookup failure releases the player and fires completion.
    this.mediaId = mediaGId;
    try {
		  LanguageManager langManager = application.getService(LanguageManager.class);
		  String filePath = langManager.resolveFile(mediaGId);
      play(filePath, true);
      // Set after play returns, because play resets it to false.
      loadedById = true;
		} catch (Exception ex) {
      logger.error("Cannot play gh with id: " + mediaGId, ex);
      releasePlayer();
      fireCompletion();
		}
	}

	/**
	 * Play the given file (may be on sdcard).
	 * @param uri the URI of the audio file (absolute file name).
	 * @param autoStart if true, after the file is buffered, the player will automatically start playing it
	 */
	public final void play(String uri, boolean autoStart) {
    loadedById = false;
    mediaPath = uri;
		shutdown();
		player = new MediaPlayer();
		this.autoStart = autoStart;
    this.prepared = false;
    this.paused = false;
		try {
      logger.info("play file:_" + uri);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			player.setDataSource(uri);
			// Returns at once; until onPrepared runs, start only sets autoStart.
			player.prepareAsync();
			try {
        if (seekBar != null) {
          seekBar.getHandler().removeCallbacks(seekUpdater);
          seekBar.getHandler().postDelayed(seekUpdater, 1000);
        } else {
          logger.info("Seekbar is null!");
        }
      } catch (Exception ex) {
        logger.error("Cannot set seekbar!", ex);
      }
		} catch (Exception ex) {
      logger.error("Cannot play media: " + uri, ex);
      releasePlayer();
      fireCompletion();
		}
	}

  /**
   * A null activity, or one without the bar, unbinds both the bar and the position listener.
   */
  public final void attachSeekBar(Activity activity) {
    if (activity == null) {
      seekBar = null;
      positionListener = null;
      return;
    }
    seekBar = (SeekBar)activity.findViewById(R.audio_control.seek_bar);
    if (seekBar == null) {
      positionListener = null;
      return;
    }
    positionView = (TextView)activity.findViewById(R.audio_control.position);
    durationView = (TextView)activity.findViewById(R.audio_control.duration);
    try {
      // Only a playing player fills the views right away; otherwise the first SeekUpdater tick
      // does it a second later.
      if (player != null && player.isPlaying()) {
        int total = player.getDuration();
        int pos = player.getCurrentPosition();
        if (pos > total) {
          // bad setting
          pos = total;
        }
        // For example, 45000 of 180000 ms gives 25; a zero duration throws here and the catch logs
        // it.
        long compl = 100 * pos / (total);
        durationView.setText(formatTime(player.getDuration()));
        positionView.setText(formatTime(pos));
        seekBar.setProgress((int) (compl));
        seekBar.invalidate();
        durationView.invalidate();
        positionView.invalidate();
      }
    } catch (Exception ex) {
      logger.error("Cannot set seek bar!", ex);
    }
    seekBar.setOnSeekBarChangeListener(new SeekListener(this));
    seekBar.getHandler().removeCallbacks(seekUpdater);
    seekBar.getHandler().postDelayed(seekUpdater, 1000);
  }

  public final void setOverrideCallback(CompletionCallback completionCallback) {
    this.overrideCallback = completionCallback;
  }

  /**
   * Replays the last media by id from the position that pause saved; without a saved position it
   * does nothing, and the position is cleared either way.
   */
  public final void continuePlayback() {
    Log.i("mp", "continue");
    if (savedPosition > 0) {
      resumePosition = savedPosition;//legutobb
      playById(mediaId);
      Log.i("mp", "media: " + mediaId + " pos: " + savedPosition);
    }
    savedPosition = 0;
  }

  /**
   * Fires the callback after stopping, so listeners are told even when the media did not reach its
   * end.
   */
  public final void finish() {
    shutdown();
    fireCompletion();
  }

  public final void pause() {
    if (player != null) {
      try {
        player.pause();
      } catch (IllegalStateException ex) {
        // Not started yet: keep it from starting once prepared; start() starts it.
        autoStart = false;
        paused = true;
        logger.error("Cannot pause mediaplayer!", ex);
        return;
      }
      paused = true;
      // Only media loaded by id records a position, because continuePlayback replays by id.
      if (loadedById) {
        Log.i("mp", "storepos");
        if (player!= null) {
          savedPosition = player.getCurrentPosition();
          Log.i("mp", "pos: " + savedPosition);
        } else {
          savedPosition = 0;
        }
      }
    }

  }

  /**
   * Does nothing without a player; before preparation it leaves the start to onPrepared.
   */
  public final void start() {
    if (player != null) {
      if (prepared) player.start(); else autoStart = true;
      paused = false;
    }
  }

  public final boolean isPaused() {
    return paused;
  }

  public final boolean hasPlayer() {
    return player != null;
  }

  public final boolean hasCompletionCallback() {
    return completionCallback != null;
  }

}
