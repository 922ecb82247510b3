// Stand-in for CraftBukkit 1.12's item meta (host stub, written from the plug-in's calls).
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;

/** Meta of WRITTEN_BOOK and BOOK_AND_QUILL: title, author, pages. */
public class CraftMetaBook extends CraftMetaItem implements BookMeta {

    static final int MAX_PAGES = 50;
    static final int MAX_PAGE_LENGTH = 320;
    static final int MAX_TITLE_LENGTH = 32;

    private String title;
    private String author;
    private ArrayList<String> pages = new ArrayList<>();

    /**
     * Both book kinds share this one meta class here, while CraftBukkit gives WRITTEN_BOOK a
     * separate signed-book subclass.
     */
    static boolean isBook(Material material) {
        return material == Material.WRITTEN_BOOK || material == Material.BOOK_AND_QUILL;
    }

    @Override
    public boolean applicableTo(Material material) {
        return isBook(material);
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && title == null && author == null && pages.isEmpty();
    }

    @Override
    public boolean hasTitle() {
        return title != null && !title.isEmpty();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean setTitle(String title) {
        if (title != null && title.length() > MAX_TITLE_LENGTH) {
            return false;
        }
        this.title = title;
        return true;
    }

    @Override
    public boolean hasAuthor() {
        return author != null && !author.isEmpty();
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public List<String> getPages() {
        return new ArrayList<>(pages);
    }

    @Override
    public int getPageCount() {
        return pages.size();
    }

    @Override
    public void addPage(String... newPages) {
        for (String page : newPages) {
            if (pages.size() >= MAX_PAGES) {
                return;
            }
            if (page == null) {
                page = "";
            } else if (page.length() > MAX_PAGE_LENGTH) {
                page = page.substring(0, MAX_PAGE_LENGTH);
            }
            pages.add(page);
        }
    }

    @Override
    public CraftMetaBook clone() {
        CraftMetaBook copy = (CraftMetaBook) super.clone();
        copy.pages = new ArrayList<>(pages);
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        CraftMetaBook that = (CraftMetaBook) obj;
        return Objects.equals(title, that.title) && Objects.equals(author, that.author) && pages.equals(that.pages);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), title, author, pages);
    }

    @Override
    public String toString() {
        return "BookMeta{title=" + title + ", author=" + author + ", pages=" + pages.size() + ", enchants="
                + enchantsText() + "}";
    }
}
