/*
 * Plain tour node that carries only the point's name and a tag.
 */
package hu.miraria.guideathand_nyitottbalaton.tourcontrol.model;

import hu.miraria.guideathand_nyitottbalaton.tour_module.model.TourPoint;

public final class SimpleNode extends TourNode {
    public SimpleNode(TourPoint point, String tag) { super(point.getName(), tag); }
}
