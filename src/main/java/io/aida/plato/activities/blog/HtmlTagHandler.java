/*
 * Adds bullets and line breaks for li, ul and ol tags while Html.fromHtml builds the text.
 */
package io.aida.plato.activities.blog;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Renders the list tags that Html.fromHtml leaves out: each list item starts a new line with a
 * bullet, and a list ends with a line break.
 */
public class HtmlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("li")) {
            if (opening) {
                startLine(output);
                output.append("\u2022 ");
            }
        } else if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
            if (!opening) {
                startLine(output);
            }
        }
    }

    // Text that does not already end a line gets a line break.
    private void startLine(Editable output) {
        // Traced on "<ul><li>a</li><li>b</li></ul>": the first bullet gets no break because the
        // output is empty, and the second gets one after "a". Closing the list adds one after "b",
        // giving "• a\n• b\n".
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append("\n");
        }
    }
}
