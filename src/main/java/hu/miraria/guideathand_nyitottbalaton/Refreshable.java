/*
 * Contract for objects that can reload their content on request.
 */
package hu.miraria.guideathand_nyitottbalaton;

public interface Refreshable {

    void refresh();

}
