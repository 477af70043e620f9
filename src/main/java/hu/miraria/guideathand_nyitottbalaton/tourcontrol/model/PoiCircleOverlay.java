/*
 * Map marker overlay that draws a circle around a tour point and animates it. While the overlay is
 * blinking or selected, a frame counter toggles between 0 and 1 once a second during draw calls.
 * The frame sets the size of the inner circle and, for non-fixed overlays, which icon is shown.
 * When not blinking, a highlighted overlay draws a red filled and outlined circle instead.
 * setBlinking and setSelected drive this state, and hitTest runs the registered DrawCallback.
 */
package hu.miraria.guideathand_nyitottbalaton.tourcontrol.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays.MarkerOverlay;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;

public final class PoiCircleOverlay extends MarkerOverlay {
    private float radius;
    private Paint borderPaint;
    private boolean blinking = false;
    private boolean highlighted = false;
    private boolean selected = false;
    private long startTime=0;
    private int frame;
    private Paint normalPaint;
    private MapAssets app;
    private DrawCallback callback;
    private Paint redStrokePaint;
    private Paint redFillPaint;
    private boolean fixed;

    /**
     * A fixed overlay starts with no icon, and a non-fixed one starts with the inactive
     * look-around icon; an empty tour colour string falls back to the app's route paints.
     */
    public PoiCircleOverlay(GAHGeoPoint location, int radius, MapAssets app, boolean fixed, Tour tour) {
        super(location, fixed? null : app.lookAroundInactiveIcon);
        this.app = app;
        this.fixed = fixed;
        // The given radius is scaled by a constant factor, so a radius of 10 is stored as about
        // 22.16; bounds is a square with that half-width around the world position.
        this.radius = 2.216258f * radius;
        normalPaint = "".equals(tour.getNextPointLineColor())? app.routePaint: MapAssets.createPaint(tour.getNextPointLineColor());
        borderPaint = "".equals(tour.getNextPointColor())? app.routeFillPaint: MapAssets.createPaint(tour.getNextPointColor());
        redStrokePaint = app.redStrokePaint;
        redFillPaint = app.redFillPaint;
        bounds = new RectF(worldX - this.radius, worldY - this.radius, worldX + this.radius, worldY + this.radius);
    }

    @Override
    public final void draw(Canvas canvas, long vx, long vy, int z, long dx, long dy) {
        // The base icon is drawn only on frame 1 while selected, so a selected icon blinks. The
        // frame used here is the one left by the previous call, and unselected overlays never draw
        // the icon.
        if (selected && frame == 1)
            super.draw(canvas, vx, vy, z, dx, dy);
        float posx = scaleDelta(worldX, vx, z) + dx;
        float posy = scaleDelta(worldY, vy, z) + dy;

        // The radius is scaled to zoom z. It is a long, so radius/2 below uses integer division.
        long radius = MercatorMath.yToZoom18((long) this.radius, z);
        // switch the animation frame once a second
        if (blinking || selected) {
            // startTime holds the next switch time. After setBlinking(true) it equals now, so the
            // first draw flips frame 0 to 1 and sets the next switch one second later.
            if (SystemClock.uptimeMillis() >= startTime) {
                if (frame == 0) frame = 1;
                else frame = 0;
                startTime = SystemClock.uptimeMillis()+1000;
            }
        }
        // The icon is swapped only for non-fixed overlays, which are the ones constructed with an
        // icon.
        if (selected && !fixed) {
            icon = frame==0? app.lookAroundInactiveIcon: app.lookAroundIcon;
        }
        // Blinking wins over highlighting. Frame 0 draws the inner circle at full radius and frame
        // 1 at half radius.
        if (blinking) {
            canvas.drawCircle(posx, posy, radius, borderPaint);
            if(frame==0)
                canvas.drawCircle(posx, posy, radius, normalPaint);
            else
                canvas.drawCircle(posx, posy, radius/2, normalPaint);
        } else if (highlighted){
            canvas.drawCircle(posx, posy, radius, redFillPaint);
            canvas.drawCircle(posx, posy, radius, redStrokePaint);
        }
    }

    public final void setCallback(DrawCallback a) { callback =a; }
    /**
     * Turning blinking on restarts the animation at frame 0 with a switch due at once; turning it
     * off clears startTime and the frame.
     */
    public final void setBlinking(boolean blinking) {
        this.blinking = blinking;
        if(blinking) {startTime =SystemClock.uptimeMillis(); frame=0;}
        else {
            startTime=0;
            frame = 0;
        }
    }

    /**
     * The coordinates are ignored. Every hit test runs the callback, so setCallback must come
     * first, and a hit is reported only while blinking.
     */
    @Override
    public final boolean hitTest(long z, long x, int y) {
        callback.run();
        return blinking;
    }

    /**
     * While animating, this returns startTime, the next frame switch time; otherwise it returns
     * Long.MAX_VALUE.
     */
    @Override
    public final long getMinScale() { return blinking||selected? startTime: Long.MAX_VALUE; }

    public final void setHighlighted(boolean highlighted) { this.highlighted = highlighted; }
    /**
     * Deselecting resets the icon to the inactive look-around icon; selecting leaves the icon for
     * draw to swap.
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
        if(!selected)
            this.icon = app.lookAroundInactiveIcon;
    }
}
