// Stand-in for the library platform's CermineTransformer, its PDF metadata extractor (outside code,
// not served anywhere): the text of a PDF, read with Apache PDFBox, taken apart by the layout that
// articles share: on the first page the title (after any running head), the authors' line, the
// affiliations, the abstract and the keywords; in the whole text the DOI and the references.
// Also a reference or an affiliation given alone, as text.
package pl.edu.sybeto.synat.logic.services.cermine.transform;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.model.bwmeta.y.YRichText;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.synat.application.model.bibentry.BibEntry;
import pl.edu.sybeto.synat.logic.affiliation.transformer.AffiliationEntryTransformer;
import pl.edu.sybeto.synat.logic.model.utils.YModelUtils;

public class CermineTransformer {

    private static final String ARTICLE = "bwmeta1.level.hierarchy_Journal_Article";

    private static final Pattern RUNNING_HEAD = Pattern.compile(
            "(?iu)^(vol\\.|volume\\b|no\\.|nr\\b|issn|e-issn|isbn|doi\\b|https?:|www\\.|pp\\.|page\\b|p\\.\\s*\\d|©|\\(c\\)|copyright|received\\b|accepted\\b|published\\b|original|research article|review\\b)"
                    + "|\\bissn\\b|\\bvol\\.\\s*\\d|^[\\d\\s./–-]+$");
    private static final Pattern ABSTRACT = Pattern.compile("(?iu)^(abstract|summary|streszczenie)\\b[\\s.:—–-]*(.*)$");
    private static final Pattern KEYWORDS = Pattern.compile("(?iu)^(key\\s*-?\\s*words?|index terms|s\\p{L}owa kluczowe)\\b[\\s.:—–-]*(.*)$");
    private static final Pattern SECTION = Pattern.compile("(?iu)^((1|I)\\.?\\s+)?(introduction|wst\\p{L}p|wprowadzenie)\\b.*");
    private static final Pattern REFERENCES = Pattern.compile("(?iu)^(references|bibliography|literature( cited)?|literatura|bibliografia)\\s*:?$");
    private static final Pattern NUMBERED = Pattern.compile("^\\s*(\\[\\d+\\]|\\d+\\.)\\s+.*");
    private static final Pattern DOI = Pattern.compile("\\b(10\\.\\d{4,9}/[^\\s\"<>]+)");
    private static final Pattern MARKERS = Pattern.compile("[\\d*†‡§¶#]+(\\s*,\\s*[\\d*†‡§¶#]+)*$");
    private static final Pattern MARKER_START = Pattern.compile("^\\s*([\\d*†‡§¶#]+|[a-z](?=\\s*\\p{Lu}))\\s*(.*)$");
    private static final Pattern NAME = Pattern.compile("^\\p{Lu}[\\p{L}.'’-]*(\\s+(\\p{Lu}[\\p{L}.'’-]*|van|von|der|de|da|di|del|le|la))*\\s+\\p{Lu}[\\p{L}'’-]+$");
    private static final Pattern INSTITUTION = Pattern.compile(
            "(?iu)(univers|uniwersyt|institut|instytut|academ|akademi|college|polytechn|politechnik|department|faculty|school|laborator|hospital|centre|center|centrum|katedra|wydzia|zak\\p{L}ad|szpital|company|corporation)");
    private static final Pattern POLISH = Pattern.compile("[ąćęłńśźżĄĆĘŁŃŚŹŻ]|\\b(oraz|jest|dla|nie|przez)\\b");
    private static final Pattern ENGLISH = Pattern.compile("(?i)\\b(the|of|and|in|for|with|on|is|are)\\b");
    private static final List<String> TITLE_JOINS = Arrays.asList("of", "and", "the", "in", "for", "on", "a", "an", "with",
            "to", "by", "from", "i", "oraz", "w", "z", "na", "do", "dla", "o");

