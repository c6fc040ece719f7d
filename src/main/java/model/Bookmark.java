package model;

/**
 * A text and its translation with their language codes: a bookmark, a recent entry or a chat
 * message (user 0 spoke the source language, 1 the target).
 */
public class Bookmark {
    public String word;
    public String meaning;
    public String srcLang;
    public String tgtLang;
    public int user;
    public boolean bookmarked;

    /**
     * Leaves the strings null, user 0 and bookmarked false.
     */
    public Bookmark() {
    }

    public Bookmark(String word, String meaning, String srcLang, String tgtLang) {
        this.word = word;
        this.meaning = meaning;
        this.srcLang = srcLang;
        this.tgtLang = tgtLang;
    }

    public Bookmark(int user, String word, String meaning, String srcLang, String tgtLang) {
        this(word, meaning, srcLang, tgtLang);
        // Set after the four-argument constructor, which leaves user at 0.
        this.user = user;
    }

    public Bookmark(String word, String meaning, String srcLang, String tgtLang, boolean bookmarked) {
        this(word, meaning, srcLang, tgtLang);
        this.bookmarked = bookmarked;
    }
}
