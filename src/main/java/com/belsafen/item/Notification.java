/*
 * Immutable notification holding a title, description, image and date, all strings set once in the
 * constructor.
 */
package com.belsafen.item;

/**
 * A notification of the app backend.
 */
public class Notification {

    private final String title;
    private final String description;
    private final String image;
    /**
     * The date stays exactly as given. This class does not parse or format it.
     */
    private final String date;

    public Notification(String title, String description, String image, String date) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }
}