    private static final Pattern REF_NUMBER = Pattern.compile("^\\s*(\\[\\d+\\]|\\d+[.)])\\s*");
    private static final Pattern YEAR_IN_PARENS = Pattern.compile("\\(((1[5-9]|20)\\d\\d)[a-z]?\\)");
    private static final Pattern YEAR = Pattern.compile("\\b((1[5-9]|20)\\d\\d)[a-z]?\\b");
    private static final Pattern VOLUME = Pattern.compile("(?i)\\bvol(ume)?\\.?\\s*(\\d+)");
    private static final Pattern NUMBER = Pattern.compile("(?i)\\b(no|nr|issue)\\.?\\s*(\\d+)");
    private static final Pattern VOLUME_NUMBER = Pattern.compile("\\b(\\d{1,4})\\s*\\((\\d{1,3})\\)");
    private static final Pattern SENTENCE_END = Pattern.compile("(?<!\\b\\p{Lu})(?<!\\bet al)[.?!]\\s+");
    private static final String AUTHOR = "(\\p{Lu}[\\p{L}'’-]+,?\\s+\\p{Lu}\\.(\\s?-?\\p{Lu}\\.)*|(\\p{Lu}\\.\\s?-?)+\\s?\\p{Lu}[\\p{L}'’-]+)";
    /** Names as "Smith J.", "Smith, J." or "J. Smith", joined by commas, "and" or "&", at the start. */
    private static final Pattern AUTHOR_LIST = Pattern.compile("^" + AUTHOR + "(\\s*(,|;|\\band\\b|&)\\s*" + AUTHOR + ")*(\\s*,?\\s*et al\\.?)?");
    private static final Pattern INITIALS = Pattern.compile("^(\\p{Lu}\\.\\s*-?)+$");

    private final AffiliationEntryTransformer affiliationTransformer = new AffiliationEntryTransformer();

    /**
     * The article the PDF holds, as an element (level article, no id) in a list; an empty list when
     * the PDF has no text or its first page no title with authors or an abstract. The caller closes
     * the stream.
     */
    public List<YExportable> transform(InputStream pdf) {
        String firstPage;
        String text;
        try (PDDocument document = Loader.loadPDF(pdf.readAllBytes())) {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setSortByPosition(true);
            text = stripper.getText(document);
            stripper.setStartPage(1);
            stripper.setEndPage(1);
            firstPage = stripper.getText(document);
        } catch (IOException e) {
            throw new TransformationException(e, "Cannot read the PDF: {}", e.getMessage());
        }
        YElement article = readArticle(lines(firstPage), lines(text));
        return article == null ? Collections.emptyList() : Collections.singletonList(article);
    }

    /** The parts of one reference: author (one value each), title, year, volume, number, doi. */
    public BibEntry parseReference(String reference) {
        String text = reference == null ? "" : reference.replaceAll("\\s+", " ").trim();
        BibEntry entry = new BibEntry();
        if (text.isEmpty()) {
            return entry;
        }
        entry.setText(text);
        String rest = REF_NUMBER.matcher(text).replaceFirst("");
        String doi = null;
        Matcher doiMatcher = DOI.matcher(rest);
        if (doiMatcher.find()) {
            doi = doiMatcher.group(1).replaceAll("[.,;)]+$", "");
            rest = (rest.substring(0, doiMatcher.start()) + rest.substring(doiMatcher.end())).replaceAll("(?i)\\bdoi:?\\s*$", "").trim();
        }

        String authors;
        String afterAuthors;
        String year = null;
        Matcher yearInParens = YEAR_IN_PARENS.matcher(rest);
        Matcher authorList = AUTHOR_LIST.matcher(rest);
        int colon = rest.indexOf(':');
        if (yearInParens.find() && yearInParens.start() > 0 && yearInParens.start() < rest.length() / 2) {
            year = yearInParens.group(1);
            authors = rest.substring(0, yearInParens.start());
            afterAuthors = rest.substring(yearInParens.end()).replaceFirst("^[\\s.,:]+", "");
        } else if (authorList.find()) {
            authors = authorList.group();
            afterAuthors = rest.substring(authorList.end()).replaceFirst("^[\\s.,:]+", "");
        } else if (colon > 0 && colon < rest.length() * 2 / 3) {
            authors = rest.substring(0, colon);
            afterAuthors = rest.substring(colon + 1);
        } else {
            Matcher end = SENTENCE_END.matcher(rest);
            boolean ended = end.find();
            authors = ended ? rest.substring(0, end.start()) : "";
            afterAuthors = ended ? rest.substring(end.end()) : rest;
        }
        Matcher titleEnd = SENTENCE_END.matcher(afterAuthors);
        boolean titleEnded = titleEnd.find();
        String title = (titleEnded ? afterAuthors.substring(0, titleEnd.start()) : afterAuthors)
                .replaceAll("^[\\s\"“”„']+|[\\s\"“”„',.]+$", "");
        String source = titleEnded ? afterAuthors.substring(titleEnd.end()) : "";

        splitAuthors(authors).forEach(a -> entry.addField("author", a));
        if (!title.isEmpty()) {
            entry.addField("title", title);
        }
        if (year == null) {
            Matcher yearMatcher = YEAR.matcher(source.isEmpty() ? rest : source);
            year = yearMatcher.find() ? yearMatcher.group(1) : null;
        }
        if (year != null) {
            entry.addField("year", year);
        }
        Matcher volume = VOLUME.matcher(source);
        Matcher number = NUMBER.matcher(source);
        Matcher volumeNumber = VOLUME_NUMBER.matcher(source);
        if (volume.find()) {
            entry.addField("volume", volume.group(2));
            if (number.find()) {
                entry.addField("number", number.group(2));
            }
        } else if (volumeNumber.find() && !volumeNumber.group(1).equals(year)) {
            entry.addField("volume", volumeNumber.group(1));
            entry.addField("number", volumeNumber.group(2));
        } else if (number.find()) {
            entry.addField("number", number.group(2));
        }
        if (doi != null) {
            entry.addField("doi", doi);
        }
        return entry;
    }

