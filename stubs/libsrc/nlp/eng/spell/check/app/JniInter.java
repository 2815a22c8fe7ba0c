// Stand-in for the maker's native English spell checker (libsrc.nlp JniInter; native library not served).
package libsrc.nlp.eng.spell.check.app;

/** Spell checker handle; this stand-in holds no dictionary, closing it does nothing. */
public class JniInter {

    public void SpellingCheckClose() {
    }
}
