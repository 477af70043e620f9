package hu.miraria.guideathand_nyitottbalaton.map_module.download;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;

/**
 * Ez a class felel meg azért, hogy elkezdődjön a térkép pozicionálásának és nagyításának beállítása pont a térkép
 * fájljának letöltött részéhez, ha a térkép kezelési listában rákattintanak a mutatás gombra.
 */

final class ZoomToBestClickListener implements View.OnClickListener {

    /**
     * Tartalmazza a MapManager osztály ezen példányát.
     */

    final MapManager controller;

    /**
     * Tartalmazza a felületen megmutatandó térkép leíró objektumát.
     */

    private final MapPackage region;

    /**
     * Konstruktor.
     * @param controller Tartalmazza a térkép kezelést végző objektumot.
     * @param region A felületen megmutatandó térkép leíróját tartalmazza.
     */

    ZoomToBestClickListener(final MapManager controller, final MapPackage region) {

        this.controller = controller;
        this.region = region;

    }

    @Override
    public final void onClick(final View view){

        //A legnagyobb nagyítási szintű elem kiválasztása,
        //majd a térkép ráállítása annak középpontjára.

        int bestZoom = 0;

        // The item with the largest getOffsetX value is taken as the zoom level. If no item has a
        // value above 0, bestItem stays null and nothing happens.
        PanelMetrics bestItem = null;

        for (final PanelMetrics item : region.getItems())

            if (item.getOffsetX() > bestZoom) {

                bestZoom = item.getOffsetX();
                bestItem = item;

            }

        if (bestItem != null && controller.listener != null) {

            controller.listener.onZoomChanged(bestZoom);

            // Integer division happens before multiplying by 256. For example, 10 and 13 give 23 /
            // 2 = 11, so 11 * 256 = 2816; the odd half is dropped.
            final int xMid = (bestItem.getOffsetY() + bestItem.getWidth()) / 2 * 256;
            final int yMid = (bestItem.getPadding() + bestItem.getHeight()) / 2 * 256;

            final double midlong = MercatorMath.tileXToLon(xMid, bestZoom);
            final double midLat = MercatorMath.tileYToLat(yMid, bestZoom);

            controller.listener.onPositionChanged(midLat, midlong);

        }

    }

}
