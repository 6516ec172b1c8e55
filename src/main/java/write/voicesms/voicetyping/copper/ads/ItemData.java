/*
 * A plain data item with a title, subtitle, description and uri, plus three static lists shared
 * across the whole process. The string fields start as empty strings rather than null. The uri has
 * no setter here and stays null unless code in the same package assigns it.
 */
package write.voicesms.voicetyping.copper.ads;

import android.net.Uri;

import java.util.ArrayList;

public class ItemData {


    public static ArrayList<ItemData> recentItems = new ArrayList<ItemData>();
    public static ArrayList<ItemData> pendingItems = new ArrayList<ItemData>();
    public static ArrayList<ItemData> selectedItems = new ArrayList<ItemData>();
    String title = "";
    String subtitle = "";
    String description = "";
    Uri uri;

    public ItemData() {
    }

    public Uri getUri() {
        return uri;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public static ArrayList<ItemData> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Replaces the list reference rather than copying it, so the caller and every reader share the
     * same list object.
     */
    public static void setSelectedItems(ArrayList<ItemData> selectedItems) {
        ItemData.selectedItems = selectedItems;
    }
}
