/*
 * Holds the values of one PoiContext row (description, sound name and sound length), as filled by
 * MomentStore.getContext.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

public final class MomentContext {
    public String description;
    public String sound;
    public float soundLength;
    final MomentStore store;

    public MomentContext(MomentStore store) {
        this.store = store;
    }
}
