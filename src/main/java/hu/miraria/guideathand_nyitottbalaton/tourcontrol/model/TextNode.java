/*
 * Tour node built from a tour point's extras map. It picks out a text id and pairs of a button
 * label and a target key, grouped by button name. getButtons returns these pairs in sorted name
 * order, each as a two-element array of label then target.
 */
package hu.miraria.guideathand_nyitottbalaton.tourcontrol.model;

import hu.miraria.guideathand_nyitottbalaton.tour_module.model.TourPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TextNode extends TourNode {
    private String textId;
    private List<String> buttonNames = new ArrayList<>();
    private Map<String, String[]> buttons = new HashMap<>();

    public TextNode(TourPoint point, String textId) {
        super(point.getName(), textId);
        Map<String, String> extras = point.getExtras();
        for (String k : extras.keySet()) {
            String v = extras.get(k);
            // a key containing a space is used by its second word
            String key = k.contains(" ")?k.split(" ")[1]:k;
            if ("text_id".equals(key))
                this.textId = v;
            // For key button_A the name is A and slot 0 gets the label; for ConnectsToA slot 1
            // gets the target. Both land in one array, whatever order the map yields them in.
            if (key.startsWith("button_")) {
                String name = key.substring(7);
                buttonNames.add(name);
                String[] b = buttons.get(name);
                if (b == null) {
                    b = new String[2];
                    buttons.put(name, b);
                }
                b[0] = v;
            }
            if (key.startsWith("ConnectsTo")) {
                String name = key.substring(10);
                String[] b = buttons.get(name);
                if (b == null) {
                    b = new String[2];
                    buttons.put(name, b);
                }
                b[1] = v;
            }
        }
        // Only button_ keys add names, so a ConnectsTo entry with no matching button is never
        // returned by getButtons.
        Collections.sort(buttonNames);
    }

    /**
     * Returns only the text_id extra, which is null when that extra is absent; the constructor
     * argument goes to the description, not here.
     */
    public final CharSequence getText() { return textId; }
    public final List<String[]> getButtons() {
        List<String[]> b = new ArrayList<>();
        for (String name : buttonNames) {
            b.add(buttons.get(name));
        }
        return b;
    }
}
