/*
 * Tour node that stores an order value alongside the inherited name and tag; the value is read
 * from the source point's radius.
 */
package hu.miraria.guideathand_nyitottbalaton.tourcontrol.model;

import hu.miraria.guideathand_nyitottbalaton.tour_module.model.TourPoint;

public final class OrderedNode extends TourNode {
    private int order;

    public OrderedNode(TourPoint point, String tag) {
        super(point.getName(),tag);
        order = point.getRadius();
    }

    public final int getOrder() { return order; }
}