    /** The affiliation as found in a text: without its leading marker, white space made single. */
    public String parseAffiliation(String affiliation) {
        String text = affiliation == null ? "" : affiliation.replaceAll("\\s+", " ").trim();
        Matcher marker = MARKER_START.matcher(text);
        return marker.matches() && !marker.group(2).isEmpty() ? marker.group(2) : text;
    }

    private YElement readArticle(List<String> page, List<String> all) {
        int i = 0;
        while (i < page.size() && (RUNNING_HEAD.matcher(page.get(i)).find() || page.get(i).length() < 3)) {
            i++;
        }
        if (i >= page.size()) {
            return null;
        }
        StringBuilder title = new StringBuilder(page.get(i++));
        while (i < page.size() && continuesTitle(title.toString(), page.get(i))) {
            title.append(' ').append(page.get(i++));
        }

        Map<String, List<String>> authors = new LinkedHashMap<>();
        while (i < page.size() && readAuthors(page.get(i), authors)) {
            i++;
        }

        Map<String, String> affiliations = new LinkedHashMap<>();
        String lastMarker = null;
        for (; i < page.size() && !isSectionStart(page.get(i)); i++) {
            String line = page.get(i);
            Matcher marker = MARKER_START.matcher(line);
            if (line.contains("@") && !INSTITUTION.matcher(line).find()) {
                continue;
            } else if (INSTITUTION.matcher(line).find()) {
                lastMarker = marker.matches() && !marker.group(2).isEmpty() ? marker.group(1) : String.valueOf(affiliations.size() + 1);
                affiliations.merge(lastMarker, parseAffiliation(line), (a, b) -> a + ", " + b);
            } else if (lastMarker != null && line.length() < 80 && line.contains(",")) {
                affiliations.merge(lastMarker, line, (a, b) -> a + ", " + b);
            } else {
                break;
            }
        }

        String abstractText = null;
        List<String> keywords = new ArrayList<>();
        for (int j = i; j < page.size(); j++) {
            Matcher abstractStart = ABSTRACT.matcher(page.get(j));
            Matcher keywordsStart = KEYWORDS.matcher(page.get(j));
            if (abstractText == null && abstractStart.matches()) {
                StringBuilder text = new StringBuilder(abstractStart.group(2));
                while (j + 1 < page.size() && !isSectionStart(page.get(j + 1))) {
                    text.append(' ').append(page.get(++j));
                }
                abstractText = text.toString().trim();
            } else if (keywords.isEmpty() && keywordsStart.matches()) {
                Arrays.stream(keywordsStart.group(2).split("[,;·•]")).map(k -> k.replaceAll("[.\\s]+$", "").trim())
                        .filter(k -> !k.isEmpty()).forEach(keywords::add);
            }
        }
        if (authors.isEmpty() && (abstractText == null || abstractText.isEmpty())) {
            return null;
        }

        YLanguage language = language(title + " " + (abstractText == null ? "" : abstractText));
        YElement element = new YElement();
        element.addName(new YName(title.toString()).setType(YName.CANONICAL).setLanguage(language));
        element.addStructure(new YStructure(YModelUtils.JOURNAL_HIERARCHY).setCurrent(new YCurrent(ARTICLE)));
        if (language != YLanguage.Undetermined) {
            element.getLanguages().add(language);
        }
        Map<String, String> affiliationIds = new LinkedHashMap<>();
        affiliations.forEach((marker, text) -> {
            String id = "aff" + (affiliationIds.size() + 1);
            affiliationIds.put(marker, id);
            element.getAffiliations().add(affiliationTransformer.transform(text).setId(id));
        });
        authors.forEach((name, markers) -> element.getContributors().add(contributor(name, markers, affiliationIds)));
        if (abstractText != null && !abstractText.isEmpty()) {
            element.getDescriptions().add(new YDescription(language, new YRichText(abstractText), "abstract"));
        }
        if (!keywords.isEmpty()) {
            YTagList tags = new YTagList().setType("keyword").setLanguage(language);
            keywords.forEach(k -> tags.getRichValues().add(new YRichText(k)));
            element.getTagLists().add(tags);
        }
        Matcher doi = DOI.matcher(String.join("\n", all));
        if (doi.find()) {
            element.getIds().add(new YId().setScheme("bwmeta1.id-class.DOI").setValue(doi.group(1).replaceAll("[.,;)]+$", "")));
        }
        references(all).forEach(r -> element.getRelations().add(new YRelation().setType("reference-to")
                .addAttribute(new YAttribute("reference-text", r))));
        return element;
    }

