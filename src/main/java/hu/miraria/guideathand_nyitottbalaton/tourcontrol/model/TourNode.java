/*
 * Base tour node holding a name, a description and a parent link that navigation listeners
 * reassign with setParent to continue the chain.
 */
package hu.miraria.guideathand_nyitottbalaton.tourcontrol.model;

public class TourNode {
    protected String name;
    protected String description;
    private TourNode parent;

    public TourNode(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public final void setParent(TourNode parent) { this.parent = parent; }
    public final TourNode getParent() { return parent; }
    public final String getName() { return name; }
    public final String getDescription() { return description; }
}
