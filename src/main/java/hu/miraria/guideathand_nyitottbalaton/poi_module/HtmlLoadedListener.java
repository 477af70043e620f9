/*
 * Completion callback that sets the static HTMLPoiViewActivity.clearOnFinish flag, shared by every
 * instance, and then calls onSoundEnded on the held activity.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import hu.miraria.guideathand_nyitottbalaton.audio.CompletionCallback;

final class HtmlLoadedListener implements CompletionCallback
{
  final HTMLPoiViewActivity activity;

  HtmlLoadedListener(HTMLPoiViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onComplete()
  {
    // The flag is set before onSoundEnded runs, so it is already true during that call.
    HTMLPoiViewActivity.clearOnFinish = true;
    activity.onSoundEnded();
  }
}
