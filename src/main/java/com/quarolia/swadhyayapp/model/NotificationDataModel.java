/*
 * Mutable holder for one push message's details; the message service fills it in and then copies
 * its values into a database row.
 */
package com.quarolia.swadhyayapp.model;

public class NotificationDataModel {

    private String notificationId;
    private String notificationTitle;
    private String message;
    /**
     * Stays null unless the message type is 2.
     */
    private String webLink;
    private String bookId;
    private String bookTitle;
    private String imgUrl;
    /**
     * The service stores the sender's type minus one: 1 carries an image URL, 2 a web link, 3 a
     * book id, title and image URL, and 0 is used when no type arrived.
     */
    private int type;
    /**
     * Selection state kept apart from the message data; it starts false and the service does not
     * copy it into the stored row.
     */
    private boolean isChecked;
    
    public String getBookId() {
        return bookId;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public int getType() {
        return type;
    }

    public String getWebLink() {
        return webLink;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }
}
