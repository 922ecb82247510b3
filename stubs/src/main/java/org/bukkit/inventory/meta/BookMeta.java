// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.inventory.meta;

import java.util.List;

public interface BookMeta extends ItemMeta {

    boolean hasTitle();

    String getTitle();

    /** At most 32 characters (false otherwise); null removes the title. */
    boolean setTitle(String title);

    boolean hasAuthor();

    String getAuthor();

    void setAuthor(String author);

    /** A copy of the pages. */
    List<String> getPages();

    int getPageCount();

    /** Up to 50 pages; a page longer than 320 characters (256 shown plus 64 for colour codes) is cut. */
    void addPage(String... pages);

    @Override
    BookMeta clone();
}
