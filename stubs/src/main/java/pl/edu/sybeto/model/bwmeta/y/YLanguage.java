// Stand-in for the library platform's YLanguage (outside code, not served anywhere):
// the language of a name, description, keyword list or element.
package pl.edu.sybeto.model.bwmeta.y;

public enum YLanguage {
    Undetermined, NoLinguisticContent, English, Polish, German, French, Russian, Ukrainian, Czech, Slovak,
    Spanish, Italian, Portuguese, Hungarian, Lithuanian, Latin;

    public String getName() {
        return name();
    }
}
