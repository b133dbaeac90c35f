package app.music.library;

/**
 *  A titled item with a selection state
 */
public class ListItem {

    public String title = "";
    /**
     * This is a boxed Boolean, so it can hold null. The boolean constructor argument is auto-boxed
     * into it.
     */
    public Boolean selected = false;

    public ListItem() {
    }

    public ListItem(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }
}
