/*
 * Runs the help slideshow: each slide plays one voice file while a timed series of images changes
 * with playback. onPrepare wires the shared AudioPlayer and the button listeners, parses the help
 * file into Slide and SlideImage objects, then shows slide 0. The package-private fields slides,
 * slideIndex, voiceIndex, player and log are shared state that the listener classes read and
 * change; slideIndex picks the current slide and voiceIndex the image within it. Image changes are
 * posted to a Handler so the view work runs on the thread that created it.
 */
package hu.miraria.guideathand_nyitottbalaton.howto_module;

import android.os.Handler;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.DesStreams;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * This class is about the slideshow, called "How to use?". The functions of the application are introduced here. You
 * can flip the slides and change the playback time on the seekBar. Each slide has a voice file and timed images, read
 * from a JSON file.
 * </p>
 */
public class HowToUseActivity extends GAHActivity
{
  /**
   * Filled once in onPrepare in file order; the listeners index it with slideIndex.
   */
  List<Slide> slides;
  AudioPlayer player;
  AppLogger log = new AppLogger(getClass().getName());
  /**
   * The navigation listeners keep this within 0 to slides.size() - 1; SlideFinishedListener may
   * step it to slides.size() right before finishing.
   */
  int slideIndex = 0;
  /**
   * Recomputed from the playback position by PlaybackTimeListener and stepped by the voice forward
   * and rewind buttons.
   */
  protected int voiceIndex;
  private GuideAtHandApplication application;

  private Handler handler = new Handler();

  /**
   * The local copy of slideIndex is used only for the debug log; the posted runnable reads the
   * field when it runs.
   */
  final void showVoiceImage(final int voiceIndex)
  {
    final int slideIndex = this.slideIndex;
    
    log.debug("Slide id: " + slideIndex + " image id: " + voiceIndex);

    // run image switching in UI thread
    handler.post(new SlideImageRunnable(this, voiceIndex));
  }

  final void showSlide()
  {
    // The rewind icon turns inactive on the first slide and the forward icon on the last, matching
    // the bounds that RewindClickListener and ForwardClickListener check.
    if (slideIndex == 0)
    {
      findViewById(R.howtouse.rewind_image).setBackgroundResource(R.drawable.audioplayer_rewind_inactive);
    }
    else
    {
      findViewById(R.howtouse.rewind_image).setBackgroundResource(R.drawable.audioplayer_rewind);
    }
    findViewById(R.howtouse.rewind_image).invalidate();

    if (slideIndex == slides.size() - 1)
    {
      findViewById(R.howtouse.forward_image).setBackgroundResource(R.drawable.audioplayer_forward_inactive);
    }
    else
    {
      findViewById(R.howtouse.forward_image).setBackgroundResource(R.drawable.audioplayer_forward);
    }
    findViewById(R.howtouse.forward_image).invalidate();

    // A fresh completion callback for each slide makes the end of this voice file advance to the
    // next slide.
    player.setCompletionCallback(new SlideFinishedListener(this));

    // Shows the first image of the slide before its voice starts.
    showVoiceImage(0);

    if (slideIndex < slides.size())
    {
      Slide slide = slides.get(slideIndex);
      player.playById(slide.getVoice());
    }
  }

  /** {@inheritDoc} */
  @Override
  protected final void onSetup()
  {
    setContentView(R.layout.how_to_use);
  }

  /** {@inheritDoc} */
  @Override
  protected final void onPrepare()
  {
    application = (GuideAtHandApplication) getApplication();
    player = application.getService(AudioPlayer.class);
    player.attachSeekBar(this);
    player.setPositionListener(new PlaybackTimeListener(this));

    findViewById(R.howtouse.close).setOnClickListener(new CloseClickListener(this));

    findViewById(R.howtouse.rewind).setOnClickListener(new RewindClickListener(this));

    findViewById(R.howtouse.forward).setOnClickListener(new ForwardClickListener(this));

    findViewById(R.howtouse.voice_rewind).setOnClickListener(new VoiceRewindClickListener(this));

    findViewById(R.howtouse.voice_forward).setOnClickListener(new VoiceForwardClickListener(this));

    findViewById(R.howtouse.play_pause).setOnClickListener(new PlayPauseClickListener(this));

    // preparing content
    try
    {
      // The list is created before parsing, so slides parsed before an error stay usable.
      slides = new ArrayList<Slide>();

      LanguageManager languageService = ((GuideAtHandApplication) getApplication()).getService(LanguageManager.class);
      File file = new File(languageService.resolveFile("help"));
      FileInputStream json = new FileInputStream(file);

      JSONObject slideshowContent = new JSONObject(DesStreams.decryptToString(json));
      // Only the first slideshow in the file is used.
      slideshowContent = slideshowContent.getJSONArray("slideshow").getJSONObject(0);
      JSONArray tmp = slideshowContent.getJSONArray("slides");

      for (int i = 0; i < tmp.length(); i++)
      {
        JSONObject obj = tmp.getJSONObject(i);

        Slide slide = new Slide();
        slide.setVoice(obj.getString("voice"));

        JSONArray images = obj.getJSONArray("images");
        for (int j = 0; j < images.length(); j++)
        {
          JSONObject imageObj = images.getJSONObject(j);

          SlideImage image = new SlideImage();
          image.setImage(imageObj.getString("image"));
          // Images must come in rising start order, because PlaybackTimeListener stops counting at
          // the first image that starts later.
          image.setStart(imageObj.getInt("start"));

          slide.addImage(image);
        }
        slides.add(slide);
      }
    }
    catch (Exception e)
    {
      log.error("Cannot load help data!", e);
    }
    // Runs even if loading failed, so showSlide works with whatever slides were read.
    slideIndex = 0;
    showSlide();
  }

  /** {@inheritDoc} */
  @Override
  protected void onStop()
  {
    super.onStop();

    player.clearCallbacks();
    player.shutdown();
  }
}
