// Stand-in for Minecraft's Text (class_2561) and MutableText: a string with one formatting.
package net.minecraft;

public class class_2561 {
    private final StringBuilder text;
    private class_124 formatting;

    private class_2561(String text) {
        this.text = new StringBuilder(text);
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text);
    }

    public static class_2561 method_43473() {
        return new class_2561("");
    }

    /**
     * The sibling's formatting is dropped here, while the game keeps each sibling's own style.
     */
    public class_2561 method_10852(class_2561 sibling) {
        text.append(sibling.getString());
        return this;
    }

    public class_2561 method_27692(class_124 formatting) {
        this.formatting = formatting;
        return this;
    }

    public String getString() {
        return text.toString();
    }

    @Override
    public String toString() {
        return formatting == null ? getString() : getString() + " (" + formatting + ")";
    }
}
