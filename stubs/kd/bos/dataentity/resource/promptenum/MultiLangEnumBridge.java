/*
 * Stand-in for the platform's translated text: it returns the text it was given.
 */
package kd.bos.dataentity.resource.promptenum;

public class MultiLangEnumBridge {

    private final String text;

    public MultiLangEnumBridge(String text) {
        this.text = text;
    }

    public String loadKDString() {
        return text;
    }
}
