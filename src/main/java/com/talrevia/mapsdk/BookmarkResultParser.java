package com.talrevia.mapsdk;

/**
 * Parses a "bookmark" structure. A bookmark is like a book title and URL.
 */
public final class BookmarkResultParser extends ResultParser {

    /**
     * Returns null unless the text starts with "MEBKM:" and has a URL field holding a valid URI.
     * Only the first URL found is used.
     */
    @Override
    public UriParsedResult parse(Result result) {
        String rawText = result.getText();
        if (!rawText.startsWith("MEBKM:")) {
            return null;
        }
        String title = ResultParser.matchSinglePrefixedField("TITLE:", rawText, true);
        String[] rawUri = ResultParser.matchPrefixedField("URL:", rawText);
        if (rawUri == null) {
            return null;
        }
        String uri = rawUri[0];
        return UrlValidator.isValidUri(uri) ? new UriParsedResult(uri, title) : null;
    }
}
