// Stand-in for the library platform's YRichText (outside code, not served anywhere):
// text with markup, as a list of parts: leaves (plain text) and nodes (a tag with parts inside).
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class YRichText implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Part> parts = new ArrayList<>();

    public YRichText() {
    }

    public YRichText(String text) {
        setText(text);
    }

    public YRichText(List<Part> parts) {
        if (parts != null) {
            this.parts.addAll(parts);
        }
    }

    public List<Part> toParts() {
        return parts;
    }

    /** Replaces the parts with one leaf holding the plain text. */
    public void setText(String text) {
        parts = new ArrayList<>();
        if (text != null) {
            parts.add(new Leaf(text));
        }
    }

    public boolean isEmpty() {
        return parts.isEmpty();
    }

    String toPlainText() {
        return parts.stream().map(Part::toPlainText).collect(Collectors.joining());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof YRichText && parts.equals(((YRichText) o).parts);
    }

    @Override
    public int hashCode() {
        return parts.hashCode();
    }

    public abstract static class Part implements Serializable {

        private static final long serialVersionUID = 1L;

        public abstract String toPlainText();
    }

    public static class Leaf extends Part {

        private static final long serialVersionUID = 1L;

        private String text;

        public Leaf() {
        }

        public Leaf(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toPlainText() {
            return text == null ? "" : text;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Leaf && Objects.equals(text, ((Leaf) o).text);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(text);
        }
    }

    public static class Node extends Part {

        private static final long serialVersionUID = 1L;

        private String tag;
        private String ns;
        private List<Part> parts = new ArrayList<>();

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getNS() {
            return ns;
        }

        public void setNS(String ns) {
            this.ns = ns;
        }

        public List<Part> getParts() {
            return parts;
        }

        @Override
        public String toPlainText() {
            return parts.stream().map(Part::toPlainText).collect(Collectors.joining());
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Node)) {
                return false;
            }
            Node other = (Node) o;
            return Objects.equals(tag, other.tag) && Objects.equals(ns, other.ns) && parts.equals(other.parts);
        }

        @Override
        public int hashCode() {
            return Objects.hash(tag, ns, parts);
        }
    }
}
