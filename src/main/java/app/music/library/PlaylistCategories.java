/*
 * Fixed names of built-in playlist categories, shared as an interface constant.
 */
package app.music.library;

public interface PlaylistCategories {

    String categories[] = new String[] {
            "Most_Played", "Recently_Added",
            "Recently_Played", "My_Fav" };
}
