package gartedor.com.Model;

/**
 * One dashboard row: its title, its icon and its arrow image. The images are drawable resource
 * ids, not URLs.
 */
public class Dashboard_SetGet {

    private String title;
    private int imageUrl;
    private int arrowImageUrl;

    public Dashboard_SetGet(String title, int imageUrl, int arrowImageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.arrowImageUrl = arrowImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getImageUrl() {
        return imageUrl;
    }
}
