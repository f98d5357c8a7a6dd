// Stand-in for the library platform's AffiliationEntryTransformer (outside code, not served
// anywhere): an affiliation string ("Department of Physics, University of Warsaw, Pasteura 5,
// 02-093 Warszawa, Poland") split at its commas into parts, kept as attributes: "department",
// "institution", "address" (street, post code and town), "country" (a last part without digits),
// "email"; the text is the string without its e-mail addresses.
package pl.edu.sybeto.synat.logic.affiliation.transformer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YRichText;

public class AffiliationEntryTransformer {

    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    private static final Pattern DEPARTMENT = Pattern.compile(
            "(?iu)\\b(department|dept\\.?|faculty|division|chair|school of|laboratory|lab\\.?|group|section|unit|katedra|wydzia\\p{L}*|zak\\p{L}ad|pracownia)\\b");
    private static final Pattern INSTITUTION = Pattern.compile(
            "(?iu)(univers|uniwersyt|institut|instytut|academ|akademi|college|polytechn|politechnik|hospital|szpital|clinic|klinik|centre|center|centrum|society|company|corporation|\\binc\\b|\\bltd\\b|gmbh|foundation|fundacj|council|agency|ministry|school|szko\\p{L}a|uczelni)");
    private static final Pattern DIGITS = Pattern.compile("\\d");

    public YAffiliation transform(String affiliation) {
        String text = affiliation == null ? "" : affiliation;
        List<String> emails = new ArrayList<>();
        Matcher email = EMAIL.matcher(text);
        while (email.find()) {
            emails.add(email.group());
        }
        text = EMAIL.matcher(text).replaceAll("").replaceAll("\\s+", " ").replaceAll("[\\s,;:]+$", "").trim();

        YAffiliation result = new YAffiliation().setText(new YRichText(text));
        List<String> parts = new ArrayList<>();
        for (String part : text.split("[,;]")) {
            if (!part.trim().isEmpty()) {
                parts.add(part.trim());
            }
        }
        for (int i = 0; i < parts.size(); i++) {
            String part = parts.get(i);
            String key;
            if (INSTITUTION.matcher(part).find() && !part.toLowerCase().startsWith("department")) {
                key = "institution";
            } else if (DEPARTMENT.matcher(part).find()) {
                key = "department";
            } else if (i == parts.size() - 1 && i > 0 && !DIGITS.matcher(part).find() && part.split("\\s+").length <= 3) {
                key = "country";
            } else {
                key = "address";
            }
            result.getAttributes().add(new YAttribute(key, part));
        }
        emails.forEach(e -> result.getAttributes().add(new YAttribute("email", e)));
        return result;
    }
}
