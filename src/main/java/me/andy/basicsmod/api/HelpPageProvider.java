package me.andy.basicsmod.api;

import java.util.List;

/**
 * Supplies additional help pages.
 */
public interface HelpPageProvider {

    /**
     * Returns the help pages to add. Each page is a list of lines.
     *
     * @return the help pages to add
     */
    List<List<String>> getHelpPages();
}
