/**
 * The app's start. The application is made when the device launches the app, after the device has
 * mounted its storage (an SD card kept across processes for a second start, see host.Device).
 */
@LazyApplication(LazyLoad.ON)
package hu.miraria.guideathand_nyitottbalaton.start;

import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
