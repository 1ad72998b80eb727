// Stand-in for reddit's indicator-fast-scroll library (not served by the registry): the label a
// list position is indexed under. Only the text kind is provided.
package com.reddit.indicatorfastscroll;

public abstract class FastScrollItemIndicator {

    public static final class Text extends FastScrollItemIndicator {
        private final String text;

        public Text(String text) {
            this.text = text;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Text && ((Text) other).text.equals(text);
        }

        @Override
        public int hashCode() {
            return text.hashCode();
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