    private static List<String> lines(String text) {
        return Arrays.stream(text.split("\\r?\\n")).map(l -> l.replaceAll("\\s+", " ").trim()).filter(l -> !l.isEmpty())
                .collect(Collectors.toList());
    }

    private static boolean continuesTitle(String title, String next) {
        String lastWord = title.substring(title.lastIndexOf(' ') + 1).toLowerCase();
        return !isSectionStart(next) && (Character.isLowerCase(next.charAt(0)) || TITLE_JOINS.contains(lastWord)
                || title.endsWith(":") || title.endsWith("-"));
    }

    private static boolean isSectionStart(String line) {
        return ABSTRACT.matcher(line).matches() || KEYWORDS.matcher(line).matches() || SECTION.matcher(line).matches();
    }

    /** Adds the authors of the line (names with their affiliation markers); false when it is no authors' line. */
    private static boolean readAuthors(String line, Map<String, List<String>> authors) {
        if (line.contains("@") || INSTITUTION.matcher(line).find() || isSectionStart(line)) {
            return false;
        }
        Map<String, List<String>> found = new LinkedHashMap<>();
        for (String part : line.split("\\s*(,(?!\\s*[\\d*†‡§¶#]+\\b)|;|\\band\\b|&|\\bi\\b|\\boraz\\b)\\s*")) {
            String name = part.trim();
            List<String> markers = new ArrayList<>();
            Matcher marker = MARKERS.matcher(name);
            if (marker.find()) {
                Arrays.stream(marker.group().split("\\s*,\\s*")).forEach(markers::add);
                name = name.substring(0, marker.start()).trim();
            }
            if (name.isEmpty()) {
                continue;
            }
            if (!NAME.matcher(name).matches() || name.split("\\s+").length > 5) {
                return false;
            }
            found.put(name, markers);
        }
        authors.putAll(found);
        return !found.isEmpty();
    }

    private static YContributor contributor(String name, List<String> markers, Map<String, String> affiliationIds) {
        YContributor contributor = new YContributor().setRole("author").setPerson(true);
        int split = name.lastIndexOf(' ');
        contributor.addName(new YName(name).setType(YName.CANONICAL));
        contributor.addName(new YName(name.substring(0, split)).setType("forenames"));
        contributor.addName(new YName(name.substring(split + 1)).setType("surname"));
        if (markers.isEmpty() && affiliationIds.size() == 1) {
            contributor.getAffiliationRefs().addAll(affiliationIds.values());
        }
        markers.stream().map(affiliationIds::get).filter(id -> id != null).forEach(contributor.getAffiliationRefs()::add);
        return contributor;
    }

    private static List<String> references(List<String> lines) {
        int start = -1;
        for (int i = 0; i < lines.size(); i++) {
            if (REFERENCES.matcher(lines.get(i)).matches()) {
                start = i + 1;
            }
        }
        List<String> references = new ArrayList<>();
        if (start < 0) {
            return references;
        }
        boolean numbered = start < lines.size() && NUMBERED.matcher(lines.get(start)).matches();
        for (String line : lines.subList(start, lines.size())) {
            if (!numbered || NUMBERED.matcher(line).matches() || references.isEmpty()) {
                references.add(line);
            } else {
                int last = references.size() - 1;
                references.set(last, references.get(last) + " " + line);
            }
        }
        return references;
    }

    private static YLanguage language(String text) {
        if (POLISH.matcher(text).find()) {
            return YLanguage.Polish;
        }
        return ENGLISH.matcher(text).find() ? YLanguage.English : YLanguage.Undetermined;
    }

    private static List<String> splitAuthors(String authors) {
        List<String> result = new ArrayList<>();
        for (String part : authors.replaceAll("(?i)\\bet al\\.?", "").split("\\s*(,|;|\\band\\b|&)\\s*")) {
            String name = part.trim();
            if (name.isEmpty()) {
                continue;
            }
            if (INITIALS.matcher(name).matches() && !result.isEmpty()) {
                int last = result.size() - 1;
                result.set(last, result.get(last) + ", " + name);
            } else {
                result.add(name);
            }
        }
        return result;
    }
}
