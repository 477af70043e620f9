/*
 * Plain mutable holder for one selectable language: a key, a message and a local name, filled from
 * JSON by LanguageManager and read when the selection screen is built.
 */
package hu.miraria.guideathand_nyitottbalaton.language_module;

public final class Language {
    private String key;
    private String message;
    private String localName;
    public final String getKey() {
        return key;
    }
    public final void setKey(String key) {
        this.key = key;
    }
    public final String getMessage() {
        return message;
    }
    public final void setMessage(String message) {
        this.message = message;
    }
    public final String getLocalName() {
        return localName;
    }
    public final void setLocalName(String localName) {
        this.localName = localName;
    }
}
